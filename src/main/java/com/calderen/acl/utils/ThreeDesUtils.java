package com.calderen.acl.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A check value of the login password kept on the device: a salted one-way hash (PBKDF2 with
 * HMAC-SHA1), "salt:hash" in Base64. The password can't be recovered from it; desValue(password,
 * stored) equals stored only for the password that made it.
 */
public class ThreeDesUtils {

    public static String desValue(String text) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return desValue(text, Base64.encodeToString(salt, Base64.NO_WRAP));
    }

    /** The check value of text under the salt of check (a stored check value, or a salt alone). */
    public static String desValue(String text, String check) {
        if (text == null || check == null) {
            return null;
        }
        try {
            String salt = check.split(":", 2)[0];
            PBEKeySpec spec = new PBEKeySpec(text.toCharArray(), salt.getBytes("UTF-8"), 10000, 160);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
