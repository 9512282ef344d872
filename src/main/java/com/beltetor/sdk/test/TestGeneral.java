/*
 * Groups standalone checks of SDK helpers: reflection reaches two non-public static methods, an
 * app-data database helper takes inserts and deletes, and a purchase record is round-tripped
 * through Base64. The tests share no state. Several only print values for inspection and assert
 * nothing, so they pass unless a call throws.
 */
package com.beltetor.sdk.test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.test.AndroidTestCase;
import android.util.Log;

import com.beltetor.sdk.comm.CommManager;
import com.beltetor.sdk.comm.ServiceProxyBase;
import com.beltetor.sdk.comm.ServiceRequestRunnable;
import com.beltetor.sdk.comm.persistence.RelatedPurchaseData;
import com.beltetor.sdk.rewards.AppData;
import com.beltetor.sdk.rewards.DBAdapterAppData;
import com.beltetor.sdk.utilities.Base64;
import com.beltetor.sdk.utilities.Utility;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.MalformedChunkCodingException;

public class TestGeneral extends AndroidTestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		System.out.println("\r\n#####################################################");
	}
	
	public void testCheckForRetryOnException() {
		try
		{
			System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
			
			// The method is non-public, so it is looked up by its exact parameter list, a single
			// Exception, and made accessible before it is invoked.
			Method checkForRetryOnExceptionMethod = ServiceRequestRunnable.class.getDeclaredMethod("checkForRetryOnException", new Class<?>[]{ java.lang.Exception.class });
			
			checkForRetryOnExceptionMethod.setAccessible(true);
			
			// The null receiver works only because the method is static. Any exception it throws
			// arrives wrapped in InvocationTargetException and is passed on by rethrow.
			Object result = checkForRetryOnExceptionMethod.invoke(null, new Object[] { new MalformedChunkCodingException()});
			
			// Expects this chunk-coding failure to be classed as one that should be retried.
			assertTrue((Boolean)result);
		}
		catch(Throwable t) {
			throw rethrow(t);
		}
	}
	
	public void testDataCappingGetOldest() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		
		DBAdapterAppData dbAppData = new DBAdapterAppData(getContext());
		
		AppData appData = new AppData("sample.android.package", AppData.AppStatus.INSTALLED, Integer.valueOf(10), "10.0", "4", 0, "Sample App", null);
		
		dbAppData.appDataUpsert(appData);
		
		// Four launches are recorded first so getOldest on appUsage has rows to choose from.
		dbAppData.usageIncrementLaunchCount("sample.android.package", System.currentTimeMillis());
		dbAppData.usageIncrementLaunchCount("sample.android.package", System.currentTimeMillis());
		dbAppData.usageIncrementLaunchCount("sample.android.package", System.currentTimeMillis());
		dbAppData.usageIncrementLaunchCount("sample.android.package", System.currentTimeMillis());
		
		int oldestUsageId = dbAppData.getOldest("appUsage");
		
		System.out.println(String.format("Oldest ID = %1$d", oldestUsageId));
		
		// Removing the oldest row and then recording one more launch runs the capping path.
		// Nothing is asserted, so the test fails only if one of these calls throws.
		dbAppData.removeTask(oldestUsageId, "appUsage");
		
		dbAppData.usageIncrementLaunchCount("sample.android.package", System.currentTimeMillis());
	}
	
	public void testGenerateSdkUserAgent() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		
		// Only the user-agent of the created context is kept; the receiver just logs the class of
		// each callback value.
		String sdkUserAgent = CommManager.createContext("YOUR_APPLICATION_KEY", 
															getContext(), 
															new ResultReceiver(null) {
																@Override
																protected void onReceiveResult(int resultCode,
																	      						Bundle resultData) {
															    	for (String key : resultData.keySet()) {
															    		Log.d("GetJar SDK", String.format("Callback from the GetJar SDK [%1$s]", resultData.get(key).getClass().getName()));
															    	}
															    }
															},
															false).getSdkUserAgent();
		
		// Checks presence and non-zero length only, not the format of the string.
		assertNotNull(sdkUserAgent);
		assertTrue(sdkUserAgent.length() > 0);
		
		System.out.println(String.format("sdkUserAgent: '%1$s'", sdkUserAgent));
	}
	
	public void testGetDeviceObjectId() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		
		// Printed only; no assertion is made on the value.
		String deviceObjId = Utility.getDeviceObjectId(getContext());
		
		System.out.println(String.format("Device Object Id: '%1$s'", deviceObjId));
	}
	
	public void testGetInstallationID() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		
		// Printed only; no assertion is made on the value.
		String intstallId = Utility.getInstallationID(getContext());
		
		System.out.println(String.format("Installation ID: '%1$s'", intstallId));
	}
	
	public void testNetwork() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		
		ConnectivityManager connManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		// Prints every network interface the connectivity service reports, with its state, for
		// manual inspection.
		NetworkInfo[] allNetworkInfos = connManager.getAllNetworkInfo();
		
		for (NetworkInfo networkInfo : allNetworkInfos) {
			System.out.println(String.format("NIC %1$s has a state of %2$s", networkInfo.getTypeName(), networkInfo.getState().name()));
		}
	}
	
	public void testResilienceSerialization() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		
		Integer amount = 10;
		
		Map<String, String> trackingMetadata  = new HashMap<String, String>(2);
		// The values mix separators, quotes and non-ASCII characters, so the round trip below must
		// keep them exactly.
		trackingMetadata.put("key1", "value1=&.-\"'\u00f6\u2569668D(");
		trackingMetadata.put("key2", "value2=&.-\"'\u00e6\u2502\u2190\u00fc");
		
		RelatedPurchaseData data = new RelatedPurchaseData("tempProductId=&-.\u255a|[\u2660\u00bc\u00ee",
															"tempProductName=&-.\u255a|[\u2660\u00bc\u00ee",
															"tempProductDescription=&-.\u252c\u255c\u00c4\u250c\u2302",
															amount,
															trackingMetadata);
		
		// These checks confirm the constructor stored each value before encoding, so a mismatch
		// after the round trip points at encoding rather than construction.
		assertEquals("tempProductId=&-.\u255a|[\u2660\u00bc\u00ee", data.getProductId());
		assertEquals("tempProductName=&-.\u255a|[\u2660\u00bc\u00ee", data.getProductName());
		assertEquals("tempProductDescription=&-.\u252c\u255c\u00c4\u250c\u2302", data.getProductDescription());
		assertEquals(amount, data.getAmount());
		assertNotNull(data.getTrackingMetadata());
		assertTrue(data.getTrackingMetadata().size() == 2);
		
		// The record is encoded to a string and decoded back. The repeated assertions below
		// compare each field against the original literals.
		String encodedString = Base64.encodeObject(data);
		
		// The cast requires the decoded object to be a RelatedPurchaseData, or the test fails with
		// a ClassCastException.
		data = (RelatedPurchaseData)Base64.decodeToObject(encodedString);
		
		assertEquals("tempProductId=&-.\u255a|[\u2660\u00bc\u00ee", data.getProductId());
		assertEquals("tempProductName=&-.\u255a|[\u2660\u00bc\u00ee", data.getProductName());
		assertEquals("tempProductDescription=&-.\u252c\u255c\u00c4\u250c\u2302", data.getProductDescription());
		assertEquals(amount, data.getAmount());
		assertNotNull(data.getTrackingMetadata());
		assertTrue(data.getTrackingMetadata().size() == 2);
	}
	
	public void testTimeConversion() {
		try
		{
			System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
			
			// Looked up by the primitive long parameter type; invoke unboxes the Long argument to
			// match it.
			Method epochToISO8601Method = ServiceProxyBase.class.getDeclaredMethod("epochToISO8601", new Class<?>[]{ long.class });
			
			epochToISO8601Method.setAccessible(true);
			
			String result = (String)epochToISO8601Method.invoke(null, new Object[] { System.currentTimeMillis()});
			
			// The converted timestamp is printed only; its format is not asserted.
			System.out.println(result);
		}
		catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Rethrows the given throwable unchanged without declaring checked exceptions.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Same sneaky rethrow as in the other tests: checked exceptions from reflection pass
		// through unwrapped.
		throw (T) thrown;
	}
}
