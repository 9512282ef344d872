/*
 * Handles the result of fetchFeatures. It hides the progress, reports how many of the returned
 * features are earned, and passes the whole map to the dialog's listener when one exists. An error
 * only hides the progress and shows an error message.
 */
package com.meldator;

import com.meldator.core.MeldaTor;
import com.meldator.core.Feature;
import com.meldator.internal.FeaturesListener;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The callback that's executed when features are received
 */
final class SyncFeaturesCallback implements FeaturesListener {
    final RedeemCommandHandler handler;

    SyncFeaturesCallback(RedeemCommandHandler handler)
        {this.handler = handler;}

    @Override
    public final void onFeaturesError() {
        handler.dialog.hideProgress();
        handler.dialog.showMessage("Problem syncing features", "error");
    }

    @Override
    public final void onFeaturesLoaded(Map<String, Feature> features) {
        // Syncing can go ahead after a cancelled sign-in, so the message names "device" when no
        // user is signed in.
        String user;
        if (MeldaTor.getInstance().isSignedIn())
            {user = MeldaTor.getInstance().getUsername();}
        else
            {user = "device";}

        handler.dialog.hideProgress();
        // Only earned features are counted: three features with two earned give "2 feature(s)
        // synced for ...", while none earned or an empty map gives the notice.
        int unlocked = 0;
        Iterator<Entry<String, Feature>> featureIterator = features.entrySet().iterator();
        while (featureIterator.hasNext()) {
            Entry<String, Feature> pairs = featureIterator.next();
            if (pairs.getValue().isEarned())
                {unlocked += 1;}
        }

        if (unlocked > 0)
            {handler.dialog.showMessage(unlocked + " feature(s) synced for " + user, "success");}
        else
            {handler.dialog.showMessage("No unlocked features for " + user, "notice");}

        // The listener receives the full map, including features that are not earned.
        if (handler.dialog.listener != null)
            {handler.dialog.listener.onFeaturesSynced(features);}
    }
}
