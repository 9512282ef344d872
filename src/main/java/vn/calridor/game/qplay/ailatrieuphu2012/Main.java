/*
 * Runs the game's main menu: it copies build parameters from CalridorLoadParam into static fields,
 * restores the mute and high-score settings, plays looping menu music and shows the coin balance.
 * Buttons open the game, online login, options, about, share, other downloads and high scores, or
 * open payment when coins run short. Coins live in a checksummed preference store read through
 * getCoins. A payment manager offers scratch, coupon and SMS methods and reports back through the
 * IPaymentEvent callbacks, where onPaymentSuccess turns the paid value into coins with
 * calcCoinsByValue. The shared static MediaPlayer sound is created by playLoopSound, released in
 * onStop and recreated in onResume.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import vn.calridor.game.ailatrieuphu.online.LoginScreen;
import vn.calridor.util.highscore.HighScoreUserInfo;
import vn.calridor.util.item.ILoadItemEvent;
import vn.calridor.util.item.ItemAPI;
import vn.calridor.util.item.ListItemNode;
import vn.calridor.util.network.NetworkUtil;
import vn.calridor.util.payment.IPaymentEvent;
import vn.calridor.util.payment.PaymentManagerTakeItAll;
import vn.calridor.util.remoteconfig.ConfigClient;
import vn.calridor.util.remoteconfig.ConfigNode;
import vn.calridor.util.security.InvalidChecksumException;
import vn.calridor.util.security.SecurityManifestManager;
import vn.calridor.util.security.CalridorPreferenceManager;
import vn.calridor.util.ui.CalridorLoadParam;

public class Main extends Activity implements Runnable, ILoadItemEvent, IPaymentEvent {

	// /////////////////////////////////////////////////////////////////////////////////
	private GoogleAnalyticsTracker tracker;
	public static final String UA_GOOGLE_ANALYTIC = "UA-00000000-0";

	// Cac hang so.
	public static final String SMS_EXTRA_VALUE = "calridor_ailatrieuphu_buy_times";
	/**
	 * Passed to the PaymentManagerTakeItAll constructor in onCreate.
	 */
	public static final String SMS_EXTRA_CODE = "calridor_ailatrieuphu";
	/**
	 * Number handed to prepareSMS as the SMS prefix.
	 */
	public static final String DEFAULT_PREFIX_NUMBER = "6711";
	public static final String DEFAULT_ITEM_ID = "SMSUP150";
	private static final int DEFAULT_ADD_TIMES = 100;
	private static final int DEFAULT_ADD_COINS = 150000;
	/**
	 * Game count used when the store has no "times" value; getCoins multiplies it by
	 * DEFAULT_COINS_PLAYING, so a fresh store starts with 10 × 300 = 3,000 coins.
	 */
	public static final int DEFAULT_TIMES = 10;
	/**
	 * Balance threshold for the add-coins button: once coins exceed 3,000, already_paid is saved
	 * as true.
	 */
	public static final int DEFAULT_COINS = 3000;
	/**
	 * Coins needed to start a game; with fewer, Start opens payment instead.
	 */
	public static final int DEFAULT_COINS_PLAYING = 300;
	public static final int DEFAULT_COINS_ITEM_POSTSCORE = 1500;
	// Implement options
	public static final String IMPLEMENT_ANDROID_MARKET = "1";
	public static final String IMPLEMENT_QPLAY_VN = "2";
	public static final String IMPLEMENT_VIMARKET = "3";
	public static final String IMPLEMENT_OTHER = "4";

	// Khai bao cac button cua cac activity.
	private Button startBut, addTimesBut, highScoreBut, optionBut, aboutBut, exitBut, soundBut, otherBut, shareBut,
			onlineBut;
	private TextView reportTimesText;
	public static MediaPlayer sound;
	public static final boolean HAS_PAYMENT = true;

	/**
	 * Cached balance, re-read from the store in onResume, onAddTimesSMS and onPaymentSuccess
	 * before it is shown or changed.
	 */
	private int coinAvalable;
	// version, session ...
	public static int sVersionNumber = Main.DEFAULT_VERSION_CODE;
	public static String sVersionName = "";
	public static final String DEFAULT_VERSION = "1.0";
	public static final int DEFAULT_VERSION_CODE = 20;
	public static boolean sblnDenyUpdate = false;
	private Context ctx;

	public CalridorLoadParam loadParam;
	public static ConfigNode mConfigNode;
	public ConfigClient mConfigClient;

	/**
	 * Defaults replaced from loadParam in onCreate, before ItemAPI and the high-score check read
	 * them.
	 */
	public static String DEFAULT_ITEM_PRODUCT_ID = "1";
	public static String DEFAULT_PRODUCT_ID = "1";
	public static String DEFAULT_CHANNEL_ID = "1";
	public static String DEFAULT_MESSAGE_CODE = "ADR";
	public static boolean NO_UPDATE = false;
	public static boolean HAS_SMS = false;
	private ListItemNode listItemNode = null;
	private ItemAPI mItemApi;
	/**
	 * Set back to 150,000 by loadListItem and replaced with the computed amount in
	 * onPaymentSuccess.
	 */
	private int mAddCoins = DEFAULT_ADD_COINS;
	private CalridorPreferenceManager preferenceManager;
	private PaymentManagerTakeItAll paymentUpdate;
	/**
	 * Formats balances with a dollar sign and thousands groups, e.g. 150000 becomes "$150,000".
	 */
	private NumberFormat formatter = new DecimalFormat("$###,###");
	private ProgressDialog mProgressDialog;

	public static final int SCORE_LEVEL_MULT = 1000;

	/**
	 * Sixteen slots let a question number 1 to 15 index the array directly; the values rise from 1
	 * at question 1 to 1200 at question 15.
	 */
	public static final int[] scoreLevel = new int[16];

	// Score level per question; index 0 stays 0.
	static {
		scoreLevel[1] = 1;
		scoreLevel[2] = 2;
		scoreLevel[3] = 3;
		scoreLevel[4] = 5;
		scoreLevel[5] = 10;
		scoreLevel[6] = 20;
		scoreLevel[7] = 30;
		scoreLevel[8] = 60;
		scoreLevel[9] = 90;
		scoreLevel[10] = 150;
		scoreLevel[11] = 250;
		scoreLevel[12] = 350;
		scoreLevel[13] = 500;
		scoreLevel[14] = 800;
		scoreLevel[15] = 1200;
	}

	/**
	 * Dismisses only if the dialog is on screen, then drops the reference so the next
	 * initProgressDialog starts from scratch.
	 */
	protected void releaseProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * Releases any earlier dialog first, so at most one instance is held; it builds the dialog but
	 * does not show it.
	 */
	protected void initProgressDialog() {
		releaseProgressDialog();

		mProgressDialog = new ProgressDialog(this);

		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(getResources().getString(R.string.waiting));
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes only the first press of the search key so it cannot act while waiting;
				// repeats and other keys fall through, and setCancelable(false) keeps back from
				// closing it.
				return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
			}
		});
	}

	// Cac chuc nang chinh cua Activity.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ctx = this;

		// Initial CalridorLoadParam.
		loadParam = new CalridorLoadParam(this);
		// Built only for what its constructor does with loadParam; the instance is not kept.
		new SecurityManifestManager(loadParam);

		// These statics must be filled before ItemAPI is constructed further down, since it
		// receives DEFAULT_ITEM_PRODUCT_ID and DEFAULT_CHANNEL_ID.
		sVersionNumber = loadParam.getVersionCode();
		sVersionName = loadParam.getVersionName();
		NO_UPDATE = loadParam.isNoUpdate();
		DEFAULT_ITEM_PRODUCT_ID = loadParam.getItemProductID();
		DEFAULT_PRODUCT_ID = loadParam.getProductID();
		DEFAULT_CHANNEL_ID = loadParam.getChannelID();
		loadParam.doConfigNotShowLoading();
		// Load ket qua
		SharedPreferences preference = getSharedPreferences("settings", 0);
		// The "sound" key stores the mute flag, so true means silent and the default false plays
		// music. The value is mirrored into MillionaireGame.muteState, which Option reads.
		Option.mute = preference.getBoolean("sound", false);

		MillionaireGame.muteState = Option.mute;

		Option.postHighscore = preference.getBoolean("postHighScore", true);

		// Play sound:
		playLoopSound(R.raw.start);

		// True when already_paid is stored or the balance exceeds DEFAULT_COINS; a checksum
		// failure hides the payment button.
		boolean showPaymentButton;

		preferenceManager = getCalridorPreference(this);
		coinAvalable = getCoins(preferenceManager);
		try {
			showPaymentButton = preferenceManager.getBooleanValue("already_paid", false);

			// E.g. 3,300 coins with the flag still false saves already_paid, so the button stays
			// visible even after the coins are spent.
			if ((coinAvalable > DEFAULT_COINS) && (!showPaymentButton)) {
				showPaymentButton = true;
				preferenceManager.saveValue("already_paid", true);
			}
		} catch (InvalidChecksumException e) {
			showPaymentButton = false;
		}

		// The manager calls back into this activity through IPaymentEvent; the three prepare calls
		// register each method before buildPaymentMethodList assembles the list.
		paymentUpdate = new PaymentManagerTakeItAll(this, SMS_EXTRA_CODE, this);
		paymentUpdate.prepareScratch(R.layout.scratch_main, (ViewGroup) findViewById(R.id.layout_root),
				R.id.txt_scratch_code, R.id.radio_scratch_vina, R.id.radio_scratch_mobi, R.id.radio_scratch_viettel,
				R.id.tbr_scratch_seri, R.id.txt_scratch_seri, R.id.tv_scratch_description,
				getString(R.string.payment_description_scratch));

		paymentUpdate.prepareCoupon(R.layout.coupon_main, (ViewGroup) findViewById(R.id.layout_coupon_root),
				R.id.txt_coupon_code, R.id.tv_coupon_description, getString(R.string.payment_description_coupon));

		paymentUpdate.prepareSMS(getString(R.string.hoi_gui_sms), DEFAULT_PREFIX_NUMBER);

		paymentUpdate.buildPaymentMethodList();
		// pare button & text
		Animation slideLeft = AnimationUtils.loadAnimation(ctx, R.anim.slide_from_left);
		Animation slideRight = AnimationUtils.loadAnimation(ctx, R.anim.slide_from_right);
		reportTimesText = (TextView) this.findViewById(R.id.report_times);
		startBut = (Button) this.findViewById(R.id.start);
		onlineBut = (Button) this.findViewById(R.id.online);
		addTimesBut = (Button) this.findViewById(R.id.add_times);
		otherBut = (Button) this.findViewById(R.id.other);
		shareBut = (Button) this.findViewById(R.id.share);
		highScoreBut = (Button) this.findViewById(R.id.highscore);
		optionBut = (Button) this.findViewById(R.id.option);
		aboutBut = (Button) this.findViewById(R.id.about);
		exitBut = (Button) this.findViewById(R.id.exit);
		soundBut = (Button) this.findViewById(R.id.sound);
		if (Option.mute) {
			soundBut.setBackgroundResource(R.drawable.sound_off_button);
		} else {
			soundBut.setBackgroundResource(R.drawable.sound_on_button);
		}

		startBut.startAnimation(slideLeft);
		onlineBut.startAnimation(slideRight);

		// The visible buttons alternate slide directions; when the add button is hidden, high
		// score and option swap sides so the column still alternates.
		if (showPaymentButton) {
			addTimesBut.setVisibility(View.VISIBLE);
			addTimesBut.startAnimation(slideLeft);
			highScoreBut.startAnimation(slideRight);
			optionBut.startAnimation(slideLeft);
		} else {
			addTimesBut.setVisibility(View.GONE);
			highScoreBut.startAnimation(slideLeft);
			optionBut.startAnimation(slideRight);
		}
		// E.g. 3000 coins shows "Bạn có $3,000 xu!".
		reportTimesText.setText("Bạn có " + formatter.format(coinAvalable) + " xu!");

		// Initial ItemAPI
		mItemApi = new ItemAPI(this, this, getResources().getString(R.string.waiting), DEFAULT_ITEM_PRODUCT_ID,
				DEFAULT_CHANNEL_ID);
		// get admob
		AdView adview = (AdView) this.findViewById(R.id.main_adView);
		AdRequest adRequest = new AdRequest();
		adview.loadAd(adRequest);
		adview.setVisibility(View.VISIBLE);
		tracker = GoogleAnalyticsTracker.getInstance();
		// Started here and stopped in onDestroy.
		tracker.start(UA_GOOGLE_ANALYTIC, 20, this);
		// Functions.
		startBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tracker.trackPageView("/start");
				// With 300 coins or more the game starts; at 299 the click goes to payment through
				// loadListItem.
				if (coinAvalable >= DEFAULT_COINS_PLAYING) {
					startActivity(new Intent(ctx, Introduce.class));
					// Stops the menu loop so it does not play over the next screen; onResume
					// recreates it.
					releaseSound();
					Runtime.getRuntime().gc();
				} else {
					loadListItem();
				}
			}
		});

		addTimesBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadListItem();
			}
		});

		soundBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preference = getSharedPreferences("settings", 0);
				SharedPreferences.Editor editor = preference.edit();
				// Unmuted: pause any playing music and mute. Muted: resume a paused player, or
				// create one below when none exists.
				if (!Option.mute) {
					if ((sound != null) && (sound.isPlaying())) {
						sound.pause();
					}
					Option.mute = true;
				} else {
					if ((sound != null) && (!sound.isPlaying())) {
						sound.start();
					}
					Option.mute = false;
					// A start while muted made no player: make it now.
					playLoopSound(R.raw.start);
				}
				if (Option.mute) {
					soundBut.setBackgroundResource(R.drawable.sound_off_button);
				} else {
					soundBut.setBackgroundResource(R.drawable.sound_on_button);
				}
				// Save sound state.
				editor.putBoolean("sound", Option.mute);
				// Stores the mute flag under "sound", the key onCreate reads back.
				editor.commit();
				// Keeps the shared flag in step, since Option takes its state from
				// MillionaireGame.muteState.
				MillionaireGame.muteState = Option.mute;
			}
		});

		onlineBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tracker.trackPageView("/online/login");
				startActivity(new Intent(ctx, LoginScreen.class));
			}
		});
		optionBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tracker.trackPageView("/option");
				startActivity(new Intent(ctx, Option.class));
				Runtime.getRuntime().gc();
			}
		});

		shareBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tracker.trackPageView("/share");
				loadParam.openShareDialog(null, getString(R.string.share_subject), getString(R.string.share_text));
			}
		});

		otherBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tracker.trackPageView("/other");
				loadParam.openDownloadLink();
			}
		});

		aboutBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tracker.trackPageView("/about");
				startActivity(new Intent(ctx, About.class));
				Runtime.getRuntime().gc();
			}
		});

		highScoreBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// High scores need connectivity; without it only a notice with a cancel button is
				// shown.
				if (!NetworkUtil.haveInternet(Main.this)) {
					AlertDialog.Builder alertBox = new AlertDialog.Builder(Main.this);
					alertBox.setNegativeButton(getString(R.string.cancel), null);
					alertBox
							.setMessage("Bạn phải có kết nối Internet (Wifi/3G/GPRS) mở sử dụng được tính năng này!");
					alertBox.show();
				} else {
					HighScoreUserInfo highscore = new HighScoreUserInfo(Main.this);
					// Thiet lap ma code
					highscore.setProductID(Main.DEFAULT_ITEM_PRODUCT_ID);
					String strClientCode = highscore.getClientCode();
					// A null or empty client code means no score has been posted yet, so the
					// player is told to play first.
					if ((strClientCode != null) && (!strClientCode.equals(""))) {
						startActivity(new Intent(ctx, HighScore.class));
					} else {
						AlertDialog.Builder alertBox = new AlertDialog.Builder(Main.this);
						alertBox.setMessage("Bạn phải chơi và ghi điểm mới sử dụng được tính năng này!");
						alertBox.setPositiveButton(getResources().getString(R.string.cancel), null);
						alertBox.show();
					}
				}
			}
		});

		exitBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tracker.trackPageView("/exit");
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE: {
							// Confirming exit clears sblnDenyUpdate before finishing; the negative
							// button just closes the dialog.
							sblnDenyUpdate = false;

							finish();
							break;
						}
						case DialogInterface.BUTTON_NEGATIVE:
							break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(getResources().getString(R.string.hoi_thoat_game)).setPositiveButton(getResources().getString(R.string.dung_vay),
						dialogClickListener).setNegativeButton(getResources().getString(R.string.khong_phai), dialogClickListener).show();
			}
		});
		Runtime.getRuntime().gc();
	}

	/**
	 * Re-reads the balance, adds a shortage note only below 300 coins, sets the "buy_coins"
	 * content and shows the default method; the outcome arrives later in the onPayment callbacks.
	 */
	private void onAddTimesSMS() {
		if (tracker != null) {
			tracker.trackPageView("/add_times_sms");
		}
		coinAvalable = getCoins(preferenceManager);
		if (coinAvalable < Main.DEFAULT_COINS_PLAYING) {
			paymentUpdate.setPreDescription("Bạn không có đủ " + formatter.format(Main.DEFAULT_COINS_PLAYING)
					+ " xu để chơi tiếp.");
		}
		paymentUpdate.setPaymentContent(DEFAULT_MESSAGE_CODE, "buy_coins");
		// Show payment:
		paymentUpdate.showDefaultPayment();
	}

	/**
	 * Static so other screens can stop the menu music; nulling the field lets playLoopSound create
	 * a fresh player.
	 */
	public static void releaseSound() {
		if (sound != null) {
			sound.release();
			sound = null;
			Runtime.getRuntime().gc();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (paymentUpdate != null) {
			paymentUpdate.release();
		}
		releaseSound();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onResume() {
		// Balance and button state are recomputed because the game or a payment may have changed
		// coins; unlike onCreate, this also hides the balance text when the button is hidden.
		super.onResume();
		if (paymentUpdate != null) {
			paymentUpdate.onResume();
		}
		fixLayout();
		coinAvalable = getCoins(preferenceManager);

		reportTimesText.setText("Bạn có " + formatter.format(coinAvalable) + " xu!");
		boolean showPaymentButton;
		try {
			showPaymentButton = preferenceManager.getBooleanValue("already_paid", false);

			if ((coinAvalable > DEFAULT_COINS) && (!showPaymentButton)) {
				showPaymentButton = true;
				preferenceManager.saveValue("already_paid", true);
			}
		} catch (InvalidChecksumException e) {
			showPaymentButton = false;
		}
		if (showPaymentButton) {
			reportTimesText.setVisibility(View.VISIBLE);
			addTimesBut.setVisibility(View.VISIBLE);
		} else {
			reportTimesText.setVisibility(View.GONE);
			addTimesBut.setVisibility(View.GONE);
		}
		playLoopSound(R.raw.start);
		Runtime.getRuntime().gc();
	}

	/**
	 * Looks up the button layout and the screen size; the results are not used.
	 */
	private void fixLayout() {
		findViewById(R.id.layout_button);
		getWindowManager().getDefaultDisplay().getWidth();
		getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Tao loop sound.
	 * 
	 * @param idSound
	 */
	private void playLoopSound(int idSound) {
		// When muted nothing is created and sound stays null; unmuting from the menu then calls
		// this again.
		if (Option.mute) {
			return;
		}
		// Creates a player only when none exists, so repeated onResume calls never stack players;
		// if create returns null, nothing plays.
		if (sound == null) {
			sound = MediaPlayer.create(ctx, idSound);
			if (sound != null) {
				sound.setLooping(true);
				sound.seekTo(0);
				sound.start();
			}
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * Chuc nang: Xu su kien cho nut BACK.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back asks for confirmation just like the exit button and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE: {
						sblnDenyUpdate = false;

						finish();
						break;
					}
					case DialogInterface.BUTTON_NEGATIVE:
						break;
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage(getResources().getString(R.string.hoi_thoat_game)).setPositiveButton(getResources().getString(R.string.dung_vay),
					dialogClickListener).setNegativeButton(getResources().getString(R.string.khong_phai), dialogClickListener).show();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			tracker.trackPageView("/option");
			startActivity(new Intent(ctx, Option.class));
			Runtime.getRuntime().gc();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void run() {

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tracker != null) {
			tracker.stop();
		}
	}

	/**
	 * No item list is fetched: it sets the default amount and goes straight to the payment screen
	 * through onFinishLoadingItem.
	 */
	private void loadListItem() {
		mAddCoins = DEFAULT_ADD_COINS;
		onFinishLoadingItem();
	}

	@Override
	public void onFinishLoadingItem() {
		onAddTimesSMS();
	}

	@Override
	public void onPaymentFailure(int type, String strRecognizeCode, int resultCode, String strResultMsg, int value,
			String valueType, String server, String requestContent) {
		Toast.makeText(getBaseContext(), "Thanh toán không thành công", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onPaymentSuccess(int type, String strRecognizeCode, int resultCode, String strResultMsg, int value,
			String valueType, String server, String requestContent) {
		// The balance is re-read from the store before adding, so coins changed elsewhere are
		// kept.
		coinAvalable = getCoins(preferenceManager);
		// E.g. value 30000 with type 2 gives 66,000 coins, which are added and saved under
		// "coins".
		mAddCoins = calcCoinsByValue(value, type);

		coinAvalable += mAddCoins;
		preferenceManager.saveValue("coins", coinAvalable);
		reportTimesText.setText("Bạn có " + formatter.format(coinAvalable) + " xu");
		Toast.makeText(getBaseContext(), "Bạn được thêm " + formatter.format(mAddCoins) + " xu!", Toast.LENGTH_SHORT)
				.show();
		// Marks the player as paid so the add-coins button stays visible from now on.
		preferenceManager.saveValue("already_paid", true);
		reportTimesText.setVisibility(View.VISIBLE);
		addTimesBut.setVisibility(View.VISIBLE);
	};

	@Override
	public void onPaymentDeny(int type, String strRecognizeCode, int resultCode, String strResultMsg, int value,
			String valueType, String server, String requestContent) {

	}

	/**
	 * With no "coins" value it converts the game count: the default 10 × 300 = 3,000 is saved. A
	 * checksum failure returns 0 without saving.
	 */
	public static int getCoins(CalridorPreferenceManager preferenceManager) {
		int numberOfGameAvalable;
		int coinAvalable;
		try {
			numberOfGameAvalable = preferenceManager.getIntValue("times", DEFAULT_TIMES);
			coinAvalable = preferenceManager.getIntValue("coins", -1);
			if (coinAvalable < 0) {
				coinAvalable = numberOfGameAvalable * DEFAULT_COINS_PLAYING;
				preferenceManager.saveValue("coins", coinAvalable);
			}
		} catch (InvalidChecksumException e) {
			coinAvalable = 0;
		}
		return coinAvalable;
	}

	public static int calcCoinsByValue(int value, int type) {
		int addCoins;
		// Doubles the paid value; type 1 gets no bonus, other types add 5% to 30% by tier, e.g.
		// value 30000 gives 60000 + 6000 = 66000.
		addCoins = value * 2;
		if (type != 1) {
			if (value < 20000) {
				// Dividing by 100 before multiplying drops the remainder: 10001 doubles to 20002,
				// 20002 / 100 = 200, times 5 = 1000, total 21002.
				addCoins += addCoins / 100 * 5;
			} else if (value < 50000) {
				addCoins += addCoins / 100 * 10;
			} else if (value < 100000) {
				addCoins += addCoins / 100 * 15;
			} else if (value < 200000) {
				addCoins += addCoins / 100 * 20;
			} else if (value < 500000) {
				addCoins += addCoins / 100 * 25;
			} else {
				addCoins += addCoins / 100 * 30;
			}
		}
		return addCoins;
	}

	public static CalridorPreferenceManager getCalridorPreference(Context context) {
		// Checksummed store that holds the "times", "coins" and "already_paid" values read above.
		return new CalridorPreferenceManager(context, "vn.calridor.game.ken.ailatrieuphu", "Times", Context.MODE_PRIVATE);
	}
}
