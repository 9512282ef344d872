/*
 * Shows the final score after a lost game and lets the player pay 1500 coins to post a name and
 * that score to an online high-score list. onCreate computes the score from the intent extras. The
 * save button checks the network and the name and asks for confirmation; checkPostScore then opens
 * the payment flow if coins are short, or starts a worker thread that posts the name and score.
 * The thread reports back through mHandlerPostScore, which deducts the coins and opens the
 * high-score screen, or shows the error and closes. The coin balance lives in the preference
 * store, which both the handler and onPaymentSuccess read and rewrite.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.calridor.util.highscore.HighScoreUserInfo;
import vn.calridor.util.network.NetworkUtil;
import vn.calridor.util.payment.IPaymentEvent;
import vn.calridor.util.payment.PaymentManagerTakeItAll;
import vn.calridor.util.security.CalridorPreferenceManager;

/**
 * Passes itself to PaymentManagerTakeItAll as the listener, so the three payment callbacks at the
 * end of the class receive its results.
 */
public class Loose extends Activity implements IPaymentEvent{
	private Button saveScoreBut, closeBut;
	private EditText textName;
	private TextView textScore;
	/**
	 * Formats whole numbers with grouping and a leading dollar sign; with a comma separator, 4980
	 * prints as "$4,980".
	 */
	NumberFormat formatter = new DecimalFormat("$###,###");
	/**
	 * Final score, forced to at least 1 by onCreate before it is shown or posted.
	 */
	private long mScore;
	private Context ctx;
	private HighScoreUserInfo highscore;
	private String mUserName;
	private MediaPlayer sound;
	private PaymentManagerTakeItAll paymentUpdate;
	
	/**
	 * At most one dialog is referenced: initProgressDialog dismisses any earlier one, and
	 * releaseProgressDialog nulls the field.
	 */
	ProgressDialog mProgressDialog;
	
	/**
	 * The worker thread posts the name and score and then a message, with what the posts threw in
	 * msg.obj (null when both succeeded); handleMessage runs on the thread that created this
	 * Handler, so the views and dialogs it touches are used from that thread.
	 */
	private Handler mHandlerPostScore = new Handler() {
		public void handleMessage(Message msg) {
			// A non-null obj means postName or postScore threw; if postName threw, postScore never
			// ran.
			if (msg.obj != null){
				Exception exp = (Exception)msg.obj;
				releaseProgressDialog();
				AlertDialog.Builder alertBox = new AlertDialog.Builder(Loose.this);  
				alertBox.setMessage("Có lỗi: "+NetworkUtil.getNetworkExceptionMsg(exp));  
				alertBox.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick (DialogInterface dialog, int which) {
						// Closing the error dialog ends the activity without charging any coins.
						finish();
					}
				});            
				alertBox.show();  
				return;
			}
			releaseProgressDialog();
			
			// Posting the score costs 1500 coins
			CalridorPreferenceManager preferenceManager = Main.getCalridorPreference(Loose.this);
			int coins = Main.getCoins(preferenceManager);
			coins -= 1500;
			// The balance is read again here rather than carried over from checkPostScore, and it
			// is kept from going below zero; a balance of 1200 would be saved as 0.
			if (coins < 0){
				coins = 0;
			}
			preferenceManager.saveValue("coins", coins);
			
			afterSaveScore();
		}
	};
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.loose);
		
		ctx = this;
		
		playSound(R.raw.lose);
		
		saveScoreBut = (Button)findViewById(R.id.save_score);
        textName = (EditText)findViewById(R.id.input_name);
        closeBut = (Button)findViewById(R.id.close);
		textScore = (TextView)findViewById(R.id.show_score);
		
		// The close button starts hidden, so the player normally leaves through the dialog choices
		// instead.
		closeBut.setVisibility(View.GONE);
		
		// All three prepare calls configure the payment manager before buildPaymentMethodList
		// runs.
		paymentUpdate = new PaymentManagerTakeItAll(this, "YOUR_PAYMENT_APP_ID", this);
		paymentUpdate.prepareScratch(R.layout.scratch_main, (ViewGroup)findViewById(R.id.layout_root), R.id.txt_scratch_code, 
				R.id.radio_scratch_vina, R.id.radio_scratch_mobi, R.id.radio_scratch_viettel, R.id.tbr_scratch_seri, 
				R.id.txt_scratch_seri, R.id.tv_scratch_description, getString(R.string.payment_description_scratch));
		paymentUpdate.prepareCoupon(R.layout.coupon_main, (ViewGroup)findViewById(R.id.layout_coupon_root), R.id.txt_coupon_code, 
					R.id.tv_coupon_description, getString(R.string.payment_description_coupon));
		paymentUpdate.prepareSMS(getString(R.string.hoi_gui_sms), "6711");
		paymentUpdate.buildPaymentMethodList();
		
		highscore = new HighScoreUserInfo(ctx);
		// Fills in the stored name only when there is a non-empty one.
		if (highscore.getUserName()!=null && !"".equals(highscore.getUserName())){
			textName.setText(highscore.getUserName());
		}
		
		Bundle bundle = getIntent().getExtras();
		// Both extras must be present; a missing bundle or key makes these unboxing casts throw.
		int level = (Integer)bundle.get("level");
		long elapsedSeconds = (Long)bundle.get("remainSecond");
		
		// For example, if scoreLevel[level] is 5 and 20 seconds have passed, the score is 5 * 1000 - 20
		// = 4980.
		if(level < 0)
			mScore = 0;
		else
			mScore = Main.scoreLevel[level] * Main.SCORE_LEVEL_MULT - elapsedSeconds;

		// A negative level gives 0, and a long elapsed time can make the result negative; both
		// become 1. With scoreLevel 1 and 1200 seconds, 1000 - 1200 = -200, which is shown as 1.
		if(mScore <= 0)
			mScore = 1;
		
		textScore.setText("Điểm của bạn: " + formatter.format(mScore));
        
        saveScoreBut.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) { 
            	saveScoreButton();
            }
        });
        
        closeBut.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                finish();
            }
        });
        
        // Only a hint to the runtime; nothing depends on it.
        Runtime.getRuntime().gc();
	}
	
	private void saveScoreButton(){
		// Choosing settings leaves this activity open, so the player can press save again on
		// return. Declining closes it.
		if (!NetworkUtil.haveInternet(this)){
			AlertDialog.Builder alertBox = new AlertDialog.Builder(this);  
		  	alertBox.setMessage("Bạn không có kết nối mạng Internet (Wifi/3G/GPRS) để so sánh điểm của bạn với cộng đồng chơi Ai Là Triệu Phú!\nBạn có muốn mở kết nối mạng không?");  
	        alertBox.setPositiveButton(getString(R.string.dung_vay), new DialogInterface.OnClickListener() {
	            public void onClick (DialogInterface dialog, int which) {
	            	startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		        }
	        });
	        alertBox.setNegativeButton(getString(R.string.khong_phai), new DialogInterface.OnClickListener() {
	            public void onClick (DialogInterface dialog, int which) {
	            	finish();
		        }
	        });
	        alertBox.show();
		}
		else {
			// Allows only ASCII letters and digits; because of the star, an empty name also
			// matches.
			Pattern p =  Pattern.compile("^[A-Za-z0-9]*$");
			Matcher m = p.matcher(textName.getText().toString());
			
			if (!m.matches()){
				AlertDialog.Builder alertBox = new AlertDialog.Builder(this);  
			  	alertBox.setMessage("Tên chỉ được chứa ký tự hoặc chữ số!");  
			  	alertBox.setNegativeButton(getString(R.string.cancel), null);
		        alertBox.show();
			}
			else {
				AlertDialog.Builder alertBox = new AlertDialog.Builder(this);  
				alertBox.setMessage("Bạn có muốn so sánh điểm của bạn với cộng đồng chơi Ai Là Triệu Phú với giá 1500 xu!");  
				
				alertBox.setPositiveButton(getString(R.string.dung_vay), new DialogInterface.OnClickListener() {
		             public void onClick (DialogInterface dialog, int which) {
		            	 // checkPostScore tests the network again, since the connection may have
		            	 // dropped while this dialog was open.
		            	 checkPostScore();
			        }
			    });
				
				alertBox.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {  
			    		// Declining closes the activity without posting anything.
			    		afterNoSaveScore();
		            }
		        });
			    alertBox.show(); 
			}
		}
	}
	
	private void checkPostScore() {
		CalridorPreferenceManager preferenceManager = Main.getCalridorPreference(this);
		int coins = Main.getCoins(preferenceManager);
		
		// This builder is used only for the network message; a coin shortfall shows the payment
		// dialog instead.
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);  
	    alertBox.setPositiveButton(getString(R.string.dung_vay), null);
	    
	    if (!NetworkUtil.haveInternet(this)){
	    	alertBox.setMessage("Bạn phải có kết nối Internet (Wifi/3G/GPRS)");  
	    	alertBox.show();
	    }
	    else if (coins < 1500){
	    	paymentUpdate.setPreDescription("Bạn không có đủ 1500 xu để khoe điểm với cộng đồng\n");
	    	paymentUpdate.setPaymentContent(Main.DEFAULT_MESSAGE_CODE, "buy_coins");
	    	paymentUpdate.showDefaultPayment();
		}
		else {
			postScore();
		} 
	}
	
	private void postScore() {
		// The product ID, name and score are set before the thread starts, because the worker's
		// posts send what highscore holds.
		highscore.setProductID(Main.DEFAULT_ITEM_PRODUCT_ID);
		
		mUserName = textName.getText().toString();
		if (mUserName == null){
			mUserName = "";
		}
		highscore.setUserName(mUserName);
		highscore.setScore(mScore);
		
		initProgressDialog();
		// The dialog cannot be cancelled, so the screen stays blocked until the handler releases
		// it.
		mProgressDialog.show();
		createPostScoreThread().start();
	}
	
	/**
	 * Returns a new, unstarted thread on each call; postScore starts it.
	 */
	private Thread createPostScoreThread(){
		return new Thread(new Runnable() {
			public void run() {
				Exception error = null;
				try {
					highscore.postName();
					highscore.postScore();
				}
				catch (Exception exp){
					error = exp;
				}
				// A message is sent on both success and failure, so the handler always dismisses
				// the progress dialog.
				mHandlerPostScore.sendMessage(mHandlerPostScore.obtainMessage(0, error));
			}
		});	
	}
	
	private void playSound(int idSound){
    	// When muted, no player is created and sound stays null, so pauseSound and onDestroy skip
    	// it.
    	if (!Option.mute){
	    	sound = MediaPlayer.create(ctx, idSound);
	    	if (sound != null) {
				sound.seekTo(0);
				sound.start();
	    	}
			
    		Runtime.getRuntime().gc();
    	}
    }
    
    private void pauseSound(){
    	if (!Option.mute){
        if (sound != null)
			sound.pause();
    	}
    }
    
    @Override
	public void onStop(){	
		super.onStop();
		if (paymentUpdate != null){
			paymentUpdate.release();
		}

		pauseSound();
    	
    	Runtime.getRuntime().gc();
	}
    
    @Override
	public void onDestroy(){
		super.onDestroy();
		if (sound != null){
			sound.release();
		}
	}
	
	public void onResume() {
		// The payment manager is resumed before the superclass call, mirroring its release in
		// onStop.
		if (paymentUpdate != null){
			paymentUpdate.onResume();
		}
		super.onResume();
	}
	
	public void afterSaveScore(){
		// finish follows, so pressing back on the high-score screen does not return here.
		startActivity(new Intent(ctx, HighScore.class));
		finish();
	}
	
	public void afterNoSaveScore(){
		finish();
	}
	
	protected void initProgressDialog(){
		// Dismisses any previous dialog before replacing the reference, so it does not stay on
		// screen.
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(this);  
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null); 
		mProgressDialog.setIndeterminate(true);  
		mProgressDialog.setMessage(getResources().getString(R.string.waiting));
		mProgressDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes the first press of the search key; other keys fall through, and back
				// still cannot dismiss the dialog because it is not cancelable.
				if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
	}
	
	protected void releaseProgressDialog(){
		if (mProgressDialog != null)
		{
			if (mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * A failed payment changes nothing here; the coin balance stays as it was.
	 */
	@Override
	public void onPaymentFailure(int type, String strRecognizeCode,
			int resultCode, String strResultMsg, int value, String valueType,
			String server, String requestContent) {
	}

	@Override
	public void onPaymentSuccess(int type, String strRecognizeCode,
			int resultCode, String strResultMsg, int value, String valueType,
			String server, String requestContent) {
		CalridorPreferenceManager preferenceManager = Main.getCalridorPreference(this);
		int coinAvalable = Main.getCoins(preferenceManager);

		// Adds the coins worked out from the paid value and payment type to the stored balance.
		int mAddCoins = Main.calcCoinsByValue(value, type);	
		coinAvalable += mAddCoins;
		preferenceManager.saveValue("coins", coinAvalable);

		Toast.makeText(getBaseContext(), "Bạn được thêm " + formatter.format(mAddCoins) + " xu!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPaymentDeny(int type, String strRecognizeCode,
			int resultCode, String strResultMsg, int value, String valueType,
			String server, String requestContent) {
		// A denied payment closes the result screen entirely.
		finish();
	}
}
