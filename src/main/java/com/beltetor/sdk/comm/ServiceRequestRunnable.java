package com.beltetor.sdk.comm;

import android.util.Log;

import com.beltetor.sdk.utilities.StringUtility;

import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * Runs one service request on whatever thread calls run(). It retries transient network failures
 * and reports each outcome through the callbacks and, after a final failure, through the
 * CommContext.
 */
public class ServiceRequestRunnable implements Runnable {
	
	private Thread thread = null;
	/**
	 * Volatile because cancelRequest is called from another thread while run polls this flag
	 * between steps.
	 */
	private volatile boolean cancelled = false;
	
	// Instance members
	private String url;
	private String httpMethod;
	/**
	 * Not validated, so it may be null; it is passed as is to the request.
	 */
	private Map params;
	private String requestId;
	private CommContext commContext;
	private CallbackInterface callbacks;
	private ServiceProxyBase serviceProxy;
	
	public ServiceRequestRunnable(String urlStr, String method, Map params, String requestId, CommContext commContext, ServiceProxyBase serviceProxy, CallbackInterface callbacks) {
		super();
		
		if(StringUtility.isNullOrEmpty(urlStr)) {
			throw new IllegalArgumentException("'urlStr' can not be NULL or empty");
		}
		
		if(StringUtility.isNullOrEmpty(method)) {
			throw new IllegalArgumentException("'method' can not be NULL or empty");
		}
		
		if(StringUtility.isNullOrEmpty(requestId)) {
			throw new IllegalArgumentException("'requestId' can not be NULL or empty");
		}
		
		if(commContext == null) {
			throw new IllegalArgumentException("'commContext' can not be NULL");
		}
		
		if(serviceProxy == null) {
			throw new IllegalArgumentException("'serviceProxy' can not be NULL");
		}
		
		if(callbacks == null) {
			throw new IllegalArgumentException("'callbacks' can not be NULL");
		}
		
		this.url = urlStr;
		this.httpMethod = method;
		this.params = params;
		this.requestId = requestId;
		this.commContext = commContext;
		this.callbacks = callbacks;
		this.serviceProxy = serviceProxy;
	}
	
	/**
	 * Given an exception that was raised during service request, next step is to determine whether the request should be re-attempted.
	 * 
	 * @param theException The exception that was encountered
	 * @return whether this request should be retried
	 */
	private static boolean checkForRetryOnException(Exception theException) {
		// The name check runs first, so an exception whose class name contains "Timeout" is never
		// retried, even when it would match one of the types below.
		boolean retVal = false;
		
		// Don't retry on any timeouts
		if(!theException.getClass().getName().contains("Timeout")) {
			// If this was an exception that performed a request, check the exception
			//  to determine if a retry is valid.  If the exception was raised in code like
			//  parsing, or error handling, then by default do not retry.
			if(theException.getClass().getName().startsWith("org.apache.http")) {
				theException.printStackTrace();
				retVal = true;
			} else if(theException instanceof ConnectException) {
				theException.printStackTrace();
				retVal = true;
			} else if(theException instanceof BindException) {
				theException.printStackTrace();
				retVal = true;
			} else if(theException instanceof HttpRetryException) {
				theException.printStackTrace();
				retVal = true;
			} else if(theException instanceof NoRouteToHostException) {
				theException.printStackTrace();
				retVal = true;
			} else if(theException instanceof PortUnreachableException) {
				theException.printStackTrace();
				retVal = true;
			} else if(theException instanceof ProtocolException) {
				theException.printStackTrace();
				retVal = true;
			} else if(theException instanceof SocketException) {
				theException.printStackTrace();
				retVal = true;
			} else if(theException instanceof UnknownHostException) {
				theException.printStackTrace();
				retVal = true;
			} else if(theException instanceof UnknownServiceException) {
				theException.printStackTrace();
				retVal = true;
			} else if(theException instanceof SSLException) {
				theException.printStackTrace();
				retVal = true;
			} else if(theException instanceof NetworkUnavailableException) {
				theException.printStackTrace();
				retVal = true;
			} else if(theException instanceof Retry202Exception) {
				theException.printStackTrace();
				retVal = true;
			}
		}
		
		return retVal;
	}
	
	/**
	 * Handle the case where the request was cancelled
	 */
	private void doCancelCallback() {
			this.callbacks.serviceRequestFailed(new RequestCancelledException(String.format("Request %1$s on CommContext %2$s was canceled", this.requestId, this.commContext)),
				this.requestId,
				this.commContext);
	}
	
	/**
	 * Flags the request as cancelled; the running request loop checks this flag between its steps.
	 */
	public void cancelRequest() {
		this.cancelled = true;
	}
	
	public String getRequestId() {
		return this.requestId;
	}
	
	/**
	 * Return the thread used by this object
	 * @return
	 */
	public Thread getUnderlyingThread() {
		// Null until run() has started.
		return this.thread;
	}
	
	@Override
	public void run() {
		this.thread = Thread.currentThread();
		
		boolean failedForService = false;
		boolean failedForNetwork = false;
		RequestResult failedResult = null;
		
		String message;
		boolean shouldRetry;
		int attemptCount = 0;
		// attemptCount runs from 0 to 5. That allows at most six attempts, five retry callbacks
		// and five 2-second sleeps, about 10 s of waiting.
		while(true) {
			try {
				if(this.cancelled) {
					doCancelCallback();
					return;
				}
				
				// Define the message for what this interior loop is doing
				message = String.format("Starting request %1$s for CommContext %2$s [Attempt %3$d]",
					this.requestId,
					this.commContext.getCommContextId(),
					attemptCount + 1);
				
				// Log it
				if(attemptCount > 0) {
					Log.e("GetJar SDK", message);
				} else {
					Log.d("GetJar SDK", message);
				}

				if(this.cancelled) {
					doCancelCallback();
					return;
				}
				
				// Make the sync web request here
				RequestResult theResult = this.serviceProxy.makeBlockingWebRequestForJson(this.commContext,
					this.url,
					this.httpMethod,
					this.params,
					30000,
					30000);

				// Do the callback
				this.callbacks.serviceRequestSucceeded(theResult,
					this.requestId,
					this.commContext);
				
				// An exception thrown by serviceRequestSucceeded is caught below like a request
				// failure.
				return;
			} catch(ServicesException servicesException) {
				// Cache the failed result for later
				failedResult = servicesException.getRequestResult();
				
				// Report the failed operation
				this.callbacks.serviceRequestFailed(servicesException,
					this.requestId,
					this.commContext);
				
				failedForService = true;
				failedForNetwork = false;
				// Service-level errors end the loop at once with no retry.
				shouldRetry = false;
			} catch (Exception exception) {
				shouldRetry = checkForRetryOnException(exception);
				
				// If a retry is valid and there are retries remaining, try again
				if(shouldRetry && attemptCount < 5) {
					if(this.cancelled) {
						doCancelCallback();
						return;
					}
					
					// Do the callback for the retry
					this.callbacks.serviceRequestRetry(exception,
							this.requestId,
							this.commContext,
							attemptCount);
					
					try {
						// Sleep before the next attempt
						Thread.sleep(2000L);
					} catch (InterruptedException e) {
						// An interrupt only cuts the sleep short; the next attempt still runs
						// unless cancelRequest was called.
						e.printStackTrace();
					}
				} else {
					// Report the failed operation
					this.callbacks.serviceRequestFailed(exception,
						this.requestId,
						this.commContext);
				}
				
				// Any other exception, retryable or not, ends as a network failure.
				failedForService = false;
				failedForNetwork = true;
			}
			
			// Checked after the sleep so a cancel during the wait stops the next attempt. After a
			// final failure, the cancel callback replaces the CommContext callbacks.
			if(this.cancelled) {
				doCancelCallback();
				return;
			}
			
			// Stop when a retry is not valid or no retries remain
			if(!shouldRetry) {
				break;
			}
			
			if(attemptCount >= 5) {
				break;
			}
			
			attemptCount++;
		}
		
		// Reached only when the loop breaks; success and cancel return earlier and skip these
		// calls.
		if(failedForNetwork) {
			// Call this CommContext object back indicating that all of the retries failed
			this.commContext.makeNetworkFailureCallbacks();
		} else if(failedForService) {
			// Call this CommContext object back indicating that one of the operations failed at the service level
			this.commContext.makeServiceFailureCallbacks(failedResult);
		}
	}
}
