/*
 * Receives a feature fetch's result: features keyed by id, or a bare error.
 */
package com.meldator.internal;

import com.meldator.core.Feature;

import java.util.Map;

public interface FeaturesListener 
{
	void onFeaturesLoaded(Map<String, Feature> features);
	void onFeaturesError();
}
