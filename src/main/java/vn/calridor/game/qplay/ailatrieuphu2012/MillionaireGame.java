/*
 * Runs one play session of a fifteen-question quiz inside an Activity: it charges an entry fee in
 * coins, starts a ten-minute countdown, shows each question, and handles the answer and lifeline
 * buttons. Each question comes from QuestionNetwork's array when a complete entry exists for the
 * level; otherwise it comes from the database table "Question<level>", with a per-level row
 * pointer kept in the "Manager" table. The flags isClickButton and isChoosePosBut gate all input.
 * Worker threads wait on the shared MediaPlayer and then post numbered messages to the handler,
 * which changes views on the main thread. The session ends by starting Loose or Win with the level
 * and elapsed seconds, then calling freeObject and finish.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;

import vn.calridor.util.security.CalridorPreferenceManager;

public class MillionaireGame extends Activity {

	private Context ctx;

	/**
	 * Set when the game is lost by timeout, by the back key or by the report dialog. onTick reads
	 * it to start Loose once the current dialog is dismissed, and onPause/onResume skip the mute
	 * sync while it is set.
	 */
	private boolean				isLoose		= false;

	/**
	 * Set by the 50:50 lifeline and cleared by displayNextQuestion, so it covers only the current
	 * question. It is forwarded to KhanGia and Call together with false_case_used_5050.
	 */
	private boolean				used5050	= false;

	/**
	 * 0-based index of the single wrong answer that remove5050 leaves on screen.
	 */
	private int					false_case_used_5050;

	/**
	 * Set by the change-question lifeline; loadQuestionFromNetwork clears it and skips the network
	 * once, so the replacement question comes from the database.
	 */
	private boolean				usedChange	= false;

	/**
	 * 1-based number of the current question. It is incremented as soon as an answer is confirmed,
	 * before the result is known, so loss paths after an answer report level - 2 while other exits
	 * report level - 1.
	 */
	private int					level;

	private String				question;

	/**
	 * Four answer texts in on-screen order A to D, after permuteAnswerCase has shuffled them.
	 */
	private String[]			textCase;

	/**
	 * id is the database row of the current question, used only in the report mail; trueAnswer is
	 * the 1-based slot of the correct text in textCase.
	 */
	private int					id, trueAnswer;

	private Button[]			butAns		= new Button[4];

	private Button				butKhanGia, butCall, butChange, but50, qBut;

	private TextView			levelText, timeText, moneyText;

	private NumberFormat		formatter	= new DecimalFormat("$###,###");

	/**
	 * Input gate: answer, lifeline, question, back and menu presses act only while it is true.
	 * Opening a confirmation clears it; choosing the negative button, or a worker thread finishing
	 * its sound, sets it again.
	 */
	private boolean				isClickButton;

	/**
	 * Tracks the timer text colour so it only changes when input opens (white) or closes (red),
	 * not on every tick.
	 */
	private boolean				isAnswer;

	/**
	 * Makes a positive click run its action once: it is cleared as the action starts and set again
	 * when the action's thread finishes.
	 */
	private boolean				isChoosePosBut;

	private Random				random;

	/**
	 * Letters prefixed to the four answer buttons, in textCase order.
	 */
	private static char[]		answerLetters			= { 'A', 'B', 'C', 'D' };

	private MillionaireDataBase	myDB;

	// check whether access table ok or not

	private boolean				accessOk;

	/**
	 * 1-based answer the player confirmed; createThread compares it with trueAnswer.
	 */
	private int					chooseAnswer;

	private CountDownTimer		countDownTimer;

	/**
	 * Static copy of Option.mute, saved in onPause and written back in onResume, so a change made
	 * in the Option screen survives the pause.
	 */
	public static boolean		muteState				= false;

	public MediaPlayer			sound;

	/**
	 * Count of MediaPlayers created and not yet released through playSound or releaseSound.
	 */
	private static int			soundCount;

	private Thread				buttonThread;

	private int					times;

	private GoogleAnalyticsTracker	tracker;
	private AlertDialog alertDialog;
	
	/**
	 * Seconds elapsed since the countdown started, passed to every end screen as the
	 * "remainSecond" extra.
	 */
	private long mElapsedSeconds = 0;

	CalridorPreferenceManager		preferenceManager;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.millionaire_game);

		textCase = new String[4];
		isClickButton = false;
		isAnswer = false;
		isChoosePosBut = true;
		random = new Random();
		this.ctx = this;
		level = 1;
		this.muteState = Option.mute;

		// GoogleAnalyticsTracker is a shared instance; the second argument of start is the
		// dispatch period, and onDestroy stops it.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(Main.UA_GOOGLE_ANALYTIC, 20, this);
		
		// level sounds are consecutive raw resources
		for(int i=0;i<15;i++)
			levelSound[i] = R.raw.ques01 + i;
		// The fifteen question intro sounds are read by displayNextQuestion as levelSound[level -
		// 1].
		levelSound[15] = R.raw.best_player;
		
		usedChange = false;

		preferenceManager = Main.getCalridorPreference(this);
		// Entry fee: 300 coins are taken at the start and the balance is floored at zero, so a
		// player holding 250 coins is saved with 0.
		int coin = Main.getCoins(preferenceManager);
		coin -= 300;
		if (coin < 0)
			coin = 0;
		preferenceManager.saveValue("coins", coin);

		myDB = new MillionaireDataBase(this);
		// The database is opened here and again in onResume; freeObject closes it and sets myDB to
		// null.
		myDB.openDataBase();

		butAns[0] = (Button) findViewById(R.id.but_a);
		butAns[1] = (Button) findViewById(R.id.but_b);
		butAns[2] = (Button) findViewById(R.id.but_c);
		butAns[3] = (Button) findViewById(R.id.but_d);

		but50 = (Button) findViewById(R.id.$50_50);
		butCall = (Button) findViewById(R.id.call);
		butKhanGia = (Button) findViewById(R.id.khan_gia);
		butChange = (Button) findViewById(R.id.change);
		qBut=(Button) findViewById(R.id.question);

		moneyText = (TextView) findViewById(R.id.money);
		levelText = (TextView) findViewById(R.id.level);
		timeText = (TextView) findViewById(R.id.timer);

		mElapsedSeconds = 0;
		// The timer is built only once per instance; freeObject cancels it and sets it back to
		// null.
		if (countDownTimer == null) {
			// 600000 ms is the ten-minute limit, with one tick per 1000 ms.
			countDownTimer = new CountDownTimer(600000L, 1000L) {

				@Override
				public void onTick(long millisUntilFinished) {
					// mElapsedSeconds holds the seconds elapsed out of the
					// 10-minute limit. With 545000 ms left it becomes 55, and the text below shows
					// "9 : 05", padding seconds under ten with a zero.
					mElapsedSeconds = (600000L - millisUntilFinished) / 1000;
					long second = (millisUntilFinished % 60000) / 1000;
					if ((millisUntilFinished % 60000) / 1000 < 10) {
						timeText.setText(millisUntilFinished / 60000 + " : " + "0" + second);
					} else {
						timeText.setText(millisUntilFinished / 60000 + " : " + second);
					}

					// Every tenth second of remaining time, such as 540 s or 530 s, triggers a
					// garbage collection.
					if (millisUntilFinished / 1000 % 10 == 0) {
						Runtime.getRuntime().gc();
					}

					// While input is open, any pending action is considered finished, so
					// isChoosePosBut is set again and the timer turns white.
					if (isClickButton) {

						isChoosePosBut = true;

						if (!isAnswer) {
							isAnswer = true;
							timeText.setTextColor(Color.WHITE);
						}
					} else {
						if (isAnswer) {
							isAnswer = false;
							timeText.setTextColor(Color.RED);
						}

						// When input is closed but the last dialog was dismissed without an action
						// starting, this reopens input. This covers dialogs closed by other means
						// than their two buttons.
						if (alertDialog != null && !alertDialog.isShowing() && (isChoosePosBut))
							isClickButton = true;
						// A loss flagged while a dialog is up is acted on only after that dialog
						// is gone. isLoose is cleared first so the Loose screen starts just once.
						if (alertDialog != null && !alertDialog.isShowing() && isLoose) {

							isLoose = false;
							Intent intent = new Intent(ctx, Loose.class);
							intent.putExtra("level", level - 1);
							intent.putExtra("remainSecond", mElapsedSeconds);
							startActivity(intent);
							pauseSound();
							freeObject();
							finish();
						}
					}
				}

				@Override
				public void onFinish() {

					// Time ran out: the out-of-time sound plays to its end before Loose is started
					// with the last passed level.
					playSound(R.raw.out_of_time);
					if (sound != null) {
						while (sound.isPlaying());
					}
					isLoose = true;
					timeText.setText("");
					Intent intent = new Intent(ctx, Loose.class);
					intent.putExtra("level", level - 1);
					intent.putExtra("remainSecond", mElapsedSeconds);
					startActivity(intent);
					pauseSound();
					freeObject();
					finish();
				}
			}.start();
		}

		// The four answer buttons share one pattern and differ only in the confirmation text, the
		// sound and the chooseAnswer value. Confirming plays the answer sound, advances level and
		// starts createThread, which decides right or wrong after the sound ends.
		butAns[0].setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (isClickButton) {

					isClickButton = false;

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:

								if (isChoosePosBut) {
									isChoosePosBut = false;
									playSound(R.raw.ans_a);
									// level advances before the result is known. A right answer
									// then shows the new level, and a wrong one reports level - 2
									// from handler case 7.
									level++;
									// bonusTimes is handed the already-incremented level.
									bonusTimes(level);
									chooseAnswer = 1;

									buttonThread = createThread();

									buttonThread.start();
								}
								break;

							// Declining the confirmation reopens input without using anything.
							case DialogInterface.BUTTON_NEGATIVE:
								isClickButton = true;
								break;
							}
						}
					};
					createDialog(R.string.cuoi_cung_a, dialogClickListener);
				}

			}
		});

		butAns[1].setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (isClickButton) {

					isClickButton = false;

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:

								if (isChoosePosBut) {
									isChoosePosBut = false;

									playSound(R.raw.ans_b);
									level++;
									bonusTimes(level);
									chooseAnswer = 2;

									buttonThread = createThread();

									buttonThread.start();
								}
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								isClickButton = true;
								break;
							}
						}
					};
					createDialog(R.string.cuoi_cung_b, dialogClickListener);
				}

			}
		});

		butAns[2].setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (isClickButton) {
					isClickButton = false;

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:

								if (isChoosePosBut) {

									isChoosePosBut = false;
									playSound(R.raw.ans_c);
									level++;
									bonusTimes(level);
									chooseAnswer = 3;

									buttonThread = createThread();

									buttonThread.start();
								}
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								isClickButton = true;
								break;
							}
						}
					};
					createDialog(R.string.cuoi_cung_c, dialogClickListener);
				}

			}
		});

		butAns[3].setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (isClickButton) {

					isClickButton = false;

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:

								if (isChoosePosBut) {

									isChoosePosBut = false;
									playSound(R.raw.ans_d);
									level++;
									bonusTimes(level);
									chooseAnswer = 4;

									buttonThread = createThread();

									buttonThread.start();
								}
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								isClickButton = true;
								break;
							}
						}
					};
					createDialog(R.string.cuoi_cung_d, dialogClickListener);
				}

			}
		});

		// The butKhanGia lifeline can be used once per game because the button is disabled on
		// confirmation. Its worker passes the correct slot, the 50:50 state, the level and the
		// elapsed seconds to the KhanGia screen.
		butKhanGia.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (isClickButton) {

					isClickButton = false;

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:

								if (isChoosePosBut) {

									isChoosePosBut = false;
									butKhanGia.setEnabled(false);
									// Runs off the main thread because it busy-waits for the
									// lifeline sound before starting the background loop and the
									// KhanGia screen.
									Thread khanGiaTask = new Thread() {

										public void run() {
											playSound(R.raw.khan_gia);
											Intent intent = new Intent(ctx, KhanGia.class);
											if (used5050) {
												intent.putExtra("used5050", true);
												intent.putExtra("falseCase", false_case_used_5050);
											} else {
												intent.putExtra("used5050", false);
											}
											intent.putExtra("trueCase", trueAnswer);
											intent.putExtra("level", level - 1);
											intent.putExtra("remainSecond", mElapsedSeconds);
											if (sound != null) {
												while (sound.isPlaying());
											}
											// The background loop depends on the level band: 1 to
											// 6 uses moc1, 7 to 11 uses moc2 and 12 or more uses
											// moc3.
											if (level <= 6) {
												playLoopSound(R.raw.moc1);
											} else {
												if (level <= 11)
													playLoopSound(R.raw.moc2);
												else
													playLoopSound(R.raw.moc3);
											}
											startActivity(intent);
											isClickButton = true;
											isChoosePosBut = true;
										}
									};

									khanGiaTask.start();
								}
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								isClickButton = true;
								break;
							}
						}
					};
					createDialog(R.string.tro_giup_khg, dialogClickListener);
				}
			}
		});

		// The call lifeline works like butKhanGia but starts the Call screen; it too is disabled
		// after one use.
		butCall.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (isClickButton) {

					isClickButton = false;

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:

								if (isChoosePosBut) {

									isChoosePosBut = false;
									butCall.setEnabled(false);
									Thread callTask = new Thread() {

										public void run() {
											playSound(R.raw.call);
											Intent intent = new Intent(ctx, Call.class);
											if (used5050) {
												intent.putExtra("used5050", true);
												intent.putExtra("falseCase", false_case_used_5050);
											} else {
												intent.putExtra("used5050", false);
											}
											intent.putExtra("trueCase", trueAnswer);
											intent.putExtra("level", level - 1);
											intent.putExtra("remainSecond", mElapsedSeconds);
											if (sound != null) {
												while (sound.isPlaying());
											}
											if (level <= 6) {
												playLoopSound(R.raw.moc1);
											} else {
												if (level <= 11)
													playLoopSound(R.raw.moc2);
												else
													playLoopSound(R.raw.moc3);
											}
											startActivity(intent);
											isClickButton = true;
											isChoosePosBut = true;
										}
									};
									callTask.start();
								}
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								isClickButton = true;
								break;
							}
						}
					};
					createDialog(R.string.tro_giup_cg, dialogClickListener);
				}
			}
		});

		but50.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (isClickButton) {

					isClickButton = false;

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:

								if (isChoosePosBut) {

									isChoosePosBut = false;

									used5050 = true;

									but50.setEnabled(false);
									// Waits for the 50:50 sound and starts the background loop,
									// then posts message 4 so remove5050 changes the buttons on
									// the main thread.
									Thread fiftyHalf = new Thread() {

										public void run() {
											playSound(R.raw.sound5050);
											if (sound != null) {
												while (sound.isPlaying());
											}
											if (level <= 6) {
												playLoopSound(R.raw.moc1);
											} else {
												if (level <= 11)
													playLoopSound(R.raw.moc2);
												else
													playLoopSound(R.raw.moc3);
											}

											handler.sendEmptyMessage(4);
											isClickButton = true;
											isChoosePosBut = true;
										}
									};
									fiftyHalf.start();
								}
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								isClickButton = true;
								break;
							}
						}
					};
					createDialog(R.string.tro_giup_5050, dialogClickListener);
				}
			}
		});

		// Unlike the other buttons, input stays open while this dialog shows and is closed only
		// when the player confirms.
		butChange.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (isClickButton) {

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {

							case DialogInterface.BUTTON_POSITIVE:

								if (isChoosePosBut) {

									isClickButton = false;
									isChoosePosBut = false;
									usedChange = true;
									butChange.setEnabled(false);
									// Releasing the sound first means the wait loop at the top of
									// displayNextQuestion does not block on the current track.
									if (sound != null) {
										sound.release();
										sound = null;
									}
									// Because usedChange is set, this load skips the network and
									// takes the next database row for the same level; level does
									// not change.
									displayNextQuestion();
								}
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								isClickButton = true;
								break;
							}
						}
					};
					createDialog(R.string.tro_giup_change, dialogClickListener);
				}

			}
		});

		// Pressing the question text offers to mail a report about it. Only the positive button
		// acts, and the input flags are left as they were.
		qBut.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
	
				if (isClickButton) {

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {

							case DialogInterface.BUTTON_POSITIVE:
								sendMail();
								break;
							
							}
						}
					};
					createDialog(R.string.phan_hoi_loi, dialogClickListener);
				}
			
			}
		});
		
		
		// Loads and shows question 1; input opens once its intro sound has finished.
		displayNextQuestion();

		Runtime.getRuntime().gc();
	}

	/**
	 * <p>
	 * Lay thong tin cau hoi co chi so idQ cua moc hien tai
	 * </p>
	 * 
	 * @param idQ
	 *            : chi so cau hoi can lay
	 */
	private void getData(int idQ) {
		// truy van database lay tat ca cac cot ve
		Cursor sugCursor = myDB.getQuestion("Question" + String.valueOf(level), idQ);
		// getData reads columns by position: 0 is the id, 1 the question, 2 to 5 answers A to D,
		// and 6 the 1-based correct answer. If several rows match, the last one wins, and each row
		// is shuffled as it is read.
		startManagingCursor(sugCursor);

		// tra ve cot dau tien moi khi nhan move to next ---> trong truong hop
		// khong co du lieu thi ko the lay cot dau tien ---> break ra ten ex.

		// da moveToFirst roi nen su dung do while chu khong su dung while

		if (sugCursor.moveToFirst()) {
			do {

				id = sugCursor.getInt(0);
				question = sugCursor.getString(1);

				for (int i = 0; i < 4; i++)
					textCase[i] = sugCursor.getString(2 + i);

				trueAnswer = sugCursor.getInt(6);
				permuteAnswerCase();

			} while (sugCursor.moveToNext());

			// truy xuat table ok.
			accessOk = true;
		} else {
			// khong truy xuat table duoc
			accessOk = false;
		}

		// accessOk records whether any row was found; the caller falls back to row 1 when it is
		// false.
		if (sugCursor != null && !sugCursor.isClosed())
			sugCursor.close();
	}

	/**
	 * <p>
	 * Kiem tra truy xuat cau hoi co chi so idQ cua moc hien tai
	 * </p>
	 * 
	 * @param idQ
	 *            : chi so cau hoi can kiem tra
	 */
	private void checkData(int idQ) {
		// truy van database lay tat ca cac cot ve
		Cursor sugCursor = myDB.getQuestion("Question" + String.valueOf(level), idQ);
		// Same query as getData, but it only sets accessOk. It is used when the question came from
		// the network, so the database row pointer still advances and stays in step.
		startManagingCursor(sugCursor);

		// tra ve cot dau tien moi khi nhan move to next ---> trong truong hop
		// khong co du lieu thi ko the lay cot dau tien ---> break ra ten ex.

		// da moveToFirst roi nen su dung do while chu khong su dung while

		if (sugCursor.moveToFirst()) {
			do {

			} while (sugCursor.moveToNext());
			// truy xuat table ok.
			accessOk = true;
		} else {
			// khong truy xuat table duoc
			accessOk = false;
		}

		if (sugCursor != null && !sugCursor.isClosed())
			sugCursor.close();
	}

	/**
	 * <p>
	 * Lay chi so cau hoi hien tai cua moc
	 * </p>
	 * 
	 * @param id
	 *            : chi so moc can lay, tuong ung voi level
	 */
	public int getIndex(int id) {

		// Defaults to 1 when the Manager table has no row for this level.
		int index = 1;

		Cursor sugCursor = myDB.getIndex("Manager", id);
		startManagingCursor(sugCursor);

		// tra ve cot dau tien moi khi nhan move to next ---> trong truong hop
		// khong co du lieu thi ko the lay cot dau tien ---> break ra ten ex.

		// da moveToFirst roi nen su dung do while chu khong su dung while

		if (sugCursor.moveToFirst()) {
			do {

				// Column 1 of the Manager row holds the next question row to use for the level.
				index = sugCursor.getInt(1);

			} while (sugCursor.moveToNext());
			// truy xuat table ok.
			accessOk = true;
		} else {
			// khong truy xuat table duoc
			accessOk = false;
		}

		if (sugCursor != null && !sugCursor.isClosed())
			sugCursor.close();
		return index;

	}

	/**
	 * index is the 0-based question number (level - 1). The method returns true only when the
	 * entry exists, all six fields are non-null and correctAnswer is exactly "A", "B", "C" or "D".
	 * In every other case, and once after the change lifeline, the caller loads from the database.
	 */
	private boolean loadQuestionFromNetwork(int index) {
		boolean out = false;
		if (usedChange) {
			usedChange = false;
		} else {
			ArrayList<QuestionElement> array = QuestionNetwork.getQuestionArray();
			if (array != null) {
				if (index < array.size()) {
					QuestionElement element = array.get(index);
					if (element != null) {
						if (element.question != null && element.answerA != null && element.answerB != null
								&& element.answerC != null && element.answerD != null && element.correctAnswer != null) {
							question = element.question;
							textCase[0] = element.answerA;
							textCase[1] = element.answerB;
							textCase[2] = element.answerC;
							textCase[3] = element.answerD;
							// -1 marks an unrecognised correctAnswer, such as a lowercase "a", so
							// such an entry is rejected.
							trueAnswer = -1;
							if ("A".equals(element.correctAnswer)) {
								trueAnswer = 1;
							}
							if ("B".equals(element.correctAnswer)) {
								trueAnswer = 2;
							}
							if ("C".equals(element.correctAnswer)) {
								trueAnswer = 3;
							}
							if ("D".equals(element.correctAnswer)) {
								trueAnswer = 4;
							}
							if (trueAnswer != -1) {
								permuteAnswerCase();
								out = true;
							}
						}
					}
				}
			}
		}
		return out;
	}

	private int[] levelSound = new int[16];

	/**
	 * <p>
	 * Hien thi cau hoi tiep theo
	 * </p>
	 */
	private void displayNextQuestion() {
		// Records a page view per question, for example "/level/7".
		tracker.trackPageView("/level/" + level);

		// Waits for any sound still playing, such as the result sound, before the next question is
		// set up.
		if (sound != null) {
			while (sound.isPlaying());
		}

		// The 50:50 state is per question; the button texts and clickability it changed are
		// restored below.
		used5050 = false;
		// After the fifteenth correct answer, level is 16 and the game is won.
		if (level <= 15) {
			int index;

			boolean questionNetOK = loadQuestionFromNetwork(level-1);

			if (!questionNetOK) {
				// Setting index and current row
				index = getIndex(level);
				// Reads the row named by the level's pointer. If it is missing, for example past
				// the end of the table, row 1 is read instead and the pointer becomes 2, so
				// questions cycle.
				getData(index);
				if (!accessOk) {
					// Access dtb fail, get data from the beginner
					index = 1;
					getData(1);

				}
				// The stored pointer always moves one past the row just used, so the next game at
				// this level gets a different question.
				myDB.setIndex(level, index + 1);
			} else {
				index = getIndex(level);
				checkData(index);
				if (!accessOk) {
					// Access dtb fail, get data from the beginner
					index = 1;
					checkData(1);
				}
				myDB.setIndex(level, index + 1);
			}

			qBut.setText(question);
			for (int i = 0; i < 4; i++)
				butAns[i].setText(answerLetters[i] + " : " + textCase[i]);
			// Money shows what the questions already passed are worth, so question 1 shows $0.
			computeMoney(level - 1);
			levelText.setText(getResources().getString(R.string.cau_hoi_so) + " " + String.valueOf(level) + " :");

			// Re-enable answer button
			for (int i = 0; i < 4; i++)
				butAns[i].setClickable(true);
			// Waiting till the sound finish, then play next btnSound
			Thread levelSoundTh = new Thread() {
				public void run() {
					playSound(levelSound[level-1]);
					if (sound != null)
						while (sound.isPlaying());
					if (level == 5 || level == 10 || level == 15) {
						playSound(R.raw.important);
					} else {
						// The band limits here (below 6, below 11) differ from those in the
						// lifeline threads (6 or less, 11 or less) at levels 6 and 11.
						if (level < 6)
							playLoopSound(R.raw.moc1);
						else if (level < 11)
							playLoopSound(R.raw.moc2);
						else
							playLoopSound(R.raw.moc3);
					}

					isClickButton = true;
					isChoosePosBut = true;

				}
			};

			levelSoundTh.start();

			Runtime.getRuntime().gc();

		} else {

			winGame();

		}

	}

	/**
	 * show message loose game and back to home screen
	 */

	private void loseGame() {

		// The lose sound names the correct letter, chosen from the shuffled trueAnswer.
		if (trueAnswer == 1)
			playSound(R.raw.lose_a);

		else if (trueAnswer == 2)
			playSound(R.raw.lose_b);

		else if (trueAnswer == 3)
			playSound(R.raw.lose_c);

		else if (trueAnswer == 4)
			playSound(R.raw.lose_d);

		// Flashes the correct answer on a worker thread, then posts message 7 to show the Loose
		// screen.
		Thread toLooseTh = new Thread() {

			public void run() {
				effectAnswer();
				handler.sendEmptyMessage(7);

			}
		};
		toLooseTh.start();

	}

	/**
	 * <p>
	 * Dua nguoi choi tro lai man hinh trang chu
	 * </p>
	 */
	private void winGame() {
		//save
		if (preferenceManager != null) {
			// Winning adds 10000 coins to the stored balance; Loose is not involved.
			int coin = Main.getCoins(preferenceManager);
			coin += 10000;
			preferenceManager.saveValue("coins", coin);
		}
		Intent intent = new Intent(ctx, Win.class);
		// level is 16 here, so the Win screen receives 15.
		intent.putExtra("level", level - 1);
		intent.putExtra("remainSecond", mElapsedSeconds);
		startActivity(intent);
		
		freeObject();
		finish();
	}

	/**
	 * show message true answer and load next question
	 */
	private void answerCorrectly() {

		// Picks a random sound variant for the correct letter. Each nextInt(10) call is a separate
		// draw: > 5 succeeds 4 times in 10, > 7 twice, > 8 once. For A, 40% of cases play ans_now1
		// followed by true_a.
		if (trueAnswer == 1) {
			if (random.nextInt(10) > 5) {
				playSound(R.raw.ans_now1);
				if (sound != null) {
					while (sound.isPlaying());
				}
				playSound(R.raw.true_a);
			} else if (random.nextInt(10) > 8 && level > 3) {
				playSound(R.raw.cheer);
			} else
				playSound(R.raw.true_a);
		} else if (trueAnswer == 2) {
			if (random.nextInt(10) > 8 && level > 2) {
				playSound(R.raw.true_fast);
			} else {
				if (random.nextInt(10) > 8 && level > 3) {
					playSound(R.raw.cheer);
				} else {
					playSound(R.raw.ans_now2);
					if (sound != null)
						while (sound.isPlaying());
					playSound(R.raw.true_b);
				}

			}
		} else if (trueAnswer == 3) {
			if (random.nextInt(10) > 8) {
				playSound(R.raw.true_fast);
			} else {
				if (random.nextInt(10) > 5) {
					playSound(R.raw.true_c);
				} else {
					playSound(R.raw.true_c2);
				}
			}
		} else {
			if (random.nextInt(10) > 7) {
				playSound(R.raw.true_d);
			} else {
				playSound(R.raw.true_d3);
			}
		}

		// Flashes the correct button on a worker thread, then posts message 5 to load the next
		// question.
		Thread toNextTh = new Thread() {

			public void run() {
				effectAnswer();
				// level has already been incremented, so 15 means question 14 was just answered;
				// pass14 plays only when the correct slot is C or D.
				if (level == 15 && trueAnswer > 2)
					playSound(R.raw.pass14);
				handler.sendEmptyMessage(5);
			}
		};
		toNextTh.start();
	}

	/**
	 * Runs on a worker thread and needs trueAnswer between 1 and 4. Fourteen steps 200 ms apart
	 * alternate yellow and blue through handler codes 1 and 0, about 2.8 s in total, then code 6
	 * restores the normal style.
	 */
	public void effectAnswer() {
		Button trueBut;

		trueBut = butAns[trueAnswer - 1];

		for (int i = 0; i < 14; i++) {
			// Neu so lan lap la so chan
			if (i % 2 == 0) {
				Message msg = handler.obtainMessage(1, trueBut);
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage(0, trueBut);
				handler.sendMessage(msg);
			}

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		Message msg = handler.obtainMessage(6, trueBut);
		handler.sendMessage(msg);
	}

	/**
	 * <p>
	 * Tinh toan so tien nhan duoc
	 * </p>
	 * 
	 * @param level
	 */
	public void computeMoney(int level) {
		// level is the number of questions passed. For 0 or less it shows $0; otherwise it shows
		// Main.scoreLevel[level] times Main.SCORE_LEVEL_MULT, formatted so that 1000 shows as
		// "$1,000".
		if (level <= 0)
			moneyText.setText(formatter.format(0L));
		else
			moneyText.setText(formatter.format(Main.scoreLevel[level] * Main.SCORE_LEVEL_MULT));
	}

	/**
	 * <p>
	 * Tro giup 50 - 50
	 * </p>
	 */
	public void remove5050() {
		int[] r = new int[2];

		// Draws two different wrong slots and clears their text and clickability.
		do {
			r[0] = random.nextInt(4);
		} while (r[0] == trueAnswer - 1);
		butAns[r[0]].setText("");
		butAns[r[0]].setClickable(false);

		do {
			r[1] = random.nextInt(4);
		} while (r[1] == trueAnswer - 1 || r[1] == r[0]);
		butAns[r[1]].setText("");
		butAns[r[1]].setClickable(false);

		// Get false case
		false_case_used_5050 = 0;
		// The remaining wrong slot is the lowest index that is neither removed nor correct. For
		// example, with the correct answer at 1 and 0 and 3 removed, the loop skips 0 and 1 and
		// stops at 2.
		while ((false_case_used_5050 < 3) && (false_case_used_5050 == r[0] || false_case_used_5050 == r[1] || false_case_used_5050 == trueAnswer - 1))
			++false_case_used_5050;
	}

	// creating an event for handler

	private Handler	handler	= new Handler() {

								@Override
								public void handleMessage(Message msg) {

									// Message codes: 0 makes the button blue, 1 yellow and 6
									// restores the style; 2 handles a right answer, 3 a wrong one,
									// 4 runs 50:50, 5 loads the next question and 7 ends on Loose.
									// Worker threads post these so that all view changes happen on
									// the main thread.
									switch (msg.what) {

									case 0:

										((Button) msg.obj).setBackgroundResource(R.drawable.blue_button);

										break;

									case 1:

										((Button) msg.obj).setBackgroundResource(R.drawable.yellow_button);

										break;

									case 5:

										displayNextQuestion();

										break;

									case 2:

										answerCorrectly();

										break;

									case 3:

										loseGame();

										break;

									case 4:

										remove5050();

										break;

									case 6:

										((Button) msg.obj).setBackgroundResource(R.drawable.style_button);
										break;

									case 7:
										Intent intent = new Intent(ctx, Loose.class);
										// level was incremented when the answer was confirmed, so
										// level - 2 is the last question actually passed.
										intent.putExtra("level", level - 2);
										intent.putExtra("remainSecond", mElapsedSeconds);
										startActivity(intent);
										isChoosePosBut = true;
										freeObject();
										finish();
										break;
									}

									super.handleMessage(msg);
								}
							};

	/**
	 * Synchronized because the main thread and several worker threads share the one sound field.
	 * When muted it returns without touching the current player. MediaPlayer.create returns null
	 * when the resource cannot be played, which is why each use checks for null.
	 */
	private synchronized void playSound(int idSound) {

		if (Option.mute)
			return;

		if (sound != null) {
			sound.release();
			sound = null;
			soundCount--;
		}

		soundCount++;

		sound = MediaPlayer.create(ctx, idSound);

		if (sound != null) {
			sound.seekTo(0);
			sound.start();
		}

		Runtime.getRuntime().gc();
	}
                
        /**
         * Releases the shared player and drops the count; while muted it returns without
         * releasing.
         */
        private synchronized void releaseSound() {
                
            if (Option.mute)
                    return;

            if (sound != null) {
                    sound.release();
                    sound = null;
                    soundCount--;
            }
    }     
	/**
	 * Pauses, keeping the player so startSound or onResume can continue it from the same spot.
	 */
	private synchronized void pauseSound() {

		if (Option.mute || sound == null)
			return;

		sound.pause();
	}

	private synchronized void startSound() {

		if (Option.mute || sound == null)
			return;

		sound.start();
	}

	/**
	 * Like playSound, but the new player loops until it is replaced or released.
	 */
	private synchronized void playLoopSound(int idSound) {

		if (Option.mute)
			return;

		if (sound != null) {
			sound.release();
			sound = null;
			soundCount--;
		}
		sound = MediaPlayer.create(ctx, idSound);
		if (sound != null) {
			sound.seekTo(0);
			sound.setLooping(true);
			sound.start();
		}

		Runtime.getRuntime().gc();
	}

	@Override
	public void onStop() {
		super.onStop();
		pauseSound();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		fixLayout();
		// After a loss, neither the mute setting nor the sound is restored.
		if (!isLoose) {
			// Brings back the mute state saved in onPause, which may have been changed in the
			// Option screen opened from the menu key.
			Option.mute = muteState;
			startSound();
		}
		myDB.openDataBase();
		Runtime.getRuntime().gc();
	}

	private void fixLayout() {
		findViewById(R.id.layout_button);
		Display display = getWindowManager().getDefaultDisplay();
		display.getWidth();
		int h = display.getHeight();

		// On displays 320 pixels high or less, the logo is hidden to leave room for the buttons.
		if (h <= 320) {
			findViewById(R.id.play_logo).setVisibility(View.GONE);
		} else {
			findViewById(R.id.play_logo).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();

		pauseSound();
		// The mute state is not saved once the game is lost.
		if(!isLoose)
			muteState = Option.mute;
		Runtime.getRuntime().gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back and menu keys are always reported as handled, even when input is closed and
		// nothing happens.
		boolean handleResult = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (isClickButton) {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Quitting counts as a loss at the current question, so Loose receives
							// level - 1.
							Intent intent = new Intent(ctx, Loose.class);
							intent.putExtra("level", level - 1);
							intent.putExtra("remainSecond", mElapsedSeconds);
							startActivity(intent);

							isLoose = true;
							freeObject();
							finish();
							
							break;

						case DialogInterface.BUTTON_NEGATIVE:

							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(getResources().getString(R.string.dung_choi)).setPositiveButton(getResources().getString(R.string.dung_vay), dialogClickListener)
						.setNegativeButton(getResources().getString(R.string.khong_phai), dialogClickListener).show();
			}

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

			if (isClickButton) {
				tracker.trackPageView("/option");
				startActivity(new Intent(ctx, Option.class));

				Runtime.getRuntime().gc();
			}

		} else {
			handleResult = super.onKeyDown(keyCode, event);
		}

		return handleResult;

	}
        
	/**
	 * Releases the sound, closes the database and cancels the timer. myDB is null afterwards, so
	 * each caller follows it with finish.
	 */
	public void freeObject() {
		releaseSound();
                
		if (myDB != null) {
			myDB.close();
		}
		
		myDB = null;
		buttonThread = null;
		if (countDownTimer != null)
			countDownTimer.cancel();
		countDownTimer = null;

	}
	/**
	 * The returned thread highlights the chosen button and waits for the confirmation sound. It
	 * then posts 2 for a right answer or 3 for a wrong one. chooseAnswer must be set before the
	 * thread starts.
	 */
	public Thread createThread() {
		Thread buttonThread = new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage(1, butAns[chooseAnswer - 1]);
				handler.sendMessage(msg);

				if (sound != null) {
					while (sound.isPlaying());
				}

				if (trueAnswer == chooseAnswer)
					handler.sendEmptyMessage(2);
				else
					handler.sendEmptyMessage(3);
			}
		});
		return buttonThread;
	}

	/**
	 * Swaps the correct text with a random slot and moves trueAnswer to match. For example,
	 * trueAnswer 3 with i = 0 swaps slots 2 and 0 and sets trueAnswer to 1; when i is already the
	 * correct slot, nothing changes.
	 */
	public void permuteAnswerCase() {
		String temp = textCase[trueAnswer - 1];
		int i = random.nextInt(4);
		textCase[trueAnswer - 1] = textCase[i];
		textCase[i] = temp;
		trueAnswer = i + 1;
	}

	/**
	 * The positive choice steps level back by one so the report names the question just answered
	 * and then closes the activity; the negative choice goes to Loose with level - 2. isLoose is
	 * set after the dialog is shown, so onTick acts only once the dialog closes.
	 */
	public void showDialogReport() {
		isChoosePosBut = false;
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					level--;
					sendMail();

					isChoosePosBut = true;
					freeObject();
					finish();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					Intent intent = new Intent(ctx, Loose.class);
					intent.putExtra("level", level - 2);
					intent.putExtra("remainSecond", mElapsedSeconds);
					startActivity(intent);

					isChoosePosBut = true;
					freeObject();
					finish();

					break;
				}
			}
		};
		createDialog(R.string.phan_hoi_loi, dialogClickListener);
		isLoose = true;
	}

	public void sendMail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "report@quizapp.example", "report.android@quizapp.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Báo lỗi câu hỏi");
		// The body starts with the level and database id in the form "<level>.<id>", followed by
		// the question and the four answers in on-screen order.
		String contentToSend = getResources().getString(R.string.cau_hoi_so) +" "+level+"." + id + " :" + "\n"
				+ question + "\n" + "A : " + textCase[0] + "\n" + "B : " + textCase[1] + "\n" + "C : " + textCase[2] + "\n"
				+ "D : " + textCase[3] + "\n\n" + "Nội dung:\n\n";
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, contentToSend);
		this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	public void createDialog(int stringReferences, DialogInterface.OnClickListener dialogClickListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setMessage(getResources().getString(stringReferences))
				.setPositiveButton(getResources().getString(R.string.dung_vay), dialogClickListener)
				.setNegativeButton(getResources().getString(R.string.khong_phai), dialogClickListener);

		// Only the newest dialog is kept, so onTick's checks always refer to the last dialog
		// shown.
		if (alertDialog != null)
			alertDialog = null;
		alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		tracker.stop();
	}

	/**
	 * Empty hook, called with the new level each time an answer is confirmed.
	 */
	protected void bonusTimes(int level) {
	}
}
