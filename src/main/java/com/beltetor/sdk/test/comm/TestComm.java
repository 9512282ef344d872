/*
 * Holds communication-layer tests that run manually; every method name starts with "ignore", so
 * the JUnit 3 runner skips them. Two tests replace the stored userAccessId in shared preferences
 * with a fake one, create a fresh context, and restore the preference in finally. Two tests send
 * ensureUserDevice 60 times, 10 seconds apart, each time waiting on the base class handoff. One
 * test calls a private PackageMonitor method through reflection.
 */
package com.beltetor.sdk.test.comm;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltetor.sdk.comm.CallbackInterface;
import com.beltetor.sdk.comm.CommContext;
import com.beltetor.sdk.comm.CommManager;
import com.beltetor.sdk.comm.RequestResult;
import com.beltetor.sdk.comm.UserServiceProxy;
import com.beltetor.sdk.data.metadata.PackageMonitor;
import com.beltetor.sdk.utilities.StringUtility;

import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class TestComm extends AsyncTestBase {

	@SneakyThrows
	public void ignoreTestAuthorizationFlowBlackListed() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		// Reads and writes the "userAccessId" entry of the private "GetJarClientPrefs" preferences
		// file.
		SharedPreferences prefs = getContext().getSharedPreferences("GetJarClientPrefs", Context.MODE_PRIVATE);

		// Stays null when the key is absent, so the finally block knows whether there is a value
		// to restore.
		String previousUserAccessId = null;

		if (prefs.contains("userAccessId")) {
			previousUserAccessId = prefs.getString("userAccessId", null);
		}

		// Force a fake userAccessId in local storage
		prefs.edit().putString("userAccessId", "000303E70000000000000001").commit();

		// The finally block restores the preference even if creating the context or waiting
		// throws.
		try {
			// A new context is created instead of calling getCommContextForTesting, so it starts
			// from the fake id and the cached commContextId stays untouched.
			CommContext commContext = CommManager.createContext("00000000-0000-0000-0000-000000000000", getContext(), new LoggingResultReceiver(), false);

			commContext.registerFailureCallback(new CommFailureCallback());

			// Now, call waitForUserAccess()
			try {
				// Errors are swallowed here; the outcome is checked afterward through
				// getExceptions.
				commContext.waitForUserAccess();
			} catch (Throwable t) {
				// Swallow any error
			}

			if (commContext.getExceptions().size() > 0) {
				System.out.println("Exceptions found on the CommContext:");
				super.dumpCommContextExceptionsToDebugLog(commContext);
			}
			
			Thread.sleep(500);
		} finally {
			// Restore the previous userAccessId
			if (!StringUtility.isNullOrEmpty(previousUserAccessId)) {
				// With no prior value to restore, the else branch removes the key so the fake id
				// does not persist.
				prefs.edit().putString("userAccessId", previousUserAccessId).commit();
			} else {
				prefs.edit().remove("userAccessId").commit();
			}
		}
	}

	/**
	 * Same flow as the blacklisted variant, with a different fake id and no closing sleep.
	 */
	public void ignoreTestAuthorizationFlowNotBlackListed() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		SharedPreferences prefs = getContext().getSharedPreferences("GetJarClientPrefs", Context.MODE_PRIVATE);

		String previousUserAccessId = null;

		if (prefs.contains("userAccessId")) {
			previousUserAccessId = prefs.getString("userAccessId", null);
		}

		// Force a fake userAccessId in local storage
		prefs.edit().putString("userAccessId", "TESTTESTTEST").commit();

		try {
			CommContext commContext = CommManager.createContext("00000000-0000-0000-0000-000000000000", getContext(), new LoggingResultReceiver(), false);

			commContext.registerFailureCallback(new CommFailureCallback());

			// Now, call waitForUserAccess()
			try {
				commContext.waitForUserAccess();
			} catch (Throwable t) {
				// Swallow any error
			}

			if (commContext.getExceptions().size() > 0) {
				System.out.println("Exceptions found on the CommContext:");
				super.dumpCommContextExceptionsToDebugLog(commContext);
			}
		} finally {
			// Restore the previous userAccessId
			if (!StringUtility.isNullOrEmpty(previousUserAccessId)) {
				prefs.edit().putString("userAccessId", previousUserAccessId).commit();
			} else {
				prefs.edit().remove("userAccessId").commit();
			}
		}
	}

	@SneakyThrows
	public void ignoreTestFailureRetryCancel() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

		// Create our callbacks
		CallbackInterface callbacks = new CallbackInterface() {
			@Override
			public void serviceRequestFailed(Exception cause_, String requestId_, CommContext commContext_) {
				System.out.println(String.format("serviceRequestFailed() called [cause: %1$s]", cause_.getClass().getName()));

				asyncTestNotify(false);
			}

			@Override
			public void serviceRequestRetry(Exception cause_, String requestId_, CommContext commContext_, int retryCount_) {
				System.out.println(String.format("serviceRequestRetry() called [retry count: %1$d] [cause: %2$s]", retryCount_, cause_.getClass().getName()));

				// Retry 1 is allowed to proceed; from retry 2 onward the request is cancelled.
				if (retryCount_ > 1) {
					try {
						// cancelRequest() does not declare InterruptedException; this keeps the handler reachable
						if (false) {
							throw (InterruptedException) null;
						}
						CommManager.cancelRequest(requestId_);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void serviceRequestSucceeded(RequestResult requestResult_, String requestId_, CommContext commContext_) {
				asyncTestNotify(false);
			}
		};

		CommContext commContext = this.getCommContextForTesting();
		// Authorization, user access and user device are awaited in that order before any request
		// is sent.
		commContext.waitForAuthorization();
		commContext.waitForUserAccess();
		commContext.waitForUserDevice();

		// 60 rounds with a 10-second pause each add up to at least 600 seconds. Each round first
		// waits for a callback before sleeping.
		for (int i = 0; i < 60; i++) {
			// Make our request
			String requestId = UserServiceProxy.getInstance().ensureUserDevice(commContext, callbacks);

			System.out.println(String.format("The unique request ID is %1$s", requestId));

			asyncTestWait();
			Thread.sleep(10000);
		}
	}

	@SneakyThrows
	public void ignoreTestNotifications() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		CommContext commContext = getCommContextForTesting();

		PackageMonitor packageMonitor = new PackageMonitor();

		// The lookup needs the exact parameter types (CommContext, String, long). In the invoke
		// call, the 13 is boxed as an Integer, then unboxed and widened to long.
		Method pushSuccessNotification = PackageMonitor.class.getDeclaredMethod("pushSuccessNotification", CommContext.class, String.class, long.class);

		// The method is not public, so access must be enabled before invoke.
		pushSuccessNotification.setAccessible(true);

		pushSuccessNotification.invoke(packageMonitor, commContext, "sample.package.succeeded", 13);
	}

	@SneakyThrows
	public void ignoreTestRequestsOverTime() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

		// Create our callbacks
		DefaultCallbacks callbacks = new DefaultCallbacks();

		CommContext commContext = this.getCommContextForTesting();
		commContext.waitForAuthorization();
		commContext.waitForUserAccess();
		commContext.waitForUserDevice();

		for (int i = 0; i < 60; i++) {
			// Make our request
			String requestId = UserServiceProxy.getInstance().ensureUserDevice(commContext, callbacks);

			System.out.println(String.format("The unique request ID is %1$s", requestId));

			asyncTestWait();
			Thread.sleep(10000);
		}
	}
}
