package vn.calridor.util.highscore;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import vn.calridor.util.ui.CalridorLoadParam;

/**
 * The player's high-score account for a product: the name and the client code the server issued are kept per
 * product id. The server answers a status line "0|msg" (or "<code>|msg" on an error, thrown as an Exception
 * with msg) followed by rows "position|name|score"; a "-" row is an absent neighbour.
 */
public class HighScoreUserInfo {

	private static final String URL = "http://highscore.example:8080/highscore/";
	private static final int TIMEOUT = 15000;

	private final SharedPreferences mPreferences;
	private String mstrProductID;
	private String mstrUserName;
	private long mlngScore;
	private HighScoreNode[] mTopten;
	private HighScoreNode[] mPosition;

	public HighScoreUserInfo(Context ctx) {
		mPreferences = ctx.getSharedPreferences("highscore", Context.MODE_PRIVATE);
		mstrProductID = new CalridorLoadParam(ctx).getItemProductID();
	}

	public void setProductID(String strProductID) {
		mstrProductID = strProductID;
	}

	public String getClientCode() {
		return mPreferences.getString("client_code_" + mstrProductID, null);
	}

	public String getUserName() {
		return mPreferences.getString("user_name_" + mstrProductID, null);
	}

	public void setUserName(String strUserName) {
		mstrUserName = strUserName;
	}

	public void setScore(long lngScore) {
		mlngScore = lngScore;
	}

	/** Registers the name, or renames the player the stored client code belongs to, and keeps both. */
	public void postName() throws Exception {
		String[] status = request("name", "&name=" + URLEncoder.encode(mstrUserName, "UTF-8"), null);
		mPreferences.edit().putString("client_code_" + mstrProductID, status[2])
				.putString("user_name_" + mstrProductID, mstrUserName).commit();
	}

	public void postScore() throws Exception {
		request("score", "&score=" + mlngScore, null);
	}

	public void fetchTopTen() throws Exception {
		ArrayList<HighScoreNode> rows = new ArrayList<HighScoreNode>();
		request("top", "", rows);
		mTopten = rows.toArray(new HighScoreNode[rows.size()]);
	}

	public void fetchPosition() throws Exception {
		ArrayList<HighScoreNode> rows = new ArrayList<HighScoreNode>();
		request("pos", "", rows);
		mPosition = rows.size() == 3 ? rows.toArray(new HighScoreNode[3]) : null;
	}

	/** [0] the player above, [1] the player, [2] the player below (null where absent); null before a fetch. */
	public HighScoreNode[] getPosition() {
		return mPosition;
	}

	public HighScoreNode[] getTopten() {
		return mTopten;
	}

	/** Sends a command and returns the status fields; the rows after the status go into rows. */
	private String[] request(String strCommand, String strParams, ArrayList<HighScoreNode> rows) throws Exception {
		String strClientCode = getClientCode();
		HttpURLConnection connection = (HttpURLConnection) new URL(URL + "?cmd=" + strCommand + "&pid="
				+ URLEncoder.encode(mstrProductID, "UTF-8") + "&cc="
				+ URLEncoder.encode(strClientCode == null ? "" : strClientCode, "UTF-8") + strParams).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		try {
			String[] status = String.valueOf(reader.readLine()).split("\\|", -1);
			if (!"0".equals(status[0])) {
				throw new Exception(status.length > 1 ? status[1] : status[0]);
			}
			for (String line; rows != null && (line = reader.readLine()) != null;) {
				String[] fields = line.split("\\|", -1);
				HighScoreNode node = null;
				if (fields.length == 3) {
					node = new HighScoreNode();
					node.intPosition = Integer.parseInt(fields[0]);
					node.strUserName = fields[1];
					node.strUserScore = fields[2];
				}
				rows.add(node);
			}
			return status;
		} finally {
			reader.close();
		}
	}
}
