package com.meldator.internal;

import android.content.Context;

import com.meldator.core.Feature;

/** Keeps what the server confirmed about a feature, where MeldaTor.hasFeature reads it. */
public final class FeatureStore
{
	public static void store(Feature feature, Context context)
	{
		context.getSharedPreferences("ai_feature_key", Context.MODE_PRIVATE).edit()
				.putBoolean(feature.getId(), feature.isEarned()).commit();
	}
}
