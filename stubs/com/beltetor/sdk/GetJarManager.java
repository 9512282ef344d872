// Stand-in for the GetJar SDK's entry point (GetJar Gold purchases): it makes the context a purchase
// page runs in, with the app's token (not checked here) and the receiver its results go to.
package com.beltetor.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public final class GetJarManager {
	private GetJarManager() {
	}

	public static GetJarContext createContext(String appToken, Context context, ResultReceiver receiver) {
		return new GetJarContext(receiver);
	}
}
