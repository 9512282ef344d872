// Stand-in for the engine's parallax background: a background colour and sprites, each with a
// parallax factor; the scroll value moves each sprite by the factor times the scroll.
package com.game.core.sprite;

import com.game.engine.sprite.Sprite;

import java.util.ArrayList;

public class EffectGroup {
	public static class Entry {
		final float factor;
		final Sprite sprite;
		final boolean repeat;
		final float startX;

		public Entry(float factor, Sprite sprite) {
			this(factor, sprite, false);
		}

		public Entry(float factor, Sprite sprite, boolean repeat) {
			this.factor = factor;
			this.sprite = sprite;
			this.repeat = repeat;
			this.startX = sprite.getX();
		}
	}

	private final float red, green, blue;
	private final ArrayList<Entry> entries = new ArrayList<Entry>();
	private float scroll = 0f;

	public EffectGroup(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public void attach(Entry entry) {
		entries.add(entry);
	}

	public int getEntryCount() {
		return entries.size();
	}

	public void setScrollValue(float scroll) {
		this.scroll = scroll;
		for (Entry entry : entries) {
			entry.sprite.setPosition(entry.startX - scroll * entry.factor, entry.sprite.getY());
		}
	}
}
