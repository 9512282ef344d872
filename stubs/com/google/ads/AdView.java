/*
 * Stand-in for the ad service's banner view: an empty layout that accepts ad requests and shows no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Accepts the request; no ad is fetched. */
	public void loadAd(AdRequest request) {
	}
}
