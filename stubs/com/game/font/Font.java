// Stand-in for the engine's font: the font file, size, colour and optional stroke it was made
// with, and the sheet its glyphs would go on. No glyph is rasterized.
package com.game.font;

import com.game.atlas.TextureSheet;

public class Font {
	public final TextureSheet sheet;
	public final String file;
	public final float size;
	public final int color;
	public final float strokeWidth;
	public final int strokeColor;

	Font(TextureSheet sheet, String file, float size, int color, float strokeWidth, int strokeColor) {
		this.sheet = sheet;
		this.file = file;
		this.size = size;
		this.color = color;
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
	}
}
