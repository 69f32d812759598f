/*
 * Maps each field of Account to one string under its KEY_* name in one private SharedPreferences
 * file. setActiveAccount writes all five together, and getActiveAccountInfo reads them back. A
 * missing or empty account number is read as no account. The single instance keeps no state of its
 * own, so every read goes to the stored file.
 */
package com.landalia.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.landalia.entity.Account;

/**
 * Keeps the signed-in camera account in SharedPreferences (file PREFS_NAME, one text value per
 * KEY_* name).
 */
public class AccountPersist {

    public static final String PREFS_NAME = "camera_account";
    public static final String KEY_THREE_NUMBER = "three_number";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_SESSION_ID2 = "session_id2";
    public static final String KEY_R_CODE1 = "r_code1";
    public static final String KEY_R_CODE2 = "r_code2";

    private static AccountPersist instance;

    public static synchronized AccountPersist getInstance() {
        if (instance == null) {
            instance = new AccountPersist();
        }
        return instance;
    }

    private AccountPersist() {
    }

    /** The signed-in camera account, null when none is kept. */
    public Account getActiveAccountInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String threeNumber = preferences.getString(KEY_THREE_NUMBER, "");
        // Only the account number decides whether an account is kept; the other four values may
        // come back as empty strings and the account is still returned.
        if (threeNumber.isEmpty()) {
            return null;
        }
        Account account = new Account();
        account.three_number = threeNumber;
        account.sessionId = preferences.getString(KEY_SESSION_ID, "");
        account.SessionID2 = preferences.getString(KEY_SESSION_ID2, "");
        account.rCode1 = preferences.getString(KEY_R_CODE1, "");
        account.rCode2 = preferences.getString(KEY_R_CODE2, "");
        return account;
    }

    /** Keeps the account as the signed-in camera account. */
    public void setActiveAccount(Context context, Account account) {
        // commit writes before it returns, so a getActiveAccountInfo called right after sees the
        // new values; a null field given to putString removes its key, which then reads back as an
        // empty string.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_THREE_NUMBER, account.three_number)
                .putString(KEY_SESSION_ID, account.sessionId)
                .putString(KEY_SESSION_ID2, account.SessionID2)
                .putString(KEY_R_CODE1, account.rCode1)
                .putString(KEY_R_CODE2, account.rCode2)
                .commit();
    }
}
