/*
 * Builds a coupon dialog whose send button reads the trimmed code, shows a progress dialog and
 * runs this object on a new thread. run sends the product id and code as a GET query and parses
 * the first answer line. It then posts the outcome through a main-looper Handler, which dismisses
 * the progress dialog and calls the event's success or failure. setViewID must come before
 * createCouponDialog and getCouponDialog, and setCouponEvent before a send.
 */
package vn.calridor.util.coupon;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import vn.calridor.game.qplay.ailatrieuphu2012.R;
import vn.calridor.util.network.NetworkUtil;

/**
 * The coupon dialog: the player types a coupon code, which goes with the product id to the coupon server on a
 * worker thread. The server answers "01|message|value" when it accepts the coupon, "<code>|message" when it
 * refuses it; the result reaches the ICouponEvent on the main thread.
 */
public class CouponUI implements Runnable {

	private static final String URL = "http://coupon.example:8080/coupon/";
	private static final int TIMEOUT = 15000;

	private final Context mContext;
	private final View mView;
	/**
	 * Bound to the main looper, so the callback posted from the worker thread runs where dialogs
	 * may be touched.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mstrProductID;
	private String mstrCode;
	private EditText mCode;
	private TextView mDescription;
	private AlertDialog mDialog;
	private ProgressDialog mWaiting;
	private ICouponEvent mEvent;

	public CouponUI(Context ctx, int intLayoutID, ViewGroup root) {
		mContext = ctx;
		mView = LayoutInflater.from(ctx).inflate(intLayoutID, root);
	}

	public void setProductID(String strProductID) {
		mstrProductID = strProductID;
	}

	public void setViewID(int intCodeID, int intDescriptionID) {
		mCode = (EditText) mView.findViewById(intCodeID);
		mDescription = (TextView) mView.findViewById(intDescriptionID);
	}

	public void setCouponEvent(ICouponEvent event) {
		mEvent = event;
	}

	public void createCouponDialog() {
		DialogInterface.OnClickListener send = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mstrCode = mCode.getText().toString().trim();
				// Kept in a field so the callback posted in run can dismiss it.
				mWaiting = ProgressDialog.show(mContext, null, mContext.getString(R.string.waiting), true);
				new Thread(CouponUI.this).start();
			}
		};
		mDialog = new AlertDialog.Builder(mContext).setTitle(R.string.payment_title_coupon).setView(mView)
				.setPositiveButton(R.string.payment_title_coupon, send).create();
	}

	/** The dialog, not yet shown, with the description. */
	public AlertDialog getCouponDialog(String description) {
		mDescription.setText(description);
		return mDialog;
	}

	@Override
	public void run() {
		// Stays -1 unless an accepted answer supplies a value; the callback treats any negative as
		// failure.
		int value = -1;
		String message;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(URL + "?pid="
					+ URLEncoder.encode(String.valueOf(mstrProductID), "UTF-8") + "&code="
					+ URLEncoder.encode(mstrCode, "UTF-8")).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			// An empty body makes readLine return null, which String.valueOf turns into "null".
			// The limit of 3 keeps any further '|' inside the value field; for example
			// "01|OK|5000" gives value 5000.
			String[] fields = String.valueOf(reader.readLine()).trim().split("\\|", 3);
			reader.close();
			// The second field when present, otherwise the whole line.
			message = fields.length > 1 ? fields[1] : fields[0];
			if ("01".equals(fields[0]) && fields.length == 3) {
				// A non-numeric value throws NumberFormatException, which is caught below and
				// reported as a failure.
				value = Integer.parseInt(fields[2].trim());
			}
		} catch (Exception e) {
			message = NetworkUtil.getNetworkExceptionMsg(e);
		}
		final int result = value;
		final String strMessage = message;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWaiting.dismiss();
				// An accepted value of 0 still counts as success.
				if (result >= 0) {
					mEvent.onCouponSuccess(CouponUI.this, result, strMessage);
				} else {
					mEvent.onCouponFailure(CouponUI.this, strMessage);
				}
			}
		});
	}
}
