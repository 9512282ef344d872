/*
 * Reports the outcome of redeemCode to the dialog. Every outcome hides the progress shown by
 * redeemPendingCode and shows a message. On success it also clears the page's code field and
 * passes the unlocked feature to the dialog's BoomCodesListener, if one was given.
 */
package com.meldator;

import android.util.Log;

import com.meldator.core.Feature;
import com.meldator.internal.RedeemCodeListener;

/**
 * The callback that's executed when a code redeem request is complete
 */
final class RedeemUnlockCallback implements RedeemCodeListener {
    final RedeemCommandHandler handler;

    RedeemUnlockCallback(RedeemCommandHandler handler)
        {this.handler = handler;}

    @Override
    public final void onUnauthorized()
    {
        handler.dialog.hideProgress();
        handler.dialog.showMessage("You need to sign in to redeem this code", "error");
    }

    @Override
    public final void onSuccess(Feature feature, String message)
        {
        Log.d("REDEEM_DIALOG", "successfully unlocked feature: " + feature.getName());
        // The code field is cleared only on success, so a rejected code stays in place for
        // correction.
        handler.dialog.webView.loadUrl("javascript:setCode('');");
        handler.dialog.hideProgress();
        handler.dialog.showMessage("<h3>" + feature.getName() + "</h3> unlocked </br><h5>" + message + "</h5>", "success");
        // The listener is optional and is called after the message has been shown.
        if (handler.dialog.listener != null)
            {handler.dialog.listener.onFeatureUnlocked(feature);}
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
        Log.d("REDEEM_DIALOG", "error unlocking feature: " + message);
        handler.dialog.hideProgress();
        handler.dialog.showMessage(message, "error");
        }
}
