/*
 * Lets a player log in or register on the game server and then enter the game lobby. The button
 * handlers validate the input, show a progress dialog that cannot be cancelled, and start a worker
 * thread on run(). run() branches on mAction to connect, send the request and register this
 * activity as the "LOGIN" listener on the NetworkApi singleton. Server replies arrive through
 * onLoginEvent and onChooseRoomEvent, which post message codes to mHandle, and the matching result
 * method then runs on the main thread. A successful login saves or clears the stored credentials
 * and reruns run() with ACTION_ENTERGAME; success at that step opens ChooseRoomScreen.
 */
package vn.calridor.game.ailatrieuphu.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import vn.calridor.game.qplay.ailatrieuphu2012.R;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.calridor.game.ailatrieuphu.online.network.IncommingMessageListener;
import vn.calridor.game.ailatrieuphu.online.network.NetworkApi;
import vn.calridor.util.network.NetworkUtil;

public class LoginScreen extends Activity implements Runnable, IncommingMessageListener {
	
	/**
	 * Values for mAction. run(), onLoginEvent and onChooseRoomEvent all branch on them, so the
	 * same listener callback is read as a login or a registration reply depending on which request
	 * was started last.
	 */
	private static final int ACTION_LOGIN = 1;
	private static final int ACTION_REGIST = 2;
	private static final int ACTION_ENTERGAME = 3;
	
	/**
	 * Set on the main thread before each worker thread starts. While it is 0, run() does nothing
	 * and onLoginEvent reacts only to a "KILL" command.
	 */
	private int mAction = 0;
	
	EditText mtxtLoginName;
	EditText mtxtPassword;
	EditText mtxtConfirmPassword;
	CheckBox mchkRemeber;
	ProgressDialog mProgressDialog;
	
	/**
	 * Codes that the worker thread and the listener callbacks post to mHandle, so that dialogs and
	 * activity changes happen on the handler's thread.
	 */
	private static final int HANDLE_MSG_LOGIN_SUCCESS = 1;
	private static final int HANDLE_MSG_ERROR_CONNECT = 2;
	private static final int HANDLE_MSG_ERROR_LOGIN = 3;
	private static final int HANDLE_MSG_ERROR_REGIST = 4;
	private static final int HANDLE_MSG_REGIST_SUCCESS = 5;
	private static final int HANDLE_MSG_ERROR_ENTER_GAME = 6;
	private static final int HANDLE_MSG_ENTER_GAME_SUCCESS = 7;
	private static final int HANDLE_MSG_KILLED = 8;
	
	/**
	 * Built with the no-argument constructor, so it is tied to the looper of the thread that
	 * creates the activity. Every case except the kill case first clears the listener, so later
	 * replies no longer reach this screen. Registration results and enter-game failure also
	 * disconnect, but login success keeps the connection open for the enter-game step.
	 */
	public Handler mHandle = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_MSG_LOGIN_SUCCESS:
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				loginSuccess();
				break;
			case HANDLE_MSG_ERROR_CONNECT:
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				errorConnect();
				break;
			case HANDLE_MSG_ERROR_LOGIN:
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				errorLogin();
				break;
			case HANDLE_MSG_ERROR_REGIST:
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				NetworkApi.getInstance().disconnect();
				errorRegist();
				break;
			case HANDLE_MSG_REGIST_SUCCESS:
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				NetworkApi.getInstance().disconnect();
				registSuccess();
				break;
			case HANDLE_MSG_ERROR_ENTER_GAME:
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				NetworkApi.getInstance().disconnect();
				errorEnterGame();
				break;
			case HANDLE_MSG_ENTER_GAME_SUCCESS:
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				enterGameSuccess();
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		
		mchkRemeber = (CheckBox) findViewById(R.id.check_remember);
		mtxtLoginName = (EditText) findViewById(R.id.text_login_name);
		mtxtPassword = (EditText) findViewById(R.id.text_password);
		mtxtConfirmPassword = (EditText) findViewById(R.id.text_confirm_password);
		mtxtConfirmPassword.setVisibility(View.GONE);
		
		// Fills the fields from stored preferences before the connectivity check, so saved
		// credentials appear even when the device is offline.
		retrievePassword();
		
		if (!NetworkUtil.haveInternet(this)){			
			Toast.makeText(this, "Bạn phải mở kết nối mạng để chơi trực tuyến", Toast.LENGTH_LONG).show();
		}
		
		Runtime.getRuntime().gc();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * A failed validation shows its own alert and returns false, so the progress dialog appears
	 * only when a request is really started.
	 */
	public void onLoginClick(View v){
		if (validLogin()) {
			initProgressDialog();
			mProgressDialog.show();			
			doLogin();
		}
	}
	
	public void onRegistClick(View v){		
		if (validRegister()) {
			initProgressDialog();
			mProgressDialog.show();			
			doRegist();		
		}
	}
	
	public void onCloseClick(View v){
		finish();		
	}
	
	/**
	 * The checks run in order and stop at the first failure, each showing one alert: connectivity,
	 * then an empty name or password after trimming, then letters-and-digits-only for the name and
	 * then for the password. Example: name "abc" and password "a b" pass the empty check, but the
	 * space fails the pattern, so the password alert appears and false is returned.
	 */
	private boolean validLogin(){
		
		boolean valid = false;
		String userName = mtxtLoginName.getText().toString().trim();
		String userPass = mtxtPassword.getText().toString().trim();
		
		AlertDialog.Builder alertBox;
		
		if (!NetworkUtil.haveInternet(this)){
			alertBox = new AlertDialog.Builder(this);
			alertBox.setMessage("Bạn phải bật kết nối mạng để chơi trực tuyến");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
		}
		else if (userName.equals("") || userPass.equals("")){
			alertBox = new AlertDialog.Builder(this);
			alertBox.setMessage("Bạn phải nhập tên đăng nhập và mật khẩu");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
			
		}
		else {			
			// The * would also match an empty string, but empty values were already rejected by
			// the branch above.
			Pattern p = Pattern.compile("^[A-Za-z0-9]*$");
	        Matcher m = p.matcher(userName);	        
	        if (!m.matches()){
	        	alertBox = new AlertDialog.Builder(this);
				alertBox.setMessage("Tên đăng nhập chỉ được chứa ký tự hoặc chữ số!");
				alertBox.setNegativeButton("Đóng", null);
				alertBox.show();
	        }	        	       
	        else {
	        	if (!p.matcher(userPass).matches()){
	        		alertBox = new AlertDialog.Builder(this);
					alertBox.setMessage("Mật khẩu chỉ được chứa ký tự hoặc chữ số!");
					alertBox.setNegativeButton("Đóng", null);
					alertBox.show();					
	        	}
	        	else {
	        		valid = true;
	        	}
	        }
	        
			
		}
		
        return valid;
	}
	
	/**
	 * Runs the same sequence of checks as validLogin, with a registration wording for the
	 * connectivity alert. The confirm field is read here but takes part in no check.
	 */
	private boolean validRegister(){
		
		boolean valid = false;		
		String userName = mtxtLoginName.getText().toString().trim();
		String userPass = mtxtPassword.getText().toString().trim();
		String userConfirmPass = mtxtConfirmPassword.getText().toString().trim();
		
		AlertDialog.Builder alertBox;
		
		if (!NetworkUtil.haveInternet(this)){
			alertBox = new AlertDialog.Builder(this);
			alertBox.setMessage("Bạn phải bật kết nối mạng để đăng ký");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();
		}
		else if (userName.equals("") || userPass.equals("")){
			alertBox = new AlertDialog.Builder(this);
			alertBox.setMessage("Bạn phải nhập tên đăng nhập và mật khẩu");
			alertBox.setNegativeButton("Đóng", null);
			alertBox.show();			
		}
		else {			
			Pattern p = Pattern.compile("^[A-Za-z0-9]*$");
	        Matcher m = p.matcher(userName);	        
	        if (!m.matches()){
	        	alertBox = new AlertDialog.Builder(this);
				alertBox.setMessage("Tên đăng nhập chỉ được chứa ký tự hoặc chữ số!");
				alertBox.setNegativeButton("Đóng", null);
				alertBox.show();
	        }	        	       
	        else {
	        	if (!p.matcher(userPass).matches()){
	        		alertBox = new AlertDialog.Builder(this);
					alertBox.setMessage("Mật khẩu chỉ được chứa ký tự hoặc chữ số!");
					alertBox.setNegativeButton("Đóng", null);
					alertBox.show();					
	        	}
	        	else {
	        		valid = true;
	        	}
	        }
	        
			
		}
		
        return valid;
	}
	
	/**
	 * run() reads mAction on the new thread, so the field must be set before start().
	 */
	private void doLogin(){
		mAction = ACTION_LOGIN;
		new Thread(this).start();
	}
	
	private void doRegist(){
		mAction = ACTION_REGIST;
		new Thread(this).start();
	}


	/**
	 * Prepares a looper for this worker thread, then reads the field texts on it. Login and
	 * registration drop any open connection and reconnect before sending. The enter-game step
	 * instead needs the connection left open by the login. When a send returns false, the error
	 * code is posted at once; otherwise the result arrives later through the listener callbacks.
	 */
	@Override
	public void run() {
		Looper.prepare();

		String userName = mtxtLoginName.getText().toString().trim();
		String userPass = mtxtPassword.getText().toString().trim();
		NetworkApi network = NetworkApi.getInstance();
    	
    	if (mAction == ACTION_LOGIN){
        	
        	// Makes each login attempt start on a new connection.
        	if (network.isNetworkOK()){
        		network.disconnect();
        	}
        	    	
        	if (!network.connect()){
        		mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_CONNECT);
        		return;
        	}
        	
        	// Registered before the request is sent, so the reply can reach onLoginEvent.
        	network.registIncommingMessageListener("LOGIN", this);
        	
        	// Login sends the name in lowercase, while registration sends it as typed.
        	if (!network.doLogin(userName.toLowerCase(), userPass)){        		
	        	mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_LOGIN);
	        }	
        }
        
        if (mAction == ACTION_REGIST){
        	
        	if (network.isNetworkOK()){
        		network.disconnect();
        	}
        	
        	if (!network.connect()){
        		mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_CONNECT);
        		return;
        	}
        	
        	network.registIncommingMessageListener("LOGIN", this);
	        
	        if (!network.doRegist(userName, userPass)){
	        	mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_REGIST);
	        }
	        
        }
    	
    	
    	// Reached only after loginSuccess has set ACTION_ENTERGAME. A lost connection is reported
    	// as an enter-game error, with no reconnect.
    	if (mAction == ACTION_ENTERGAME){
    	
    		if (!network.isNetworkOK()){
        		mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_ENTER_GAME);
        		return;
        	}
        	
        	network.registIncommingMessageListener("LOGIN", this);
        	
        	if (!network.doGotoGame(ACTION_ENTERGAME)){        		
	        	mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_ENTER_GAME);
	        }
    	
    	}
        
	}
	
	/**
	 * Clears every key in the "LOGIN_INFO" preferences, so both the name and the password are
	 * removed.
	 */
	private void clearSavedPassword(){
		SharedPreferences settings = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.clear();
	    editor.commit();
	}
	
	/**
	 * Stores the trimmed name and password under "user_name" and "user_pass"; commit writes
	 * synchronously.
	 */
	private void savePassword(){
		SharedPreferences settings = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("user_name", mtxtLoginName.getText().toString().trim());
	    editor.putString("user_pass", mtxtPassword.getText().toString().trim());
	    editor.commit();
	}
	
	/**
	 * Missing keys default to empty strings. The remember box is ticked only when a non-blank name
	 * was stored.
	 */
	private void retrievePassword(){
		SharedPreferences settings = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
	    mtxtLoginName.setText(settings.getString("user_name", ""));
	    mtxtPassword.setText(settings.getString("user_pass", ""));
	    if (!mtxtLoginName.getText().toString().trim().equals("")){
	    	mchkRemeber.setChecked(true);
	    }
	}
	
	/**
	 * Runs on the main thread through the handler. The progress dialog stays up because the
	 * enter-game request follows on a new thread.
	 */
	public void loginSuccess(){
		
		boolean blnRemember = mchkRemeber.isChecked();
		
		if (blnRemember) {
			savePassword();
		}
		else {
			clearSavedPassword();
		}
	
		mAction = ACTION_ENTERGAME;
		new Thread(this).start();		
		
	}
	
	/**
	 * The message depends on the exception NetworkApi recorded. No exception means the server
	 * rejected the credentials. UnknownHostException is tested before IOException because it is a
	 * subclass of it. Any other exception keeps the generic connection message. No disconnect
	 * happens here; the next login attempt disconnects in run().
	 */
	public void errorLogin(){
		
		releaseProgressDialog();
		
		String message = "Lỗi kết nối!";
		
		NetworkApi network = NetworkApi.getInstance();
		if (network.getException() == null){
			message = "Sai tên đăng nhập hoặc mật khẩu!";
		}
		else if (network.getException() instanceof UnknownHostException){
			message = "Không kết nối được với máy chủ!";
		}
		else if (network.getException() instanceof IOException){
			message = "Không có kết nối mạng!";
		}
				
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage(message);
		alertBox.setNegativeButton("Đóng", null);
		alertBox.show();	
	}
	
	/**
	 * finish() takes the login screen off the back stack, so pressing Back from the room screen
	 * does not return here.
	 */
	public void enterGameSuccess(){	
		Intent intent = new Intent(this, ChooseRoomScreen.class);
		startActivity(intent);
		finish();
	}
	
	public void errorEnterGame(){
		releaseProgressDialog();
		
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage("Lỗi máy chủ: không tìm được bàn chơi");
		alertBox.setNegativeButton("Đóng", null);
		alertBox.show();	
	}
	
	public void registSuccess(){	
		
		releaseProgressDialog();
		
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage("Đăng ký thành công");
		alertBox.setNegativeButton("Đóng", null);
		alertBox.show();	
	}
	
	/**
	 * Uses the same exception mapping as errorLogin, except that no exception means the name is
	 * already taken. The handler has already disconnected before this runs.
	 */
	public void errorRegist(){
		
		String message = "Lỗi kết nối!";
		
		NetworkApi network = NetworkApi.getInstance();
		if (network.getException() == null){			
			message = "Tên đăng nhập này đã được sử dụng!";
		}
		else if (network.getException() instanceof UnknownHostException){
			message = "Không kết nối được với máy chủ!";
		}
		else if (network.getException() instanceof IOException){
			message = "Không có kết nối mạng!";
		}
		
		releaseProgressDialog();

		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage(message);
		alertBox.setNegativeButton("Đóng", null);
		alertBox.show();
	}
	
	public void errorConnect(){		
		
		releaseProgressDialog();
		
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage("Lỗi kết nối đến máy chủ!");
		alertBox.setNegativeButton("Đóng", null);
		alertBox.show();	
	}
	
	/**
	 * Releases any previous dialog first, so mProgressDialog never holds two. The dialog is not
	 * cancelable, so Back cannot hide it while a request runs; only the result methods and
	 * onDestroy release it.
	 */
	protected void initProgressDialog(){
		
		releaseProgressDialog();
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage (getResources().getString(R.string.waiting));
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// swallow the search key so it cannot interrupt the dialog
				if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
				{
					return true;
				}
				return false;
			}
		});
		
	}
	
	/**
	 * Can be called repeatedly; afterwards mProgressDialog is always null.
	 */
	protected void releaseProgressDialog(){
		if(mProgressDialog != null)
		{
			if(mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}
	
	@Override
	public void onDestroy(){
		// Dismisses the dialog so its window does not outlive the activity.
		releaseProgressDialog();
		super.onDestroy();
	}
	
	/**
	 * Handles a "KILL" command from the server. It disconnects at once but closes the screen only
	 * when the alert button is tapped. The listener stays registered in this case.
	 */
	public void wasKilled(){
		releaseProgressDialog();
		
		NetworkApi.getInstance().disconnect();
		
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage("Bạn bị thoát ra khỏi hệ thống!");
		alertBox.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();				
			}
		});
		alertBox.show();	
	}

	/**
	 * Only posts codes and does no UI work itself. A result of 1 means success and any other value
	 * means failure; mAction decides whether the reply counts as login or registration.
	 */
	@Override
	public void onLoginEvent(String command, String message, int result) {
		
		if (mAction == ACTION_LOGIN){
			if (result == 1){
				mHandle.sendEmptyMessage(HANDLE_MSG_LOGIN_SUCCESS);
			}
			else {
				mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_LOGIN);
			}
		}
		else if (mAction == ACTION_REGIST){
			if (result == 1){
				mHandle.sendEmptyMessage(HANDLE_MSG_REGIST_SUCCESS);
			}
			else {
				mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_REGIST);
			}
		}
		else if (command.equals("KILL")){
			mHandle.sendEmptyMessage(HANDLE_MSG_KILLED);
		}
				
	}

	/**
	 * This screen ignores the city, table, playing and chat events.
	 */
	@Override
	public void onCityEvent(String command, String message, int result) {
	}

	/**
	 * Only replies that arrive during the enter-game step count. A result of 1 leads to the room
	 * screen.
	 */
	@Override
	public void onChooseRoomEvent(String command, String message, int result) {
		
		if (mAction == ACTION_ENTERGAME){
			if (result == 1){
				mHandle.sendEmptyMessage(HANDLE_MSG_ENTER_GAME_SUCCESS);
			}
			else {
				mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_ENTER_GAME);
			}
		}
		
	}
	
	@Override
	public void onChooseTableEvent(String command, String message, int result) {
	}
	
	@Override
	public void onTableEvent(String command, String message, int result) {
	}
	
	@Override
	public void onPlayingGameEvent(String command, String message, int result) {
	}	
	
	@Override
	public void onChatMessageEvent(String command, String message, int result) {	
	}
}
