package com.meldator.core;

import java.util.Map;

/** Implemented by the app to hear about features unlocked or synced in the Boom Codes dialog. */
public interface BoomCodesListener
{
	void onFeatureUnlocked(Feature feature);
	void onFeaturesSynced(Map<String, Feature> features);
}
