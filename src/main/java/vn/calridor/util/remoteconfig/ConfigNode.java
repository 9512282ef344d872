package vn.calridor.util.remoteconfig;

/**
 * The newest version of the product as the config server publishes it.
 */
public class ConfigNode {
	public int mintVersionCode;
	public boolean isUpdateForce;
	public String mstrAndroidMarketLink;
	public String mstrQplayLink;
}
