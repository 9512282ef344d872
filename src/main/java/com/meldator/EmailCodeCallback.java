package com.meldator;

import android.util.Log;

import com.meldator.core.Feature;
import com.meldator.internal.EmailCodeListener;

/**
 * The callback that's executed when an email code request is complete
 */
final class EmailCodeCallback implements EmailCodeListener {
    final RedeemCommandHandler handler;

    EmailCodeCallback(RedeemCommandHandler handler)
        {this.handler = handler;}

    /**
     * Every outcome hides the progress that emailCode showed.
     */
    @Override
    public final void onSuccess(Feature feature)
        {
        Log.d("REDEEM_DIALOG", "code sent:" + feature.getName());
        handler.dialog.hideProgress();
        // The email field is cleared on success and on error. onFailure leaves it as typed.
        handler.dialog.webView.loadUrl("javascript:setEmail('');");
        handler.dialog.showMessage("Check your email, Boom Code for <h3>" + feature.getName() + "</h3> successfully sent", "success");
        }

    @Override
    public final void onFailure(String message)
        {
        handler.dialog.hideProgress();
        handler.dialog.showMessage(message, "error");
        }

    @Override
    public final void onError(String message)
        {
        Log.d("REDEEM_DIALOG", "error emailing code:" + message);
        handler.dialog.webView.loadUrl("javascript:setEmail('');");
        handler.dialog.hideProgress();
        handler.dialog.showMessage(message, "error");
        }
}
