package com.solnenix.independent;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that holds the Unity player: it creates the player's view and hands the activity's
 * lifecycle to it. Subclasses place mUnityPlayer in their layout.
 */
public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player exists only from onCreate on, so subclasses use mUnityPlayer after calling
        // super.onCreate.
        mUnityPlayer = new UnityPlayer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // The player quits first, while the activity is not yet torn down.
        mUnityPlayer.quit();
        super.onDestroy();
    }
}
