/*
 * Exercises the user service client against a test communication context. Three tests build
 * AppUsageData records by hand and pass them, with DefaultCallbacks, to the UserServiceProxy
 * singleton. Each of those prints the request ID the call returns and then calls asyncTestWait, so
 * outcomes are judged in the callbacks rather than by asserts here. The fourth test seeds the
 * local app-data database, pushes it through PackageMonitor's private sender via reflection, then
 * polls the database until unsynced records are gone, failing after about 40 seconds.
 */
package com.beltetor.sdk.test.comm;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.beltetor.sdk.comm.AppUsageData;
import com.beltetor.sdk.comm.CommContext;
import com.beltetor.sdk.comm.UserServiceProxy;
import com.beltetor.sdk.data.metadata.PackageMonitor;
import com.beltetor.sdk.rewards.AppData;
import com.beltetor.sdk.rewards.DBAdapterAppData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class TestUserService extends AsyncTestBase {
	public void testEnsureUserDevice() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		// Setup for the operation
		DefaultCallbacks callbacks = new DefaultCallbacks();
		CommContext commContext = getCommContextForTesting();
		UserServiceProxy proxy = UserServiceProxy.getInstance();
		
		// Get the user info
		String requestId = proxy.ensureUserDevice(commContext, callbacks);
		
		// The async callbacks will fail if there is an issue here
		System.out.println(String.format("The unique request ID is %1$s", requestId));
		asyncTestWait();
	}
	
	public void testReportApplicationUsage() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		// Setup for the operation
		DefaultCallbacks callbacks = new DefaultCallbacks();
		CommContext commContext = getCommContextForTesting();
		UserServiceProxy proxy = UserServiceProxy.getInstance();
		
		// Create a usage record
		AppUsageData usageData = new AppUsageData("sample.test.package", 0);
		// The record describes one installed package; metadata values are all strings, so version
		// code 10 is sent as the text "10".
		usageData.setType(AppUsageData.UsageType.INSTALLED);
		usageData.setEventTimestamp(System.currentTimeMillis());
		usageData.getAppMetadata().put("device.platform", "android");
		usageData.getAppMetadata().put("android.package.name", "sample.test.package");
		usageData.getAppMetadata().put("android.package.version_code", "10");
		// The proxy takes a list, so the single record is wrapped in a one-element list.
		List<AppUsageData> usageDataList = new ArrayList<AppUsageData>();
		usageDataList.add(usageData);
		
		// Report the usage
		String requestId = proxy.reportApplicationUsage(commContext, usageDataList, callbacks);
		
		// The async callbacks will fail if there is an issue here
		System.out.println(String.format("The unique request ID is %1$s", requestId));
		asyncTestWait();
	}
	
	public void testReportApplicationUsageFiltering() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		// Setup for the operation
		DefaultCallbacks callbacks = new DefaultCallbacks();
		CommContext commContext = getCommContextForTesting();
		UserServiceProxy proxy = UserServiceProxy.getInstance();
		
		// Create a usage record
		AppUsageData usageData = new AppUsageData("sample.test.package", 1);
		// Same record and flow as testReportApplicationUsage except that the second AppUsageData
		// constructor argument is 1 rather than 0.
		usageData.setType(AppUsageData.UsageType.INSTALLED);
		usageData.setEventTimestamp(System.currentTimeMillis());
		usageData.getAppMetadata().put("device.platform", "android");
		usageData.getAppMetadata().put("android.package.name", "sample.test.package");
		usageData.getAppMetadata().put("android.package.version_code", "10");
		List<AppUsageData> usageDataList = new ArrayList<AppUsageData>();
		usageDataList.add(usageData);
		
		// Report the usage
		String requestId = proxy.reportApplicationUsage(commContext, usageDataList, callbacks);
		
		// The async callbacks will fail if there is an issue here
		System.out.println(String.format("The unique request ID is %1$s", requestId));
		asyncTestWait();
	}
	
	public void testReportApplicationUsageViaPackageMonitor() throws Exception {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		// This adapter is used only for seeding and is closed in the finally before the push, so
		// every later read opens a fresh adapter.
		DBAdapterAppData dbAdapter = new DBAdapterAppData(this.getContext().getApplicationContext());

		try {
			// Counts before seeding are printed for comparison with the counts after it; neither
			// is asserted.
			int appData = dbAdapter.appDataLoadUnsynced().size();
			int events = dbAdapter.usageLoadNonSyncedLaunchEvents().size();
			System.out.println(String.format("ReportUsage: USAGE:%1$d", appData));
			System.out.println(String.format("ReportUsage: EVENT:%1$d", events));
			
			// Seeds 51 packages numbered 1 to 51 (packageName1 to packageName51, version code
			// equal to the index), each with one upsert and two launch-count increments, 102
			// increment calls in all.
			for(int i = 1; i <= 51; ++i) {
				AppData data = new AppData(
						String.format("packageName%1$d", i), 
						AppData.AppStatus.INSTALLED, 
						i, 
						String.format("versionName%1$d", i),
						"4",
						0,
						String.format("appLabel%1$d", i),
						null);
				dbAdapter.appDataUpsert(data);
				dbAdapter.usageIncrementLaunchCount(data.getPackageName(), System.currentTimeMillis());
				
				// Inject an additional usage record for testing purposes...
				dbAdapter.usageIncrementLaunchCount(data.getPackageName(), System.currentTimeMillis());
			}

			appData = dbAdapter.appDataLoadUnsynced().size();
			events = dbAdapter.usageLoadNonSyncedLaunchEvents().size();
			System.out.println(String.format("ReportUsage: USAGE:%1$d", appData));
			System.out.println(String.format("ReportUsage: EVENT:%1$d", events));
		} finally {
			dbAdapter.close();
		}
		
		// Push the data
		PackageMonitor packageMonitor = new PackageMonitor();
		
		// The private field c is filled with the application context by reflection before the
		// private sendEventAndUsageData is invoked; setAccessible lets both be reached from
		// outside the class.
		Field context = PackageMonitor.class.getDeclaredField("c");
		context.setAccessible(true);
		context.set(packageMonitor, getContext().getApplicationContext());
		
		Method methodSendEvent = PackageMonitor.class.getDeclaredMethod("sendEventAndUsageData", Context.class, CommContext.class);
		methodSendEvent.setAccessible(true);
		// Method.invoke wraps any exception thrown inside the method in InvocationTargetException,
		// which the test's throws clause lets escape as a test error.
		methodSendEvent.invoke(packageMonitor, getContext().getApplicationContext(), getCommContextForTesting());
		
		// Poll until records clear
		long currentTimeMs = System.currentTimeMillis();
		DBAdapterAppData finish = new DBAdapterAppData(this.getContext().getApplicationContext());
		// finishDataCount sums unsynced app records and unsynced launch events; polling below
		// continues while it is positive.
		int finishDataCount = -1;
		try {
			finishDataCount = finish.appDataLoadUnsynced().size() + finish.usageLoadNonSyncedLaunchEvents().size();
		} finally {
			finish.close();
		}
		
		// Waiting is bounded to 40000 ms measured from just before the first count; at 2000 ms of
		// sleep per poll that is about 20 polls. Example: if the count reaches 0 on the third
		// poll, the loop exits after roughly 6 seconds.
		while(finishDataCount > 0 && (System.currentTimeMillis() - currentTimeMs) < 40000) {
			boolean poll = false;
			// Repeats a poll whose read threw SQLiteException, logged as a lock failure; this
			// inner loop does not check the 40-second budget, so the deadline is tested only after
			// a read succeeds.
			do {
				try {
					Thread.sleep(2000);
					poll = false;
					
					finish = new DBAdapterAppData(this.getContext().getApplicationContext());
					try {
						finishDataCount = finish.appDataLoadUnsynced().size() + finish.usageLoadNonSyncedLaunchEvents().size();
					} finally {
						finish.close();
					}
				} catch (SQLiteException e) {
					poll = true;
					System.out.println("Failed to get DB lock, re-trying...");
				}
			} while(poll);
		}
		
		// Only a positive count fails the test; a zero count passes and the final counts are
		// printed for inspection.
		if( finishDataCount > 0) {
			Assert.fail("Waited too long for reportApplicationUsage push to clear un-synced records");
		} 
		
		finish = new DBAdapterAppData(this.getContext().getApplicationContext());
		try {
			System.out.println(String.format("ReportUsage: USAGE:%1$d", finish.appDataLoadUnsynced().size()));
			System.out.println(String.format("ReportUsage: EVENT:%1$d", finish.usageLoadNonSyncedLaunchEvents().size()));
		} finally {
			finish.close();
		}
	}
	
	public void testReportApplicationUsageWithBigData() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		// Setup for the operation
		DefaultCallbacks callbacks = new DefaultCallbacks();
		CommContext commContext = getCommContextForTesting();
		UserServiceProxy proxy = UserServiceProxy.getInstance();
		
		// Create the usage records
		List<AppUsageData> usageDataList = new ArrayList<AppUsageData>();
		// Builds 99 records, indices 0 to 98, each with package name sample.test.package.N and
		// version code N as text, all sent in one reportApplicationUsage call.
		for(int i = 0; i < 99; ++i) {
			String packageName = String.format("sample.test.package.%1$d", i);
			AppUsageData usageData = new AppUsageData(packageName, 0);
			usageData.setType(AppUsageData.UsageType.INSTALLED);
			usageData.setEventTimestamp(System.currentTimeMillis());
			usageData.getAppMetadata().put("device.platform", "android");
			usageData.getAppMetadata().put("android.package.name", packageName);
			usageData.getAppMetadata().put("android.package.version_code", Integer.toString(i));
			
			usageDataList.add(usageData);
		}
		
		// Report the usage
		String requestId = proxy.reportApplicationUsage(commContext, usageDataList, callbacks);
		
		// The async callbacks will fail if there is an issue here
		System.out.println(String.format("The unique request ID is %1$s", requestId));
		asyncTestWait();
	}
}
