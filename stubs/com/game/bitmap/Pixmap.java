// Stand-in for the engine's blank image source of a given size.
package com.game.bitmap;

public class Pixmap {
	public final int width, height;

	public Pixmap(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
