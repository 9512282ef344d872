/*
 * Resumes the sync started by RedeemCommandHandler.syncFeatures once the signin page finishes, and
 * every outcome returns to the options page. Success and cancel both go on to fetch features, and
 * success also marks the profile as signed in. Failure and error hide the progress and show the
 * message.
 */
package com.meldator;

import android.util.Log;

import com.meldator.internal.SignInListener;

/**
 * The callback that's executed when the sign in process before syncing features is complete
 * Success OR cancel => sync features
 */
final class SyncSignInCallback implements SignInListener {
    final RedeemCommandHandler handler;

    SyncSignInCallback(RedeemCommandHandler handler)
    {this.handler = handler;}

    @Override
    public final void onSignInSuccess() {
        handler.dialog.showPage("options");
        handler.dialog.setProfile(true);
        // Progress is not hidden here: fetchFeatures shows it again and SyncFeaturesCallback hides
        // it when the request ends.
        handler.fetchFeatures();
    }

    @Override
    public final void onSignInFail(String message) {
        Log.d("REDEEM_DIALOG.syncFeatures()", "onSignInFail");
        handler.dialog.showPage("options");
        handler.dialog.hideProgress();
        handler.dialog.showMessage(message, "error");
    }

    @Override
    public final void onSignInCancel() {
        handler.dialog.showPage("options");
        handler.fetchFeatures();
    }

    @Override
    public final void onSignInError(String message) {
        Log.d("REDEEM_DIALOG.syncFeatures()", "onSignInError");
        handler.dialog.showPage("options");
        handler.dialog.hideProgress();
        handler.dialog.showMessage(message, "error");
    }
}
