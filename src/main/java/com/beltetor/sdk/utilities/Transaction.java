/*
 * Base for a unit of work: subclasses implement run and may override processResponse, while
 * onResponseComplete logs the error last passed to onError, which nothing here clears.
 */
package com.beltetor.sdk.utilities;

import android.util.Log;

import java.util.Date;

public abstract class Transaction {
	/**
	 * The timing fields are written by the code that runs the transaction, such as
	 * AsyncTransactionManager; elapsedTime is endTime minus startTime in wall-clock milliseconds.
	 */
	protected long startTime;
	protected long endTime;
	protected long elapsedTime;
	protected Error error;
	
	protected long getDateInMilliseconds(){
		Date now = new Date();
		return now.getTime();
	}
	
	protected void onError(Error error) {
		this.error = error;
	}

	protected void onResponseComplete() {
		if (error != null) {
			Log.e("OnResponseComplete", "Transaction exception in " + this.getClass().getName() + " reason: " + error.getMessage());
		}
	}
	
	public void processResponse(StringBuffer results) {}
	public abstract StringBuffer run();
}
