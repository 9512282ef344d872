/*
 * Callback interface with one method signalling that item loading finished.
 */
package vn.calridor.util.item;

public interface ILoadItemEvent {
	void onFinishLoadingItem();
}
