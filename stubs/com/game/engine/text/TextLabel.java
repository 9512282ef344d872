// Stand-in for the engine's text label: a rectangle that holds a text in a font and alignment. No
// glyph is drawn; the size is worked out from the font size (a glyph is taken as 0.55 of the size
// wide and the size high).
package com.game.engine.text;

import com.game.engine.buffer.RectangleVertexBuffer;
import com.game.engine.layout.HorizontalAlign;
import com.game.engine.shape.RectangularShape;
import com.game.font.Font;

public class TextLabel extends RectangularShape {
	protected final Font font;
	protected final HorizontalAlign align;
	protected String text;

	public TextLabel(float x, float y, Font font, String text) {
		this(x, y, font, text, HorizontalAlign.LEFT);
	}

	public TextLabel(float x, float y, Font font, String text, HorizontalAlign align) {
		super(x, y, 0f, 0f, new RectangleVertexBuffer(35044, true));
		this.font = font;
		this.align = align;
		setTextAndSize(text);
	}

	public String getText() {
		return text;
	}

	protected void setTextAndSize(String text) {
		this.text = text;
		width = text.length() * font.size * 0.55f;
		height = font.size;
		((RectangleVertexBuffer) vertexBuffer).updateRectangle(width, height);
	}
}
