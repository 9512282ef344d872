/*
 * Shows ten room buttons with a load indicator and lets the player enter a room or leave online
 * play. Clicking a room or confirming logout stores the action in mAction and runs this activity's
 * run on a new thread. That thread registers the activity with NetworkApi as the "CHOOSE_ROOM"
 * listener and issues the request. Server replies arrive on listener callbacks, which post a code
 * to mHandle. The handler, on the thread that created the activity, unregisters the listener and
 * opens ChooseTableScreen, shows an error, or disconnects and finishes. A "KILL" login event
 * disconnects and shows an alert that finishes the screen.
 */
package vn.calridor.game.ailatrieuphu.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import vn.calridor.game.ailatrieuphu.online.network.IncommingMessageListener;
import vn.calridor.game.ailatrieuphu.online.network.NetworkApi;
import vn.calridor.game.qplay.ailatrieuphu2012.Option;
import vn.calridor.game.qplay.ailatrieuphu2012.R;

public class ChooseRoomScreen extends Activity implements Runnable,
		IncommingMessageListener {
	/**
	 * Codes posted to mHandle by the worker thread and the listener callbacks.
	 */
	private static final int HANDLE_MSG_ERROR_ENTERROOM = 2;
	private static final int HANDLE_MSG_ERROR_LOGOUT = 4;
	private static final int HANDLE_MSG_ENTERROOM_SUCCESS = 1;
	private static final int HANDLE_MSG_LOGOUT_SUCCESS = 3;
	private static final int HANDLE_MSG_KILLED = 8;
	/**
	 * Values of mAction, which tell run and the callbacks which request is pending.
	 */
	private static final int ACTION_GOTOROOM = 1;
	private static final int ACTION_LOGOUT = 2;
	/**
	 * Load thresholds for the indicators: fewer than 20 users is green, 20 to 39 is gold, and 40
	 * or more is red.
	 */
	private static final int ROOM_NUM_USER_GREAT = 40;
	private static final int ROOM_NUM_USER_MEDIUM = 20;
	/**
	 * Zero-based index of the clicked room, read by run on the worker thread.
	 */
	private int mChooseRoomID;
	ProgressDialog mProgressDialog;
	/**
	 * Parallel to roomStatus: button i and indicator i both belong to room i.
	 */
	public int[] roomID = { R.id.bt_room1, R.id.bt_room2, R.id.bt_room3,
			R.id.bt_room4, R.id.bt_room5, R.id.bt_room6, R.id.bt_room7,
			R.id.bt_room8, R.id.bt_room9, R.id.bt_room10 };
	public int[] roomStatus = { R.id.room_status_1, R.id.room_status_2,
			R.id.room_status_3, R.id.room_status_4, R.id.room_status_5,
			R.id.room_status_6, R.id.room_status_7, R.id.room_status_8,
			R.id.room_status_9, R.id.room_status_10 };
	private int mAction = 0;
	public Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reply cases unregister the listener first so later server messages no longer reach
			// this activity.
			case HANDLE_MSG_ENTERROOM_SUCCESS:
				NetworkApi.getInstance().registIncommingMessageListener(null,
						null);
				enterRoomSuccess();
				break;
			case HANDLE_MSG_ERROR_ENTERROOM:
				NetworkApi.getInstance().registIncommingMessageListener(null,
						null);
				errorEnterRoom();
				break;
			case HANDLE_MSG_LOGOUT_SUCCESS:
				NetworkApi.getInstance().registIncommingMessageListener(null,
						null);
				logoutSuccess();
				break;
			case HANDLE_MSG_ERROR_LOGOUT:
				NetworkApi.getInstance().registIncommingMessageListener(null,
						null);
				errorLogout();
				break;
			case HANDLE_MSG_KILLED:
				wasKilled();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create Full Screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.choose_room);
		// Indicators are drawn once from NetworkApi.rooms when the screen is created.
		this.updateRoomStatus();
	}

	/**
	 * Finds the clicked button's index by scanning roomID; bt_room3 gives room 2. A view that
	 * matches none just dismisses the progress dialog.
	 */
	public void onClickRoom(View v) {
		initProgressDialog();
		mProgressDialog.show();
		int i = 0;
		for (i = 0; i < roomID.length; i++) {
			if (v == this.findViewById(roomID[i])) {
				break;
			}
		}
		if (i >= roomID.length) {
			releaseProgressDialog();
		} else {
			this.doGotoRoom(i);
		}
	}

	/**
	 * Only starts the request; the outcome arrives later through mHandle.
	 */
	public void doGotoRoom(int roomID) {
		this.mChooseRoomID = roomID;
		mAction = ACTION_GOTOROOM;
		new Thread(this).start();
	}

	public void enterRoomSuccess() {
		startActivity(new Intent(this, ChooseTableScreen.class));
		// Finishing removes this screen, so Back from the table screen does not return here.
		finish();
	}

	public void errorEnterRoom() {
		releaseProgressDialog();
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage("Lỗi vào phòng");
		alertBox.setNegativeButton("Đóng", null);
		alertBox.show();
	}

	public void logoutSuccess() {
		NetworkApi.getInstance().disconnect();
		this.releaseProgressDialog();
		finish();
	}

	/**
	 * A failed logout still disconnects and closes the screen, the same as a successful one.
	 */
	public void errorLogout() {
		NetworkApi.getInstance().disconnect();
		this.releaseProgressDialog();
		finish();
	}

	public void wasKilled() {
		releaseProgressDialog();

		NetworkApi.getInstance().disconnect();
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage("Bạn bị thoát ra khỏi hệ thống!");
		alertBox.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ChooseRoomScreen.this.finish();
			}
		});
		alertBox.show();
	}

	protected void initProgressDialog() {
		// Dismisses any previous dialog first so only one exists. The new one cannot be cancelled,
		// and its key listener consumes the first Search press.
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(getResources().getString(
				R.string.waiting));

		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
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

	@Override
	public void run() {
		Looper.prepare();
		NetworkApi network = NetworkApi.getInstance();

		if (mAction == ACTION_GOTOROOM) {
			network.registIncommingMessageListener("CHOOSE_ROOM", this);
			// A false return reports an error at once; success comes only from onChooseTableEvent.
			if (!network.doGotoRoom(mChooseRoomID)) {
				this.mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_ENTERROOM);
			}
		} else if (mAction == ACTION_LOGOUT) {
			network.registIncommingMessageListener("CHOOSE_ROOM", this);
			// Success and failure are posted from doLogout's return value; onLoginEvent can post a
			// result as well.
			if (!network.doLogout()) {
				this.mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_LOGOUT);
			} else {
				this.mHandle.sendEmptyMessage(HANDLE_MSG_LOGOUT_SUCCESS);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks to leave online play, and Menu opens the options screen; both consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return logout();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			startActivity(new Intent(this, Option.class));
			Runtime.getRuntime().gc();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Confirmation dialog: the positive button shows the progress dialog and starts the logout
	 * thread, and the negative button only closes the dialog. Returning true consumes the Back
	 * key.
	 */
	public boolean logout() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE: {
					initProgressDialog();
					mProgressDialog.show();
					doLogout();
					break;
				}
				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Bạn muốn thoát khỏi chế độ chơi trực tuyến?")
				.setPositiveButton(getResources().getString(R.string.dung_vay),
						dialogClickListener)
				.setNegativeButton(
						getResources().getString(
								R.string.khong_phai), null)
				.show();
		return true;
	}

	public boolean doLogout() {
		mAction = ACTION_LOGOUT;
		new Thread(this).start();
		return true;
	}

	public void updateRoomStatus() {
		NetworkApi network = NetworkApi.getInstance();
		// Stops at the shorter of the server room list and the indicator views, so extra entries
		// on either side are skipped.
		int maxroom = network.rooms.length;
		if (maxroom > roomStatus.length) {
			maxroom = roomStatus.length;
		}
		for (int i = 0; i < maxroom; i++) {
			// A room with 25 users is not below 20 but is below 40, so it gets the gold icon.
			if (network.rooms[i] < ROOM_NUM_USER_MEDIUM) {
				this.findViewById(roomStatus[i]).setBackgroundResource(
						R.drawable.icon_room_status_green);
			} else if (network.rooms[i] < ROOM_NUM_USER_GREAT) {
				this.findViewById(roomStatus[i]).setBackgroundResource(
						R.drawable.icon_room_status_gold);
			} else {
				this.findViewById(roomStatus[i]).setBackgroundResource(
						R.drawable.icon_room_status_red);
			}
		}
	}

	public void initImage() {
	}

	@Override
	public void onDestroy() {
		releaseProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onLoginEvent(String actionName, String messageFromServer, int resultCode) {
		// While a logout is pending, any login event decides the outcome, with resultCode 1
		// meaning success. Otherwise only "KILL" is handled.
		if (mAction == ACTION_LOGOUT) {
			if (resultCode ==1) {
				this.mHandle.sendEmptyMessage(HANDLE_MSG_LOGOUT_SUCCESS);
			} else {
				this.mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_LOGOUT);
			}
		} else if (actionName.equals("KILL")) {
			this.mHandle.sendEmptyMessage(HANDLE_MSG_KILLED);
		}
	}

	/**
	 * City, choose-room, table, playing and chat events need no handling on this screen.
	 */
	@Override
	public void onCityEvent(String actionName, String messageFromServer, int resultCode) {

	}

	@Override
	public void onChooseRoomEvent(String actionName, String messageFromServer, int resultCode) {

	}

	@Override
	public void onChooseTableEvent(String actionName, String messageFromServer, int resultCode) {
		NetworkApi network = NetworkApi.getInstance();

		// Entry succeeds only with resultCode 1 and all four table arrays loaded. If any array is
		// null, nothing is posted and the progress dialog stays up.
		if (mAction == ACTION_GOTOROOM) {
			if (resultCode == 1) {
				if (network.tableMaxUser != null
						&& network.tableMoneyBet != null
						&& network.tableNumUser != null
						&& network.tableStatus != null) {
					this.mHandle.sendEmptyMessage(HANDLE_MSG_ENTERROOM_SUCCESS);
				}
			} else {
				// thông báo thất bại
				this.mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_ENTERROOM);
			}
		}
	}

	@Override
	public void onTableEvent(String actionName, String messageFromServer, int resultCode) {
	}

	@Override
	public void onPlayingGameEvent(String actionName, String messageFromServer, int resultCode) {
	}

	@Override
	public void onChatMessageEvent(String actionName, String messageFromServer, int resultCode) {
	}
}
