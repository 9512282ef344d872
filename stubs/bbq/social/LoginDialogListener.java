/* Stand-in for the Facebook sign-in client's listener (see FacebookClient): the outcomes of a sign-in dialog. */
package bbq.social;

import android.os.Bundle;

public interface LoginDialogListener {

	void onComplete(Bundle values);

	void onCancelled();

	void onLoginError(LoginException error);

	void onDialogError(DialogException error);
}
