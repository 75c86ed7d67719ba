// Stand-in for Facebook login: logInWithReadPermissions starts an ordinary Intent for result, and the
// CallbackManager it was registered with turns the returned result into onSuccess (RESULT_OK with an
// "access_token" extra), onCancel (RESULT_CANCELED) or onError (anything else, or an "error" extra).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE_LOGIN = 6400;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
    }

    /**
     * The real SDK opens its own login screen in the Facebook app or a web dialog, but this stub
     * starts a plain Intent with a custom action, so nothing answers unless a test supplies the
     * result.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(createLoginIntent(permissions), REQUEST_CODE_LOGIN);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(createLoginIntent(permissions), REQUEST_CODE_LOGIN);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE_LOGIN, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
                if (resultCode == Activity.RESULT_CANCELED && error == null) {
                    callback.onCancel();
                } else if (resultCode == Activity.RESULT_OK && error == null && token != null && !token.isEmpty()) {
                    callback.onSuccess(new LoginResult(new AccessToken(token)));
                } else {
                    callback.onError(new FacebookException(error != null ? error : "login returned no access token"));
                }
                return true;
            }
        });
    }

    private static Intent createLoginIntent(Collection<String> permissions) {
        return new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
    }
}
