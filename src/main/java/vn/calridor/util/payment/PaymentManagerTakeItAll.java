/*
 * Sets up three payment routes (coupon, scratch card and SMS) on top of PaymentManager, and builds
 * each one only when the CalridorLoadParam read from the context reports it. Each prepare method
 * builds its UI or sender from inherited fields and stores a description for it. The SMS text in
 * mSMSContent is shared by the scratch dialog and the SMS path. When that text is empty it is
 * built from the channel ID and version name. The setPaymentContent overloads push new content
 * into the scratch UI whenever one exists, so they work before or after prepareScratch.
 */
package vn.calridor.util.payment;

import android.content.Context;
import android.view.ViewGroup;

import vn.calridor.util.coupon.CouponUI;
import vn.calridor.util.scratch.ScratchUI;
import vn.calridor.util.sms.SmsCreating;
import vn.calridor.util.ui.CalridorLoadParam;

public class PaymentManagerTakeItAll extends PaymentManager {

	private String 	mstrItemProductID;
	private CalridorLoadParam mLoadParam;
	
	public PaymentManagerTakeItAll(Context inContext, String inCode, IPaymentEvent inEvent) {
		super(inContext, inCode, inEvent);
		mLoadParam = new CalridorLoadParam(inContext);
	}
	
	public void setItemProductID( String strItemProductID ) {
		mstrItemProductID = strItemProductID;
		mCouponUI.setProductID(mstrItemProductID);
	}
	
	/**
	 * The coupon UI is rebuilt only when the load parameters report a coupon; otherwise mCouponUI
	 * keeps whatever the parent holds. The product ID comes from the load parameters, not from
	 * mstrItemProductID.
	 */
	public void prepareCoupon(int intCoupLayoutID, ViewGroup receivedRef, int intCouponViewID, int idxView, String strDescription){
		if(mLoadParam.hasCoupon()) {
			mCouponUI = new CouponUI(mContext, intCoupLayoutID, receivedRef);
			mCouponUI.setProductID(mLoadParam.getItemProductID());
			mCouponUI.setViewID(intCouponViewID, idxView);
			mCouponUI.createCouponDialog();
			mstrCouponDescription = strDescription;
		}
	}
	
	public void prepareScratch(int intScratLayoutID, 
			ViewGroup receivedRef, 
			int intCodeScrachID,
			int intVinaViewID,
			int intMobiViewID,
			int intViettelViewID,
			int intTableRowSeriID,
			int intSeriViewID,
			int intWaitingStringID, 
			String strDescription ) {
		if(mLoadParam.hasScratch()) {
			// The content passed here may still be null or empty; the fallback built below is then
			// pushed in through setProductDescription before the dialog is created.
			mScratchUI = new ScratchUI( mContext, 
					intScratLayoutID, 
					receivedRef,
					mSMSContent );
			mScratchUI.setViewID(	intCodeScrachID, 
					intVinaViewID, 
					intMobiViewID, 
					intViettelViewID,
					intTableRowSeriID,
					intSeriViewID,
					intWaitingStringID );
			
			
			if (mSMSContent == null || mSMSContent.equals("")) {
				mSMSContent = "ADRTEMP" + mLoadParam.getChannelID() + 
						" " + mLoadParam.getVersionName();
			}
			
			if (mScratchUI != null && mSMSContent != null) {
				mScratchUI.setProductDescription(mSMSContent);
			}
			mScratchUI.createScratchDialog();
			mstrScratchDescription = strDescription;
		}
	}

	public void prepareSMS(String inSmsDescription, String inSMSNumber) {
		if(mLoadParam.hasSMS()) {
			// The SMS path has its own fallback for mSMSContent, so the SMS text is set even when
			// prepareScratch never ran.
			mSmsCreating = new SmsCreating(mContext, this, mRecognizeCode, mRecognizeCode);
			mSmsCreating.setDimissDialogOnSend(false);
			mSmsCreating.setSmsEvent(this);
			
			// The configured number wins, and inSMSNumber is used only when the load parameters
			// give none.
			mSMSNumber = getSMSNumber();
			
			if( mSMSNumber == null || mSMSNumber.equals("")) {
				mSMSNumber = inSMSNumber;
			}
			
			if (mSMSContent == null || mSMSContent.equals("")) {
				mSMSContent = "ADRTEMP" + mLoadParam.getChannelID() + 
						" " + mLoadParam.getVersionName();
			}
			
			mstrSMSDescription = inSmsDescription;
		}
	}
	
	/**
	 * Gets the sMS number.
	 *
	 * @return the sMS number
	 */
	public String getSMSNumber() {
		// An empty configured number is turned into null, so callers need only a null check.
		String 	strSMSNumber = mLoadParam.getSMSNumber();

		if( strSMSNumber == null || strSMSNumber.equals("")) {
			strSMSNumber = null;
		}
		return strSMSNumber;
	}
	
	public String getPaymentContent() {
		return mLoadParam.getPaymentContent();
	}
	
	/**
	 * Takes the configured payment content and uses the channel/version fallback when it is empty.
	 */
	public void setPaymentContent( ) {
		mSMSContent = getPaymentContent();
		if (mSMSContent == null || mSMSContent.equals("")) {
			mSMSContent = "ADRTEMP" + mLoadParam.getChannelID() + 
					" " + mLoadParam.getVersionName();
		}

		if( mScratchUI != null )
			mScratchUI.setProductDescription(mSMSContent);
	}
	
	/**
	 * With no configured content, the text is the number, channel ID, a space, the coupon code, a
	 * space and the version name; for example "A", "7", "C1" and "2.0" give "A7 C1 2.0".
	 */
	public void setPaymentContent( String inMyNumber, String inMyCouponCode) {
		
		mLoadParam.getChannelID();
		
		String strPaymentConcent 	= getPaymentContent( );
		
		if (strPaymentConcent == null || strPaymentConcent.equals("")) {

			strPaymentConcent = inMyNumber + mLoadParam.getChannelID() + " "
					+ inMyCouponCode + " " + mLoadParam.getVersionName();
		}
		mSMSContent = strPaymentConcent;
		if( mScratchUI != null )
			mScratchUI.setProductDescription(mSMSContent);

	}
	
	/**
	 * This re-prepares the SMS sender on resume. It does nothing until prepareSMS has created one.
	 */
	public void onResume() {
		if( mSmsCreating != null )
			mSmsCreating.prepareSMS();
	}
	
	public void release() {
		if( mSmsCreating != null )
			mSmsCreating.release();
	}
}
