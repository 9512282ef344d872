/*
 * Runnable that MeldaTorClient.showBoomCodes posts with runOnUiThread, so the dialog is built on
 * the UI thread; each run creates and shows a new BoomCodesDialog for the stored activity and
 * listener.
 */
package com.meldator;

import android.app.Activity;

import com.meldator.core.BoomCodesListener;

/**
 * The task for spawning a BoomCodesDialog with the given parameters
 */
final class ShowBoomCodesTask implements Runnable {
    final BoomCodesListener listener;
    final Activity activity;
    final MeldaTorClient client;

    ShowBoomCodesTask(MeldaTorClient client, Activity activity, BoomCodesListener callback){
        this.client = client;
        this.activity = activity;
        this.listener = callback;
    }

    @Override
    public final void run()
        { new BoomCodesDialog(this.activity, this.listener).show(); }
}
