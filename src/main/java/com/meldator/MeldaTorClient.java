package com.meldator;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.meldator.core.MeldaTor;
import com.meldator.core.BoomCodesListener;

/**
 * A single shared client. initialize must run before getInstance, which otherwise logs an error
 * and returns null.
 */
public class MeldaTorClient {

	private static String TAG = "ABCLIENTUI";
	private static MeldaTorClient instance = null;
	
	private MeldaTorClient( Context context, String applicationId,String applicationSecret) {
		MeldaTor.initialize(context, applicationId, applicationSecret);
	}
		
	public static MeldaTorClient getInstance() {
		if (instance == null)
			Log.e(TAG, "ERROR -- call initialize first ");
		return instance;
	}
	
	public static void initialize(Context context, String applicationId,String applicationSecret) {
		// Every call replaces the instance and runs MeldaTor.initialize again with the given
		// credentials.
		instance = new MeldaTorClient(context, applicationId, applicationSecret);
	}

	/**
	 * Convenience method for checking if a feature is activated.
	 */
	public boolean isFeatureUnlocked(String featureId) {
		return MeldaTor.getInstance().hasFeature(featureId);
	}

	/**
	 * Displays a dialog for redeeming Boom Code or signing in, on the given activity's UI thread.
	 */
	public void showBoomCodes(Activity activity, BoomCodesListener boomCodesListener)
		{activity.runOnUiThread(new ShowBoomCodesTask(this, activity, boomCodesListener));}
}
