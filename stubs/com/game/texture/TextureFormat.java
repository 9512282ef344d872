// Stand-in for the engine's texture pixel format.
package com.game.texture;

public enum TextureFormat {
	DEFAULT
}
