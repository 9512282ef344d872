// Stand-in for the engine's changeable text label: a text label whose text can be set again, up to
// the number of characters it was made for (a longer text is cut there).
package com.game.engine.text;

import com.game.engine.layout.HorizontalAlign;
import com.game.font.Font;

public class CounterLabel extends TextLabel {
	private final int maxChars;

	public CounterLabel(float x, float y, Font font, String text, int maxChars) {
		this(x, y, font, text, HorizontalAlign.LEFT, maxChars);
	}

	public CounterLabel(float x, float y, Font font, String text, HorizontalAlign align, int maxChars) {
		super(x, y, font, text.length() > maxChars ? text.substring(0, maxChars) : text, align);
		this.maxChars = maxChars;
	}

	public void setText(String text) {
		setTextAndSize(text.length() > maxChars ? text.substring(0, maxChars) : text);
	}
}
