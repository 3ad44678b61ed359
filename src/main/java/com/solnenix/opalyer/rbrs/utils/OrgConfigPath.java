package com.solnenix.opalyer.rbrs.utils;

import android.os.Environment;

/**
 * The game server's addresses: orgBaseUrl is set by MyApplication, the others come from its
 * config (SplashModel.getCfgInfo), and stay empty until then.
 */
public class OrgConfigPath {

    /**
     * Empty strings, not null, mean "not loaded yet"; PayOrder tests pathGenerate with isEmpty.
     */
    public static String orgBaseUrl = "";
    public static String pathGenerate = "";
    public static String pathGetCode = "";
    public static String pathGetUserATs = "";
    public static String pathNotify = "";
    public static String pathQueryOrder = "";
    public static String PayCallback = "";

    // The local folder of the game's data, and the file in it that holds the flowers.
    public static String PathBase = Environment.getExternalStorageDirectory() + "/AvgOrangeNewAloneFlower/";
    /**
     * Appended to PathBase with no separator, so PathBase keeps its trailing slash.
     */
    public static String saveFileName = "flowers.json";
}
