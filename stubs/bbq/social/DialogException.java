/* Stand-in for the Facebook sign-in client's error from its sign-in dialog (see FacebookClient). */
package bbq.social;

public class DialogException extends Exception {
}
