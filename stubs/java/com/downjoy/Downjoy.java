/*
 * Stand-in for the Downjoy sign-in and payment SDK (not served by any registry): only the calls
 * that the game makes. Login answers at once with a guest account made for that login, logout
 * tells the logout listener, and the member centre and payment log what they were given (tag
 * "Downjoy"). Payment always answers unpaid: nothing here takes money.
 */
package com.downjoy;

import android.app.Activity;
import android.util.Log;

import java.util.Random;
import java.util.UUID;

public class Downjoy {
    private static final int STATUS_SUCCESS = 2000;
    private static final int STATUS_FAIL = 2001;
    private static final String TAG = "Downjoy";
    private static Downjoy instance;

    private final Random random = new Random();
    private LogoutListener logoutListener;

    public static Downjoy getInstance() {
        if (instance == null) {
            instance = new Downjoy();
        }
        return instance;
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void openLoginDialog(Activity activity, CallbackListener<LoginInfo> listener) {
        String umid = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        String token = UUID.randomUUID().toString();
        Log.d(TAG, "login umid=" + umid + " userName=guest" + umid + " token=" + token);
        listener.callback(STATUS_SUCCESS, new LoginInfo(umid, "guest" + umid, "Guest " + umid, token));
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    public void openMemberCenterDialog(Activity activity) {
        Log.d(TAG, "memberCenter");
    }

    public void openPaymentDialog(Activity activity, float money, String productName, String body,
            String extInfo, String extInfo2, String extInfo3, CallbackListener<String> listener) {
        Log.d(TAG, "pay money=" + money + " productName=" + productName + " body=" + body
                + " extInfo=" + extInfo);
        listener.callback(STATUS_FAIL, "unpaid");
    }

    public void resume(Activity activity) {
        Log.d(TAG, "resume");
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        instance = null;
    }
}
