// Stand-in for the engine's tiled texture region: a region cut into columns x rows equal tiles.
package com.game.region;

import com.game.atlas.TextureSheet;

public class Config extends TextureRegion {
	private final int columns, rows;

	public Config(TextureSheet sheet, int x, int y, int width, int height, int columns, int rows) {
		super(sheet, x, y, width, height);
		this.columns = columns;
		this.rows = rows;
	}

	public float getTileWidth() {
		return (float) width / columns;
	}

	public float getTileHeight() {
		return (float) height / rows;
	}

	public int getTileCount() {
		return columns * rows;
	}

	public Config copyTiled() {
		Config copy = new Config(sheet, x, y, width, height, columns, rows);
		copy.setFlippedHorizontal(isFlippedHorizontal());
		copy.setFlippedVertical(isFlippedVertical());
		copy.image = image;
		return copy;
	}

	/** The tiled region a sprite shows: this one. */
	public Config getTextureRegion() {
		return this;
	}
}
