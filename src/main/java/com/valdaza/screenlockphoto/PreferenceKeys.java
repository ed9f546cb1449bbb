package com.valdaza.screenlockphoto;

public final class PreferenceKeys {

    /**
     * cloud file
     */
    public static String cloudFileKey = "PREFERENCE_LIST_SHARE_CLOUD_FILE_KEY";
    public static String cloudFileValue = "PREFERENCE_LIST_SHARE_CLOUD_FILE_VALUE";

    /**
     * lockscreen
     */
    public static String lockScreenActivitySuffix = ".LockScreenActivity";

    /***
     *  confirm
     */
    public static String confirmKey = "PREFERENCE_LIST_SHARE_CLOUD_FILE__CONFIRM_KEY";
    public static String confirmValue = "PREFERENCE_LIST_SHARE_CLOUD_FILE_VALUE_CONFIRM";
}
