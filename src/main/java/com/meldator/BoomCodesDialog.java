package com.meldator;

import android.app.Activity;

import com.meldator.core.BoomCodesListener;
import com.meldator.internal.SignInListener;
import com.meldator.internal.WebViewDialog;

/**
 * Special WebViewDialog for showing Boom Code redeem and signin
 */
public final class BoomCodesDialog extends WebViewDialog {
	/**
	 * Set by the command handler and kept through a sign-in, so the code can still be redeemed
	 * afterwards.
	 */
	String pendingCode;
	/**
	 * Set before the signin page is shown. It decides what happens once sign-in finishes, fails or
	 * is cancelled.
	 */
	SignInListener signInCallback;
	BoomCodesListener listener;

	public BoomCodesDialog(Activity activity, BoomCodesListener callback) {
		super(activity);
		this.listener = callback;
		this.setAssetPage("content/boomcodes.html");
		this.setCurrentPage("redeem");
		this.setCommandHandler(new RedeemCommandHandler(this));
	}

	/**
	 * On redeem this returns false. Otherwise it switches page as a side effect and returns true:
	 * options always goes back to redeem, and any other page swaps with previousPage.
	 */
	@Override
	protected final boolean isDismissable()
		{
		boolean dismiss = false;

		// redeem has no page to go back to
		if (currentPage.equals("redeem"))
			{dismiss = false;}

		else
			{
			// options always goes back to redeem
			if (currentPage.equals("options"))
				{
				currentPage = "redeem";
				dismiss = true;
				}

			else // other pages swap with the previous one
				{
				String tmpPage = previousPage;
				previousPage = currentPage;
				currentPage = tmpPage;
				dismiss = true;
				}

			showPage(currentPage);
			}

		return dismiss;
		}
}
