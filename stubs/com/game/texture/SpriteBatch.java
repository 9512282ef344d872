// Stand-in for the engine's texture manager: keeps which sheets are loaded.
package com.game.texture;

import com.game.atlas.TextureSheet;

public class SpriteBatch {
	public void loadTextures(TextureSheet... sheets) {
		for (TextureSheet sheet : sheets) {
			sheet.setLoaded(true);
		}
	}

	public void unloadTextures(TextureSheet... sheets) {
		for (TextureSheet sheet : sheets) {
			sheet.release();
		}
	}
}
