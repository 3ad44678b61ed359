/*
 * Holds six strings describing one game, all set together by the constructor and left public, so
 * any holder can read or change them later.
 */
package com.solnenix.opalyer.business;

/**
 * The game that the activity hands to Unity.
 */
public class GameInfo {

    public String guid;
    public String userID;
    public String token;
    public String version;
    public String gindex;
    public String PathBase;

    public GameInfo(String guid, String userID, String token, String version, String gindex, String PathBase) {
        this.guid = guid;
        this.userID = userID;
        this.token = token;
        this.version = version;
        this.gindex = gindex;
        this.PathBase = PathBase;
    }
}
