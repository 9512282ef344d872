package com.meldator;

import android.content.DialogInterface;

/**
 * The callback that's executed when a sign out is cancelled
 */
final class SignOutCancelListener implements DialogInterface.OnClickListener {
    SignOutCancelListener(RedeemCommandHandler handler)
        {}

    @Override
    public final void onClick(DialogInterface dialog, int id)
        {dialog.cancel();}
}
