/*
 * Launches the game activity under Robolectric and checks what reaches Unity. With the expansion
 * file present, Unity receives a StartGame call that carries the file's path. Without the file,
 * the app shows an error dialog that finishes the activity and never sends StartGame. A further
 * test checks that login hands on the flowers read from the saved file. PhoneHost places the file,
 * launches the activity and waits for Unity's messages.
 */
package com.solnenix.independent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.solnenix.googleqinghunyin.R;
import com.solnenix.host.PhoneHost;
import com.solnenix.opalyer.business.sdk.SDKLogin;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.player.listener.Callback;
import com.solnenix.player.listener.IParameter;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startHandsTheExpansionFileToUnity() throws Exception {
        File obb = PhoneHost.placeExpansionFile();
        Activity activity = PhoneHost.launch().get();

        String message = PhoneHost.awaitUnity("Main Camera.StartGame(");
        // The message ends in a JSON argument inside parentheses. Taking everything after the
        // first '(' and dropping the last character strips them, so 'X.StartGame({...})' yields
        // '{...}'.
        JSONObject info = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
        assertEquals(obb.getAbsolutePath(), info.getString("android_resource_path"));
        ImageView runImg = activity.findViewById(R.id.run_img);
        // The loading animation is expected to be running by the time Unity is told to start.
        assertTrue(((AnimationDrawable) runImg.getDrawable()).isRunning());
    }

    @Test
    public void withoutTheExpansionFileTheGameDoesNotStart() throws Exception {
        Activity activity = PhoneHost.launch().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("游戏资源缺失，请您重新下载该游戏", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the click, after which the activity
        // should be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Every log under Unity's tag is checked, not only the latest, so a StartGame sent at any
        // point fails the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            assertTrue(item.msg, !item.msg.contains("StartGame"));
        }
    }

    @Test
    public void loginHandsOnTheSavedFlowers() throws Exception {
        File saved = new File(OrgConfigPath.PathBase + OrgConfigPath.saveFileName);
        saved.getParentFile().mkdirs();
        // Two entries of 3 and 4 are saved, so the login step should hand on their sum.
        Files.write(saved.toPath(), "{\"google_hougong_3\":3,\"google_hougong_7\":4}".getBytes(StandardCharsets.UTF_8));
        // A one-element array lets the anonymous listener store the parameter it receives.
        final IParameter[] handed = new IParameter[1];

        SDKLogin.readFlowers(new Callback.onInitFinishListener() {
            @Override
            public void onSuccess(IParameter parameter) {
                handed[0] = parameter;
            }

            @Override
            public void onFailed(IParameter parameter) {
            }
        });
        // 3 + 4 gives 7. handed[0] is read right after the call, so the test relies on readFlowers
        // calling onSuccess before it returns.
        assertEquals(7, handed[0].reCode);
    }
}
