/*
 * Serves as the SDK's single entry point, created by initialize and fetched with getInstance,
 * which returns null until initialize has run. The constructor builds a Session filled with
 * device, locale and app details. Each public API call then builds an ApiRequest and sends it
 * through a fresh ApiClient, with a callback object that reports to the caller's listener.
 * Unlocked features are read from the "ai_feature_key" prefs, while signOut clears the
 * "ai_session_key" prefs and rebuilds the session.
 */
package com.meldator.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.meldator.internal.EmailCodeListener;
import com.meldator.internal.FacebookPermissions;
import com.meldator.internal.FeatureNotFoundException;
import com.meldator.internal.FeaturesListener;
import com.meldator.internal.RedeemCodeListener;
import com.meldator.internal.Session;
import com.meldator.internal.SessionSetup;
import com.meldator.internal.SignInListener;

import java.util.HashMap;
import java.util.Map;

public final class MeldaTor
{
	static String TAG = "DEMOSDKCORE";
	private static MeldaTor instance = null;

	Session session;

	private String apiKey;
	private String apiSecret;
	Context context;

	public static MeldaTor getInstance() 
	{
		if(instance == null){
			Log.e(TAG, "ERROR -- call initialize first ");
		}
		return instance;
	}

	// the constructor is private;
	// we use this function to create the singleton returned by getInstance()
	public static void initialize(Context context, String apiKey, String apiSecret) {
		// Calling this again replaces the instance and, with it, the current session.
		instance = new MeldaTor(context, apiKey, apiSecret);
	}

	private MeldaTor(Context context, String apiKey, String apiSecret) 
	{
		this.context = context;
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;

		initSession();
	}

	private void initSession() 
	{
		session = new Session();
		SessionSetup.configure(session, context);

		// see if we can get the current deviceId
		session.setDeviceId(bbq.util.Utils.getDeviceId(context));

		// based on the country of the device locale:
		Configuration config = context.getResources().getConfiguration();
		// Country code of the device locale, for example "US" for an en_US locale.
		session.setCountry(config.locale.getCountry());

		session.setDeviceModel(Build.MODEL);
		session.setOsVersion(Build.VERSION.SDK);

		// apply app info to the session:
		String appVersion = "";
		try {
			// If the package lookup throws, the version stays the empty string.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} 
		catch(Exception ex) {}

		session.setAppVersion(appVersion);
		session.setAppId(context.getApplicationContext().getPackageName());
	}

	/** Creates an MeldaTor API helper */
	final bbq.api.ApiClient createApi() 
	{
		// The base URL can be overridden with the "meldator.base" system property. A new client is
		// made for each call, so each request uses whatever session object is current, including
		// the fresh one that signOut creates.
		return new bbq.api.ApiClient(
				System.getProperty("meldator.base", "https://service.example/api/v1/"),
				apiKey, apiSecret, session
				);
	}

	/* 
	=============== API Call functions ===============
	 */

	/** Requests the features for this app; the result is passed to the listener. */
	public final void fetchFeatures(FeaturesListener listener)
	{
		HashMap<String,String> getParams = new HashMap<String, String>();

		bbq.api.ApiRequest request = 
				new bbq.api.ApiRequest(bbq.api.HttpMethod.GET,
						getParams, "features");

		createApi().send(request, new GetFeaturesCallback(this,listener));
	}

	/** Starts the Facebook sign-in flow. */
	public final void loginWithFacebook(String auth_provider, Activity activity, SignInListener listener)
	{
		// Any provider other than "facebook" does nothing, and the listener is never called.
		if(auth_provider.equals("facebook"))
		{
			bbq.social.FacebookClient loginClient = new bbq.social.FacebookClient("YOUR_FACEBOOK_APP_ID");
			
			loginClient.authorize(activity,
						FacebookPermissions.PERMISSIONS,
						new FacebookLoginListener(this,loginClient,listener)
						);
		}
	}

	public final void sendCodeEmail(String email, EmailCodeListener listener)
	{
		Log.d(TAG, "emailing code to:" + email);

		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("email", email);

		bbq.api.ApiRequest request = new bbq.api.ApiRequest(bbq.api.HttpMethod.POST, postParams, "codes/email_code");

		createApi().send(request, new EmailCodeCallback(this,listener));
	}

	/** redeem a code (AKA apply a promocode) */
	public final void redeemCode(String code, RedeemCodeListener listener)
	{
		Log.d(TAG, "redeeming code:" + code);

		Map<String, String> putParams = new HashMap<String, String>();
		putParams.put("id", code);

		bbq.api.ApiRequest request = new bbq.api.ApiRequest(bbq.api.HttpMethod.PUT, putParams, "codes/" + code);

		createApi().send(request, new RedeemCodeCallback(this,listener));
	}

	public final boolean hasFeature(String featureId) {
		try {
			SharedPreferences prefs = context.getSharedPreferences("ai_feature_key", Context.MODE_PRIVATE);

			// A missing key throws FeatureNotFoundException, which is caught just below, so
			// unknown features read as false; a present key returns its stored boolean.
			if(prefs.contains(featureId)){
				return prefs.getBoolean(featureId, false);
			} 
			else {
				throw new FeatureNotFoundException();
			}
		} catch (FeatureNotFoundException e) {
			return false;
		}
	}
	
	public final void signOut()
	{
		SharedPreferences.Editor sessionPrefs = context.getSharedPreferences(
				"ai_session_key", Context.MODE_PRIVATE).edit();

		sessionPrefs.clear();
		sessionPrefs.commit();

		// Facebook logout runs only for an authenticated session, and any failure in it is printed
		// and ignored.
		if(session.isAuthenticated())
		{
			try
			{
				bbq.social.FacebookClient fb = new bbq.social.FacebookClient("YOUR_FACEBOOK_APP_ID");

				fb.logout(context);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Rebuilds the session from scratch, with the same device and app details as at startup.
		initSession();
	}

	public final boolean isSignedIn() 
	{
		// Both checks must hold, so a session whose access token was reset to null after a failed
		// sign-in counts as signed out.
		return session.isAuthenticated() &&
				session.getAccessToken() != null;
	}

	public final String getUsername()
	{
		// Relies on a user having been set on the session, as ServerAuthCallback does on sign-in.
		return session.getUser().getEmail();
	}


}
