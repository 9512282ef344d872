// Stand-in for the GetJar SDK's context: the Android context and the receiver of purchase results.
package com.beltetor.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public class GetJarContext {
	private final Context context;
	private final ResultReceiver receiver;

	GetJarContext(Context context, ResultReceiver receiver) {
		this.context = context;
		this.receiver = receiver;
	}

	public Context getAndroidContext() {
		return context;
	}

	ResultReceiver getResultReceiver() {
		return receiver;
	}
}
