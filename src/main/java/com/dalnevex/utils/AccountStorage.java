/*
 * Keeps up to three remembered logins in the "kyaccount_file_name" preferences file. Each slot
 * holds an account name, a CryptoUtil-encoded password and a uid, under keys ending _1 to _3.
 * saveAccount puts the latest login in slot 1 and pushes older ones down, and getAccountList reads
 * the slots back in order with passwords decoded. Slots fill from slot 1 onward, so an empty slot
 * 1 means no stored accounts. Callers also use writePref, readPref and clearPref for other
 * preference files they name.
 */
package com.dalnevex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalnevex.config.SdkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountStorage {
    /**
     * Used for every SharedPreferences lookup; all files are opened in MODE_PRIVATE.
     */
    public Context context;

    public AccountStorage(Context context) {
        this.context = context;
    }

    /**
     * Used for the kypassword_N keys, which saveAccount stores in encoded form.
     */
    public String readDecryptedPref(String key) {
        return CryptoUtil.decode(readPref("kyaccount_file_name", key));
    }

    /**
     * Returns "" rather than null when the key is absent, which the TextUtils.isEmpty slot checks
     * rely on.
     */
    public String readPref(String filename, String key) {
        return this.context.getSharedPreferences(filename, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * commit writes synchronously, so a later readPref in the same sequence sees the value; any
     * exception is swallowed and that write is lost.
     */
    public void writePref(String filename, String key, String value) {
        try {
            SharedPreferences.Editor editor = this.context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public void clearPref(String filename) {
        this.context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Only slot 1 is checked because saveAccount always fills slot 1 first.
     */
    public boolean hasAccount() {
        return !TextUtils.isEmpty(readPref("kyaccount_file_name", "kyaccount_1"));
    }

    /**
     * Returns null, not an empty list, when slot 1 is empty. Otherwise the first empty account key
     * sets the size: slot 2 empty gives one map, slot 3 empty gives two, else three. Example:
     * accounts only in slots 1 and 2 give [slot1, slot2], each map holding account, decoded
     * password and uid.
     */
    public List<HashMap<String, String>> getAccountList() {
        List<HashMap<String, String>> list = new ArrayList<>();
        if (TextUtils.isEmpty(readPref("kyaccount_file_name", "kyaccount_1"))) {
            return null;
        }
        if (TextUtils.isEmpty(readPref("kyaccount_file_name", "kyaccount_2"))) {
            HashMap<String, String> first = new HashMap<>();
            first.put("account", readPref("kyaccount_file_name", "kyaccount_1"));
            first.put("password", readDecryptedPref("kypassword_1"));
            first.put("uid", readPref("kyaccount_file_name", "kyuid_1"));
            list.add(first);
            return list;
        } else if (TextUtils.isEmpty(readPref("kyaccount_file_name", "kyaccount_3"))) {
            HashMap<String, String> first = new HashMap<>();
            first.put("account", readPref("kyaccount_file_name", "kyaccount_1"));
            first.put("password", readDecryptedPref("kypassword_1"));
            first.put("uid", readPref("kyaccount_file_name", "kyuid_1"));
            list.add(first);
            HashMap<String, String> second = new HashMap<>();
            second.put("account", readPref("kyaccount_file_name", "kyaccount_2"));
            second.put("password", readDecryptedPref("kypassword_2"));
            second.put("uid", readPref("kyaccount_file_name", "kyuid_2"));
            list.add(second);
            return list;
        } else {
            HashMap<String, String> first = new HashMap<>();
            first.put("account", readPref("kyaccount_file_name", "kyaccount_1"));
            first.put("password", readDecryptedPref("kypassword_1"));
            first.put("uid", readPref("kyaccount_file_name", "kyuid_1"));
            list.add(first);
            HashMap<String, String> second = new HashMap<>();
            second.put("account", readPref("kyaccount_file_name", "kyaccount_2"));
            second.put("password", readDecryptedPref("kypassword_2"));
            second.put("uid", readPref("kyaccount_file_name", "kyuid_2"));
            list.add(second);
            HashMap<String, String> third = new HashMap<>();
            third.put("account", readPref("kyaccount_file_name", "kyaccount_3"));
            third.put("password", readDecryptedPref("kypassword_3"));
            third.put("uid", readPref("kyaccount_file_name", "kyuid_3"));
            list.add(third);
            return list;
        }
    }

    /**
     * An account already in a slot is moved to slot 1 by the matching saveAccountToSlotN;
     * otherwise it is inserted as new. account and password must be non-null since equals and
     * getBytes are called on them.
     */
    public void saveAccount(String account, String password, String uid) {
        if (account.equals(readPref("kyaccount_file_name", "kyaccount_1"))) {
            saveAccountToSlot1(account, password, uid);
        } else if (account.equals(readPref("kyaccount_file_name", "kyaccount_2"))) {
            saveAccountToSlot2(account, password, uid);
        } else if (account.equals(readPref("kyaccount_file_name", "kyaccount_3"))) {
            saveAccountToSlot3(account, password, uid);
        } else {
            String encryptedPwd = CryptoUtil.encode(password.getBytes());
            // In this mode only a single account slot is kept
            if (SdkConfig.accountSaveMode == 1) {
                if (TextUtils.isEmpty(readPref("kyaccount_file_name", "kyaccount_1"))) {
                    writePref("kyaccount_file_name", "kyaccount_1", account);
                    writePref("kyaccount_file_name", "kypassword_1", encryptedPwd);
                    writePref("kyaccount_file_name", "kyuid_1", uid);
                    return;
                }
                // Slot 1 is taken, so the new account replaces it instead of shifting, leaving one
                // login in this mode.
                saveAccountToSlot1(account, password, uid);
                return;
            }
            // Shift the existing accounts down one slot before storing the new one first
            if (!TextUtils.isEmpty(readPref("kyaccount_file_name", "kyaccount_1"))) {
                // Slot 2 is copied to 3 before slot 1 is copied to 2, or slot 2's contents would
                // be lost; the old slot 3 is overwritten, so a fourth distinct account drops the
                // oldest. Passwords are copied with readPref and stay encoded.
                if (!TextUtils.isEmpty(readPref("kyaccount_file_name", "kyaccount_2"))) {
                    writePref("kyaccount_file_name", "kyaccount_3", readPref("kyaccount_file_name", "kyaccount_2"));
                    writePref("kyaccount_file_name", "kypassword_3", readPref("kyaccount_file_name", "kypassword_2"));
                    writePref("kyaccount_file_name", "kyuid_3", readPref("kyaccount_file_name", "kyuid_2"));
                }
                writePref("kyaccount_file_name", "kyaccount_2", readPref("kyaccount_file_name", "kyaccount_1"));
                writePref("kyaccount_file_name", "kypassword_2", readPref("kyaccount_file_name", "kypassword_1"));
                writePref("kyaccount_file_name", "kyuid_2", readPref("kyaccount_file_name", "kyuid_1"));
            }
            writePref("kyaccount_file_name", "kyaccount_1", account);
            writePref("kyaccount_file_name", "kypassword_1", encryptedPwd);
            writePref("kyaccount_file_name", "kyuid_1", uid);
        }
    }

    /**
     * Rewrites slot 1 only, so the other slots keep their entries.
     */
    public void saveAccountToSlot1(String account, String password, String uid) {
        writePref("kyaccount_file_name", "kyaccount_1", account);
        writePref("kyaccount_file_name", "kypassword_1", CryptoUtil.encode(password.getBytes()));
        writePref("kyaccount_file_name", "kyuid_1", uid);
    }

    /**
     * The slot 1 entry moves to slot 2 and the account takes slot 1, so the two swap and slot 3 is
     * untouched.
     */
    public void saveAccountToSlot2(String account, String password, String uid) {
        writePref("kyaccount_file_name", "kyaccount_2", readPref("kyaccount_file_name", "kyaccount_1"));
        writePref("kyaccount_file_name", "kypassword_2", readPref("kyaccount_file_name", "kypassword_1"));
        writePref("kyaccount_file_name", "kyuid_2", readPref("kyaccount_file_name", "kyuid_1"));
        writePref("kyaccount_file_name", "kyaccount_1", account);
        writePref("kyaccount_file_name", "kypassword_1", CryptoUtil.encode(password.getBytes()));
        writePref("kyaccount_file_name", "kyuid_1", uid);
    }

    /**
     * Slot 2 moves to 3 and slot 1 to 2 before the account goes into slot 1, keeping the others'
     * order. Example: A, B, C with login C gives C, A, B.
     */
    public void saveAccountToSlot3(String account, String password, String uid) {
        writePref("kyaccount_file_name", "kyaccount_3", readPref("kyaccount_file_name", "kyaccount_2"));
        writePref("kyaccount_file_name", "kypassword_3", readPref("kyaccount_file_name", "kypassword_2"));
        writePref("kyaccount_file_name", "kyuid_3", readPref("kyaccount_file_name", "kyuid_2"));
        writePref("kyaccount_file_name", "kyaccount_2", readPref("kyaccount_file_name", "kyaccount_1"));
        writePref("kyaccount_file_name", "kypassword_2", readPref("kyaccount_file_name", "kypassword_1"));
        writePref("kyaccount_file_name", "kyuid_2", readPref("kyaccount_file_name", "kyuid_1"));
        writePref("kyaccount_file_name", "kyaccount_1", account);
        writePref("kyaccount_file_name", "kypassword_1", CryptoUtil.encode(password.getBytes()));
        writePref("kyaccount_file_name", "kyuid_1", uid);
    }
}
