/*
 * Holds the login reply prefix and two integer codes for login outcomes.
 */
package vn.calridor.game.ailatrieuphu.online.network;

public class MessageType {

	public static String INCOMING_MESSAGE_LOGIN = "LO";
	
	public static int HANDLER_LOGINSCREEN_LOGINSUCCES = 1;
	public static int HANDLER_LOGINSCREEN_LOGINFAIL = 2;
}
