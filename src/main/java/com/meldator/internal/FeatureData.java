/*
 * Builds a Feature from one JSON object; the three fields are read once in the constructor and
 * then never change.
 */
package com.meldator.internal;

import com.meldator.core.Feature;

import org.json.JSONException;
import org.json.JSONObject;

/** A feature as the server sends it: {"id":…,"name":…,"earned":true|false}. */
public final class FeatureData implements Feature
{
	private final String id;
	private final String name;
	private final boolean earned;

	/**
	 * Throws JSONException when the id, name or earned key is missing, so no half-built feature
	 * exists.
	 */
	public FeatureData(JSONObject json) throws JSONException
	{
		id = json.getString("id");
		name = json.getString("name");
		earned = json.getBoolean("earned");
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public boolean isEarned() { return earned; }
}
