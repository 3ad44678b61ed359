package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's player, which this project does not rebuild: a plain view in the game's
 * place. Each message sent to the game is logged under the tag "Unity", so a run and a test can
 * read what reached it.
 */
public class UnityPlayer extends FrameLayout {

    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    /**
     * Only logs; Unity's quit ends the process.
     */
    public void quit() {
        Log.i(TAG, "quit");
    }
}
