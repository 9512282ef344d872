package com.game.engine.level;

import com.game.core.level.Entity;
import com.game.physics.ItemGroup;

import java.util.ArrayList;

/**
 * One level (a "c" element of the levels file): its objects, its background layers and the progress
 * made on it.
 */
public class SceneConfig {

	public final LevelConfig pack;
	public int number;
	/**
	 * Size factor of the thrown items; the play field can be zoomed up to 1 / scale.
	 */
	public final float scale;
	/**
	 * Length of a round in seconds.
	 */
	public final float startBudget;
	/**
	 * Stars the pack must have won before the level can be played (the "j" attribute).
	 */
	public final int requiredStars;
	public final ArrayList<Entity> objects = new ArrayList<Entity>();
	/**
	 * The "g", "d", "e" and "f" groups: the backdrop, the far and the mid parallax layer (kind =
	 * image id, size = y, enabled = flipped, items = decorations) and the event of the play ground
	 * (kind 400 door, 401 gate).
	 */
	public ItemGroup background;
	public ItemGroup farLayer;
	public ItemGroup midLayer;
	public ItemGroup event;
	private long bestTime = 0L;
	private boolean locked = true;

	/**
	 * j is the stars the level requires; what the attributes w, x, y, G, H and I of a level mean is
	 * not known from the code, and nothing reads them.
	 */
	public SceneConfig(LevelConfig pack, float scale, int j, float startBudget, int w, int x, int y, int g,
			int h, boolean grid) {
		this.pack = pack;
		this.scale = scale;
		this.startBudget = startBudget;
		this.requiredStars = j;
	}

	public void addEntity(Entity entity) {
		objects.add(entity);
	}

	public boolean isCompleted() {
		return bestTime > 0L;
	}

	public long getBestTime() {
		return bestTime;
	}

	public void recordTime(long time) {
		bestTime = Math.max(bestTime, time);
	}

	/**
	 * Stars (0-4) for a score: one for any gain, up to four as the gain nears ten points a second
	 * of the round, the most the time left pays.
	 */
	public int getRating(long score) {
		return score <= 0L ? 0 : Math.min(4, 1 + (int) (score * 3L / (long) (startBudget * 10f)));
	}

	/**
	 * Stars of the best score.
	 */
	public int getRating() {
		return getRating(bestTime);
	}

	public boolean hasFullRating() {
		return getRating() == 4;
	}

	/**
	 * True while the level has no score yet (the level grid then shows it open, without a score).
	 */
	public boolean hasScore() {
		return !isCompleted();
	}

	/**
	 * Levels start locked; the progress kept by MainScene opens them.
	 */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
