package com.meldator.core;

/** A feature of the app that a Boom Code unlocks. */
public interface Feature
{
	String getId();
	String getName();
	boolean isEarned();
}
