/*
 * Handles the reply to a features request. Each JSON entry becomes a FeatureData, which is kept in
 * a map keyed by feature id and saved through FeatureStore, and the full map then goes to
 * onFeaturesLoaded. Every failure path ends in onFeaturesError without detail, and a 401 also
 * signs the user out.
 */
package com.meldator.core;

import android.util.Log;

import com.meldator.internal.FeatureData;
import com.meldator.internal.FeatureStore;
import com.meldator.internal.FeaturesListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class GetFeaturesCallback implements bbq.api.ApiCallback
{
	final MeldaTor core;
	final FeaturesListener listener;
	
	GetFeaturesCallback(MeldaTor core, FeaturesListener listener)
	{
		this.core = core;
		this.listener = listener;
	}
	
	@Override
	public void onSuccess(bbq.api.ApiResponse response)
	{
		final Map<String, Feature> features = new HashMap<String, Feature>();
		JSONArray array = response.getJsonArray();
		
		try 
		{
			// Entries are stored one by one, so if a later entry fails to parse, the earlier ones
			// stay stored while the listener only sees the error.
			for (int i = 0; i < array.length(); i++) 
			{
				JSONObject jsonFeature = array.getJSONObject(i);
				Feature feature =new FeatureData(jsonFeature);
				// A repeated id replaces the earlier entry in the map.
				features.put(feature.getId(), feature);
				
				//store it in shared prefs
				FeatureStore.store(feature, core.context);
			}
			
			listener.onFeaturesLoaded(features);
			
		} catch (Exception e) {
			Log.e(MeldaTor.TAG, "error parsing features");
			e.printStackTrace();

			listener.onFeaturesError();
		}
	}
	
	@Override
	public void onError(String error)
	{
		Log.e(MeldaTor.TAG, "error getFeatures: " + error);
		listener.onFeaturesError();
	}
	
	@Override
	public void onFailure(bbq.api.ApiResponse response) 
	{
		if(response.getStatusCode()==401)
		{
			core.signOut();
			listener.onFeaturesError();
		} 
		else 
		{
			Log.e(MeldaTor.TAG, "failed to getFeatures: " + response.getMessage());
			listener.onFeaturesError();
		}
	}
}
