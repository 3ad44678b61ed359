/*
 * Each test starts from a launched game that has already sent StartGame. It then calls one of the
 * activity's Unity-facing methods directly, or sends a key, and checks views, logs or dialogs
 * after the main looper has run.
 */
package com.solnenix.independent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solnenix.googleqinghunyin.R;
import com.solnenix.host.PhoneHost;
import com.solnenix.player.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;

/**
 * The calls that Unity makes into a started game, and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {

    private UnityMainAcitivity activity;

    @Before
    public void startGame() throws Exception {
        // The expansion file is placed first; without it the launch ends in the missing-resource
        // dialog instead of StartGame.
        PhoneHost.placeExpansionFile();
        activity = (UnityMainAcitivity) PhoneHost.launch().get();
        PhoneHost.awaitUnity("StartGame(");
    }

    @Test
    public void loadStartShowsTheUnityView() {
        activity.UnityToAndroidLoadStart();
        // The looper is idled so that any work the call posted to the main thread has run before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.load_bg).getVisibility());
        ViewGroup unityLayout = activity.findViewById(R.id.unity_layout);
        assertEquals(View.VISIBLE, unityLayout.getVisibility());
        // The Unity player's view must be the first child of the layout.
        assertTrue(unityLayout.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void adIsLoadedThenShown() {
        activity.UnityToAndRoidAD();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the last message under the Ads tag is compared, so the show must be logged after
        // any load.
        assertEquals("show ca-app-pub-0000000000000000/0000000000", lastMessage("Ads"));
    }

    @Test
    public void dismissingTheShareBoxClosesTheMenu() throws Exception {
        activity.UnityToAndRoidShare();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());

        // The negative button only closes the dialog. Its dismissal posts the EventBus event that
        // should lead Unity to receive OrgMenuClose.
        box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PhoneHost.awaitUnity("Main Camera.OrgMenuClose(");
        assertFalse(box.isShowing());
    }

    @Test
    public void backKeyClosesTheMenuAndAsksToExit() throws Exception {
        // The launched activity must already be registered in MyApplication's list.
        assertTrue(MyApplication.allActivities.contains(activity));

        // Only an ACTION_DOWN event is sent; closing the menu and showing the exit dialog both
        // follow from it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PhoneHost.awaitUnity("Main Camera.OrgMenuClose(");
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出本作品？", shadowOf(exit).getTitle().toString());
        assertTrue(exit.isShowing());

        // The negative button dismisses the exit dialog and leaves the activity running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fileBytesComeFromAssetsOnly() {
        // Only paths under game/assets/ are read. A path without that prefix and a missing file
        // both give an empty array, not null or an exception.
        assertArrayEquals("asset bytes".getBytes(StandardCharsets.UTF_8), activity.getFileBytes("game/assets/img/a.txt"));
        assertEquals(0, activity.getFileBytes("img/a.txt").length);
        assertEquals(0, activity.getFileBytes("game/assets/img/missing.txt").length);
    }

    private static String lastMessage(String tag) {
        // Gives null when nothing was logged under the tag, which makes the comparison fail.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            last = item.msg;
        }
        return last;
    }
}
