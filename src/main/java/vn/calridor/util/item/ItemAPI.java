package vn.calridor.util.item;

import android.content.Context;

/**
 * Keeps what an item request of the product needs; the callers only build it.
 */
public class ItemAPI {

	private final Context mContext;
	private final ILoadItemEvent mEvent;
	private final String mstrWaitingMsg;
	private final String mstrItemProductID;
	private final String mstrChannelID;

	public ItemAPI(Context ctx, ILoadItemEvent event, String strWaitingMsg, String strItemProductID,
			String strChannelID) {
		mContext = ctx;
		mEvent = event;
		mstrWaitingMsg = strWaitingMsg;
		mstrItemProductID = strItemProductID;
		mstrChannelID = strChannelID;
	}
}
