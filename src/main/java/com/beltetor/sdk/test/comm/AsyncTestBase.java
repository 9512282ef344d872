/*
 * Base class for Android tests of an asynchronous communication layer, where the test thread
 * starts a request and then blocks until a callback on another thread reports the outcome.
 * asyncTestNotify puts a pass or fail flag into a one-slot handoff guarded by lock. asyncTestWait
 * and asyncTestWaitAssertFailure take that flag and turn it into a JUnit assertion.
 * getCommContextForTesting creates a context on its first call and caches its id, and later calls
 * on the same instance look it up again. DefaultCallbacks feeds the handoff, while
 * CommFailureCallback only logs.
 */
package com.beltetor.sdk.test.comm;

import android.test.AndroidTestCase;

import com.beltetor.sdk.comm.CallbackInterface;
import com.beltetor.sdk.comm.CommContext;
import com.beltetor.sdk.comm.CommFailureCallbackInterface;
import com.beltetor.sdk.comm.CommManager;
import com.beltetor.sdk.comm.RequestResult;

import java.util.Collection;

import junit.framework.Assert;

import org.json.JSONException;

public class AsyncTestBase extends AndroidTestCase {
	/**
	 * Null until getCommContextForTesting has created a context; after that it holds the id that
	 * later calls use for retrieveContext.
	 */
	protected volatile String commContextId = null;

	/**
	 * notified and failed together form the handoff slot, and both are only changed while holding
	 * lock.
	 */
	private volatile boolean failed = false;
	private boolean notified = false;
	private Object lock = new Object();

	/**
	 * Records one outcome and wakes a waiting test thread. A second call before anyone waits
	 * overwrites the first outcome, because the slot holds only one.
	 */
	protected void asyncTestNotify(boolean failed_) {
		synchronized (this.lock) {
			this.failed = failed_;

			this.notified = true;

			this.lock.notify();
		}
	}

	protected void asyncTestWait() {
		boolean failed_;

		synchronized (this.lock) {
			// If the notify already happened, notified is true and no wait occurs; the loop also
			// covers spurious wakeups.
			while (!this.notified) {
				try {
					this.lock.wait();
				} catch (InterruptedException e) {
					// An interrupt does not end the wait; the loop goes back to waiting until a
					// notification arrives.
					e.printStackTrace();
				}
			}

			// Reset so the next wait blocks until a fresh notification arrives.
			this.notified = false;
			// The outcome is taken and cleared with the notify, under the lock, so a notify that came
			// before the wait keeps its outcome.
			failed_ = this.failed;
			this.failed = false;
		}

		if (failed_) {
			Assert.fail();
		}
	}

	/**
	 * Mirror of asyncTestWait: it passes only when the callback reported failure with
	 * asyncTestNotify(true).
	 */
	protected void asyncTestWaitAssertFailure() {
		boolean failed_;

		synchronized (this.lock) {
			while (!this.notified) {
				try {
					this.lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			this.notified = false;
			failed_ = this.failed;
			this.failed = false;
		}

		if (!failed_) {
			Assert.fail();
		}
	}

	protected void dumpCommContextExceptionsToDebugLog(CommContext context_) {
		// Each value in the context's exception map is treated as a Throwable and its stack trace
		// is printed.
		for (Throwable t : (Collection<Throwable>) context_.getExceptions().values()) {
			t.printStackTrace();
		}
	}

	/**
	 * Synchronized on this, not on lock, so two threads cannot both see a null id and create two
	 * contexts. The failure callback is registered only on the creating call.
	 */
	protected synchronized CommContext getCommContextForTesting() {
		if (this.commContextId == null) {
			CommContext result = CommManager.createContext("00000000-0000-0000-0000-000000000000", super.getContext(), new LoggingResultReceiver(), false);
			this.commContextId = result.getCommContextId();

			result.registerFailureCallback(new CommFailureCallback());
			return result;
		}

		// Return the existing CommContext
		CommContext result = CommManager.retrieveContext(this.commContextId);
		return result;
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		System.out.println("\r\n#####################################################");
	}

	/**
	 * Only logs, never calls asyncTestNotify, so these failures alone do not wake a waiting test.
	 */
	protected class CommFailureCallback implements CommFailureCallbackInterface {
		@Override
		public void authorizationFailure(String clientKey_) {
			System.out.println(String.format("## authorizationFailure(%1$s) called", clientKey_));
		}

		@Override
		public void networkFailure() {
			System.out.println("## networkFailure() called");
		}

		@Override
		public void serviceFailure(RequestResult requestResult_) {
			System.out.println("## serviceFailure() called");
		}
	}

	/**
	 * Both outcome methods signal in finally, so the waiting test is released even if the logging
	 * throws.
	 */
	protected class DefaultCallbacks implements CallbackInterface {
		@Override
		public void serviceRequestFailed(Exception exception_, String requestId_, CommContext commContext_) {
			try {
				System.out.println(String.format("Request %1$s on CommContext %2$s resulted in a call to serviceRequestFailed()" + ". %3$s",
						requestId_, commContext_ == null ? "" : commContext_.getCommContextId(), exception_ == null ? "" : exception_.getMessage()));

				if (exception_ != null) {
					exception_.printStackTrace();
				}
			} finally {
				asyncTestNotify(true);
			}
		}

		/**
		 * A retry sends no signal, so the test keeps waiting for the final success or failure.
		 */
		@Override
		public void serviceRequestRetry(Exception cause_, String requestId_, CommContext commContext_, int retryCount_) {
		}

		@Override
		public void serviceRequestSucceeded(RequestResult requestResult_, String requestId_, CommContext commContext_) {
			try {
				System.out.println(String.format("Request %1$s on CommContext %2$s resulted in a call to serviceRequestSucceeded()", requestId_,
						commContext_ == null ? "" : commContext_.getCommContextId()));

				if (requestResult_ != null) {
					// toString(4) pretty-prints the response JSON with four-space indentation.
					System.out.println(requestResult_.getResponseJson().toString(4));
					System.out.println(requestResult_.getHeaders().toString());
				}
			} catch (JSONException jsonEx) {
				jsonEx.printStackTrace();
			} finally {
				// Success is signalled even when printing the JSON threw JSONException.
				asyncTestNotify(false);
			}
		}
	}
}
