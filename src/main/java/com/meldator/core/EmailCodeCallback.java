/*
 * Turns the server's reply to an email-code request into calls on an EmailCodeListener. A
 * successful reply must carry a "feature" object, which is parsed into FeatureData and passed on;
 * transport errors and failed statuses reach the listener as message strings. A 401 status first
 * signs the user out through the shared MeldaTor core.
 */
package com.meldator.core;

import android.util.Log;

import com.meldator.internal.EmailCodeListener;
import com.meldator.internal.FeatureData;

import org.json.JSONObject;

final class EmailCodeCallback implements bbq.api.ApiCallback
{
	final MeldaTor core;
	final EmailCodeListener listener;
	
	EmailCodeCallback(MeldaTor core, EmailCodeListener listener)
	{
		this.core = core;
		this.listener = listener;
	}
	    
	@Override
	public void onSuccess(bbq.api.ApiResponse response) 
	{
		JSONObject result = response.getJsonObject();
	      
		try
		{
			JSONObject jsonFeature = result.getJSONObject("feature");
		    Feature feature = new FeatureData(jsonFeature);
		   
		    Log.d(MeldaTor.TAG, "successfully generated code for feature" + feature.getName());
		    
		    listener.onSuccess(feature);
		    
		} catch (Exception e) {
			// Any parse failure, such as a missing "feature" key, reaches the listener as onError,
			// never onSuccess.
			Log.e(MeldaTor.TAG, "error parsing feature");
			e.printStackTrace();
			
			listener.onError("Error emailing code");
		}
	}
	
	@Override
	public void onError(String error)
	{
		Log.e(MeldaTor.TAG, "error redeeming code: " + error);
		listener.onError("Error emailing code: " + error);
	}
	
	@Override
	public void onFailure(bbq.api.ApiResponse response)
	{
		String errorMessage;
		
		// A 401 clears the stored session before the listener hears of it.
		if(response.getStatusCode()==401)
		{
			core.signOut();
			errorMessage = "Unauthorized access:";
			listener.onFailure(errorMessage);
		} 
		else 
		{
			JSONObject result = response.getJsonObject();
			
			try {
				errorMessage = result.getString("message");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// Used whenever reading the server's message throws, for instance when the body
				// has no "message" field.
				errorMessage = "error";
			}
			
			listener.onFailure(errorMessage);
		}
	}

}
