// Stand-in for the Flurry analytics service: events are logged locally, nothing is sent.
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent {
	private FlurryAgent() {
	}

	public static void logEvent(String event) {
		Log.i("FlurryAgent", event);
	}
}
