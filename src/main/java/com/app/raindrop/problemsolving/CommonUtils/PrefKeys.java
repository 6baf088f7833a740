package com.app.raindrop.problemsolving.CommonUtils;

public class PrefKeys {
    public static final String PREF_USER_DETAIL = "pref_user_detail";
    public static final String PREF_IS_LOGIN = "pref_is_login";
    public static final String PROFILE_PIC = "profile_pic";
}
