// Stand-in for the engine's logger: writes errors to android.util.Log.
package com.game.util;

import android.util.Log;

public final class Log2 {
	private Log2() {
	}

	public static void error(Throwable e) {
		Log.e("Log2", String.valueOf(e), e);
	}

	public static void error(String message, Throwable e) {
		Log.e("Log2", String.valueOf(message), e);
	}
}
