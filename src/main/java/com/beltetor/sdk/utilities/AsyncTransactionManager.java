/*
 * Runs one Transaction on an AsyncTask background thread, timing each attempt and retrying
 * failures after a fixed delay, then calls the transaction's onResponseComplete from
 * onPostExecute.
 */
package com.beltetor.sdk.utilities;

import android.os.AsyncTask;
import android.util.Log;

public class AsyncTransactionManager extends AsyncTask<Transaction, Integer, Boolean> {

	private Transaction transaction;
	/**
	 * Counts total attempts, not retries: one initial try plus up to two retries, since the first
	 * failure already decrements it.
	 */
	private int retryCount = 3;
	/**
	 * Delay before each retry, so two failures in a row cost 120 seconds of sleeping.
	 */
	private int retryDelayMillis = (1000*60); // 60 Seconds

	@SuppressWarnings("boxing")
	@Override
	protected Boolean doInBackground(Transaction... transaction) {
		if ((transaction != null) && (transaction.length > 0)) {
			this.transaction = transaction[0];
			
			// An exception from either run or processResponse counts as a failure; the timing
			// fields are written only when run returns.
			try {
				this.transaction.startTime = this.transaction.getDateInMilliseconds();
				StringBuffer transactionResponse = this.transaction.run();
				this.transaction.endTime = this.transaction.getDateInMilliseconds();
				this.transaction.elapsedTime = this.transaction.endTime - this.transaction.startTime;
				this.transaction.processResponse(transactionResponse);
			} catch (Exception e) {
				Error err = new Error(e);
				this.transaction.onError(err);
				retryCount--;
				
				// Retry after a delay until an attempt succeeds or the retries run out
				while (retryCount > 0) {
					try {
						Log.e("SDK", String.valueOf(e.getLocalizedMessage()));
						Log.e("SDK", "Exception caught sleep for " + (retryDelayMillis/1000) + "second and retry");
						// An InterruptedException from this sleep is caught below and counts as a
						// failed attempt.
						Thread.sleep(retryDelayMillis);
						Log.e("SDK", "Another try...");
						this.transaction.startTime = this.transaction.getDateInMilliseconds();
						StringBuffer transactionResponse = this.transaction.run();
						this.transaction.endTime = this.transaction.getDateInMilliseconds();
						this.transaction.elapsedTime = this.transaction.endTime - this.transaction.startTime;
						this.transaction.processResponse(transactionResponse);
						// Zeroing the counter is how a successful retry leaves the loop.
						retryCount = 0;
					} catch (Exception e2) {
						err = new Error(e2);
						this.transaction.onError(err);
						retryCount--;
					}
				}
			}
		}

		// Returns true whatever happened; failures are reported only through onError.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		transaction.onResponseComplete();
	}
}
