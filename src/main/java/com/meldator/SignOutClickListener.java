/*
 * Positive-button handler of the confirmation built in RedeemCommandHandler.signout: it signs out
 * through MeldaTor, closes the confirmation, then shows a notice and switches the page profile to
 * signed out.
 */
package com.meldator;

import android.content.DialogInterface;

import com.meldator.core.MeldaTor;

/**
 * The callback that's executed when a sign out is confirmed
 */
final class SignOutClickListener implements DialogInterface.OnClickListener {
    final RedeemCommandHandler handler;

    SignOutClickListener(RedeemCommandHandler handler)
        {this.handler = handler;}

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        MeldaTor.getInstance().signOut();
        dialog.cancel();
        handler.dialog.showMessage("Signed out", "notice");
        handler.dialog.setProfile(false);
    }
}
