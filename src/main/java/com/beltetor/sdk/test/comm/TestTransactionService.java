/*
 * Integration tests that run earn and purchase transactions through TransactionManager and check
 * the local DBTransactions store as they go. Each test reads the stored record count and starts a
 * transaction. It then asserts the count rose by exactly one and polls about once a second, for up
 * to 30 seconds, until the count falls back to its starting value. The resilience tests pass
 * callbacks that set a volatile flag and then throw, and they check that the record is still
 * stored afterwards. They then get it processed again, either by calling the private
 * runTransactions through reflection or by calling CommManager.createContext. The count checks
 * only hold if nothing else adds or removes records while a test runs.
 */
package com.beltetor.sdk.test.comm;

import com.beltetor.sdk.comm.CallbackInterface;
import com.beltetor.sdk.comm.CommContext;
import com.beltetor.sdk.comm.CommManager;
import com.beltetor.sdk.comm.RequestResult;
import com.beltetor.sdk.comm.ServicesException;
import com.beltetor.sdk.comm.TransactionManager;
import com.beltetor.sdk.comm.TransactionServiceProxy;
import com.beltetor.sdk.comm.persistence.DBTransactions;
import com.beltetor.sdk.response.PurchaseSucceededResponse;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import junit.framework.Assert;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class TestTransactionService extends AsyncTestBase {
	
	/**
	 * Set by the anonymous callbacks and read by the polling loops; volatile makes a write from
	 * the thread running a callback visible to the test thread. Each test has its own flag, so one
	 * test's callback cannot end another test's wait.
	 */
	private volatile boolean purchaseRetryCallbackFired = false;
	private volatile boolean earnRetryCallbackFired = false;
	private volatile boolean earnContextCallbackFired = false;
	private volatile boolean purchaseContextCallbackFired = false;
	
	/**
	 * Builds the tracking map passed with each transaction. It waits on the context's user access
	 * before reading getUserAccessId, so the map is only built once that wait returns. The client
	 * transaction id is stored under client_app.token, and every other key has a fixed test value.
	 */
	private HashMap<String, Object> getTestTrackingData(String clientTransactionId, CommContext commContext) {
		commContext.waitForUserAccess();
		HashMap<String, Object> retVal = new HashMap<String, Object>();
		
		// Puts the caller's client transaction id under client_app.token, tying the tracking data
		// to the transaction started with the same id.
		retVal.put("client_app.token", clientTransactionId);
		
		retVal.put("legacy.tracking.inventory_id", "MYINVENTORYID");
		retVal.put("legacy.tracking.session_id", "MYSESSIONID");
		// Read only after waitForUserAccess above has returned.
		retVal.put("user.user_access_id", commContext.getUserAccessId());
		retVal.put("legacy.location.ip", "192.168.3.190");
		retVal.put("legacy.device.user_agent", commContext.getWebKitUserAgent());
		retVal.put("legacy.tracking.source", commContext.getSdkUserAgent());
		retVal.put("legacy.ad.app_type", "anything-but-free");
		retVal.put("ers.syncmatch.test", "match");
		retVal.put("ers.syncmatch.test.gold_amount", "103");
		
		return retVal;
	}
	
	/**
	 * Calls the private confirm and cancel methods on the TransactionServiceProxy singleton
	 * directly through reflection, with fixed two-second pauses between steps instead of waiting
	 * on a result.
	 */
	@SneakyThrows
	public void ignoreTestCommitAndCancel() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		 
		CommContext commContextForTesting = getCommContextForTesting();
		
		// A fixed pause; nothing here checks that any earlier work has finished.
		Thread.sleep(2000);
		
		// getDeclaredMethod needs the exact parameter types (CommContext, String,
		// CallbackInterface); any mismatch throws NoSuchMethodException, which @SneakyThrows lets
		// escape unchecked.
		Method confirmMethod = TransactionServiceProxy.class.getDeclaredMethod(
				"confirmUnmanagedPurchase", 
				new Class[] {
						CommContext.class,
						String.class,
						CallbackInterface.class
				}
		);
		// Needed so invoke can reach a method that getDeclaredMethod found but that may not be
		// public.
		confirmMethod.setAccessible(true);			
		// Passes a freshly generated UUID as the id, so it matches no transaction this test
		// created. An exception thrown inside the target arrives wrapped in
		// InvocationTargetException.
		confirmMethod.invoke(
				TransactionServiceProxy.getInstance(), 
				new Object[]{
						commContextForTesting,
						UUID.randomUUID().toString(),
						new DefaultCallbacks()
				}
		);
		
		Thread.sleep(2000);
		
		// The same lookup for the cancel method, with the same parameter types as the confirm
		// method.
		Method cancelMethod = TransactionServiceProxy.class.getDeclaredMethod(
				"cancelUnmanagedPurchase", 
				new Class[] {
						CommContext.class,
						String.class,
						CallbackInterface.class
				}
		);
		cancelMethod.setAccessible(true);			
		// Uses another new UUID, unrelated to the id passed to the confirm call above.
		cancelMethod.invoke(
				TransactionServiceProxy.getInstance(), 
				new Object[]{
						commContextForTesting,
						UUID.randomUUID().toString(),
						new DefaultCallbacks()
				}
		);
		
		Thread.sleep(2000);
	}
	
    /**
     * The basic earn flow: one record must appear as soon as startEarnTransaction returns and must
     * disappear within 30 seconds of the async wait ending.
     */
    @SneakyThrows
    public void testEarn() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		
		// Here's how we get the result info back from the request
        final DefaultCallbacks earnCallback = new DefaultCallbacks();
        
        // Package is com.beltetor.testXXXXXXXXXXXXXX
        final String clientTransactionId = UUID.randomUUID().toString();
        // Appends the current millisecond time, zero-padded to 16 digits, to the prefix 27100001;
        // a time of 123 ms gives "271000010000000000000123". Ids therefore differ between runs
        // made in different milliseconds.
        final String catalogItemId = String.format("27100001%016d", Long.valueOf(System.currentTimeMillis()));
        // The %1$s slot takes the whole catalog item id, so the package name changes along with it
        // on every run.
        final String packageName = String.format("com.beltetor.test%1$s", catalogItemId);
        HashMap<String, Object> earnRequestParameters = new HashMap<String, Object>();
        earnRequestParameters.put("device_platform", "android");
        earnRequestParameters.put("android.package.name", packageName);
        earnRequestParameters.put("android.package.version_code", "1");
        earnRequestParameters.put("legacy.app.soft_id", "1");
        earnRequestParameters.put("legacy.app.ver_id", "1");
        
        // Blocks inside getTestTrackingData until the testing context has user access.
        HashMap<String, Object> trackingData = getTestTrackingData(clientTransactionId, getCommContextForTesting());
        
        // Baseline count taken before the transaction starts; the assertion and the wait loop
        // below are both measured against it.
        long initialRecordCount = 0;
        DBTransactions dbTransactions = new DBTransactions(getContext());
        try {
        	initialRecordCount = dbTransactions.getRecordCount();
        } finally {
        	// Errors from close are swallowed, so a failing close cannot hide the count that was
        	// just read or an exception thrown by getRecordCount.
        	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
        }
        
        long finalRecordCount = initialRecordCount;
        
        // Execute the earn request
        TransactionManager transactionManager = new TransactionManager(getContext());
        // The count read straight after this call must already include the new record, so the test
        // relies on the record being stored before startEarnTransaction returns.
        transactionManager.startEarnTransaction(clientTransactionId, getCommContextForTesting(), earnCallback, catalogItemId, packageName, earnRequestParameters, trackingData);
        System.out.println(String.format("Started an Earn transaction [clientTransactionId: %1$s]", clientTransactionId));
        
        dbTransactions = new DBTransactions(getContext());
        try {
        	finalRecordCount = dbTransactions.getRecordCount();
        } finally {
        	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
        }
        // Expected value comes first; with a baseline of 3 the store must now hold 4 records.
        Assert.assertEquals(1 + initialRecordCount, finalRecordCount);
        
        // Blocks on AsyncTestBase's wait before polling the store; the callback passed here is a
        // plain DefaultCallbacks.
        asyncTestWait();
        long start = System.currentTimeMillis();
        
        // wait for the earn to complete
        while(finalRecordCount > initialRecordCount) {
        	Thread.sleep(1000);
        	
        	// 1000 * 30 is 30000 ms. Elapsed time is checked only after each one-second sleep, so
        	// the loop can run for about 31 seconds before giving up.
        	if((System.currentTimeMillis() - start) >= 1000 * 30) {
        		// TimeoutException is checked; @SneakyThrows lets it leave a method that declares
        		// no throws clause.
        		throw new TimeoutException("TransactionManager work never finished. Something is wrong or the services are running very slowly.");
        	}
        	
        	dbTransactions = new DBTransactions(getContext());
            try {
            	finalRecordCount = dbTransactions.getRecordCount();
            } finally {
            	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
            }
        }
    }
	
    /**
     * Runs an earn whose callback throws, checks the record is still stored, then runs the pending
     * transactions again by reflection and waits for the store to return to its baseline.
     */
    @SneakyThrows
    public void testEarnResilienceRetry() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		// Package is com.beltetor.testXXXXXXXXXXXXXX
        final String clientTransactionId = UUID.randomUUID().toString();
        final String catalogItemId = String.format("27100001%016d", Long.valueOf(System.currentTimeMillis()));
        final String packageName = String.format("com.beltetor.test%1$s", catalogItemId);
        HashMap<String, Object> earnRequestParameters = new HashMap<String, Object>();
        earnRequestParameters.put("device_platform", "android");
        earnRequestParameters.put("android.package.name", packageName);
        earnRequestParameters.put("android.package.version_code", "1");
        earnRequestParameters.put("legacy.app.soft_id", "1");
        earnRequestParameters.put("legacy.app.ver_id", "1");
        
        // Placeholder only; the real baseline is assigned from the store below, before the
        // transaction starts.
        long initialRecordCount = 0;
        
        HashMap<String, Object> trackingData = getTestTrackingData(clientTransactionId, getCommContextForTesting());
        
        // Reset before the transaction starts, so a value left from an earlier run on this
        // instance cannot end the wait early.
        this.earnRetryCallbackFired = false;
		// Each of the three callbacks sets the flag first and only then throws. If the order were
		// reversed the flag would never be set and the wait below would time out. The test relies
		// on the record staying stored after the throw, which the assertion after the wait checks.
		final CallbackInterface callbackInterface = new CallbackInterface() {
			@Override
			public void serviceRequestSucceeded(RequestResult response, String clientRequestTraceId, CommContext commContext){
				TestTransactionService.this.earnRetryCallbackFired = true;
				throw new RuntimeException("TEST EXCEPTION");
			}
	
			@Override
			public void serviceRequestFailed(Exception exception, String clientRequestTraceId, CommContext commContext) {
				TestTransactionService.this.earnRetryCallbackFired = true;
				throw new RuntimeException("TEST EXCEPTION");
			}
			
			@Override
			public void serviceRequestRetry(Exception ex, String clientRequestTraceId, CommContext commContext, int retry) {
				TestTransactionService.this.earnRetryCallbackFired = true;
				throw new RuntimeException("TEST EXCEPTION");
			}
		};
        
        long finalRecordCount = initialRecordCount;
        DBTransactions dbTransactions = new DBTransactions(getContext());
        try {
        	finalRecordCount = dbTransactions.getRecordCount();
        } finally {
        	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
        }
        // The baseline is taken right before the transaction starts, so records left over from
        // earlier tests are not counted against it.
        initialRecordCount = finalRecordCount;
        
        // Execute the earn request
        TransactionManager transactionManager = new TransactionManager(getContext());
        transactionManager.startEarnTransaction(clientTransactionId, getCommContextForTesting(), callbackInterface, catalogItemId, packageName, earnRequestParameters, trackingData);
        System.out.println(String.format("Started an Earn transaction [clientTransactionId: %1$s]", clientTransactionId));
        
        long start = System.currentTimeMillis();
        
        // Polls every 200 ms for the callback flag, with a 30000 ms limit checked after each
        // sleep.
        while(!this.earnRetryCallbackFired) {
        	Thread.sleep(200);
        	
        	if((System.currentTimeMillis() - start) >= 1000 * 30) {
        		throw new TimeoutException("Never got our test callback from earn request. Something is wrong or the services are running very slowly.");
        	}
        }
        
        dbTransactions = new DBTransactions(getContext());
        try {
            	finalRecordCount = dbTransactions.getRecordCount();
            } finally {
            	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
            }
            // The record must still be present after the throwing callback ran, one more than the
            // baseline.
            Assert.assertEquals(1 + initialRecordCount, finalRecordCount);
            
            // run the pending transactions again
            Method method = TransactionManager.class.getDeclaredMethod("runTransactions", new Class[] { CommContext.class, CallbackInterface.class });
            
            // Opens the private runTransactions to this test.
            method.setAccessible(true);
            // Uses a fresh testing context and a DefaultCallbacks, so the throwing callback plays
            // no part in this second run.
            method.invoke(transactionManager, new Object[] { getCommContextForTesting(), new DefaultCallbacks() });
        
            // Restarts the timer so the second wait gets its own 30 seconds, separate from the
            // time spent waiting for the callback.
            start = System.currentTimeMillis();
        // wait for the earn to complete
        while(finalRecordCount > initialRecordCount) {
        	Thread.sleep(1000);
        	
        	if((System.currentTimeMillis() - start) >= 1000 * 30) {
        		throw new TimeoutException("Resilience retry request never finished. Something is wrong or the services are running very slowly.");
        	}
        	
        	dbTransactions = new DBTransactions(getContext());
            try {
            	finalRecordCount = dbTransactions.getRecordCount();
            } finally {
            	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
            }
        }
    }
    
    /**
     * Same as the reflection retry test above, except that the pending earn is picked up by
     * creating a new CommManager context instead of calling runTransactions.
     */
    @SneakyThrows
    public void testEarnResilienceRetryViaCreateContext() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		// Package is com.beltetor.testXXXXXXXXXXXXXX
        final String clientTransactionId = UUID.randomUUID().toString();
        final String catalogItemId = String.format("27100001%016d", Long.valueOf(System.currentTimeMillis()));
        final String packageName = String.format("com.beltetor.test%1$s", catalogItemId);
        HashMap<String, Object> earnRequestParameters = new HashMap<String, Object>();
        earnRequestParameters.put("device_platform", "android");
        earnRequestParameters.put("android.package.name", packageName);
        earnRequestParameters.put("android.package.version_code", "1");
        earnRequestParameters.put("legacy.app.soft_id", "1");
        earnRequestParameters.put("legacy.app.ver_id", "1");
        
        long initialRecordCount = 0;
        
        HashMap<String, Object> trackingData = getTestTrackingData(clientTransactionId, getCommContextForTesting());
        
        // Reset before the transaction starts, as in the other resilience tests.
        this.earnContextCallbackFired = false;
		// Sets this test's own flag before throwing, so the wait loop sees the callback even
		// though the callback fails.
		final CallbackInterface callbackInterface = new CallbackInterface() {
			@Override
			public void serviceRequestSucceeded(RequestResult response, String clientRequestTraceId, CommContext commContext){
				TestTransactionService.this.earnContextCallbackFired = true;
				throw new RuntimeException("TEST EXCEPTION");
			}
	
			@Override
			public void serviceRequestFailed(Exception exception, String clientRequestTraceId, CommContext commContext) {
				TestTransactionService.this.earnContextCallbackFired = true;
				throw new RuntimeException("TEST EXCEPTION");
			}
			
			@Override
			public void serviceRequestRetry(Exception ex, String clientRequestTraceId, CommContext commContext, int retry) {
				TestTransactionService.this.earnContextCallbackFired = true;
				throw new RuntimeException("TEST EXCEPTION");
			}
		};
        
        long finalRecordCount = initialRecordCount;
        DBTransactions dbTransactions = new DBTransactions(getContext());
        try {
        	finalRecordCount = dbTransactions.getRecordCount();
        } finally {
        	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
        }
        // Baseline taken after the tracking data and callback are ready and immediately before the
        // transaction starts.
        initialRecordCount = finalRecordCount;
        
        // Execute the earn request
        TransactionManager transactionManager = new TransactionManager(getContext());
        transactionManager.startEarnTransaction(clientTransactionId, getCommContextForTesting(), callbackInterface, catalogItemId, packageName, earnRequestParameters, trackingData);
        System.out.println(String.format("Started an Earn transaction [clientTransactionId: %1$s]", clientTransactionId));
        
        long start = System.currentTimeMillis();
        
        // Polls every 200 ms for the callback flag, giving up after 30000 ms.
        while(!this.earnContextCallbackFired) {
        	Thread.sleep(200);
        	
        	if((System.currentTimeMillis() - start) >= 1000 * 30) {
        		throw new TimeoutException("Never got our test callback from earn request. Something is wrong or the services are running very slowly.");
        	}
        }
        
        dbTransactions = new DBTransactions(getContext());
        try {
            	finalRecordCount = dbTransactions.getRecordCount();
            } finally {
            	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
            }
            // One record must remain after the callback threw; that record is what the new context
            // is expected to process.
            Assert.assertEquals(1 + initialRecordCount, finalRecordCount);
            
            // recreate the context so the pending transaction gets picked up
            CommManager.createContext("YOUR_APPLICATION_TOKEN", getContext(), new LoggingResultReceiver(), true);
        
            // Restarts the timer so the wait after createContext gets a full 30 seconds.
            start = System.currentTimeMillis();
        // wait for the earn to complete
        while(finalRecordCount > initialRecordCount) {
        	Thread.sleep(1000);
        	
        	if((System.currentTimeMillis() - start) >= 1000 * 30) {
        		throw new TimeoutException("Resilience retry request never finished. Something is wrong or the services are running very slowly.");
        	}
        	
        	dbTransactions = new DBTransactions(getContext());
            try {
            	finalRecordCount = dbTransactions.getRecordCount();
            } finally {
            	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
            }
        }
    }
    
    
    /**
     * The purchase version of the reflection retry test: a purchase of amount 10 with fixed
     * product strings and a callback that throws.
     */
    @SneakyThrows
    public void testPurchaseResilienceRetry() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
        final String clientTransactionId = UUID.randomUUID().toString();
        // Passed boxed as Integer.valueOf(10) to startPurchaseTransaction.
        final int productAmount = 10;
        
        long initialRecordCount = 0;
        
        HashMap<String, Object> trackingData = getTestTrackingData(clientTransactionId, getCommContextForTesting());
        
        // Reset before the purchase starts so an earlier value cannot end the wait early.
        this.purchaseRetryCallbackFired = false;
		// Each callback sets the purchase retry flag before throwing, the same pattern the earn
		// resilience tests use.
		final CallbackInterface callbackInterface = new CallbackInterface() {
			@Override
			public void serviceRequestSucceeded(RequestResult response, String clientRequestTraceId, CommContext commContext){
				TestTransactionService.this.purchaseRetryCallbackFired = true;
				throw new RuntimeException("TEST EXCEPTION");
			}
	
			@Override
			public void serviceRequestFailed(Exception exception, String clientRequestTraceId, CommContext commContext) {
				TestTransactionService.this.purchaseRetryCallbackFired = true;
				throw new RuntimeException("TEST EXCEPTION");
			}
			
			@Override
			public void serviceRequestRetry(Exception ex, String clientRequestTraceId, CommContext commContext, int retry) {
				TestTransactionService.this.purchaseRetryCallbackFired = true;
				throw new RuntimeException("TEST EXCEPTION");
			}
		};
        
        long finalRecordCount = initialRecordCount;
        DBTransactions dbTransactions = new DBTransactions(getContext());
        try {
        	finalRecordCount = dbTransactions.getRecordCount();
        } finally {
        	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
        }
        initialRecordCount = finalRecordCount;
        
        // Execute the purchase request
        TransactionManager transactionManager = new TransactionManager(getContext());
        // The same client transaction id goes into the tracking data under client_app.token and
        // into this call.
        transactionManager.startPurchaseTransaction(clientTransactionId, getCommContextForTesting(), callbackInterface, "tempProductId", "tempProductName", "tempProductDescription", Integer.valueOf(productAmount), trackingData);
        System.out.println(String.format("Started a Purchase transaction [clientTransactionId: %1$s]", clientTransactionId));
        
        long start = System.currentTimeMillis();
        
        // Waits at most 30000 ms, in 200 ms steps, for any of the three callbacks.
        while(!this.purchaseRetryCallbackFired) {
        	Thread.sleep(200);
        	
        	if((System.currentTimeMillis() - start) >= 1000 * 30) {
        		throw new TimeoutException("Never got our test callback from purchase request. Something is wrong or the services are running very slowly.");
        	}
        }
        
        dbTransactions = new DBTransactions(getContext());
        try {
            	finalRecordCount = dbTransactions.getRecordCount();
            } finally {
            	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
            }
            // The record must still be stored after the throwing callback, one more than the
            // baseline.
            Assert.assertEquals(1 + initialRecordCount, finalRecordCount);
            
            // run the pending transactions again
            Method method = TransactionManager.class.getDeclaredMethod("runTransactions", new Class[] { CommContext.class, CallbackInterface.class });
            
            method.setAccessible(true);
            // Runs the pending purchase again with a DefaultCallbacks, which does not throw.
            method.invoke(transactionManager, new Object[] { getCommContextForTesting(), new DefaultCallbacks() });
        
            start = System.currentTimeMillis();
        // wait for the purchase to complete
        while(finalRecordCount > initialRecordCount) {
        	Thread.sleep(1000);
        	
        	if((System.currentTimeMillis() - start) >= 1000 * 30) {
        		throw new TimeoutException("Resilience retry request never finished. Something is wrong or the services are running very slowly.");
        	}
        	
        	dbTransactions = new DBTransactions(getContext());
            try {
            	finalRecordCount = dbTransactions.getRecordCount();
            } finally {
            	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
            }
        }
    }
    
    /**
     * The purchase version of the createContext retry test.
     */
    @SneakyThrows
    public void testPurchaseResilienceRetryViaCreateContext() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
        final String clientTransactionId = UUID.randomUUID().toString();
        final int productAmount = 10;
        
        long initialRecordCount = 0;
        
        HashMap<String, Object> trackingData = getTestTrackingData(clientTransactionId, getCommContextForTesting());
        
        // Uses its own flag, separate from the one in the reflection purchase test.
        this.purchaseContextCallbackFired = false;
		// Each callback sets the flag, then throws, so the purchase stays in the store for the new
		// context to process.
		final CallbackInterface callbackInterface = new CallbackInterface() {
			@Override
			public void serviceRequestSucceeded(RequestResult response, String clientRequestTraceId, CommContext commContext){
				TestTransactionService.this.purchaseContextCallbackFired = true;
				throw new RuntimeException("TEST EXCEPTION");
			}
	
			@Override
			public void serviceRequestFailed(Exception exception, String clientRequestTraceId, CommContext commContext) {
				TestTransactionService.this.purchaseContextCallbackFired = true;
				throw new RuntimeException("TEST EXCEPTION");
			}
			
			@Override
			public void serviceRequestRetry(Exception ex, String clientRequestTraceId, CommContext commContext, int retry) {
				TestTransactionService.this.purchaseContextCallbackFired = true;
				throw new RuntimeException("TEST EXCEPTION");
			}
		};
        
        long finalRecordCount = initialRecordCount;
        DBTransactions dbTransactions = new DBTransactions(getContext());
        try {
        	finalRecordCount = dbTransactions.getRecordCount();
        } finally {
        	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
        }
        initialRecordCount = finalRecordCount;
        
        // Execute the purchase request
        TransactionManager transactionManager = new TransactionManager(getContext());
        transactionManager.startPurchaseTransaction(clientTransactionId, getCommContextForTesting(), callbackInterface, "tempProductId", "tempProductName", "tempProductDescription", Integer.valueOf(productAmount), trackingData);
        System.out.println(String.format("Started a Purchase transaction [clientTransactionId: %1$s]", clientTransactionId));
        
        long start = System.currentTimeMillis();
        
        while(!this.purchaseContextCallbackFired) {
        	Thread.sleep(200);
        	
        	if((System.currentTimeMillis() - start) >= 1000 * 30) {
        		throw new TimeoutException("Never got our test callback from purchase request. Something is wrong or the services are running very slowly.");
        	}
        }
        
        dbTransactions = new DBTransactions(getContext());
        try {
            	finalRecordCount = dbTransactions.getRecordCount();
            } finally {
            	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
            }
            // Confirms the purchase record survived the failing callback before a new context is
            // created.
            Assert.assertEquals(1 + initialRecordCount, finalRecordCount);
            
            // recreate the context so the pending transaction gets picked up
            CommManager.createContext("YOUR_APPLICATION_TOKEN", getContext(), new LoggingResultReceiver(), true);
        
            // Restarts the timer so the final wait is measured from context creation.
            start = System.currentTimeMillis();
        // wait for the purchase to complete
        while(finalRecordCount > initialRecordCount) {
        	Thread.sleep(1000);
        	
        	if((System.currentTimeMillis() - start) >= 1000 * 30) {
        		throw new TimeoutException("Resilience retry request never finished. Something is wrong or the services are running very slowly.");
        	}
        	
        	dbTransactions = new DBTransactions(getContext());
            try {
            	finalRecordCount = dbTransactions.getRecordCount();
            } finally {
            	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
            }
        }
    }
    
    /**
     * A purchase that uses PurchaseCallbacks, whose failure path always calls asyncTestNotify, so
     * asyncTestWait below can return whether the purchase succeeds or fails.
     */
    @SneakyThrows
    public void testPurchaseUnmanagedOffer() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		
        final String clientTransactionId = UUID.randomUUID().toString();
        final int productAmount = 10;
        
        HashMap<String, Object> trackingData = getTestTrackingData(clientTransactionId, getCommContextForTesting());
        
        long initialRecordCount = 0;
        DBTransactions dbTransactions = new DBTransactions(getContext());
        try {
        	initialRecordCount = dbTransactions.getRecordCount();
        } finally {
        	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
        }
        
        long finalRecordCount = initialRecordCount;
        
        TransactionManager transactionManager = new TransactionManager(getContext());
        // Starts the purchase with the same fixed product values as the resilience tests, but with
        // a callback that does not throw.
        transactionManager.startPurchaseTransaction(
        		clientTransactionId,
        		getCommContextForTesting(),
        		new PurchaseCallbacks(),
        		"tempProductId",
        		"tempProductName",
        		"tempProductDescription",
        		Integer.valueOf(productAmount),
        		trackingData);
        
        System.out.println(String.format("Started a Purchase transaction [clientTransactionId: %1$s]", clientTransactionId));
        
        dbTransactions = new DBTransactions(getContext());
        try {
        	finalRecordCount = dbTransactions.getRecordCount();
        } finally {
        	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
        }
        // As in the earn test, the record must be stored before startPurchaseTransaction returns.
        Assert.assertEquals(1 + initialRecordCount, finalRecordCount);
        
        // Returns once AsyncTestBase is signalled; in PurchaseCallbacks the failure path signals
        // in its finally block, and the success path hands off to DefaultCallbacks.
        asyncTestWait();
       
        long start = System.currentTimeMillis();
        
        // wait for the purchase transaction to complete
        while(finalRecordCount > initialRecordCount) {
        	Thread.sleep(1000);
        	
        	if((System.currentTimeMillis() - start) >= 1000 * 30) {
        		throw new TimeoutException("TransactionManager work never finished. Something is wrong or the services are running very slowly.");
        	}
        	
        	dbTransactions = new DBTransactions(getContext());
            try {
            	finalRecordCount = dbTransactions.getRecordCount();
            } finally {
            	try{ dbTransactions.close(); } catch(Exception ex) { /*ignore*/ }
            }
        }
    }

    /**
     * Inner rather than static so its failure handler can call asyncTestNotify on the enclosing
     * test instance. The private constructor still lets the outer class create it.
     */
    private class PurchaseCallbacks extends DefaultCallbacks {		
    	private PurchaseCallbacks() {
		}
    	
		@Override
		public void serviceRequestSucceeded(RequestResult response,	String clientRequestTraceId, CommContext commContext) {
			try {
				// Posts a success response with fixed values. If posting throws, the exception is
				// printed and recorded on the context rather than passed on.
				commContext.postResponse(new PurchaseSucceededResponse("ProductId", 0L, "ProductName", "TransactionId"));
			} catch(Exception ex) {
				ex.printStackTrace();
				commContext.addException(ex);
			} finally {
				// Runs in finally, so the DefaultCallbacks success handling happens even when
				// posting the response fails.
				super.serviceRequestSucceeded(response, clientRequestTraceId, commContext);
			}		
		}
	
		@Override
		public void serviceRequestFailed(Exception exception, String clientRequestTraceId, CommContext commContext) {
			// Starts true and becomes false only when the services report insufficient funds; the
			// finally block always passes the final value to asyncTestNotify.
			boolean asyncNotify = true;
			try {				
				// Prints an empty string in place of the context id when commContext is null.
				System.out.println(String.format("Request %1$s on CommContext %2$s resulted in a call to serviceRequestFailed()", clientRequestTraceId, commContext == null ? "" : commContext.getCommContextId()));
				
				// A null exception skips both the funds check and the stack trace, leaving
				// asyncNotify true.
				if(exception != null) {
					if(exception instanceof ServicesException) {
						JSONObject json = ((ServicesException)exception).getRequestResult().getResponseJson();
						// Checks for error, then error.exception, then error.exception.message
						// before casting each level. For example,
						// {"error":{"exception":{"message":"User hasn't sufficient funds ..."}}}
						// sets asyncNotify to false. A value at those keys that is not a
						// JSONObject raises ClassCastException, which the JSONException catch does
						// not handle, though the finally block still runs.
						if(json.has("error") && ((JSONObject)json.get("error")).has("exception") && ((JSONObject)((JSONObject)json.get("error")).get("exception")).has("message") && 
						((JSONObject)((JSONObject)json.get("error")).get("exception")).getString("message").startsWith("User hasn't sufficient funds")) {
							System.out.println("There are insufficient funds for the purchase");
							asyncNotify = false;
						}
					}
					
					// Insufficient funds counts as an expected outcome, so its stack trace is not
					// printed.
					if(asyncNotify) {
						exception.printStackTrace();
					}
				}
			} catch(JSONException e) {
				e.printStackTrace();
			} finally {
				// In finally so the waiting test is signalled on every path, including JSON errors
				// and exceptions that are not caught here.
				TestTransactionService.this.asyncTestNotify(asyncNotify);
			}
		}
	}
}
