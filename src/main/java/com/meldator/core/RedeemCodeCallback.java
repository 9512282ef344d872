/*
 * Handles the reply to a code redemption. Success needs "feature", "message" and "promo_link" in
 * the reply; the feature is then saved through FeatureStore and passed to the listener together
 * with the server's message. A 401 signs the user out and calls onUnauthorized without a message.
 * Other failures pass on the server's "message", or the word "error" when it cannot be read.
 */
package com.meldator.core;

import android.util.Log;

import com.meldator.internal.FeatureData;
import com.meldator.internal.FeatureStore;
import com.meldator.internal.RedeemCodeListener;

import org.json.JSONObject;

final class RedeemCodeCallback implements bbq.api.ApiCallback
{
	final MeldaTor core;
	final RedeemCodeListener listener;
	
	RedeemCodeCallback(MeldaTor core, RedeemCodeListener listener)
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
		    String message = result.getString("message");
		    // the response must carry a promo link
		    result.getString("promo_link");
		    
		    Log.d(MeldaTor.TAG, "successfully unlocked feature: " + feature.getName());
		    
		    // The feature is saved before the listener is called, so it is already stored when the
		    // caller reacts.
		    FeatureStore.store(feature, core.context);
		    
		    listener.onSuccess(feature, message);
		    
		} 
		catch (Exception e) 
		{
			Log.e(MeldaTor.TAG, "error parsing feature");
			e.printStackTrace();
			  
			// A reply missing any of the three keys ends here, with a fixed message instead of the
			// server's.
			listener.onError("Invalid feature received");
		}
	}
	
	@Override
	public void onError(String error)
	{
		Log.e(MeldaTor.TAG, "error redeeming code:" + error);
		listener.onError("Error unlocking feature: " + error);
	}
	
	@Override
	public void onFailure(bbq.api.ApiResponse response)
	{
		String errorMessage;
		
		if(response.getStatusCode()==401){
			core.signOut();
			listener.onUnauthorized();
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
				errorMessage = "error";
			}
			
			listener.onFailure(errorMessage);
		}
	}

}
