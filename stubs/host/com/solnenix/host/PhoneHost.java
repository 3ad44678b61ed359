package com.solnenix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.solnenix.independent.UnityMainAcitivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's Android host for a run by hand, over Robolectric: MyApplication starts from the
 * manifest, then the launcher activity, as on a phone, with the game-server stand-in running and
 * the main expansion file in place. The app's log goes to standard output. With -Dbuy=N it then
 * buys N flowers as Unity would, and waits for the answer that reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneHost {

    public static final String PACKAGE = "com.solnenix.googleqinghunyin";

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        GameServer server = new GameServer().start();
        try {
            placeExpansionFile();
            Activity activity = launch().get();
            String buy = System.getProperty("buy");
            if (buy != null) {
                ((UnityMainAcitivity) activity).userGoToPayBuyUnity(buy);
                awaitUnity("userPayOverForUnity(");
            }
        } finally {
            server.stop();
        }
    }

    /** Writes the main expansion file where Android keeps it. */
    public static File placeExpansionFile() throws IOException {
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + PACKAGE + "/main.101190227." + PACKAGE + ".obb");
        obb.getParentFile().mkdirs();
        Files.write(obb.toPath(), "game resources".getBytes(StandardCharsets.UTF_8));
        return obb;
    }

    /** Starts the launcher activity that the manifest names, through created, started and resumed. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE);
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Runs the main looper until a message that holds call (such as "StartGame(") reaches the Unity
     * stand-in, for ten seconds at most; that message's log line.
     */
    public static String awaitUnity(String call) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
                if (item.msg.contains(call)) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return item.msg;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError(call + " did not reach Unity");
    }
}
