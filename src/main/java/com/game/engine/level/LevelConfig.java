package com.game.engine.level;

import java.util.ArrayList;

/**
 * A pack of levels played at one location (a "b" element of the levels file).
 */
public class LevelConfig {

	public final int index;
	/**
	 * "Outback" or "Mayan": GameAssets loads the art of this location.
	 */
	public final String location;
	public final ArrayList<SceneConfig> levels = new ArrayList<SceneConfig>();

	public LevelConfig(int index, String location) {
		this.index = index;
		this.location = location;
	}

	/**
	 * Adds the next level of the pack; its number is its place in the pack, from 0.
	 */
	public void addShape(SceneConfig level) {
		level.number = levels.size();
		levels.add(level);
	}
}
