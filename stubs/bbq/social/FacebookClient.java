/*
 * Stand-in for the Facebook sign-in client, a sign-in service this project does not rebuild. authorize() answers at
 * once that the user cancelled, so nobody is ever signed in through it; it holds no token (null, expiry 0) and
 * logout does nothing. It contacts nothing.
 */
package bbq.social;

import android.app.Activity;
import android.content.Context;

public class FacebookClient {

	public FacebookClient(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, LoginDialogListener listener) {
		listener.onCancelled();
	}

	public String getAccessToken() {
		return null;
	}

	public long getAccessExpires() {
		return 0;
	}

	public void logout(Context context) {
	}
}
