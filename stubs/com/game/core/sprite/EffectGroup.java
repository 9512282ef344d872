// Stand-in for the engine's parallax background: a background colour and sprites, each with the
// parallax factor it scrolls with.
package com.game.core.sprite;

import com.game.engine.sprite.Sprite;

import java.util.ArrayList;

public class EffectGroup {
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

	private final float red, green, blue;
	private final ArrayList<Entry> entries = new ArrayList<Entry>();

	public EffectGroup(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public void attach(Entry entry) {
		entries.add(entry);
	}
}
