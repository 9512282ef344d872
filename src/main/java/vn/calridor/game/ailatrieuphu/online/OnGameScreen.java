/*
 * Runs one online multiplayer quiz game on screen, showing each question, the four answer buttons,
 * three lifelines and a four-seat table of players. Game state lives in the shared NetworkApi
 * singleton, which the server listener callbacks update on their own thread. Those callbacks post
 * to Handlers bound to the UI thread, which redraw the table, reveal the right answer, flash its
 * button and move to the next level. Network calls (answering, help requests, leaving) run on
 * short-lived worker threads. One MediaPlayer at a time plays the voice and music clips, and it is
 * released before the next clip starts.
 */
package vn.calridor.game.ailatrieuphu.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

import vn.calridor.game.ailatrieuphu.online.network.IncommingMessageListener;
import vn.calridor.game.ailatrieuphu.online.network.NetworkApi;
import vn.calridor.game.qplay.ailatrieuphu2012.Call;
import vn.calridor.game.qplay.ailatrieuphu2012.KhanGia;
import vn.calridor.game.qplay.ailatrieuphu2012.Option;
import vn.calridor.game.qplay.ailatrieuphu2012.R;

public class OnGameScreen extends Activity implements Runnable, IncommingMessageListener {

	/**
	 * Values of mAction, chosen before a worker thread runs run(); they also tell
	 * onPlayingGameEvent whether the player is leaving.
	 */
	private static final int ACTION_BACK_TO_CHOOSE_TABLE = 1;
	private static final int ACTION_BACK_TO_TABLE = 2;

	private static final int GAME_STATUS_PLAYING = 1;
	private static final int GAME_STATUS_FINISH = 2;

	/**
	 * What values mHandlerEffect handles; they share numbers with the HANDLE_MSG_ codes, which is
	 * fine because each set goes to its own Handler.
	 */
	private static final int HANDLE_EFFECT_BLUE_BUTTON = 1;
	private static final int HANDLE_EFFECT_YELLOW_BUTTON = 2;
	private static final int HANDLE_EFFECT_STYLE_BUTTON = 3;
	private static final int HANDLE_EFFECT_NEXT_QUESTION = 4;
	private static final int HANDLE_EFFECT_ANSWER_NEXT = 6;
	private static final int HANDLE_EFFECT_ANSWER_LOSE = 7;
	private static final int HANDLE_EFFECT_BUTTON_ANSWER = 8;
	private static final int HANDLE_EFFECT_REMOVE_5050 = 9;
	private static final int HANDLE_EFFECT_HELP_CALL = 10;
	private static final int HANDLE_EFFECT_HELP_AUDIENCE = 11;

	/**
	 * What values mHandle handles; its switch acts only on the back-to-choose-table, back-to-table
	 * and killed codes.
	 */
	private static final int HANDLE_MSG_ERROR_BACK_TO_WAIT_ROOM = 2;
	private static final int HANDLE_MSG_ANSWER = 3;
	private static final int HANDLE_MSG_ANSWER_ERROR = 4;
	private static final int HANDLE_MSG_BACK_TO_CHOOSE_TABLE = 6;
	private static final int HANDLE_MSG_ERROR_BACK_TO_CHOOSE_TABLE = 7;
	private static final int HANDLE_MSG_BACK_TO_TABLE = 8;
	private static final int HANDLE_MSG_ERROR_BACK_TO_TABLE = 9;
	private static final int HANDLE_MSG_KILLED = 10;

	private static final int HANDLE_MSG_OTHER_ANSWER = 5;

	/**
	 * Stored in mintChooseHelp so that the server's HELP reply can be matched to the lifeline that
	 * was asked for.
	 */
	private static final int HELP_5050 = 1;
	private static final int HELP_CALL = 2;
	private static final int HELP_AUDIENCE = 3;
	private static final int HELP_CHANGE = 4;

	/**
	 * mintPlayStatus values: waiting means players are still answering; have-right-answer means
	 * every answer is in and the table shows the other players' choices.
	 */
	private static final int PLAY_STATUS_WAIT_ANSWER = 1;
	private static final int PLAY_STATUS_WAIT_RIGHT_ANSWER = 2;
	private static final int PLAY_STATUS_HAVE_RIGHT_ANSWER = 3;

	/**
	 * Each of the following arrays holds four entries, indexed by the seat number used in
	 * NetworkApi's per-player arrays.
	 */
	private static final int[] nameResourceID = { R.id.tv_waitroom_name1,
			R.id.tv_waitroom_name2, R.id.tv_waitroom_name3, R.id.tv_waitroom_name4 };

	private static final int[] moneyResourceID = { R.id.tv_waitroom_money1,
			R.id.tv_waitroom_money2, R.id.tv_waitroom_money3, R.id.tv_waitroom_money4 };

	private static final int[] statusResourceID = { R.id.tv_waitroom_status1,
			R.id.tv_waitroom_status2, R.id.tv_waitroom_status3, R.id.tv_waitroom_status4 };

	private static final int[] playerImages = { R.id.bt_player_1,
			R.id.bt_player_2, R.id.bt_player_3, R.id.bt_player_4 };

	private static final int[] playerImageOn = { R.drawable.player_11,
			R.drawable.player_21, R.drawable.player_31, R.drawable.player_41 };

	private static final int[] playerImageOff = { R.drawable.player_10,
			R.drawable.player_20, R.drawable.player_30, R.drawable.player_40 };

	private static final int[] playerImageRight = { R.drawable.player_14,
			R.drawable.player_24, R.drawable.player_34, R.drawable.player_44 };

	private static final int[] playerImageDie = { R.drawable.player_15,
			R.drawable.player_25, R.drawable.player_35, R.drawable.player_45 };

	private static final int[] playerImageHaveResult = { R.drawable.player_12,
			R.drawable.player_22, R.drawable.player_32, R.drawable.player_42 };

	/**
	 * Zero-based index of the current question into NetworkApi.questions and levelSound; it goes
	 * up by one in nextQuestion.
	 */
	private int currentLevel;
	/**
	 * The single clip player shared by every sound method; playSound, playLoopSound and onDestroy
	 * swap and release it under this object's monitor.
	 */
	public MediaPlayer sound;

	/**
	 * Index 0 to 14 holds the per-question intro clip, and index 15 holds the closing clip.
	 */
	private int[] levelSound = new int[16];

	private TextView levelText, moneyText, timeText;
	private Button qBut, but50, butCall, butKhanGia, butChange;
	private Button[] butAns = new Button[4];

	NumberFormat formatter = new DecimalFormat("$###,###");

	private ProgressDialog mProgressDialog;

	/**
	 * Controls whether answer and help clicks are accepted, and which drawing rules upDateTable
	 * uses.
	 */
	private int mintPlayStatus = PLAY_STATUS_WAIT_ANSWER;
	/**
	 * Set to finish once, when upDateTable opens the high-score screen, so the screen is not
	 * opened twice and no later answer or help requests go out.
	 */
	private int mintGameStatus = GAME_STATUS_PLAYING;
	private int mAction = 0;
	/**
	 * This player's letter for the current question, or null before answering; nextQuestion clears
	 * it.
	 */
	private String mAnswer = null;
	/**
	 * After 50:50, the lowest index that is neither removed nor correct; passed to the Call and
	 * KhanGia screens.
	 */
	private int false_case_used_5050;
	private boolean used5050 = false;
	private boolean usedChange = false;
	private boolean mHaveNewQuestion = false;
	/**
	 * Set once the server's answer message shows this player chose wrongly; it stays set, and the
	 * player then watches the later questions.
	 */
	private boolean mblnIamWrong = false;
	private int mintQuestionWrong = -1;
	/**
	 * Click gate: it is set when a confirmation dialog opens and cleared by the negative button,
	 * by the help effects or by nextQuestion, so only one choice is in progress at a time.
	 */
	private boolean isProcessClickButton = false;
	private Random random = new Random();
	/**
	 * Zero-based index of the chosen answer button, used for the yellow highlight and the letter's
	 * voice clip.
	 */
	private int mintChooseAnswer = -1;
	/**
	 * Zero-based index of the correct button taken from the server's answer message, or -1 when
	 * unknown, in which case no button is flashed.
	 */
	private int mintCorrectAnswer = -1;
	private int mintChooseHelp = -1;

	/**
	 * Each of these Handlers is created when the Activity is built, so its messages run on the UI
	 * thread even when sent from the network or worker threads.
	 */
	public Handler mHandleUpdateStatus = new Handler() {

		public void handleMessage(Message msg) {
			upDateTable();
		}
	};

	public Handler mHandleUpdateQuestion = new Handler() {

		public void handleMessage(Message msg) {
			processAnswerResult();
		}
	};

	public Handler mHandle = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case HANDLE_MSG_BACK_TO_CHOOSE_TABLE:
				// Clears the listener before leaving so this closing screen stops receiving server
				// events.
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				enterBackToChooseTableSuccess();
				break;
			case HANDLE_MSG_BACK_TO_TABLE:
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				enterBackToTableSuccess();
				break;
			case HANDLE_MSG_KILLED:
				wasKilled();
				break;
			}
		}
	};

	private Handler mHandlerEffect = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case HANDLE_EFFECT_BLUE_BUTTON:
				((Button) msg.obj)
						.setBackgroundResource(R.drawable.blue_button);
				break;
			case HANDLE_EFFECT_YELLOW_BUTTON:
				((Button) msg.obj)
						.setBackgroundResource(R.drawable.yellow_button);
				break;
			case HANDLE_EFFECT_STYLE_BUTTON:
				((Button) msg.obj).setBackgroundResource(R.drawable.style_button);
				break;
			// Each of the three advance codes waits for the current clip to end and then loads the
			// next question.
			case HANDLE_EFFECT_NEXT_QUESTION:
				waitSound();
				nextQuestion();
				break;
			case HANDLE_EFFECT_ANSWER_NEXT:
				waitSound();
				nextQuestion();
				break;
			case HANDLE_EFFECT_ANSWER_LOSE:
				waitSound();
				nextQuestion();
				break;
			case HANDLE_EFFECT_BUTTON_ANSWER:
				effectButtonAnswer();
				break;
			case HANDLE_EFFECT_REMOVE_5050:
				remove5050();
				break;
			case HANDLE_EFFECT_HELP_CALL:
				helpCall();
				break;
			case HANDLE_EFFECT_HELP_AUDIENCE:
				helpAudience();
				break;

			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, so these calls come before
		// the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.on_game_screen);

		butAns[0] = (Button) findViewById(R.id.but_a);
		butAns[1] = (Button) findViewById(R.id.but_b);
		butAns[2] = (Button) findViewById(R.id.but_c);
		butAns[3] = (Button) findViewById(R.id.but_d);
		levelText = (TextView) findViewById(R.id.level);
		but50 = (Button) findViewById(R.id.$50_50);
		butCall = (Button) findViewById(R.id.call);
		butKhanGia = (Button) findViewById(R.id.khan_gia);
		butChange = (Button) findViewById(R.id.change);
		qBut = (Button) findViewById(R.id.question);

		// Resets the answer and help state because the question and table are drawn right after,
		// and both depend on it.
		butAns[0].setEnabled(true);
		butAns[1].setEnabled(true);
		butAns[2].setEnabled(true);
		butAns[3].setEnabled(true);
		mintPlayStatus = PLAY_STATUS_WAIT_ANSWER;
		mintGameStatus = GAME_STATUS_PLAYING;
		this.isProcessClickButton = false;
		mblnIamWrong = false;
		currentLevel = 0;
		upDateTable();
		updateQuestion();

		// level sounds are consecutive raw resources
		for (int i = 0; i < 15; i++) {
			levelSound[i] = R.raw.ques01 + i;
		}
		levelSound[15] = R.raw.best_player;

		// Listens for server events while the game runs; the answer and help threads register
		// again under "ONGAME".
		NetworkApi.getInstance().registIncommingMessageListener(
				"WAIT_ROOM", this);
	}

	/**
	 * Fills the question and answer buttons for currentLevel from the shared question array and
	 * does nothing when that entry has not arrived yet. It also resets the button styles,
	 * re-enables 50:50's hidden buttons and starts the level's clips on a background thread.
	 */
	private void updateQuestion() {
		NetworkApi network = NetworkApi.getInstance();
		if (network.questions != null && network.questions[currentLevel] != null) {
			if (network.questions[currentLevel].question != null)
				qBut.setText(network.questions[currentLevel].question);
			if (network.questions[currentLevel].answerA != null)
				butAns[0].setText(network.questions[currentLevel].answerA);
			if (network.questions[currentLevel].answerB != null)
				butAns[1].setText(network.questions[currentLevel].answerB);
			if (network.questions[currentLevel].answerC != null)
				butAns[2].setText(network.questions[currentLevel].answerC);
			if (network.questions[currentLevel].answerD != null)
				butAns[3].setText(network.questions[currentLevel].answerD);
			// Shows the question number counting from one, so level 0 is shown as "Câu hỏi: 1".
			levelText.setText("Câu hỏi: " + (currentLevel >= 0 ? currentLevel + 1 : ""));
			butAns[0].setBackgroundResource(R.drawable.style_button);
			butAns[1].setBackgroundResource(R.drawable.style_button);
			butAns[2].setBackgroundResource(R.drawable.style_button);
			butAns[3].setBackgroundResource(R.drawable.style_button);
			// 50:50 leaves two of them unclickable; a new question brings them back.
			for (int i = 0; i < 4; i++)
				butAns[i].setClickable(true);
			mintChooseAnswer = 0;
			used5050 = false;
			// Runs off the UI thread because waitSound blocks until the intro clip ends before the
			// second clip starts.
			new Thread() {
				@Override
				public void run() {
					if (currentLevel >= 0) {
						playSound(levelSound[currentLevel]);
						waitSound();
						// Levels 4, 9 and 14 (questions 5, 10 and 15) get the one-off important
						// clip. Otherwise levels 0-3 get moc1, 5-8 get moc2 and 10-13 get moc3.
						if (currentLevel == 4 || currentLevel == 9
								|| currentLevel == 14)
							playSound(R.raw.important);
						else if (currentLevel < 5)
							playLoopSound(R.raw.moc1);
						else if (currentLevel < 10)
							playLoopSound(R.raw.moc2);
						else
							playLoopSound(R.raw.moc3);
					}
				}
			}.start();
			mintPlayStatus = PLAY_STATUS_WAIT_ANSWER;
		}
	}

	/**
	 * Redraws the four seats from NetworkApi: name, money and a status image and text. The look
	 * depends on whether the seat is empty, whether the player is still in, whether they have
	 * answered and whether answers are being revealed. It also opens the high-score screen once
	 * the game ends and locks every button once this client is out.
	 */
	private void upDateTable() {
		NetworkApi network = NetworkApi.getInstance();

		if (network.tablePlayers != null && network.tablePLayersName != null) {
			TextView txtStatus;

			// startActivityForResult uses request code 0; onActivityResult returns to the table
			// when that screen ends with RESULT_OK.
			if (mintGameStatus == GAME_STATUS_PLAYING && checkFinishGame()) {
				mintGameStatus = GAME_STATUS_FINISH;
				Intent intent = new Intent(this, OnlineHighScore.class);
				startActivityForResult(intent, 0);
			}

			if (network.tablePlayerOwner < network.tablePLayersName.length) {
				String ownerName = network.tablePLayersName[network.tablePlayerOwner];
			}

			for (int i = 0; i < network.tablePLayersName.length; i++) {
				// A null name or "~" marks an empty seat, which goes to the final else branch to
				// be blanked and shown with the off image.
				if (network.tablePLayersName[i] != null
						&& !"~".equals(network.tablePLayersName[i])) {

					txtStatus = (TextView) findViewById(statusResourceID[i]);
					((TextView) findViewById(nameResourceID[i]))
							.setText(network.tablePLayersName[i]);
					if (network.tablePlayerMoney != null
							&& i < network.tablePlayerMoney.length) {
						((TextView) findViewById(moneyResourceID[i]))
								.setText(formatter.format(network.tablePlayerMoney[i]));
					}

					// While waiting, a player who is out and whose ranking is below the current
					// level is shown as eliminated ("Loại"). Example: ranking 2 at level 5 is
					// eliminated, while ranking 5 at level 5 is shown as having an answer.
					if (mintPlayStatus == PLAY_STATUS_WAIT_ANSWER) {
						if (!network.playerIsPlaying[i]) {
							if (network.playerRanking[i] < currentLevel) {
								findViewById(playerImages[i]).setBackgroundResource(
										playerImageDie[i]);
								txtStatus.setText("Loại");
							} else {
								findViewById(playerImages[i]).setBackgroundResource(
										playerImageHaveResult[i]);
								if (i != network.clientID)
									txtStatus.setText("có đáp án");
							}
						} else {
							// For a player still in, a stored answer for this level gives the
							// have-answer image; without one the seat shows the on image and
							// "Chờ".
							if (network.questions != null
									&& network.questions[currentLevel] != null
									&& network.questions[currentLevel].playerAnswers[i] != null) {

								findViewById(playerImages[i]).setBackgroundResource(
										playerImageHaveResult[i]);
								if (i != network.clientID)
									txtStatus.setText("có đáp án");
							} else {
								findViewById(playerImages[i]).setBackgroundResource(
										playerImageOn[i]);
								txtStatus.setText("Chờ");
							}

							// This client's own seat shows its own letter instead of the generic
							// text.
							if (i == network.clientID && mAnswer != null
									&& network.playerIsPlaying[i]) {
								txtStatus.setText(mAnswer);
							}
						}
					} else if (mintPlayStatus == PLAY_STATUS_HAVE_RIGHT_ANSWER) {
						if (!network.playerIsPlaying[i]) {
							findViewById(playerImages[i]).setBackgroundResource(
									playerImageDie[i]);
							txtStatus.setText("Loại");
						} else {
							findViewById(playerImages[i]).setBackgroundResource(
									playerImageRight[i]);
							if (network.questions != null
									&& network.questions[currentLevel] != null
									&& network.questions[currentLevel].playerAnswers[i] != null) {

								if (i != network.clientID) {
									txtStatus.setText(network.questions[currentLevel].playerAnswers[i]);
								}
							} else if (i == network.clientID && mAnswer != null
									&& network.playerIsPlaying[i]) {
								txtStatus.setText(mAnswer);
							}
						}
					}
				} else {
					findViewById(playerImages[i]).setBackgroundResource(
							playerImageOff[i]);
					((TextView) findViewById(nameResourceID[i])).setText("");
					((TextView) findViewById(moneyResourceID[i])).setText("");
					((TextView) findViewById(statusResourceID[i])).setText("");
				}
			}

			// Once this client is no longer playing, all answer and lifeline buttons stay disabled
			// for the rest of the game.
			if (!network.playerIsPlaying[network.clientID]) {
				butAns[0].setEnabled(false);
				butAns[1].setEnabled(false);
				butAns[2].setEnabled(false);
				butAns[3].setEnabled(false);
				but50.setEnabled(false);
				butKhanGia.setEnabled(false);
				butCall.setEnabled(false);
				butChange.setEnabled(false);
			}
		}
	}

	public void enterBackToWaitRoomSuccess() {
		// next activity
		Intent intent = new Intent(OnGameScreen.this, TableScreen.class);
		startActivity(intent);
		finish();
	}

	public void enterBackToChooseTableSuccess() {
		// next activity
		Intent intent = new Intent(OnGameScreen.this, ChooseTableScreen.class);
		startActivity(intent);
		finish();
	}

	public void enterBackToTableSuccess() {
		Intent intent = new Intent(OnGameScreen.this, TableScreen.class);
		startActivity(intent);
		finish();
	}

	public void errorBackToWaitRoom() {
		releaseProgressDialog();
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage("Lỗi ngừng chơi");
		alertBox.setNegativeButton("Đóng", null);
		alertBox.show();
	}

	/**
	 * Returns true from level 14 onward, or when no occupied seat is still playing. Example: seats
	 * {"An", "~", "Binh", null} with An and Binh both out gives true at any level below 14.
	 */
	public boolean checkFinishGame() {
		if (currentLevel >= 14)
			return true;

		NetworkApi network = NetworkApi.getInstance();

		boolean allUserAnswerWrong = true;

		for (int i = 0; i < network.tablePLayersName.length; i++) {
			if (network.tablePLayersName[i] != null
					&& !"~".equals(network.tablePLayersName[i])
					&& network.playerIsPlaying[i] == true) {
				allUserAnswerWrong = false;
				break;
			}
		}

		return allUserAnswerWrong;
	}

	/**
	 * Returns true when no occupied, still-playing seat lacks an answer for currentLevel. Seats
	 * are skipped while the question or its answer array is missing, so in that case the result is
	 * also true. Example: players at seats 0 and 2 both playing, with an answer only from seat 0,
	 * gives false.
	 */
	public boolean checkAllUsrAnswer() {
		NetworkApi network = NetworkApi.getInstance();

		boolean allUserAnswer = true;

		for (int i = 0; i < network.tablePLayersName.length; i++) {
			if (network.tablePLayersName[i] != null
					&& !"~".equals(network.tablePLayersName[i])
					&& network.questions != null
					&& network.questions[currentLevel] != null
					&& network.questions[currentLevel].playerAnswers != null) {
				Log.d("ALTPStack", currentLevel + " " + i + " "
						+ network.questions[currentLevel].playerAnswers[i]);
				if (network.playerIsPlaying[i] == true
						&& network.questions[currentLevel].playerAnswers[i] == null) {
					allUserAnswer = false;
					break;
				}
			}
		}

		return allUserAnswer;
	}

	/**
	 * Worker-thread body for leaving the game: it registers for the reply, tells the server this
	 * player stops answering at currentLevel, then asks to go to the choose-table or table screen.
	 * A successful reply arrives through onChooseTableEvent or onTableEvent.
	 */
	public void run() {

		// Each call to run happens on a new Thread, so preparing a Looper here runs once per
		// thread.
		Looper.prepare();
		NetworkApi network = NetworkApi.getInstance();
		if (mAction == ACTION_BACK_TO_CHOOSE_TABLE) {
			network.registIncommingMessageListener("CHOOSE_TABLE", this);
			if (!network.doStopAnswer(currentLevel)) {
				mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_BACK_TO_CHOOSE_TABLE);
			}
			if (!network.doBackToChooseTable()) {
				mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_BACK_TO_CHOOSE_TABLE);
			}
		}

		if (mAction == ACTION_BACK_TO_TABLE) {
			network.registIncommingMessageListener("WAIT_ROOM", this);
			if (!network.doStopAnswer(currentLevel)) {
				mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_BACK_TO_TABLE);
			}
			if (!network.doBackToTable()) {
				mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_BACK_TO_TABLE);
			}
		}
	}

	/**
	 * Builds a fresh, non-cancelable, indeterminate wait dialog, first removing any earlier one;
	 * callers show it themselves.
	 */
	protected void initProgressDialog() {
		releaseProgressDialog();

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(getResources().getString(R.string.waiting));
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes only the first press of the search key, with no repeat; every other key
				// gets the default dialog handling.
				return keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0;
			}
		});
	}

	protected void releaseProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	public void doBackToChooseTable() {
		mAction = ACTION_BACK_TO_CHOOSE_TABLE;
		new Thread(this).start();
	}

	public void doBackToTable() {
		mAction = ACTION_BACK_TO_TABLE;
		new Thread(this).start();
	}

	/**
	 * Shows the wait dialog, then starts the leave sequence on a worker thread; the dialog goes
	 * away when the next screen finishes this one.
	 */
	public void backToChooseTable() {
		initProgressDialog();
		mProgressDialog.show();
		doBackToChooseTable();
	}

	public void backToTable() {
		initProgressDialog();
		mProgressDialog.show();
		doBackToTable();
	}

	/**
	 * Back asks for confirmation before leaving, because stopping now loses coins; menu opens the
	 * options screen. Both report the key as handled, and other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
			alertBox.setMessage("Ngừng chơi bây giờ sẽ mất xu, bạn có muốn ngừng chơi không?");
			alertBox.setNegativeButton("Không", null);
			alertBox.setPositiveButton("Có", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						backToChooseTable();
						break;
					}
				}
			});
			alertBox.show();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(this, Option.class);
			startActivity(intent);
			Runtime.getRuntime().gc();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void onDestroy() {
		releaseProgressDialog();
		// Stops the level or milestone clip, muted or not, so it does not play on after the screen.
		synchronized (this) {
			if (sound != null) {
				MediaPlayer tmpSound = sound;
				sound = null;
				tmpSound.release();
			}
		}
		super.onDestroy();
	}

	/**
	 * Each lifeline asks for confirmation first. On yes it records which help was chosen, disables
	 * its button and sends the request on a worker thread. The click gate stays closed until the
	 * server's HELP reply runs the effect.
	 */
	public void onHelp5050(View v) {
		if (!isProcessClickButton && mintPlayStatus == PLAY_STATUS_WAIT_ANSWER) {
			isProcessClickButton = true;
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						mintChooseHelp = HELP_5050;
						used5050 = true;
						but50.setEnabled(false);
						Thread t = createThreadHelp();
						t.start();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						isProcessClickButton = false;
						break;
					}
				}
			};
			createDialog(R.string.tro_giup_5050, dialogClickListener);
		}
	}

	public void onHelpCall(View v) {
		if (!isProcessClickButton && mintPlayStatus == PLAY_STATUS_WAIT_ANSWER) {
			isProcessClickButton = true;
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						mintChooseHelp = HELP_CALL;
						butCall.setEnabled(false);
						Thread t = createThreadHelp();
						t.start();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						isProcessClickButton = false;
						break;
					}
				}
			};
			createDialog(R.string.tro_giup_cg, dialogClickListener);
		}
	}

	public void onHelpAudience(View v) {
		if (!isProcessClickButton && mintPlayStatus == PLAY_STATUS_WAIT_ANSWER) {
			isProcessClickButton = true;
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						mintChooseHelp = HELP_AUDIENCE;
						butKhanGia.setEnabled(false);
						Thread t = createThreadHelp();
						t.start();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						isProcessClickButton = false;
						break;
					}
				}
			};
			createDialog(R.string.tro_giup_khg, dialogClickListener);
		}
	}

	public void onHelpChange(View v) {
	}

	/**
	 * The four answer handlers differ only in letter and index: on yes they record the button
	 * index and send the letter; on no they reopen the click gate.
	 */
	public void onAnswerAClick(View v) {
		if (!isProcessClickButton && mintPlayStatus == PLAY_STATUS_WAIT_ANSWER) {
			isProcessClickButton = true;
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						mintChooseAnswer = 0;
						answer("A");
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						isProcessClickButton = false;
						break;
					}
				}
			};
			createDialog(R.string.cuoi_cung_a, dialogClickListener);
		}
	}

	public void onAnswerBClick(View v) {
		if (!isProcessClickButton && mintPlayStatus == PLAY_STATUS_WAIT_ANSWER) {
			isProcessClickButton = true;
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						mintChooseAnswer = 1;
						OnGameScreen.this.answer("B");
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						isProcessClickButton = false;
						break;
					}
				}
			};
			createDialog(R.string.cuoi_cung_b, dialogClickListener);
		}
	}

	public void onAnswerCClick(View v) {
		if (!isProcessClickButton && mintPlayStatus == PLAY_STATUS_WAIT_ANSWER) {
			isProcessClickButton = true;
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						mintChooseAnswer = 2;
						OnGameScreen.this.answer("C");
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						isProcessClickButton = false;
						break;
					}
				}
			};
			createDialog(R.string.cuoi_cung_c, dialogClickListener);
		}
	}

	public void onAnswerDClick(View v) {
		if (!isProcessClickButton && mintPlayStatus == PLAY_STATUS_WAIT_ANSWER) {
			isProcessClickButton = true;
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						mintChooseAnswer = 3;
						OnGameScreen.this.answer("D");
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						isProcessClickButton = false;
						break;
					}
				}
			};
			createDialog(R.string.cuoi_cung_d, dialogClickListener);
		}
	}

	/**
	 * The body is the same as playSound's: a muted game plays nothing and leaves any current clip
	 * alone. Otherwise the previous player is stopped and released before a new one is created for
	 * the resource.
	 */
	private synchronized void playLoopSound(int RES) {

		if (Option.mute)
			return;

		if (sound != null) {
			sound.stop();
			MediaPlayer tmpSound = sound;
			sound = null;
			tmpSound.release();
		}

		sound = MediaPlayer.create(this, RES);
		// MediaPlayer.create returns null when it cannot build a player, so the clip is skipped
		// and sound stays null.
		if (sound != null) {
			sound.seekTo(0);
			sound.start();
		}
		Runtime.getRuntime().gc();
	}

	private synchronized void playSound(int RES) {

		if (Option.mute)
			return;

		if (sound != null) {
			sound.stop();
			MediaPlayer tmpSound = sound;
			sound = null;
			tmpSound.release();
		}

		sound = MediaPlayer.create(this, RES);
		if (sound != null) {
			sound.seekTo(0);
			sound.start();
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * Shows a yes/no confirmation with the given message, using the same listener for both
	 * buttons; the listener tells them apart by the which argument.
	 */
	private void createDialog(int stringReference,
			DialogInterface.OnClickListener dialogClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(OnGameScreen.this);
		builder.setMessage(getResources().getString(stringReference))
				.setPositiveButton(
						getResources().getString(R.string.dung_vay),
						dialogClickListener)
				.setNegativeButton(getResources().getString(R.string.khong_phai),
						dialogClickListener);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The returned thread registers for in-game events and asks the server for help at
	 * currentLevel; the reply comes back as a HELP command in onPlayingGameEvent.
	 */
	public Thread createThreadHelp() {
		Thread t = new Thread(new Runnable() {

			public void run() {
				if (mintGameStatus != GAME_STATUS_FINISH) {
					NetworkApi network = NetworkApi.getInstance();
					network.registIncommingMessageListener("ONGAME",
							OnGameScreen.this);
					if (!network.doHelp(currentLevel)) {
						mHandle.sendEmptyMessage(HANDLE_MSG_ANSWER_ERROR);
					}
				}
			}
		});
		return t;
	}

	/**
	 * The returned thread sends mAnswer for currentLevel, then plays the chosen letter's voice
	 * clip. Nothing is sent once the game has finished.
	 */
	public Thread createThreadAnswer() {
		Thread t1 = new Thread(new Runnable() {

			public void run() {
				if (mintGameStatus != GAME_STATUS_FINISH) {
					NetworkApi network = NetworkApi.getInstance();
					network.registIncommingMessageListener("ONGAME",
							OnGameScreen.this);
					if (!network.doAnswer(mAnswer, currentLevel)) {
						mHandle.sendEmptyMessage(HANDLE_MSG_ANSWER_ERROR);
					}
					if (mintChooseAnswer == 0) {
						playSound(R.raw.ans_a);
					} else if (mintChooseAnswer == 1) {
						playSound(R.raw.ans_b);
					} else if (mintChooseAnswer == 2) {
						playSound(R.raw.ans_c);
					} else if (mintChooseAnswer == 3) {
						playSound(R.raw.ans_d);
					}
				}
			}
		});
		return t1;
	}

	/**
	 * Opens the audience screen with the right answer as a one-based number (for example,
	 * currentHelpAnswer 2 becomes trueCase 3), plus the 50:50 state and a 10-second limit, then
	 * reopens the click gate.
	 */
	public void helpAudience() {
		playSound(R.raw.khan_gia);
		Intent myIntent = new Intent(this, KhanGia.class);
		if (used5050) {
			myIntent.putExtra("used5050", true);
			myIntent.putExtra("falseCase", false_case_used_5050);
		} else
			myIntent.putExtra("used5050", false);
		myIntent.putExtra("trueCase",
				NetworkApi.getInstance().currentHelpAnswer + 1);
		myIntent.putExtra("level", currentLevel);
		myIntent.putExtra("remainSecond", 10);
		startActivity(myIntent);
		mintChooseHelp = -1;
		isProcessClickButton = false;
	}

	/**
	 * Same extras as helpAudience, but it opens the phone-a-friend screen.
	 */
	public void helpCall() {
		playSound(R.raw.call);
		Intent myIntent = new Intent(this, Call.class);
		if (used5050) {
			myIntent.putExtra("used5050", true);
			myIntent.putExtra("falseCase", false_case_used_5050);
		} else
			myIntent.putExtra("used5050", false);
		myIntent.putExtra("trueCase",
				NetworkApi.getInstance().currentHelpAnswer + 1);
		myIntent.putExtra("level", currentLevel);
		myIntent.putExtra("remainSecond", 10);
		startActivity(myIntent);
		mintChooseHelp = -1;
		isProcessClickButton = false;
	}

	/**
	 * Hides and disables two random wrong buttons, drawing again until each differs from
	 * currentHelpAnswer and from each other. It then records the first index left that is not
	 * correct.
	 */
	public void remove5050() {
		playSound(R.raw.sound5050);
		int[] r = new int[2];
		do {
			r[0] = random.nextInt(4);
		} while (r[0] == NetworkApi.getInstance().currentHelpAnswer);
		butAns[r[0]].setText("");
		butAns[r[0]].setClickable(false);

		do {
			r[1] = random.nextInt(4);
		} while (r[1] == NetworkApi.getInstance().currentHelpAnswer
				|| r[1] == r[0]);
		butAns[r[1]].setText("");
		butAns[r[1]].setClickable(false);

		// Example: correct 1 and removed 0 and 3. The scan skips 0 (removed) and 1 (correct) and
		// stops at 2. The bound of 3 keeps it within the four buttons.
		false_case_used_5050 = 0;
		while (false_case_used_5050 < 3
				&& (false_case_used_5050 == r[0]
						|| false_case_used_5050 == r[1] || false_case_used_5050 == NetworkApi.getInstance().currentHelpAnswer)) {
			false_case_used_5050 += 1;
		}
		mintChooseHelp = -1;
		isProcessClickButton = false;
	}

	/**
	 * Shows the letter on this player's seat and highlights the chosen button in yellow before
	 * sending the answer off the UI thread.
	 */
	private void answer(String answer) {
		NetworkApi network = NetworkApi.getInstance();
		TextView txtStatus = (TextView) findViewById(statusResourceID[network.clientID]);
		txtStatus.setText(answer);
		mAnswer = answer;
		butAns[this.mintChooseAnswer].setBackgroundResource(
				R.drawable.yellow_button);
		Thread t1 = createThreadAnswer();
		t1.start();
	}

	/**
	 * Runs on the UI thread once every answer is in. A player who is still in and answered
	 * correctly gets a cheer clip. A wrong answer's clip plays only on the question where it was
	 * recorded. In both cases a worker flashes the right button, waits for the clip and posts the
	 * advance to the next question.
	 */
	private void processAnswerResult() {
		waitSound();
		NetworkApi network = NetworkApi.getInstance();
		if (network.questions[currentLevel] != null) {
			if (!mblnIamWrong && mAnswer.equals(network.questions[currentLevel].correctAnswer)) {
				effectSoundAnswerCorrectly();
				new Thread() {
					@Override
					public void run() {
						effectButtonAnswer();
						waitSound();
						mHandlerEffect.sendEmptyMessage(HANDLE_EFFECT_ANSWER_NEXT);
					}
				}.start();
			} else {
				if (mblnIamWrong && mintQuestionWrong == currentLevel) {
					effectSoundAnswerWrong();
				}
				new Thread() {
					@Override
					public void run() {
						effectButtonAnswer();
						waitSound();
						mHandlerEffect.sendEmptyMessage(HANDLE_EFFECT_ANSWER_NEXT);
					}
				}.start();
			}
		}
	}

	/**
	 * Plays the lose clip for the correct letter's index; -1 plays nothing.
	 */
	private void effectSoundAnswerWrong() {
		if (mintCorrectAnswer == 0) {
			playSound(R.raw.lose_a);
		} else if (mintCorrectAnswer == 1) {
			playSound(R.raw.lose_b);
		} else if (mintCorrectAnswer == 2) {
			playSound(R.raw.lose_c);
		} else if (mintCorrectAnswer == 3) {
			playSound(R.raw.lose_d);
		}
	}

	/**
	 * Picks randomly among the right-answer clips for the correct letter. Some options depend on
	 * level, such as the cheer clip only after level 3. Any index other than 0, 1 or 2, including
	 * -1, falls to the last group of clips.
	 */
	private void effectSoundAnswerCorrectly() {
		if (mintCorrectAnswer == 0) {
			if (random.nextInt(10) > 5) {
				playSound(R.raw.ans_now1);
				waitSound();
				playSound(R.raw.true_a);
			} else if (random.nextInt(10) > 8 && currentLevel > 3) {
				playSound(R.raw.cheer);
			} else {
				playSound(R.raw.true_a);
			}
		} else if (mintCorrectAnswer == 1) {
			if (random.nextInt(10) > 8 && currentLevel > 2)
				playSound(R.raw.true_fast);
			else if (random.nextInt(10) > 8 && currentLevel > 3)
				playSound(R.raw.cheer);
			else {
				playSound(R.raw.ans_now2);
				waitSound();
				playSound(R.raw.true_b);
			}
		} else if (mintCorrectAnswer == 2) {
			if (random.nextInt(10) > 8)
				playSound(R.raw.true_fast);
			else if (random.nextInt(10) > 5)
				playSound(R.raw.true_c);
			else
				playSound(R.raw.true_c2);
		} else {
			if (random.nextInt(10) > 7)
				playSound(R.raw.true_d);
			else
				playSound(R.raw.true_d3);
		}
	}

	/**
	 * Blocks the calling thread, checking every 200 ms until the current clip stops. It returns at
	 * once when there is no player, or when the player is released and cleared while waiting.
	 */
	private void waitSound() {
		if (sound == null)
			return;

		while (sound.isPlaying()) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			if (sound == null)
				return;
		}
	}

	/**
	 * Flashes the correct button 14 times, 200 ms apart, for about 2.8 seconds. Even steps are
	 * blue and odd steps yellow, so it ends yellow. The style changes are posted to the UI thread,
	 * so this can run on a worker.
	 */
	private void effectButtonAnswer() {
		if (mintCorrectAnswer < 0)
			return;

		int i = 0;
		while (i < 14) {
			if (i % 2 == 0) {
				Message msg = mHandlerEffect.obtainMessage(HANDLE_EFFECT_BLUE_BUTTON, butAns[mintCorrectAnswer]);
				mHandlerEffect.sendMessage(msg);
			} else {
				Message msg = mHandlerEffect.obtainMessage(HANDLE_EFFECT_YELLOW_BUTTON, butAns[mintCorrectAnswer]);
				mHandlerEffect.sendMessage(msg);
			}
			i++;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Moves to the next level unless the game has finished. A player who is already out asks the
	 * server for the next question directly. It then clears this player's answer, loads the
	 * question, redraws the table and reopens the click gate.
	 */
	private void nextQuestion() {
		if (mintGameStatus != GAME_STATUS_FINISH) {
			currentLevel += 1;

			if (mblnIamWrong)
				NetworkApi.getInstance().doNextQuestion();

			mAnswer = null;
			updateQuestion();
			mHaveNewQuestion = false;
			upDateTable();
			isProcessClickButton = false;
		}
	}

	/**
	 * Runs after the server sends KILL: it drops the connection and closes this screen when the
	 * dialog is dismissed.
	 */
	private void wasKilled() {
		releaseProgressDialog();
		NetworkApi.getInstance().disconnect();
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage("Bạn bị thoát ra khỏi hệ thống!");
		alertBox.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertBox.show();
	}

	/**
	 * This and the listener callbacks below are called by NetworkApi off the UI thread, so each
	 * one only posts to a Handler.
	 */
	public void onLoginEvent(String responseCommand, String responseTable,
			int result) {
		if (responseCommand.equals("KILL")) {
			mHandle.sendEmptyMessage(HANDLE_MSG_KILLED);
		}
	}

	public void onCityEvent(String responseCommand, String responseTable,
			int result) {
	}

	public void onChooseRoomEvent(String responseCommand, String responseTable,
			int result) {
	}

	public void onChooseTableEvent(String responseCommand,
			String responseTable, int result) {
		// A result of 1 means the server accepted the move.
		if (result == 1) {
			mHandle.sendEmptyMessage(HANDLE_MSG_BACK_TO_CHOOSE_TABLE);
		} else {
			mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_BACK_TO_CHOOSE_TABLE);
		}
	}

	public void onTableEvent(String responseCommand, String responseTable,
			int result) {
		NetworkApi network = NetworkApi.getInstance();
		if (result == 1) {
			mHandle.sendEmptyMessage(HANDLE_MSG_BACK_TO_TABLE);
		} else {
			mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_BACK_TO_TABLE);
		}
	}

	/**
	 * Handles in-game server commands. MILI marks a new question. AS records the correct answer
	 * and whether this player was wrong. HELP starts the chosen lifeline's effect and returns.
	 * After MILI, AS and any other command, it either starts the reveal or redraws the table in
	 * wait mode. Events are ignored while leaving to choose a table.
	 */
	public void onPlayingGameEvent(String responseCommand, String responseTable,
			int result) {

		NetworkApi network = NetworkApi.getInstance();
		if (mAction == ACTION_BACK_TO_CHOOSE_TABLE) {
			return;
		}

		if (responseCommand.equals("MILI")) {
			mHaveNewQuestion = true;
		} else if (responseCommand.equals("AS")) {
			String correctAnswer = network.questions[currentLevel].correctAnswer;

			// Maps the letter to a button index; a missing or unexpected letter leaves -1, which
			// disables the flash and lose clip.
			mintCorrectAnswer = -1;
			if (correctAnswer != null) {
				if ("A".equals(correctAnswer)) {
					mintCorrectAnswer = 0;
				} else if ("B".equals(correctAnswer)) {
					mintCorrectAnswer = 1;
				} else if ("C".equals(correctAnswer)) {
					mintCorrectAnswer = 2;
				} else if ("D".equals(correctAnswer)) {
					mintCorrectAnswer = 3;
				}
			}

			// A stored answer from this player that differs from the correct letter marks them out
			// from this level on.
			if (network.questions[currentLevel].playerAnswers[network.clientID] != null
					&& !network.questions[currentLevel].playerAnswers[network.clientID].equals(correctAnswer)) {
				mblnIamWrong = true;
				mintQuestionWrong = currentLevel;
			}
		} else if (responseCommand.equals("HELP")) {
			switch (mintChooseHelp) {
			case HELP_5050:
				mHandlerEffect.sendEmptyMessage(HANDLE_EFFECT_REMOVE_5050);
				return;
			case HELP_CALL:
				mHandlerEffect.sendEmptyMessage(HANDLE_EFFECT_HELP_CALL);
				return;
			case HELP_AUDIENCE:
				mHandlerEffect.sendEmptyMessage(HANDLE_EFFECT_HELP_AUDIENCE);
				return;
			case HELP_CHANGE:
			default:
				return;
			}
		}
		if (mintGameStatus == GAME_STATUS_FINISH)
			return;
		int nextLevel = currentLevel + 1;
		// The reveal starts only when every seated, still-playing player has answered and the next
		// question's text has already arrived (an answer that puts a player out also makes the later
		// levels' entries, to mark them "Loại"). Otherwise the table is just redrawn in wait mode.
		if (checkAllUsrAnswer() && network.questions != null
				&& nextLevel < network.questions.length
				&& network.questions[nextLevel] != null
				&& network.questions[nextLevel].question != null) {
			mintPlayStatus = PLAY_STATUS_HAVE_RIGHT_ANSWER;
			mHandleUpdateStatus.sendEmptyMessage(0);
			mHandleUpdateQuestion.sendEmptyMessage(0);
		} else {
			mintPlayStatus = PLAY_STATUS_WAIT_ANSWER;
			mHandleUpdateStatus.sendEmptyMessage(0);
		}
	}

	public void onChatMessageEvent(String responseCommand,
			String responseTable, int result) {
	}

	/**
	 * Request code 0 is the high-score screen opened by upDateTable; finishing it with RESULT_OK
	 * returns the player to the table.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 0) {
			backToTable();
		}
	}
}
