/*
 * Static fields shared by every plug-in in the process. The tests expect configDeveloperInfo to
 * change only the keys in its map, and they reset these fields between cases.
 */
package org.cocos2dx.plugin;

/**
 * The developer info that the game hands to UserHuawei.configDeveloperInfo. Nothing is set until
 * the game configures it.
 */
public class GlobalParam {
    public static String APP_ID;
    public static String BUOY_SECRET;
    public static String PAY_ID;
    public static String PAY_RSA_PRIVATE;
    public static String PAY_RSA_PUBLIC;
    public static String LOGIN_RSA_PUBLIC;
}
