/*
 * Holds one static Facebook session for the app and keeps its access token and expiry in the
 * "facebook-session" preferences. initialize creates the session once and restores saved
 * credentials. login reuses a valid session or opens authorization with "email" among the
 * requested permissions, and it saves credentials before reporting success. While appId is the
 * placeholder value, getSession returns null and restore and save return false. login then also
 * refuses any activity other than SwarmMainActivity.
 */
package com.swarmconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class SwarmFacebook {
  /**
   * Set only by initialize; compared against the placeholder by isDefaultAppId.
   */
  private static String appId = "";

  private static Facebook session;

  /**
   * Chooses which authorize overload login uses.
   */
  private static boolean singleSignOn = false;

  public static abstract class FacebookLoginCB {
    public abstract void loginSuccess(Facebook session);

    public abstract void loginError(String error);
  }

  /**
   * Does nothing before initialize has created a session.
   */
  public static void authorizeCallback(int requestCode, int resultCode, Intent data) {
    if (session != null)
      session.authorizeCallback(requestCode, resultCode, data);
  }

  private static boolean isDefaultAppId() {
    return "YOUR_FACEBOOK_APP_ID".equals(appId);
  }

  /**
   * Removes only the stored token and expiry; the in-memory session keeps its values.
   */
  public static void clear(Context context) {
    SharedPreferences.Editor editor = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit();
    editor.clear();
    editor.commit();
  }

  public static void enableSingleSignOn() {
    singleSignOn = true;
  }

  public static Facebook getSession() {
    // Return null if using the default appId
    return isDefaultAppId() ? null : session;
  }

  public static void initialize(Context context, String appId) {
    // Once a session exists, later calls return here, so the first app id stays in effect.
    if (appId == null || context == null || session != null || appId.equals(SwarmFacebook.appId))
      return;

    SwarmFacebook.appId = appId;
    session = new Facebook(SwarmFacebook.appId);
    restore(context);
  }

  public static boolean isValid() {
    return session != null && session.isSessionValid();
  }

  public static void log(String msg) {
    Swarm.log("Facebook: " + msg);
  }

  public static void login(final Activity activity, FacebookLoginCB callback) {
    login(activity, null, callback);
  }

  public static void login(final Activity activity, String[] permissions, final FacebookLoginCB callback) {
    log("call to login... " + isDefaultAppId() + " && " + !(activity instanceof SwarmMainActivity));
    // The placeholder app id is accepted only from SwarmMainActivity.
    if (isDefaultAppId() && !(activity instanceof SwarmMainActivity)) {
      callback.loginError("Invalid Application Context");
      return;
    }

    if (session == null || callback == null) {
      callback.loginError("Missing parameters");
    } else if (!session.isSessionValid()) {
      if (permissions == null) {
        // With no permissions given, only "email" is requested.
        permissions = new String[] { "email" };
      }
      
      boolean hasEmail = false;
      for (String perm : permissions) {
        if (perm.equals("email")) {
          hasEmail = true;
          break;
        }
      }
      
      // Appends "email" when missing, so {"publish_stream"} becomes {"publish_stream", "email"}.
      if (!hasEmail) {
        String[] newPerms = new String[permissions.length + 1];
        System.arraycopy(permissions, 0, newPerms, 0, permissions.length);
        newPerms[permissions.length] = "email";
        permissions = newPerms;
      }
      
      Facebook.DialogListener listener = new Facebook.DialogListener() {

        @Override
        public void onCancel() {
          callback.loginError("Login Canceled");
        }

        @Override
        public void onComplete(Bundle values) {
          // Saved before reporting success so a later restore finds the token.
          save(activity);
          callback.loginSuccess(session);
        }

        @Override
        public void onError(DialogError error) {
          callback.loginError("FB Login Error: " + error);
        }

        @Override
        public void onFacebookError(FacebookError error) {
          callback.loginError("FB Login FacebookError: " + error);
        }
      };

      if (singleSignOn) {
        session.authorize(activity, permissions, listener);
      } else {
        // A request code of -1 makes the SDK use its login dialog instead of single sign-on.
        session.authorize(activity, permissions, -1, listener);
      }

    } else {
      callback.loginSuccess(session);
    }
  }

  /**
   * Missing keys load as a null token and 0 expiry; the return value says whether the loaded
   * credentials form a valid session.
   */
  public static boolean restore(Context context) {
    if (session == null || isDefaultAppId()) {
      return false;
    }

    SharedPreferences sp = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
    session.setAccessToken(sp.getString("access_token", null));
    session.setAccessExpires(sp.getLong("expires_in", 0));

    return session.isSessionValid();
  }

  /*
   * Note that this returns true if it successfully saved the session, not if
   * the session is valid.
   */
  public static boolean save(Context context) {
    // Return false if using the default appId
    if (session == null || isDefaultAppId()) {
      return false;
    }

    // commit writes synchronously, and its result becomes the return value.
    SharedPreferences.Editor editor = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit();
    editor.putString("access_token", session.getAccessToken());
    editor.putLong("expires_in", session.getAccessExpires());
    return editor.commit();
  }

}
