/* Stand-in for the Facebook sign-in client's error from the sign-in service (see FacebookClient). */
package bbq.social;

public class LoginException extends Exception {
}
