/*
 * Exercises the transaction store through insert, lookup, listing, state update and delete, with
 * each test creating its own DBTransactions on the test context. Each test deletes the rows it
 * added and then checks they are gone. Rows from elsewhere may still be listed, so list checks use
 * at-least counts and find rows by id. The update tests read a row's state and last-updated time,
 * change the state, then read both again to show the new state and a strictly later timestamp.
 */
package com.beltetor.sdk.test;

import android.test.AndroidTestCase;

import com.beltetor.sdk.comm.persistence.DBTransactions;
import com.beltetor.sdk.comm.persistence.EarnBucket;
import com.beltetor.sdk.comm.persistence.PurchaseUnmanagedBucket;
import com.beltetor.sdk.comm.persistence.TransactionBucket;

import java.util.List;

import junit.framework.Assert;

public class TestTransactionPersistence extends AndroidTestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		System.out.println("\r\n#####################################################");
	}
	
	public void testCheckForRecord() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		
		// Passes only if no row with this id exists in the store.
		Assert.assertFalse(new DBTransactions(getContext()).checkForRecord("fake_clientTransactionId_with_zero_hits"));
	}
	
	public void testInsertPurchaseTransactionWithAllData() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		
		DBTransactions dbTransactions = new DBTransactions(getContext());
		
		// The insert result is not checked here; the lookup right after must find the id.
		dbTransactions.insertPurchaseTransaction("clientTransactionId", "relatedObject");
		
		Assert.assertTrue(dbTransactions.checkForRecord("clientTransactionId"));
		
		// Quotes and non-ASCII characters in both fields check that ids are stored and matched
		// literally.
		dbTransactions.insertPurchaseTransaction("client'\"TransactionId-æA↕,╠╟-OddCharacters", "rela'tedObject-←↓─'Y6↕┘");
		
		Assert.assertTrue(dbTransactions.checkForRecord("client'\"TransactionId-æA↕,╠╟-OddCharacters"));
		
		List<TransactionBucket> allTransactions = dbTransactions.loadAllTransactions();
		
		// At least two, because rows from outside this test may also be listed.
		Assert.assertTrue(allTransactions.size() >= 2);
		
		for (TransactionBucket transactionBucket : allTransactions) {
			System.out.println(transactionBucket.toString());
		}
		
		// Delete must report success, and the lookup that follows must then miss.
		Assert.assertTrue(dbTransactions.deleteTransaction("clientTransactionId"));
		
		Assert.assertFalse(dbTransactions.checkForRecord("clientTransactionId"));
		
		Assert.assertTrue(dbTransactions.deleteTransaction("client'\"TransactionId-æA↕,╠╟-OddCharacters"));
		
		Assert.assertFalse(dbTransactions.checkForRecord("client'\"TransactionId-æA↕,╠╟-OddCharacters"));
	}
	
	public void testInsertPurchaseTransactionWithPartialData() {
		System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
		
		DBTransactions dbTransactions = new DBTransactions(getContext());
		
		// The related object is given as a value, then null, then an empty string. Each row must
		// still insert, be found by id and delete.
		dbTransactions.insertPurchaseTransaction("clientTransactionIdNoPostBody", "relatedObject");
		
		Assert.assertTrue(dbTransactions.checkForRecord("clientTransactionIdNoPostBody"));
		
		Assert.assertTrue(dbTransactions.deleteTransaction("clientTransactionIdNoPostBody"));
		
		Assert.assertFalse(dbTransactions.checkForRecord("clientTransactionIdNoPostBody"));
		
		dbTransactions.insertPurchaseTransaction("clientTransactionIdNoRelatedObject", null);
		
		Assert.assertTrue(dbTransactions.checkForRecord("clientTransactionIdNoRelatedObject"));
		
		Assert.assertTrue(dbTransactions.deleteTransaction("clientTransactionIdNoRelatedObject"));
		
		Assert.assertFalse(dbTransactions.checkForRecord("clientTransactionIdNoRelatedObject"));
		
		dbTransactions.insertPurchaseTransaction("clientTransactionIdNoOptionalData", "");
		
		Assert.assertTrue(dbTransactions.checkForRecord("clientTransactionIdNoOptionalData"));
		
		List<TransactionBucket> allTransactions = dbTransactions.loadAllTransactions();
		
		Assert.assertTrue(allTransactions.size() >= 1);
		
		for (TransactionBucket transactionBucket : allTransactions) {
			System.out.println(transactionBucket.toString());
			// Printed between quotes so an empty related object is visible in the output.
			System.out.println("            '" + transactionBucket.getRelatedObject() + "'");
		}

		Assert.assertTrue(dbTransactions.deleteTransaction("clientTransactionIdNoOptionalData"));
		
		Assert.assertFalse(dbTransactions.checkForRecord("clientTransactionIdNoOptionalData"));
	}
	
	public void testUpdateEarnTransaction() {
		try
		{
			System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
			
			DBTransactions dbTransactions = new DBTransactions(getContext());
			
			// Unlike the purchase inserts above, the boolean insert result is asserted here.
			Assert.assertTrue(dbTransactions.insertEarnTransaction("963e0110-9e25-11e1-a8b0-0800200c9a66", "relatedObject"));
			
			Assert.assertTrue(dbTransactions.checkForRecord("963e0110-9e25-11e1-a8b0-0800200c9a66"));
			
			List<TransactionBucket> allTransactions = dbTransactions.loadAllTransactions();
			
			Assert.assertTrue(allTransactions.size() >= 1);
			
			DBTransactions.EarnState initialEarnState = null;
			Long initialTimestampLastUpdated = null;
			
			// The list holds every stored transaction, so the loop picks out this id. If it is
			// missing, both values stay null and the checks below fail.
			for (TransactionBucket transactionBucket : allTransactions) {
				System.out.println(transactionBucket.toString());
				
				if ("963e0110-9e25-11e1-a8b0-0800200c9a66".equals(transactionBucket.getClientTransactionId())) {
					// The earn insert must be loaded back as an EarnBucket, not another bucket
					// type.
					Assert.assertEquals(EarnBucket.class, transactionBucket.getClass());
					
					initialEarnState = ((EarnBucket)transactionBucket).getState();
					initialTimestampLastUpdated = transactionBucket.getTimestampLastUpdated();
				}
			}
			
			Assert.assertNotNull(initialTimestampLastUpdated);
			Assert.assertNotNull(initialEarnState);
			
			// A newly inserted earn transaction must start in CREATED.
			Assert.assertEquals(DBTransactions.EarnState.CREATED, initialEarnState);
			
			// Lets the clock move on so the strict less-than check on last-updated times can pass
			// after the update.
			Thread.sleep(2);
			
			// Changes only the state. The reload below shows whether the last-updated time moved
			// with it.
			Assert.assertTrue(dbTransactions.updateEarnTransaction("963e0110-9e25-11e1-a8b0-0800200c9a66", DBTransactions.EarnState.DONE));
			
			allTransactions = dbTransactions.loadAllTransactions();
			
			Assert.assertTrue(allTransactions.size() >= 1);
			
			DBTransactions.EarnState finalEarnState = null;
			Long finalTimestampLastUpdated = null;
			
			for (TransactionBucket transactionBucket : allTransactions) {
				System.out.println(transactionBucket.toString());
				
				if ("963e0110-9e25-11e1-a8b0-0800200c9a66".equals(transactionBucket.getClientTransactionId())) {
					Assert.assertEquals(EarnBucket.class, transactionBucket.getClass());
					
					finalEarnState = ((EarnBucket)transactionBucket).getState();
					finalTimestampLastUpdated = transactionBucket.getTimestampLastUpdated();
				}
			}
			
			Assert.assertNotNull(finalTimestampLastUpdated);
			Assert.assertNotNull(finalEarnState);
			
			Assert.assertEquals(DBTransactions.EarnState.DONE, finalEarnState);
			
			Assert.assertTrue(initialEarnState != finalEarnState);
			// The update must change both values, and the new time must be strictly later than the
			// first one read.
			Assert.assertTrue(initialTimestampLastUpdated < finalTimestampLastUpdated);
			
			// Removes the row so a later run can insert the same id again.
			Assert.assertTrue(dbTransactions.deleteTransaction("963e0110-9e25-11e1-a8b0-0800200c9a66"));
			
			Assert.assertFalse(dbTransactions.checkForRecord("963e0110-9e25-11e1-a8b0-0800200c9a66"));
		}
		catch(Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Same sequence as the earn test, for a purchase row loaded as a PurchaseUnmanagedBucket that
	 * moves from CREATED to RESERVING.
	 */
	public void testUpdatePurchaseTransaction() {
		try
		{
			System.out.println("#### " + Thread.currentThread().getStackTrace()[2].getMethodName() + "()");
			
			DBTransactions dbTransactions = new DBTransactions(getContext());
			
			Assert.assertTrue(dbTransactions.insertPurchaseTransaction("560dc3b0-9e15-11e1-a8b0-0800200c9a66", "relatedObject"));
			
			Assert.assertTrue(dbTransactions.checkForRecord("560dc3b0-9e15-11e1-a8b0-0800200c9a66"));
			
			List<TransactionBucket> allTransactions = dbTransactions.loadAllTransactions();
			
			Assert.assertTrue(allTransactions.size() >= 1);
			
			DBTransactions.PurchaseState initialPurchaseState = null;
			Long initialTimestampLastUpdated = null;
			
			for (TransactionBucket transactionBucket : allTransactions) {
				System.out.println(transactionBucket.toString());
				
				if ("560dc3b0-9e15-11e1-a8b0-0800200c9a66".equals(transactionBucket.getClientTransactionId())) {
					Assert.assertEquals(PurchaseUnmanagedBucket.class, transactionBucket.getClass());
					
					initialPurchaseState = ((PurchaseUnmanagedBucket)transactionBucket).getState();
					initialTimestampLastUpdated = transactionBucket.getTimestampLastUpdated();
				}
			}
			
			Assert.assertNotNull(initialTimestampLastUpdated);
			Assert.assertNotNull(initialPurchaseState);
			
			Assert.assertEquals(DBTransactions.PurchaseState.CREATED, initialPurchaseState);
			
			// As in the earn test, the pause lets the later timestamp compare strictly greater.
			Thread.sleep(2);
			
			Assert.assertTrue(dbTransactions.updatePurchaseTransaction("560dc3b0-9e15-11e1-a8b0-0800200c9a66", DBTransactions.PurchaseState.RESERVING));
			
			allTransactions = dbTransactions.loadAllTransactions();
			
			Assert.assertTrue(allTransactions.size() >= 1);
			
			DBTransactions.PurchaseState finalPurchaseState = null;
			Long finalTimestampLastUpdated = null;
			
			for (TransactionBucket transactionBucket : allTransactions) {
				System.out.println(transactionBucket.toString());
				
				if ("560dc3b0-9e15-11e1-a8b0-0800200c9a66".equals(transactionBucket.getClientTransactionId())) {
					Assert.assertEquals(PurchaseUnmanagedBucket.class, transactionBucket.getClass());
					
					finalPurchaseState = ((PurchaseUnmanagedBucket)transactionBucket).getState();
					finalTimestampLastUpdated = transactionBucket.getTimestampLastUpdated();
				}
			}
			
			Assert.assertNotNull(finalTimestampLastUpdated);
			Assert.assertNotNull(finalPurchaseState);
			
			Assert.assertEquals(DBTransactions.PurchaseState.RESERVING, finalPurchaseState);
			
			Assert.assertTrue(initialPurchaseState != finalPurchaseState);
			// State and last-updated time must both change, and the time must be strictly later.
			Assert.assertTrue(initialTimestampLastUpdated < finalTimestampLastUpdated);
			
			Assert.assertTrue(dbTransactions.deleteTransaction("560dc3b0-9e15-11e1-a8b0-0800200c9a66"));
			
			Assert.assertFalse(dbTransactions.checkForRecord("560dc3b0-9e15-11e1-a8b0-0800200c9a66"));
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
		// Same sneaky rethrow, used so checked exceptions from sleep and the database calls escape
		// the test unwrapped.
		throw (T) thrown;
	}
}
