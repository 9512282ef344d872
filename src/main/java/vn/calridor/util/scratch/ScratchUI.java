package vn.calridor.util.scratch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import vn.calridor.game.qplay.ailatrieuphu2012.R;

/**
 * The scratch-card dialog: the player picks the operator and types the card's code and serial; "Nạp thẻ" sends
 * the card with the product description to the pay gateway through RestClient, which reports to the
 * IScratchEvent.
 */
public class ScratchUI {

	private final Context mContext;
	private final View mView;
	private String mstrProductDescription;
	private EditText mCode;
	private EditText mSerial;
	private RadioButton mMobi;
	private RadioButton mViettel;
	private TextView mDescription;
	private AlertDialog mDialog;
	private IScratchEvent mEvent;

	public ScratchUI(Context ctx, int intLayoutID, ViewGroup root, String strProductDescription) {
		mContext = ctx;
		mView = LayoutInflater.from(ctx).inflate(intLayoutID, root);
		mstrProductDescription = strProductDescription;
	}

	/** Vinaphone is the operator when neither Mobifone nor Viettel is checked; the serial row always shows. */
	public void setViewID(int intCodeID, int intVinaID, int intMobiID, int intViettelID, int intSerialRowID,
			int intSerialID, int intDescriptionID) {
		mCode = (EditText) mView.findViewById(intCodeID);
		mMobi = (RadioButton) mView.findViewById(intMobiID);
		mViettel = (RadioButton) mView.findViewById(intViettelID);
		mSerial = (EditText) mView.findViewById(intSerialID);
		mDescription = (TextView) mView.findViewById(intDescriptionID);
	}

	public void setProductDescription(String strProductDescription) {
		mstrProductDescription = strProductDescription;
	}

	public void setScratchEvent(IScratchEvent event) {
		mEvent = event;
	}

	public void createScratchDialog() {
		DialogInterface.OnClickListener scratch = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String issuer = mMobi.isChecked() ? RestClient.ISSUER_MOBI
						: mViettel.isChecked() ? RestClient.ISSUER_VIETTEL : RestClient.ISSUER_VINA;
				new RestClient(mContext, mEvent, mContext.getString(R.string.waiting)).scratchShowLoading(issuer,
						mstrProductDescription, mCode.getText().toString().trim(), mSerial.getText().toString().trim(), 0);
			}
		};
		mDialog = new AlertDialog.Builder(mContext).setTitle(R.string.payment_title_scratch).setView(mView)
				.setPositiveButton(R.string.payment_do_scratch, scratch).create();
	}

	/** The dialog, not yet shown, with the description. */
	public AlertDialog getScratchDialog(String description) {
		mDescription.setText(description);
		return mDialog;
	}
}
