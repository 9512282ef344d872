/*
 * Static HTTP helpers built on HttpURLConnection. ImageDownloadRequest, getBitmap and hasBitmap
 * share an on-disk PNG cache under the app's files directory, with file names from getImageName,
 * so a URL downloaded once is later served from disk. The two POST helpers send pre-encoded form
 * bytes and flatten a JSON reply with an "operation" object into a HashMap of strings, throwing
 * IllegalStateException for non-200 codes or malformed JSON. sendRequest and sendRequestForResult
 * write no body and return the status code or a 200 reply's body. Every connection uses 10-second
 * connect and read timeouts.
 */
package com.beltetor.sdk.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
	
	/**
	 * This function is used to download the images/pictures from internet,parameters taken are imageURL(where the image is stored) and context(context of the File)
	 *  @return Specified image from local storage if present or download it from internet and store it to local storage
	 */

 	public static Bitmap ImageDownloadRequest(String imageURL, Context context) {
		Bitmap bm;
		try {
			// The cache check comes first; a null imageURL makes getImageName throw, which the
			// catch below turns into a null result.
			if ( !hasBitmap(imageURL,context))
			{
				URL aURL = new URL(imageURL);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				// decodeStream returns null for data it cannot decode; null is then returned
				// without writing a file.
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				if (bm == null)
					return null;
			
				String imageName = getImageName(imageURL);
			
				// mkdirs creates any missing parent directories of the cache path on first use.
				File dir = new File(context.getFilesDir() + "/getjar/picons/");
				if(!dir.exists())
					dir.mkdirs();
				File file = new File(context.getFilesDir() + "/getjar/picons/" + imageName + ".png");
				// Any file already at this path is deleted before the new PNG is written.
				if(file.exists())
					file.delete();
				file = new File(context.getFilesDir() + "/getjar/picons/" + imageName + ".png");
				FileOutputStream fOut = new FileOutputStream(file);
				// PNG is lossless, so the quality argument 100 does not matter; this saved copy is
				// what later getBitmap calls decode.
				bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				fOut.close();
			}
			else
				bm = getBitmap( imageURL, context);
		} catch (Exception e) {
			// Any failure, whether network, decoding or file writing, yields null.
			bm = null;
		}
		
		return bm;
	}

	
	/**
	 * This function retrieves the image for specified image url from the local storage
	 *  @return Specified image from local storage
	 */
 	public static Bitmap getBitmap(String imageURL, Context context) {
		Bitmap bm;
		String imageName = getImageName(imageURL);
		String filePath = context.getFilesDir() + "/getjar/picons/" + imageName + ".png";
		File file = new File(filePath);
		// A URL whose text is literally "null" is treated as absent; decodeFile itself returns
		// null for a file it cannot decode.
		if ( imageName.equals("null") || !file.exists())
			bm = null;
		else
			bm= BitmapFactory.decodeFile(filePath);

		return bm;

	}
 	
	 private static String getImageName(String imageURL)
	 {
		 return imageURL.replace("/","").replace(".","").replace(":","");

	 }

	 
	 /**
	  * This function is checks if image for specified image URL is present in local storage
	  * @return true(if present) else false
	  */
	 public static boolean hasBitmap(String imageURL, Context context)
	 {
		 // Only the file's existence is checked, not whether it decodes, so ImageDownloadRequest
		 // can return null for a cached file that fails to decode.
		 String imageName = getImageName(imageURL);
		File file = new File(context.getFilesDir() + "/getjar/picons/" + imageName + ".png");
		if(file.exists())
			return true;
		else
			return false;
	 }
	
	/**
	 * This function sends a POST request using given URL, parameters and credentials
	 *  @return HashMap with the responses from the request
	 */
	public static HashMap sendPostRequestWithNoReturn(String conn, byte[] bytParams, String credentials) 
			throws IOException {
		
        // Raw map of String keys to String values; on a 200 reply it holds userAccessId,
        // elapsedTime, authorization and responseCode.
        HashMap returnValues = new HashMap();
        URL url = new URL(conn);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setDoOutput(true);
        httpConn.setUseCaches(false);
        httpConn.setRequestMethod("POST");
        httpConn.setAllowUserInteraction(false);
        httpConn.setConnectTimeout(10000);
		httpConn.setReadTimeout(10000);
        httpConn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
        // The Authorization header is sent only when StringUtility.isNullOrEmpty returns false for
        // credentials.
        if (!StringUtility.isNullOrEmpty(credentials)) {
        	httpConn.setRequestProperty("Authorization", credentials);
        }
        OutputStream outStream = httpConn.getOutputStream();
        // bytParams is written unchanged, so the caller must already have form-encoded it.
        outStream.write(bytParams);
        outStream.flush();
        outStream.close();
        
    	// Lines are appended with no separators between them before the text is parsed as JSON.
    	BufferedReader rd = new BufferedReader(new InputStreamReader(httpConn.getInputStream()),8192);
        StringBuffer results = new StringBuffer();
        String s;
		while((s = rd.readLine())!=null) {
			results.append(s);
		}
        rd.close();
        if (httpConn.getResponseCode() == 200) {
	        try {
				// Only a missing or non-object "operation" key throws here; a missing request_id
				// or elapsed_time becomes an empty string through optString. request_id is stored
				// under the key userAccessId.
				JSONObject json = new JSONObject(results.toString());
				json = json.getJSONObject("operation");
				returnValues.put("userAccessId", json.optString("request_id"));	
				returnValues.put("elapsedTime", json.optString("elapsed_time"));
			} catch (JSONException e) {
				throw new IllegalStateException("Wrong JSON format");
			}
			// getHeaderField returns null when the reply has no Authorization header, so the map
			// can hold a null value.
			String auth = httpConn.getHeaderField("Authorization");
			returnValues.put("authorization", auth);
			returnValues.put("responseCode", Integer.toString(httpConn.getResponseCode()));
			httpConn.disconnect();
			return returnValues;
        } else {
            // For a non-200 code both the "error" and "operation" objects must be present, or
            // "Wrong JSON format" is thrown instead of "response code is not 200".
            try {
				JSONObject json = new JSONObject(results.toString());
				JSONObject json2 = json.getJSONObject("error");
				returnValues.put("errorCode", json2.optString("code"));
				returnValues.put("errorMessage", json2.optString("message"));
				json = json.getJSONObject("operation");
				returnValues.put("userAccessId", json.optString("request_id"));
				returnValues.put("elapsedTime", json.optString("elapsed_time"));
			} catch (JSONException e) {
				throw new IllegalStateException("Wrong JSON format");
			}
			returnValues.put("responseCode", Integer.toString(httpConn.getResponseCode()));
			throw new IllegalStateException("response code is not 200");
        }
	}
	
	/**
	 * This function sends a POST request using given URL, parameters and credentials
	 *  @return HashMap with the responses from the request
	 */
	public static HashMap sendPostRequestwithReturn(String conn, byte[] bytParams, String credentials) 
			throws IOException {
		
        HashMap returnValues = new HashMap();
        URL url = new URL(conn);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setDoOutput(true);
        httpConn.setUseCaches(false);
        httpConn.setRequestMethod("POST");
        httpConn.setAllowUserInteraction(false);
        httpConn.setConnectTimeout(10000);
		httpConn.setReadTimeout(10000);
        httpConn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
        if (!StringUtility.isNullOrEmpty(credentials)) {
        	httpConn.setRequestProperty("Authorization", credentials);
        }
        OutputStream outStream = httpConn.getOutputStream();
        outStream.write(bytParams);
        outStream.flush();
        outStream.close();
        
    	BufferedReader rd = new BufferedReader(new InputStreamReader(httpConn.getInputStream()),8192);
        StringBuffer results = new StringBuffer();
        String s;
		while((s = rd.readLine())!=null) {
			results.append(s);
		}
        rd.close();
        if (httpConn.getResponseCode() == 200) {
	        try {
				JSONObject json = new JSONObject(results.toString());
				json = json.getJSONObject("operation");
				// Unlike sendPostRequestWithNoReturn, the user access ID comes from
				// operation.return.id and request_id is stored as requestId. Example:
				// {"operation":{"request_id":"r1","elapsed_time":"5","return":{"id":"u9"}}} gives
				// userAccessId u9, requestId r1, elapsedTime 5.
				JSONObject json2 = json.getJSONObject("return");
				returnValues.put("userAccessId", json2.optString("id"));
				returnValues.put("requestId", json.optString("request_id"));	
				returnValues.put("elapsedTime", json.optString("elapsed_time"));
			} catch (JSONException e) {
				throw new IllegalStateException("Wrong JSON format");
			}
			String auth = httpConn.getHeaderField("Authorization");
			returnValues.put("authorization", auth);
			returnValues.put("responseCode", Integer.toString(httpConn.getResponseCode()));
			httpConn.disconnect();
			return returnValues;
        } else {
            try {
				JSONObject json = new JSONObject(results.toString());
				JSONObject json2 = json.getJSONObject("error");
				returnValues.put("errorCode", json2.optString("code"));
				returnValues.put("errorMessage", json2.optString("message"));
				json = json.getJSONObject("operation");
				returnValues.put("requestId", json.optString("request_id"));
				returnValues.put("elapsedTime", json.optString("elapsed_time"));
			} catch (JSONException e) {
				throw new IllegalStateException("Wrong JSON format");
			}
			returnValues.put("responseCode", Integer.toString(httpConn.getResponseCode()));
			throw new IllegalStateException("response code is not 200");
        }
	}
	
	/**
	 * This function Sends the request to given URL using passed headers (userAgent, authentication, contentType)
	 * @return response code
	 */
	public static StringBuffer sendRequest(String conn, String headerUserAgent
			, String headerAuthentication, String headerContentType) throws IOException {
		// Holds only the status code as text, e.g. "200" or "404"; the response body is never
		// read.
		StringBuffer requestResults = new StringBuffer();

		URL url = new URL(conn);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setDoOutput(true);
		httpConn.setUseCaches(false);
		httpConn.setAllowUserInteraction(false);
		httpConn.setRequestProperty("User-Agent", headerUserAgent);
		httpConn.setRequestProperty("Authentication", headerAuthentication);
		httpConn.setConnectTimeout(10000);
		httpConn.setReadTimeout(10000);

		// A null or empty content type falls back to form encoding; sendRequestForResult uses the
		// same rule.
		if (headerContentType != null && headerContentType.length() > 0) {
			httpConn.setRequestProperty("Content-type", headerContentType);
		} else {
			httpConn.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded");
		}

		// getResponseCode connects and sends the request; no body is written even though output is
		// enabled.
		int responseCode = httpConn.getResponseCode();

		requestResults.append(responseCode);

		return requestResults;
	}
	
	/**
	 * This function Sends the request to given URL using passed headers (userAgent, authentication, contentType) 
	 * and returns the response string.
	 * @return The response string fetched from the url
	 */
	public static StringBuffer sendRequestForResult(String conn, String headerUserAgent,
			String headerAuthentication, String headerContentType) throws IOException {

		StringBuffer serverResponse = new StringBuffer();

		URL url = new URL(conn);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setDoOutput(true);
		httpConn.setUseCaches(false);
		httpConn.setAllowUserInteraction(false);
		httpConn.setRequestProperty("User-Agent", headerUserAgent);
		httpConn.setRequestProperty("Authentication", headerAuthentication);
		httpConn.setConnectTimeout(10000);
		httpConn.setReadTimeout(10000);

		if (headerContentType != null && headerContentType.length() > 0) {
			httpConn.setRequestProperty("Content-type", headerContentType);
		} else {
			httpConn.setRequestProperty("Content-type",	"application/x-www-form-urlencoded");
		}

		// The body is returned only for status 200, its lines joined without separators; any other
		// status gives null. The finally block releases the reader and the connection even if
		// reading fails.
		if (httpConn != null && httpConn.getResponseCode() == 200) {
			BufferedReader rd = new BufferedReader(new InputStreamReader(httpConn.getInputStream()),8192);
			String line;
			try {
				while ((line = rd.readLine()) != null) {
					serverResponse.append(line);
				}
			} finally {
				rd.close();
				httpConn.disconnect();
			}
		} else {
			serverResponse = null;
		}

		return serverResponse;
	}
}
