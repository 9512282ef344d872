/*
 * Callback contract for parsed server messages: each method gets the message prefix, the raw
 * message and a result code, and is picked by the screen event the message belongs to.
 */
package vn.calridor.game.ailatrieuphu.online.network;

public interface IncommingMessageListener {

	public void onLoginEvent(String prefix, String message, int resultCode);
	public void onChooseRoomEvent(String prefix, String message, int resultCode);
	public void onChooseTableEvent(String prefix, String message, int resultCode);
	public void onTableEvent(String prefix, String message, int resultCode);
	public void onPlayingGameEvent(String prefix, String message, int resultCode);
	public void onChatMessageEvent(String prefix, String message, int resultCode);
	public void onCityEvent(String prefix, String message, int resultCode);
}
