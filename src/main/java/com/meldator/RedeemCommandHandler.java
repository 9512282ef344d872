/*
 * Carries out actions for the Boom Codes dialog, each public method taking a map of string fields
 * such as code or email. Redeem and sync first check sign-in. If the user is not signed in, they
 * store a resuming listener in dialog.signInCallback and show the signin page, and that listener
 * later continues the action. Network requests show progress first and pass a callback holding
 * this handler, and the callback hides the progress when the request ends.
 */
package com.meldator;

import android.app.AlertDialog;
import android.util.Log;

import com.meldator.core.MeldaTor;
import com.meldator.internal.CommandHandler;

import java.util.Map;

/**
 * The command handler for the BoomCodesDialog
 *
 */
class RedeemCommandHandler implements CommandHandler {
    final BoomCodesDialog dialog; // the parent dialog

    RedeemCommandHandler(BoomCodesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Attempts to unlock a feature with the pending redeem code.
     */
    final void redeemPendingCode(){
        // The code must already have been checked and upper-cased by redeem; RedeemUnlockCallback
        // hides this progress in every outcome.
        dialog.showProgress();
        MeldaTor.getInstance().redeemCode(dialog.pendingCode,new RedeemUnlockCallback(this));
    }

    /**
     * Attempts to sync features for the current signed in user
     */
    final void fetchFeatures() {
        dialog.showProgress();
        MeldaTor.getInstance().fetchFeatures(new SyncFeaturesCallback(this));
    }

    /**
     * The stored listener decides what a cancel means; after a redeem it still redeems, and after
     * a sync it still fetches.
     */
    public void cancelSignIn(Map<String, String> data)
        {dialog.signInCallback.onSignInCancel();}

    public void dismiss(Map<String, String> data)
        {dialog.dismiss();}

    public void emailCode(Map<String, String> data) {
        String email = data.get("email");
        // A missing or invalid address shows an error without sending any request.
        if (email != null && bbq.util.TextValidator.isValidEmail(email)) {
            dialog.showProgress();
            MeldaTor.getInstance().sendCodeEmail(email, new EmailCodeCallback(this));
        } else {
            dialog.showMessage("Invalid email", "error");
        }
    }

    public void facebook(Map<String, String> data)
        {
		dialog.showProgress();
		MeldaTor.getInstance().loginWithFacebook("facebook", dialog.activity, new FacebookSignInCallback(this));
		}

    public void redeem(Map<String, String> data) {
        dialog.pendingCode = data.get("code");
        // The only check is a length of exactly 12 characters, so "abcd-efgh-ij" passes and is
        // sent as "ABCD-EFGH-IJ".
        if ((dialog.pendingCode != null) && (dialog.pendingCode.length() == 12)) {
            dialog.pendingCode = dialog.pendingCode.toUpperCase();
            // The code stays in dialog.pendingCode while the signin page is shown, and
            // ShowSignInCallback redeems it afterwards.
            if (!MeldaTor.getInstance().isSignedIn()) {
                dialog.signInCallback = new ShowSignInCallback(this);
                dialog.showPage("signin");
            } else {
                Log.d("REDEEM_DIALOG.redeem()", "redeeming code");
                this.redeemPendingCode();
            }
        } else {
            dialog.showMessage("Invalid code", "error");
        }
    }

    public void setSignOut(Map<String, String> data)
        {
        if (MeldaTor.getInstance().isSignedIn())
            dialog.setProfile(true);
        else
            dialog.setProfile(false);
        }

    public void showOptions(Map<String, String> data)
        {dialog.showPage("options");}

    public void showRedeem(Map<String, String> data)
        {dialog.showPage("redeem");}

    public void signout(Map<String, String> data)
        {
        // ask before signing out
	    AlertDialog.Builder builder = new AlertDialog.Builder(dialog.webView.getContext());
	    // Back presses cannot dismiss this dialog, so one of the buttons must be chosen; only the
	    // positive button signs out.
	    builder.setMessage("Sign out from BoomCodes?").setTitle("Sign out?")	.setCancelable(false).setPositiveButton("Ok", new SignOutClickListener(this)).setNegativeButton("Cancel", new SignOutCancelListener(this));
	    AlertDialog simpleAlert = builder.create();
	    simpleAlert.show();
        }

    public void syncFeatures(Map<String, String> data) {
        // The same pattern as redeem: SyncSignInCallback fetches after the signin page, while a
        // signed-in user fetches at once.
        if (!MeldaTor.getInstance().isSignedIn()) {
            dialog.signInCallback = new SyncSignInCallback(this);
            dialog.showPage("signin");
        } else {
            Log.d("REDEEM_DIALOG.syncfeatures()", "syncing features");
            this.fetchFeatures();
        }
    }
}
