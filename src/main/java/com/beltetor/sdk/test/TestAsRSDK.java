/*
 * Drives the rewards UI end to end: a context is created with a callback receiver, the reward
 * activity is started on the main thread with three sample products, and the test thread then
 * sleeps until the callback reports a CloseResponse. The volatile flag is the only link between
 * the callback and the waiting test thread. It is cleared before launch and set only from the
 * callback.
 */
package com.beltetor.sdk.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.test.AndroidTestCase;
import android.util.Log;

import com.beltetor.sdk.GetJarContext;
import com.beltetor.sdk.GetJarManager;
import com.beltetor.sdk.Product;
import com.beltetor.sdk.response.CloseResponse;
import com.beltetor.sdk.rewards.GetJarWebViewActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TestAsRSDK extends AndroidTestCase {
	
	/**
	 * Three sample products, copied into a list for the intent, so their order there follows
	 * HashSet iteration rather than insertion order.
	 */
	private static final Set<Product> products;
	static {
		products = new HashSet<Product>(3);
		products.add(new Product("id1", "Fish", "Increase your health", 1L));
		products.add(new Product("id2", "Spray-on Repellant", "Get rid of killer whales", 2L));
		products.add(new Product("id3", "Helmet", "Protect your head", 3L));
	}
	
	/**
	 * Written from whatever thread delivers the receiver callback and read by the polling loop, so
	 * volatile is needed for the loop to see the change.
	 */
	private volatile boolean closeReceived = false;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		System.out.println("\r\n#####################################################");
	}

	/**
	 * The name lacks the test prefix, so the JUnit 3 runner does not pick this method up on its
	 * own.
	 */
	public void ignoreTestStartAsRSDK() {
		try
		{
			System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
			
			final GetJarContext getJarContext = GetJarManager.createContext("YOUR_APPLICATION_KEY", 
																				  getContext(), 
																				  new ResultReceiver(null) {
																					      @Override
																					      protected void onReceiveResult(int resultCode,
																						      							  Bundle resultData) {
																					    	  for (String key : resultData.keySet()) {
																					    	        Log.d("GetJar SDK", String.format("Callback from the GetJar SDK [%1$s]", resultData.get(key).getClass().getName()));
																					    	        
																					    	        // Only a CloseResponse value ends the wait below;
																					    	        // every other callback value is just logged by class
																					    	        // name.
																					    	        if (resultData.get(key) instanceof CloseResponse) {
																					    	        	TestAsRSDK.this.closeReceived = true;
																					    	        }
																					    	    }
																					      }
																				  });
			
			// Cleared before the activity is launched so the wait below depends only on the
			// callback setting it.
			this.closeReceived = false;
			
			// The activity is started from the main looper while this test thread goes on to poll
			// the flag.
			new Handler(Looper.getMainLooper()).post(new Runnable(){  
				
				@Override
				public void run(){  
					try
					{	
						/**
						 * Launch GetJar reward UI
						 */
						Intent intent = new Intent(getJarContext.getAndroidContext(),
								GetJarWebViewActivity.class);
	
						// Starting an activity outside an existing activity task requires this
						// flag.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						// The set is copied into an ArrayList because the extra takes a list of
						// parcelables.
						intent.putParcelableArrayListExtra("productList",
								new ArrayList<Product>(products));
						intent.putExtra("getjarContextId",
								getJarContext.getGetJarContextId());
						intent.putExtra("webview.default_url",
								"http://reward.example");
						
						getJarContext.getAndroidContext().startActivity(intent);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						
						fail();
					}
				}
			});
			
			// Checks once per second; the loop ends only when the callback has seen a
			// CloseResponse.
			while (!this.closeReceived) {
				Thread.sleep(1000);
			}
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
		// The unchecked cast lets T be inferred as RuntimeException at each call site, so checked
		// exceptions escape without wrapping. Callers write throw rethrow(t) so the compiler
		// treats the catch block as ending there.
		throw (T) thrown;
	}
}
