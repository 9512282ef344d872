// Stand-in for the Swarm games service (leaderboards, achievements). The service is not to be had:
// asked to show its dashboard, it logs the request and shows nothing.
package com.swarmconnect;

import android.util.Log;

public final class Swarm {
	private Swarm() {
	}

	public static void showDashboard() {
		Log.i("Swarm", "dashboard requested (stand-in: nothing is shown)");
	}
}
