/*
 * Forwards the result of the Facebook sign-in started by RedeemCommandHandler.facebook to the
 * SignInListener the dialog currently holds in signInCallback. Each of the four outcomes first
 * hides the progress shown before login. The stored listener then decides the next step, such as
 * redeeming the pending code or syncing features.
 */
package com.meldator;

import com.meldator.internal.SignInListener;

/**
 * The callback that's executed when a Facebook login request is complete
 */
final class FacebookSignInCallback implements SignInListener {
    final RedeemCommandHandler handler;

    FacebookSignInCallback(RedeemCommandHandler handler)
        {this.handler = handler;}

    @Override
    public final void onSignInSuccess()
        {
        handler.dialog.hideProgress();
        handler.dialog.signInCallback.onSignInSuccess();
        }

    @Override
    public final void onSignInFail(String message)
        {
        handler.dialog.hideProgress();
        handler.dialog.signInCallback.onSignInFail(message);
        }

    @Override
    public final void onSignInCancel()
        {
        handler.dialog.hideProgress();
        handler.dialog.signInCallback.onSignInCancel();
        }

    @Override
    public final void onSignInError(String message)
        {
        handler.dialog.hideProgress();
        handler.dialog.signInCallback.onSignInError(message);
        }
}
