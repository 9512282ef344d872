/*
 * Tests the lifecycle of a CommContext: each test gets a context, mostly from
 * getCommContextForTesting, blocks on its readiness waits (waitForAuthorization,
 * waitForUserAccess, waitForUserDevice), then checks the result. Private fields of CommContext and
 * a private method of GetJarWebViewActivity are reached through reflection. The three boolean
 * fields are shared between the test thread and the failure callbacks registered in
 * testFailureCallbacks. Checked exceptions from reflection, sleeping and joining pass through
 * sneakyThrow unchanged, so no test method needs a throws clause. validateCommContextState turns
 * any exception recorded by a context into a test failure.
 */
package com.beltetor.sdk.test.comm;

import android.content.Context;

import com.beltetor.sdk.comm.CommContext;
import com.beltetor.sdk.comm.CommFailureCallbackInterface;
import com.beltetor.sdk.comm.CommManager;
import com.beltetor.sdk.comm.RequestResult;
import com.beltetor.sdk.comm.UserServiceProxy;
import com.beltetor.sdk.response.BlacklistedResponse;
import com.beltetor.sdk.response.CloseResponse;
import com.beltetor.sdk.response.PurchaseSucceededResponse;
import com.beltetor.sdk.rewards.GetJarWebViewActivity;
import com.beltetor.sdk.utilities.StringUtility;
import com.beltetor.sdk.utilities.Utility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class TestCommContext extends AsyncTestBase {
	
	/**
	 * Set only by the anonymous callback in testFailureCallbacks and read there after a short
	 * sleep.
	 */
	private boolean 			networkFailureCalled 			= false;
	private boolean				authorizationFailureCalled		= false;
	private boolean				serviceFailureCalled			= false;
	
	public void testCommContextInitialization() {
		// Prints a banner with a method name taken from the current stack trace, so each test's
		// output can be told apart in the log.
		System.out.println(String.format("#### %1$s()", Thread.currentThread().getStackTrace()[2].getMethodName()));
		
		// Delete any existing shared preference values so that we perform an initial authorization.
		getContext().getSharedPreferences("GetJarClientPrefs", Context.MODE_PRIVATE)
			.edit().clear().commit();
		
		// The preferences were cleared above, so this context has no stored values and must
		// authorize from scratch.
		CommContext commContext = getCommContextForTesting();
		
		commContext.waitForUserDevice();
		
		validateCommContextState(commContext);
		
		// Now create a new CommContext with authAtCreate set to true.
		commContext = CommManager.createContext("YOUR_AUTHOR_ID", getContext(), new LoggingResultReceiver(), true);
		// The second context passes true as the last argument of createContext, where the first
		// context was built by the helper.
		commContext.registerFailureCallback(new CommFailureCallback());
		
		// Waiting for the user device first lets any background failure be recorded before
		// validateCommContextState reads the exceptions.
		commContext.waitForUserDevice();
		
		validateCommContextState(commContext);
	}
	
	public void testCreateContext() {
		try {
		System.out.println(String.format("#### %1$s()", Thread.currentThread().getStackTrace()[2].getMethodName()));
		
	    // Create a Comm Context and specify the author id
		CommContext commContext = getCommContextForTesting();
	    
	    // Printed before any wait, so either value may still be empty here; the later prints show
	    // the values after the waits.
	    System.out.println("AuthorizationHeader = " + commContext.getAuthToken());
	    System.out.println("UserAccessId = " + commContext.getUserAccessId());
	    
	    commContext.waitForAuthorization();
	    
	    Class< ? > cls = commContext.getClass();

		// Check if the AuthToken has already been set to ready
		Field f = cls.getDeclaredField("_isAuthTokenReady");
		// setAccessible is needed because _isAuthTokenReady is a private field of the context's
		// class.
		f.setAccessible(true);
		f.getBoolean(commContext);
	    Assert.assertTrue(f.getBoolean(commContext) == true);
	    
	    // Verify that the auth token is set
	    Assert.assertFalse(StringUtility.isNullOrEmpty(commContext.getAuthToken()));
	    
	    System.out.println("AuthorizationHeader = " + commContext.getAuthToken());
	    
	    // Now wait for the UserAccessId
	    commContext.waitForUserAccess();

		// Check if the UserAccessId has already been set to ready
		f = cls.getDeclaredField("_isUserAccessIdReady");
		f.setAccessible(true);
	    Assert.assertTrue(f.getBoolean(commContext) == true);
	    
	    Assert.assertFalse(StringUtility.isNullOrEmpty(commContext.getUserAccessId()));
	    
	    System.out.println("UserAccessId = " + commContext.getUserAccessId());
		} catch (Throwable thrown) {
			// sneakyThrow never returns; its RuntimeException return type only lets this line be a
			// throw statement, and the original throwable reaches JUnit unchanged.
			throw sneakyThrow(thrown);
		}
	}
	
	public void testFailureCallbacks() {
		try {
		
		System.out.println(String.format("#### %1$s()", Thread.currentThread().getStackTrace()[2].getMethodName()));
		
		// Reset so that only callbacks from this run can make the asserts below pass.
		this.networkFailureCalled = false;
		this.authorizationFailureCalled = false;
		this.serviceFailureCalled = false;
		
		CommContext commContext = getCommContextForTesting();
		
		commContext.registerFailureCallback(new CommFailureCallbackInterface() {
			
			@Override
			public void serviceFailure(RequestResult result) {
				
				// Set before the try block, so the flag stays true even if extracting the substate
				// throws.
				serviceFailureCalled = true;
				
				try {
					// Only 5xx codes are parsed for a substate: 500 takes this branch, while 404
					// or 600 falls to the plain message.
					if (result.getResponseCode() >= 500 && result.getResponseCode() < 600) {

						String substate = Utility.getResponseSubstateFromErrorResult(result, "");
						
						System.out.println(String.format("serviceFailure(%1$s) called", substate));
					} else {
						
						System.out.println("serviceFailure() called");
					}
				} catch (Exception ex) {
					
					// The exception is printed rather than rethrown, so a parse failure cannot
					// hide that the callback ran.
					ex.printStackTrace();
				}
			}
			
			@Override
			public void networkFailure() {
				
				System.out.println("networkFailure() called");
				networkFailureCalled = true;
			}
			
			@Override
			public void authorizationFailure(String subcode) {
				
				System.out.println("authorizationFailure() called");
				authorizationFailureCalled = true;
			}
		});
		
		// Ok, now "force" the calling of the various failure callbacks
		RequestResult requestResult = new RequestResult(null, null, 500);
		
		// The three callbacks are fired directly; the result built with 500 sends serviceFailure
		// down its substate branch.
		commContext.makeNetworkFailureCallbacks();
		commContext.makeAuthorizationFailureCallbacks("subcode");
		commContext.makeServiceFailureCallbacks(requestResult);
		
		// Now give some time for the event to be handled
		Thread.sleep(100);
		
		// The asserts rely on the 100 ms sleep above being long enough for each callback to have
		// run.
		Assert.assertTrue(this.networkFailureCalled);
		Assert.assertTrue(this.authorizationFailureCalled);
		Assert.assertTrue(this.serviceFailureCalled);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	public void testImplicitReauthorization() {
		try {
		
		System.out.println(String.format("#### %1$s()", Thread.currentThread().getStackTrace()[2].getMethodName()));

		// DefaultCallbacks receives the request's outcome; asyncTestWait below blocks the test
		// until that outcome arrives.
		DefaultCallbacks resultReceiver = new DefaultCallbacks();
		
		// Get the default CommContext
	    CommContext commContext = getCommContextForTesting();
		
	    // Wait for the user device to be set up
	    commContext.waitForUserDevice();
	    
		Class< ? > cls = commContext.getClass();
		
	    // Set the authorization token to an incorrect value
	    Field f = cls.getDeclaredField("_authToken");
	    f.setAccessible(true);
	    // Replaces the private token with a value the service should reject, so the
	    // ensureUserDevice request runs into an authorization failure and exercises
	    // reauthorization inside the request path.
	    f.set(commContext, "Tester_Is_Testing_Authentication_Failure");
	    
	    String requestId = UserServiceProxy.getInstance().ensureUserDevice(
	    		commContext, resultReceiver);
	    
	    System.out.println(String.format("The unique request ID is %1$s", requestId));
	    
	    // Now wait for the result to come
	    asyncTestWait();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	public void testPostResponse() {
		
		System.out.println(String.format("#### %1$s()", Thread.currentThread().getStackTrace()[2].getMethodName()));
		
		CommContext commContext = getCommContextForTesting();
		
		commContext.postResponse(new BlacklistedResponse(BlacklistedResponse.BlacklistType.APP));
		
		Assert.assertEquals(BlacklistedResponse.class, commContext.getResponse().getClass());
		// The CloseResponse does not replace the BlacklistedResponse posted earlier, as the next
		// assert shows.
		commContext.postResponse(new CloseResponse());
		
		Assert.assertEquals(BlacklistedResponse.class, commContext.getResponse().getClass());
		
		// A PurchaseSucceededResponse does replace the stored BlacklistedResponse.
		commContext.postResponse(new PurchaseSucceededResponse("1", 0L, "2", "3"));

		Assert.assertEquals(PurchaseSucceededResponse.class, commContext.getResponse().getClass());
	}
	
	public void testReauthorization() {
		try {
		
		System.out.println(String.format("#### %1$s()", Thread.currentThread().getStackTrace()[2].getMethodName()));

		// currentIndex runs across both loops, so threads 0 to 9 use getCommContextForTesting and
		// threads 10 to 19 use the context created below, looked up by id; the thread names are
		// formatted at construction, giving numbers 0 through 19.
		final List<Thread> 	threads = new ArrayList<Thread>(20);
		final int 			numThreads = 10;
		
		int currentIndex = 0;
		
		for (;currentIndex < numThreads; ++currentIndex) {

			threads.add(new Thread(new Runnable() {
				
				@Override
				public void run() {

					try {
						
						CommContext commContext = TestCommContext.this.getCommContextForTesting();
						
					    commContext.waitForUserDevice();
					    
					    CommManager.reauthorizeContext(commContext);
					} catch (Exception ex) {
						
						// Exceptions are only printed here; a failed reauthorization shows up
						// later through validateCommContextState.
						ex.printStackTrace();
					}
				}
			}, String.format("Reauthorization test Thread #%1$d", currentIndex)));
		}
		
		// Now create a commContext and grab its commContextID
		// Create a Comm Context and specify the author id
		CommContext commContext = CommManager.createContext("YOUR_AUTHOR_ID", getContext(), new LoggingResultReceiver(), false);
		
		// Kept final so the anonymous runnables can capture it and each look the context up
		// through CommManager.
		final String commContextId = commContext.getCommContextId();
		commContext.registerFailureCallback(new CommFailureCallback());
		
		final int maxIterations = 20;

		for (;currentIndex < maxIterations; currentIndex++) {

			threads.add(new Thread(new Runnable() {
				
				@Override
				public void run() {

					try {
						
						CommContext commContext = CommManager.retrieveContext(commContextId);
						
					    commContext.waitForUserDevice();
					    
					    CommManager.reauthorizeContext(commContext);
					} catch (Exception ex) {
						
						ex.printStackTrace();
					}
				}
			}, String.format("Reauthorization test Thread #%1$d", currentIndex)));
		}
		
		// Startup
		for (Thread t : threads) {
			
			// All threads start before any join, so the reauthorizations of the same context
			// overlap.
			t.start();
		}
		
		// Finish
		for (Thread t : threads) {
			
			// Joining every thread ensures all reauthorizations have returned before the two
			// contexts are checked.
			t.join();
		}
		
		// Both the helper's context and the context retrieved by id must hold no recorded
		// exceptions after the concurrent reauthorizations.
		this.validateCommContextState(getCommContextForTesting());
		this.validateCommContextState(CommManager.retrieveContext(commContextId));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	public void testUrlAuthorization() {
		try {
		
		System.out.println(String.format("#### %1$s()", Thread.currentThread().getStackTrace()[2].getMethodName()));
		
		CommContext commContext = getCommContextForTesting();
		
	    commContext.waitForUserDevice();
	    
	    // updateUrlWithAuthorization(String url, CommContext commContext)
	    GetJarWebViewActivity dummyActivity = new GetJarWebViewActivity();
	    // The private method is looked up by its exact parameter types, String and CommContext.
	    Method updateUrlMethod = GetJarWebViewActivity.class.getDeclaredMethod(
	    		"updateUrlWithAuthorization", new Class<?>[] { String.class, CommContext.class });
	    
	    Field f = GetJarWebViewActivity.class.getDeclaredField("i");
	    f.setAccessible(true);
	    // Stores the context in the activity's field named i through reflection, since the field
	    // is private.
	    f.set(dummyActivity, commContext);
	    
	    updateUrlMethod.setAccessible(true);
	    
	    // The query value holds percent-encoded characters; the updated URL is only printed, and
	    // nothing about it is asserted.
	    String initialUrl = "http://rewards.example:80/testPage.php?arg1=encode%26%3Dtest&arg2=tester";
	    
	    // Invoking with a null receiver works only because updateUrlWithAuthorization is static.
	    String newUrl = (String)updateUrlMethod.invoke(null, new Object[] { initialUrl, commContext });
	    
	    System.out.println(String.format("URL '%1$s' updated to '%2$s'", initialUrl, newUrl));
	    
	    // A URL that already carries Authorization must also be handled.
	    initialUrl = "http://rewards.example:80/testPage.php?override.header.Authorization=auth_info_here&arg2=tester";
	    
	    newUrl = (String)updateUrlMethod.invoke(null, new Object[] { initialUrl, commContext });
	    
	    System.out.println(String.format("URL '%1$s' updated to '%2$s'", initialUrl, newUrl));
	    
	    Thread.sleep(200);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	public void testWaitForAuthorization() {
		
		System.out.println(String.format("#### %1$s()", Thread.currentThread().getStackTrace()[2].getMethodName()));
		
		// Test to ensure that the waitFor*() methods of the CommContext never
		// return until the field is initialized.
		CommContext commContext = getCommContextForTesting();
		
		// The test passes simply by returning; if authorization never completes, this call does
		// not return.
		commContext.waitForAuthorization();
	}
	
	private void validateCommContextState(CommContext commContext) {
		// getExceptions is cast to a raw map because only its values, taken as Throwables, are
		// used.
		if (commContext.getExceptions().size() > 0) {
			Throwable firstException = null;
			
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) commContext.getExceptions()).entrySet()) {
				
				if (firstException == null) {
					
					// Every exception is printed, but the failure message comes from the first one
					// in the map's iteration order.
					firstException = (Throwable) entry.getValue();
				}
				
				((Throwable) entry.getValue()).printStackTrace();
			}

			if (firstException != null) {
				Assert.fail(firstException.getMessage());
			}
		}
	}
	
	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so no cast happens at run time and the original
		// throwable is thrown as is, even when it is a checked exception.
		throw (T) thrown;
	}
}
