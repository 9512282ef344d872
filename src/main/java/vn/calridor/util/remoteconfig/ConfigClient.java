/*
 * Fetches the newest published version of a product. doConfigNotShowLoading stores the product and
 * channel ids and runs this object on a new thread. run sends them as a GET query, parses the
 * first answer line into a ConfigNode and posts the outcome to the main looper. The event gets
 * success only with a parsed node; any other outcome goes to onConfigFailure with a null node. The
 * constructor keeps neither the context nor the loading message.
 */
package vn.calridor.util.remoteconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the config server for the newest version of a product on a worker thread and reports on the main thread.
 * The answer is "0|msg|versionCode|force(0/1)|marketLink|qplayLink"; any other status, or no answer, is a failure.
 */
public class ConfigClient implements Runnable {

	private static final String URL = "http://config.example:8080/config/";
	private static final int TIMEOUT = 15000;

	private final IConfigEvent mEvent;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mstrProductID;
	private String mstrChannelID;

	public ConfigClient(Context ctx, IConfigEvent event, String strLoadingMsg) {
		mEvent = event;
	}

	public void doConfigNotShowLoading(String strProductID, String strChannelID) {
		mstrProductID = strProductID;
		mstrChannelID = strChannelID;
		new Thread(this).start();
	}

	@Override
	public void run() {
		ConfigNode node = null;
		String message;
		try {
			// A null product or channel id makes encode throw, which ends as a failure carrying
			// the exception text.
			HttpURLConnection connection = (HttpURLConnection) new URL(URL + "?pid="
					+ URLEncoder.encode(mstrProductID, "UTF-8") + "&cid=" + URLEncoder.encode(mstrChannelID, "UTF-8"))
					.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			// The limit -1 keeps trailing empty fields, so "0|ok|12|0||" still has six fields with
			// empty links. A missing body becomes "null", a single field.
			String[] fields = String.valueOf(reader.readLine()).split("\\|", -1);
			reader.close();
			message = fields.length > 1 ? fields[1] : fields[0];
			if ("0".equals(fields[0]) && fields.length >= 6) {
				node = new ConfigNode();
				// A non-numeric version code throws here, so the node is dropped and a failure is
				// reported.
				node.mintVersionCode = Integer.parseInt(fields[2]);
				node.isUpdateForce = "1".equals(fields[3]);
				node.mstrAndroidMarketLink = fields[4];
				node.mstrQplayLink = fields[5];
			}
		} catch (Exception e) {
			message = e.toString();
		}
		final ConfigNode result = node;
		final String strMessage = message;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					mEvent.onConfigSuccess(ConfigClient.this, result, strMessage);
				} else {
					mEvent.onConfigFailure(ConfigClient.this, null, strMessage);
				}
			}
		});
	}
}
