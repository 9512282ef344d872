// Stand-in for the engine's region factory: cuts regions of a given place and size out of a sheet
// whose image is already loaded. The last argument of the engine's calls is kept by no region here
// (every caller passes false).
package com.game.region;

import com.game.atlas.TextureSheet;

public final class RegionFactory {
	private RegionFactory() {
	}

	public static TextureRegion extractFromTexture(TextureSheet sheet, int x, int y, int width, int height, boolean unused) {
		return new TextureRegion(sheet, x, y, width, height);
	}

	public static Config extractTiledFromTexture(TextureSheet sheet, int x, int y, int width, int height,
			int columns, int rows, boolean unused) {
		return new Config(sheet, x, y, width, height, columns, rows);
	}
}
