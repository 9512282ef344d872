// Stand-in for the GetJar SDK's context: it holds the receiver of purchase results.
package com.beltetor.sdk;

import android.os.ResultReceiver;

public class GetJarContext {
	private final ResultReceiver receiver;

	GetJarContext(ResultReceiver receiver) {
		this.receiver = receiver;
	}

	ResultReceiver getResultReceiver() {
		return receiver;
	}
}
