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
	/**
	 * Stars won in the pack: the sum of its levels' best ratings.
	 */
	public int solved = 0;
	/**
	 * Levels of the pack completed, and the sum of the score gains recorded in it.
	 */
	public int completedCount = 0;
	public long totalTime = 0L;
	/**
	 * Pages of 3 x 6 levels in the level grid; the last three levels (four in pack 0) are the
	 * bonus page.
	 */
	public int pageCount = 1;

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
		pageCount = Math.max(1, (levels.size() - (index == 0 ? 4 : 3) + 17) / 18);
	}

	/**
	 * A level's best rating rose to rating, by gain stars; a first rating completes the level.
	 */
	public void addRating(int rating, int gain) {
		solved += gain;
		if (rating == gain) {
			completedCount++;
		}
	}
}
