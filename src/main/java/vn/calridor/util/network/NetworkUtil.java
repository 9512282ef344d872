package vn.calridor.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.UnknownHostException;

public class NetworkUtil {

	/**
	 * True when the device has a connected network; needs ACCESS_NETWORK_STATE.
	 */
	public static boolean haveInternet(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A message for the player: the server cannot be found, the network failed, or the exception's own message.
	 */
	public static String getNetworkExceptionMsg(Exception e) {
		if (e instanceof UnknownHostException) {
			return "Không kết nối được đến máy chủ!";
		} else if (e instanceof IOException) {
			return "Lỗi kết nối mạng!";
		}
		return e.getMessage();
	}
}
