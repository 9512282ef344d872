package vn.calridor.util.item;

import android.content.Context;

/**
 * An item request of the product; the callers only build it.
 */
public class ItemAPI {

	public ItemAPI(Context ctx, ILoadItemEvent event, String strWaitingMsg, String strItemProductID,
			String strChannelID) {
		// nothing makes an item request, so nothing is kept
	}
}
