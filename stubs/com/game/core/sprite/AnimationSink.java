// Stand-in for the engine's tiled, animated sprite: it keeps the current tile and plays frame
// sequences (a range or a list of tiles, each with its duration in ms, once, a number of extra
// times, or forever) as the scene advances it, and tells an Animated listener when a sequence ends.
// It draws nothing.
package com.game.core.sprite;

import com.game.engine.sprite.Sprite;
import com.game.region.Config;

public class AnimationSink extends Sprite {
	public interface Animated {
		void onAnimationFinished(AnimationSink sink);
	}

	private final Config tiles;
	private int currentFrame = 0;
	private long[] durations;
	private int[] frames;
	private int index;
	private int loopsLeft;
	private float elapsedMs;
	private Animated listener;
	private boolean animating = false;

	public AnimationSink(float x, float y, float width, float height, Config tiles) {
		super(x, y, width, height, tiles);
		this.tiles = tiles;
	}

	public AnimationSink(float x, float y, Config tiles) {
		this(x, y, tiles.getTileWidth(), tiles.getTileHeight(), tiles);
	}

	public void setCurrentFrame(int frame) {
		currentFrame = frame;
	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	/** Plays the tiles first..last (either direction); loops is the number of repeats, -1 forever. */
	public void animate(long[] durations, int first, int last, int loops, Animated listener) {
		int step = first <= last ? 1 : -1;
		int[] range = new int[Math.abs(last - first) + 1];
		for (int i = 0; i < range.length; i++) {
			range[i] = first + i * step;
		}
		animate(durations, range, loops, listener);
	}

	public void animate(long[] durations, int first, int last, boolean loop) {
		animate(durations, first, last, loop ? -1 : 0, null);
	}

	public void animate(long[] durations, int[] frames, int loops) {
		animate(durations, frames, loops, null);
	}

	public void animate(long[] durations, int[] frames, int loops, Animated listener) {
		this.durations = durations;
		this.frames = frames;
		this.loopsLeft = loops;
		this.listener = listener;
		index = 0;
		elapsedMs = 0f;
		animating = true;
		currentFrame = frames[0];
	}

	/** Loops over every tile, each shown for frameMillis. */
	public void animate(long frameMillis) {
		int count = tiles.getTileCount();
		long[] times = new long[count];
		java.util.Arrays.fill(times, frameMillis);
		animate(times, 0, count - 1, -1, null);
	}

	/** Loops over every tile, each shown for its own duration. */
	public void animate(long[] durations) {
		animate(durations, 0, durations.length - 1, -1, null);
	}

	/** Shows the next tile (after the last, the first). */
	public void nextFrame() {
		currentFrame = (currentFrame + 1) % tiles.getTileCount();
	}

	/** Shows tile 1 for the given time, then tile 0. */
	public void pulse(long millis) {
		animate(new long[] { millis, 1L }, new int[] { 1, 0 }, 0);
	}

	public void stopAnimation(int frame) {
		animating = false;
		currentFrame = frame;
	}

	public boolean isAnimating() {
		return animating;
	}

	@Override
	public void onUpdate(float seconds) {
		super.onUpdate(seconds);
		if (!animating || !isEnabled()) {
			return;
		}
		elapsedMs += seconds * 1000f;
		while (animating && elapsedMs >= durations[Math.min(index, durations.length - 1)]) {
			elapsedMs -= durations[Math.min(index, durations.length - 1)];
			index++;
			if (index == frames.length) {
				if (loopsLeft == 0) {
					animating = false;
					if (listener != null) {
						listener.onAnimationFinished(this);
					}
					return;
				}
				if (loopsLeft > 0) {
					loopsLeft--;
				}
				index = 0;
			}
			currentFrame = frames[index];
		}
	}
}
