package com.solnenix.player.user;

/**
 * The player of this process; MyApplication keeps one in appInfo.
 */
public class User {
}
