package com.beltetor.sdk.comm;

import com.beltetor.sdk.utilities.Logger;
import com.beltetor.sdk.utilities.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigServiceProxy extends ServiceProxyBase {
	/**
	 * Constructor is private for the specialized singleton pattern below
	 */
	private ConfigServiceProxy() {
		// left intentionally blank
	}

	/**
	 * Return the single instance of this class
	 * 
	 * @return
	 */
	public static ConfigServiceProxy getInstance() {
		// see if an instance is already created
		if (ConfigServiceProxy.instance == null) {
			// if not, make one
			ConfigServiceProxy.makeTheInstance();
		}

		// return it
		return ConfigServiceProxy.instance;
	}

	/**
	 * Creates the instance of this class in a thread-safe way
	 */
	private static synchronized void makeTheInstance() {
		// Checked again under the lock so two callers that both saw null in getInstance still
		// create only one instance.
		if (ConfigServiceProxy.instance == null) {
			ConfigServiceProxy.instance = new ConfigServiceProxy();
		}
	}
	
	@Override
	protected boolean checkIfOperationShouldBeRetried(CommContext theCommContext, RequestResult theRequestResult, int theHttpStatusCode, int theAttemptCount) {
		// Config requests are never retried
		return false;
	}
	
	/**
	 * Get the range of config directives for the current application
	 * @param theCommContext
	 * @return
	 * @throws UnsupportedEncodingException 
	 * @throws JSONException 
	 */
	public JSONObject getConfigDirectives(CommContext theCommContext) throws UnsupportedEncodingException, JSONException {
		if(theCommContext == null) {
			throw new IllegalArgumentException("The required parameter 'theCommContext' was not provided");
		}
		
		// Make the sync web request
		RequestResult requestResult = null;
		JSONObject responseJson = null;
		
		// The application key is URL-encoded as UTF-8 and fills the only placeholder,
		// application_key, in configUrlFormat.
		String serviceUrl = String.format(ConfigServiceProxy.configUrlFormat, URLEncoder.encode(theCommContext.getApplicationKey(), "UTF-8"));
		try {
			requestResult = this.makeBlockingWebRequestForJson(theCommContext, serviceUrl, "GET", null, 4000, 4000);
			
			responseJson = requestResult.getResponseJson();
		} catch(Exception e) {
			// Request failures are logged and swallowed. responseJson then stays null and the
			// method returns null.
			this.logger.error("getConfigDirectives() -- ERROR: " + e.toString());
		}
		
		JSONObject result = null;
		if(responseJson != null) {
			// A response without a "return" object or a "metadata" array throws JSONException to
			// the caller rather than yielding null.
			JSONObject retJson = responseJson.getJSONObject("return");
			JSONArray metadataJson = retJson.getJSONArray("metadata");
			Map jsonData = Utility.jsonArrayToMap(metadataJson);
			
			result = new JSONObject(jsonData);
		}
		
		return result;
	}
	
	// The single instance of this singleton
	private static volatile ConfigServiceProxy instance = null;	
	private Logger logger = new Logger(this);
	
	// This builds the URL format
	private static final String configUrlFormat = String.format("%1$s%2$s%3$s",
		"tbd/",
		"base_config/config?application_key=%1$s&provider_filter=device&version=",
		"20120327"
	);
}
