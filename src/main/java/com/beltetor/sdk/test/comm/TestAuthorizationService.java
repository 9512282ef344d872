/*
 * Tests the authorization service proxy using the shared context from AsyncTestBase. Each test
 * sends one request with DefaultCallbacks, then blocks on the base class handoff, which passes or
 * fails the test depending on which callback fired. The JUnit 3 runner only picks up public void
 * methods whose names start with "test", so the method prefixed "ignore" is not run automatically.
 */
package com.beltetor.sdk.test.comm;

import com.beltetor.sdk.comm.AuthorizationServiceProxy;
import com.beltetor.sdk.comm.CommContext;
import com.beltetor.sdk.comm.CommManager;
import com.beltetor.sdk.comm.GetJarConfig;

import java.lang.reflect.Field;

import lombok.SneakyThrows;

public class TestAuthorizationService extends AsyncTestBase {

	/**
	 * Never returns: it authorizes against a fixed endpoint, waits for authorization, pauses 10
	 * seconds, and repeats forever.
	 */
	@SneakyThrows
	public void ignoreTestAuthorizeOverTime() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

		DefaultCallbacks callbacks = new DefaultCallbacks();

		CommContext commContext = this.getCommContextForTesting();
		commContext.waitForUserDevice();

		while (true) {
			// Make our request
			AuthorizationServiceProxy.getInstance().authorize(commContext, callbacks, "https://service.example:8443/");

			commContext.waitForAuthorization();
			Thread.sleep(10000);
		}
	}

	/**
	 * Corrupts the context's auth token so that userAccessFind is expected to reach
	 * serviceRequestFailed.
	 */
	@SneakyThrows
	public void testCallerUnauthorized() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

		DefaultCallbacks callbacks = new DefaultCallbacks();

		CommContext commContext = this.getCommContextForTesting();
		commContext.waitForUserDevice();

		// Force an invalid auth token on the commContext
		Field authToken = commContext.getClass().getDeclaredField("_authToken");
		// getDeclaredField only finds fields declared on the runtime class itself, and
		// setAccessible is needed to write a non-public field. A lookup or access exception is
		// rethrown unchecked through @SneakyThrows.
		authToken.setAccessible(true);

		authToken.set(commContext, "Invalid_Token_For_Authentication_Failure");

		// The endpoint comes from the "service.auth_service.endpoint" config directive, not from a
		// constant.
		String authEndpoint = GetJarConfig.getInstance(commContext, true).getDirectiveValue("service.auth_service.endpoint");
		String requestId = AuthorizationServiceProxy.getInstance().userAccessFind(commContext, callbacks, authEndpoint);

		System.out.println(String.format("The unique request ID is %1$s", requestId));

		// Passes only if the callback reported failure. If this assertion throws, the
		// reauthorization after it is skipped.
		this.asyncTestWaitAssertFailure();

		// Force a reauthorization
		CommManager.reauthorizeContext(commContext);
	}

	/**
	 * Unlike the Get and Validate tests, this one does not call waitForUserAccess before sending,
	 * since it needs no user access id.
	 */
	public void testUserAccessFind() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

		// Create our callbacks
		DefaultCallbacks callbacks = new DefaultCallbacks();

		CommContext commContext = this.getCommContextForTesting();

		String authEndpoint = GetJarConfig.getInstance(commContext, true).getDirectiveValue("service.auth_service.endpoint");

		String requestId = AuthorizationServiceProxy.getInstance().userAccessFind(commContext, callbacks, authEndpoint);

		System.out.println(String.format("The unique request ID is %1$s", requestId));

		this.asyncTestWait();
	}

	public void testUserAccessGet() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

		// Create our callbacks
		DefaultCallbacks callbacks = new DefaultCallbacks();

		CommContext commContext = this.getCommContextForTesting();
		// Called before getUserAccessId is read and passed into the request.
		commContext.waitForUserAccess();

		String authEndpoint = GetJarConfig.getInstance(commContext, true).getDirectiveValue("service.auth_service.endpoint");

		String requestId = AuthorizationServiceProxy.getInstance().userAccessGet(commContext, commContext.getUserAccessId(), callbacks, authEndpoint);

		System.out.println(String.format("The unique request ID is %1$s", requestId));

		this.asyncTestWait();
	}

	public void testUserAccessValidate() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");

		// Create our callbacks
		DefaultCallbacks callbacks = new DefaultCallbacks();

		CommContext commContext = this.getCommContextForTesting();
		// Same order as testUserAccessGet: wait for user access, then send its id with the
		// request.
		commContext.waitForUserAccess();

		String authEndpoint = GetJarConfig.getInstance(commContext, true).getDirectiveValue("service.auth_service.endpoint");

		String requestId = AuthorizationServiceProxy.getInstance().userAccessValidate(commContext, commContext.getUserAccessId(), callbacks, authEndpoint);

		System.out.println(String.format("The unique request ID is %1$s", requestId));

		this.asyncTestWait();
	}
}
