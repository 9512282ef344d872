// Stand-in for the engine's error for a device without multi-touch.
package com.game.engine.errors;

public class TouchSupportException extends Exception {
	private static final long serialVersionUID = 1L;
}
