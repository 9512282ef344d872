// Stand-in for the engine's device query. The host here (Robolectric) passes every pointer of a
// MotionEvent on, so it reports multi-touch.
package com.game.engine.device;

public final class TouchSupport {
	private TouchSupport() {
	}

	public static boolean isMultitouch() {
		return true;
	}
}
