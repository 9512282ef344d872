/*
 * Receives ConfigClient's result on the main thread; failures pass a null node.
 */
package vn.calridor.util.remoteconfig;

public interface IConfigEvent {
	void onConfigSuccess(ConfigClient configClient, ConfigNode node, String strResponseMsg);

	void onConfigFailure(ConfigClient configClient, ConfigNode node, String strResponseMsg);
}
