package com.meldator;

import android.util.Log;

import com.meldator.internal.SignInListener;

/**
 * The callback that's executed when the sign in process is complete on Show BoomCodes Dialog
 * Success OR cancel => redeem code
 */
final class ShowSignInCallback implements SignInListener {
    final RedeemCommandHandler handler;

    ShowSignInCallback(RedeemCommandHandler handler)
        {this.handler = handler;}

    @Override
    public final void onSignInSuccess() {
        // Goes back to redeem and marks the profile as signed in. Then it redeems the pending
        // code, which shows the progress again.
        handler.dialog.showPage("redeem");
        handler.dialog.setProfile(true);
        handler.dialog.hideProgress();
        handler.redeemPendingCode();
    }

    @Override
    public final void onSignInFail(String message) {
        Log.d("REDEEM_DIALOG.showBoomCodes()", "onSignInFail");
        handler.dialog.showPage("redeem");
        handler.dialog.hideProgress();
        handler.dialog.showMessage(message, "error");
    }

    /**
     * A cancelled sign-in still attempts the redeem. If the code needs an account,
     * onUnauthorized reports it.
     */
    @Override
    public final void onSignInCancel() {
        handler.dialog.showPage("redeem");
        handler.dialog.hideProgress();
        handler.redeemPendingCode();
    }

    @Override
    public final void onSignInError(String message) {
        Log.d("REDEEM_DIALOG.showBoomCodes()", "onSignInError");
        handler.dialog.showPage("redeem");
        handler.dialog.hideProgress();
        handler.dialog.showMessage(message, "error");
    }
}
