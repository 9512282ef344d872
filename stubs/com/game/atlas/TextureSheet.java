// Stand-in for the engine's texture sheet (atlas): its size and format, the images placed on it and
// whether the texture manager holds it loaded. Nothing is uploaded to a GPU.
package com.game.atlas;

import com.game.texture.TextureFormat;

import java.util.ArrayList;

public class TextureSheet {
	public final int width, height;
	public final TextureFormat format;
	final ArrayList<String> images = new ArrayList<String>();
	private boolean loaded = false;

	public TextureSheet(int width, int height, TextureFormat format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void release() {
		loaded = false;
	}
}
