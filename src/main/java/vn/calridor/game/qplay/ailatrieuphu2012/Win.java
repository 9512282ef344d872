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

public class Win extends Activity implements IPaymentEvent{
	private EditText textName;
	private TextView textScore;
	private Button saveScoreBut;
	private Button closeBut;
	private MediaPlayer sound;
	private HighScoreUserInfo highscore;
	private Context ctx;
	private long mScore; 
	private String mUserName;
	private PaymentManagerTakeItAll paymentUpdate;
	ProgressDialog mProgressDialog;

	NumberFormat formatter = new DecimalFormat("$###,###");
	/**
	 * The handler is created with the activity on the UI thread, so handleMessage runs on that
	 * thread; postName and postScore run on the worker thread, which hands over in msg.obj what
	 * they threw (null when both succeeded).
	 */
	private Handler mHandlerPostScore = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.obj != null){
				Exception exp = (Exception)msg.obj;
				// The progress dialog must be dismissed before the error box is shown. Closing the
				// error box ends the activity without charging coins.
				releaseProgressDialog();
				AlertDialog.Builder alertBox = new AlertDialog.Builder(Win.this);
				alertBox.setMessage("Có lỗi: "+NetworkUtil.getNetworkExceptionMsg(exp));
		    	alertBox.setPositiveButton(getString(R.string.cancel),
		    				new android.content.DialogInterface.OnClickListener() {
		    					public void onClick(DialogInterface dialog, int which) {
		    						// finish current activity
		    						Win.this.finish();
		    					};
		    	});
		    	alertBox.show();
				return;
			}
			releaseProgressDialog();
			CalridorPreferenceManager preferenceManager = Main.getCalridorPreference(Win.this);
			// discount 1500 coins
			int coins = Main.getCoins(preferenceManager);
			// Coins are charged only after both posts succeed; a failed post leaves the balance
			// untouched. The floor keeps the stored count from going negative, e.g. 1200 becomes
			// 0.
			coins -= 1500;
			if(coins < 0) coins = 0;
			preferenceManager.saveValue("coins", coins);
			afterSaveScore();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.win);
        ctx = this;
        
        // play sound
        playSound(R.raw.best_player);
        
        saveScoreBut = (Button)findViewById(R.id.save_score);
        textName = (EditText)findViewById(R.id.input_name);
        closeBut = (Button)findViewById(R.id.close);
        textScore = (TextView)findViewById(R.id.show_score);
        
        // With close hidden, the screen is left through the save button's dialogs or the back key.
        closeBut.setVisibility(View.GONE);
        
		// prepare coupon & scratch card payment
		paymentUpdate = new PaymentManagerTakeItAll(this, "calridor_ailatrieuphu", this);
		paymentUpdate.prepareScratch(R.layout.scratch_main, (ViewGroup)findViewById(R.id.layout_root), 
				R.id.txt_scratch_code, R.id.radio_scratch_vina, R.id.radio_scratch_mobi, R.id.radio_scratch_viettel, R.id.tbr_scratch_seri, R.id.txt_scratch_seri,
				R.id.tv_scratch_description, getString(R.string.payment_description_scratch));
		paymentUpdate.prepareCoupon(R.layout.coupon_main, (ViewGroup)findViewById(R.id.layout_coupon_root), 
				R.id.txt_coupon_code, R.id.tv_coupon_description, getString(R.string.payment_description_coupon));
		paymentUpdate.prepareSMS(getString(R.string.hoi_gui_sms), "6711");
		paymentUpdate.buildPaymentMethodList();

        // check if there is a past user
        highscore = new HighScoreUserInfo(ctx);
        // A stored empty name is not copied into the field.
        if(highscore.getUserName() != null){
        	if(!"".equals(highscore.getUserName()))
        		textName.setText(highscore.getUserName());
        }
        
        // get level and remain seconds 
        int level = (Integer)getIntent().getExtras().get("level");
        // Both extras must be present; unboxing a missing value throws.
        long elapsedSeconds = (Long)getIntent().getExtras().get("remainSecond");
        
        // Score is scoreLevel[level] thousands minus the seconds taken, e.g. 5 * 1000 - 30 = 4970.
        // A negative level yields 0, which the next check raises to 1, so the shown and posted
        // score is never below 1.
        if(level < 0) mScore = 0;
        else mScore = Main.scoreLevel[level]*Main.SCORE_LEVEL_MULT - elapsedSeconds;
        
        // score <= 0 ?
        if(mScore <= 0) mScore = 1;
        
        // set score to text
        textScore.setText("Điểm của bạn: " + formatter.format(mScore));
        textScore.setText("Bạn được tặng\n10,000 xu!\nĐiểm của bạn: " + formatter.format(mScore));

		// add events to button save score
        saveScoreBut.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				saveScoreButton();
			}
        });
        
        //  add events to button close
        closeBut.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
        });
        
        // free memory
        Runtime.getRuntime().gc();
 	}
	
	private void saveScoreButton(){
		// check network
		boolean isHaveInternet = NetworkUtil.haveInternet(Win.this);
		// Declining to open network settings ends the activity with no score saved.
		if(!isHaveInternet){
			AlertDialog.Builder alertBox = new AlertDialog.Builder(Win.this);
			alertBox.setMessage("Bạn không có kết nối mạng Internet (Wifi/3G/GPRS) để so sánh điểm của bạn với cộng đồng chơi Ai Là Triệu Phú!\nBạn có muốn mở kết nối mạng không?");
			alertBox.setPositiveButton(getString(R.string.dung_vay),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//make wifi and 3g connection
							startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						};
			    });
				alertBox.setNegativeButton(getString(R.string.khong_phai), 
        			new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Win.this.finish();
						};
				});
				alertBox.show();
        		return;
		}
		// check player name
	    Pattern p = Pattern.compile("^[A-Za-z0-9]*$");
	    Matcher m = p.matcher(textName.getText().toString());
	    // The pattern uses *, so an empty name passes and is posted as "".
	    if(!m.matches())
	    {
    		// name may contain only letters and digits
    		AlertDialog.Builder alertBox = new AlertDialog.Builder(Win.this);
    		alertBox.setMessage("Tên chỉ được chứa ký tự hoặc chữ số!");
    		alertBox.setNegativeButton(getString(R.string.cancel), null);
    		alertBox.show();
    	}else{
    		AlertDialog.Builder alertBox = new AlertDialog.Builder(Win.this);
			alertBox.setMessage("Bạn có muốn so sánh điểm của bạn với cộng đồng chơi Ai Là Triệu Phú với giá 1500 xu!");
			alertBox.setPositiveButton(getString(R.string.dung_vay),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							checkPostScore();
						};
			    });
			alertBox.setNegativeButton(getString(R.string.cancel), 
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							afterNoSaveScore();
						};
			    });
			alertBox.show();
    	}
	}
	
	private void checkPostScore(){
		// get coins
		CalridorPreferenceManager preferenceManager = Main.getCalridorPreference(this);
		// Internet is checked again because the user may return from network settings without
		// connecting.
		int coins = Main.getCoins(preferenceManager);
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setPositiveButton(getString(R.string.dung_vay), null);
		// check internet
    	if(!NetworkUtil.haveInternet(this)){
    		alertBox.setMessage("Bạn phải có kết nối Internet (Wifi/3G/GPRS)");
    		alertBox.show();
    	} else if(coins < 1500){
    		// show buy xu dialog
        	paymentUpdate.setPreDescription("Bạn không có đủ 1500 xu để khoe điểm với cộng đồng\n");
    		paymentUpdate.setPaymentContent(Main.DEFAULT_MESSAGE_CODE, "buy_coins");
    		// After a purchase the user must press save again; onPaymentSuccess does not post the
    		// score.
    		paymentUpdate.showDefaultPayment();
    	} else {
			// enough coins -> post score
			postScore();
    	}
	}
	
	/**
     * show progress dialog and start a thread that posts the score and triggers the post score handler
     */
    private void postScore() {
    	// get product Id
    	highscore.setProductID(Main.DEFAULT_ITEM_PRODUCT_ID);
    	// set current player
    	mUserName = textName.getText().toString();
    	if(mUserName == null) mUserName = "";
    	highscore.setUserName(mUserName);
    	highscore.setScore(mScore);
    	initProgressDialog();
    	mProgressDialog.show();
    	// The dialog is shown before the thread starts, so the handler always has a dialog to
    	// release.
    	createPostScoreThread().start();
	}
    
    private Thread createPostScoreThread(){
    	return new Thread(new Runnable() {
			public void run() {
				// post score, take needed info from highscore object
				Exception error = null;
				try{
					// post player name
					highscore.postName();
					// post player score
					highscore.postScore();
				} catch(Exception exp){
					error = exp;
				}
				// send handle message to mHandlerPostScore
				mHandlerPostScore.sendMessage(mHandlerPostScore.obtainMessage(0, error));
			}
		});
    }
	
	private void playSound(int idSound){
    	// When muted no player is created, and sound stays null.
    	if(Option.mute) return;
		sound = MediaPlayer.create(ctx, idSound);
		if(sound != null) {
			sound.seekTo(0);
			sound.start();
		}
		Runtime.getRuntime().gc();
    }
	
	@Override
	public void onResume(){
		// resume payment manager
		if(paymentUpdate != null)
			paymentUpdate.onResume();
		super.onResume();
	}

	@Override
	public void onStop(){
		// release payment manager
		if(paymentUpdate != null)
			paymentUpdate.release();
		super.onStop();
	}

	@Override
	public void onDestroy(){
		// release the player
		if(sound != null)
			sound.release();
		super.onDestroy();
	}
 
	public void afterSaveScore(){
		// start high score activity 
		Intent i = new Intent(ctx, HighScore.class);
		startActivity(i);
		// finish current activity
		Win.this.finish();
	}
	
    public void afterNoSaveScore(){
    	// finish current activity
    	Win.this.finish();
    }

	/**
	 * Initial progress dialog
	 */
	protected void initProgressDialog() {
		// Any earlier dialog is dismissed first, so at most one is held.
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		// Prevent the dialog to cancel.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(getResources().getString(R.string.waiting));

		// Consume the search key
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the first search key press is consumed; repeat events fall through.
				return (keyCode == KeyEvent.KEYCODE_SEARCH && event
						.getRepeatCount() == 0);
			}
		});
	}

	/**
	 * release dialog
	 */
	protected void releaseProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	@Override
	public void onPaymentFailure(int type, String strRecognizeCode, int resultCode, String strResultMsg,
			int value, String valueType, String server, String requestContent) {
	}

	@Override
	public void onPaymentSuccess(int type, String strRecognizeCode, int resultCode, String strResultMsg,
			int value, String valueType, String server, String requestContent) {
		// Purchased coins are added to the stored balance; Main.calcCoinsByValue turns the payment
		// value and type into a coin count.
		CalridorPreferenceManager preferenceManager = Main.getCalridorPreference(this);
		
		// get coin availabel
    	int coinAvalable = Main.getCoins(preferenceManager);
    	
    	// xu tang them
    	int mAddCoins = Main.calcCoinsByValue(value, type);

    	// add xu
    	coinAvalable += mAddCoins;
        
    	// save xu
    	preferenceManager.saveValue("coins", coinAvalable);
        
    	// show alert
        NumberFormat formatter = new DecimalFormat("$###,###");
    	// The formatter renders 4970 as "$4,970".
    	Toast.makeText(Win.this.getBaseContext(), "Bạn được thêm " + formatter.format(mAddCoins) + " xu!", Toast.LENGTH_SHORT).show();  
	}

	/**
	 * A denied payment closes the screen without posting.
	 */
	@Override
	public void onPaymentDeny(int type, String strRecognizeCode, int resultCode, String strResultMsg,
			int value, String valueType, String server, String requestContent) {
		// finish current activity
		finish();
	}
}
