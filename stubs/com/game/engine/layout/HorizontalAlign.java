// Stand-in for the engine's horizontal text alignment.
package com.game.engine.layout;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
