/*
 * Receives purchase results: for each bundle value that is a PurchaseSucceededResponse, it unlocks
 * that product on the main scene and logs a Flurry event named for the product id. An exception
 * while handling one key is swallowed, so the remaining keys are still processed.
 */
package com.ellevel.lazysnakes.getjar;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.flurry.android.FlurryAgent;
import com.game.physics.GameState;
import com.beltetor.sdk.response.PurchaseSucceededResponse;

public class GetJarReceiver extends ResultReceiver {

    /**
     * With a null Handler, results run on whatever thread delivers them rather than being posted
     * to a looper.
     */
    public GetJarReceiver() {
        super(null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        for(String key : resultData.keySet()) {
            try {
                Object value = resultData.get(key);
                if (value instanceof PurchaseSucceededResponse) {
                    PurchaseSucceededResponse purchase = (PurchaseSucceededResponse)value;
                    String id = purchase.getProductId();
                    GameState.mainScene.unlockProduct(id, true, "-1");
                    // Ids not matched below keep this label with the raw id appended.
                    String refValue = "Unknown GetJar Purchased Item" + id;
                    if (id.compareTo("lazy_snakes_snakey") == 0) {
                        refValue = "Snakey GetJar Purchased";
                    } else if (id.compareTo("lazy_snakes_ads_free") == 0) {
                        refValue = "Remove-Ads GetJar Purchased";
                    } else if (id.compareTo("lazy_snakes_supermouse") == 0) {
                        refValue = "SuperMouse GetJar Purchased";
                    }
                    FlurryAgent.logEvent(refValue);
                }
            } catch (Exception error) {
            }
        }
    }
}
