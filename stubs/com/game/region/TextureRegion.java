// Stand-in for the engine's texture region: a rectangle of a texture sheet, which may be shown
// flipped. It keeps its sheet, place and size; nothing is uploaded or drawn.
package com.game.region;

import com.game.atlas.TextureSheet;
import com.game.engine.buffer.RectangleVertexBuffer;
import com.game.engine.buffer.VertexBuffer;

public class TextureRegion {
	protected final TextureSheet sheet;
	protected final int x, y, width, height;
	private boolean flippedHorizontal;
	private boolean flippedVertical;
	private RectangleVertexBuffer textureBuffer;
	/** The asset file the region was made from, when made from one. */
	public String image;

	public TextureRegion(TextureSheet sheet, int x, int y, int width, int height) {
		this.sheet = sheet;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public TextureSheet getTexture() {
		return sheet;
	}

	/** The texture coordinates a sprite showing it would draw with. */
	public VertexBuffer getTextureBuffer() {
		if (textureBuffer == null) {
			textureBuffer = new RectangleVertexBuffer(35044, true);
			textureBuffer.updateRectangle((float) width / sheet.width, (float) height / sheet.height);
		}
		return textureBuffer;
	}

	public TextureRegion copy() {
		TextureRegion copy = new TextureRegion(sheet, x, y, width, height);
		copy.image = image;
		return copy;
	}

	public void setFlippedHorizontal(boolean flipped) {
		flippedHorizontal = flipped;
	}

	public boolean isFlippedHorizontal() {
		return flippedHorizontal;
	}

	public void setFlippedVertical(boolean flipped) {
		flippedVertical = flipped;
	}

	public boolean isFlippedVertical() {
		return flippedVertical;
	}
}
