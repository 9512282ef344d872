// Stand-in for the engine's parallax background (also the overlay a scene shows over its content): a
// background colour, which may be switched off, and sprites, each with the parallax factor it
// scrolls with. It keeps the scroll value it is given and advances its sprites each frame; it draws
// nothing.
package com.game.core.sprite;

import com.game.engine.screen.SceneManager;
import com.game.engine.shape.Shape;
import com.game.engine.sprite.Sprite;

import javax.microedition.khronos.opengles.GL10;
import java.util.ArrayList;

public class EffectGroup extends Shape {
	public static class Entry {
		final float factor;
		final Sprite sprite;
		final boolean repeat;

		public Entry(float factor, Sprite sprite) {
			this(factor, sprite, false);
		}

		public Entry(float factor, Sprite sprite, boolean repeat) {
			this.factor = factor;
			this.sprite = sprite;
			this.repeat = repeat;
		}
	}

	private final ArrayList<Entry> entries = new ArrayList<Entry>();
	private boolean colorEnabled = true;
	private float scrollValue;

	public EffectGroup(float red, float green, float blue) {
		super(0f, 0f);
		setColor(red, green, blue);
	}

	/** A background of one sprite, scrolling with the camera. */
	public EffectGroup(Sprite sprite) {
		this(0f, 0f, 0f);
		attach(new Entry(1f, sprite));
	}

	public void attach(Entry entry) {
		entries.add(entry);
	}

	public void setColorEnabled(boolean enabled) {
		colorEnabled = enabled;
	}

	public void setScrollValue(float value) {
		scrollValue = value;
	}

	@Override
	public void onUpdate(float seconds) {
		super.onUpdate(seconds);
		for (Entry entry : entries) {
			entry.sprite.onUpdate(seconds);
		}
	}

	public void draw(GL10 gl, SceneManager camera) {
	}
}
