package com.app.raindrop.problemsolving.CommonUtils;

import android.content.Context;

import java.io.File;
import java.util.regex.Pattern;

public class C {

    private static final Pattern EMAIL = Pattern.compile(
            "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
                    + "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}");

    /** True for null, "" and blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isValidEmailId(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** The local part of a JID: "9000000001@host/res" gives "9000000001". */
    public static String getJabberId(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        if (at >= 0) {
            return jid.substring(0, at);
        }
        int slash = jid.indexOf('/');
        return slash >= 0 ? jid.substring(0, slash) : jid;
    }

    /** Upper-cases the first letter of each sentence: "ann lee. phd" gives "Ann lee. Phd". */
    public static String getCapsSentences(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            if (start && Character.isLetter(c)) {
                c = Character.toUpperCase(c);
                start = false;
            } else if (c == '.' || c == '!' || c == '?') {
                start = true;
            } else if (!Character.isWhitespace(c)) {
                start = false;
            }
            b.append(c);
        }
        return b.toString();
    }

    /** The cropped profile photo saved after the last successful upload, or "". */
    public static String getMyProfilePath() {
        return Prefs.getString(PrefKeys.PROFILE_PIC, "");
    }

    /** Where the crop writes the profile photo. */
    public static String getProfileFilePath(Context context) {
        return new File(context.getFilesDir(), "profile_pic.png").getAbsolutePath();
    }
}
