/*
 * Drives purchases through the activity against a local game server: one unpaid purchase, one paid
 * purchase, and one order the server refuses. It also calls SplashModel directly. Before each test
 * the billing singleton is reset, a fresh server is started and a started game is launched; the
 * server is stopped afterwards.
 */
package com.solnenix.opalyer.business.payorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.solnenix.host.GameServer;
import com.solnenix.host.PhoneHost;
import com.solnenix.independent.UnityMainAcitivity;
import com.solnenix.opalyer.business.SplashModel;
import com.solnenix.opalyer.business.sdk.GaPlay;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import main.box.logical.LSign;

/**
 * Buying flowers as Unity asks for them: the game server's order, then Google Play.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private GameServer server;
    private UnityMainAcitivity activity;

    @Before
    public void startGame() throws Exception {
        // The billing singleton keeps the code and token of an earlier server.
        GaPlay.getInstance().dispose();
        // Started before the launch, because start() points the JVM's HTTP proxy at this server.
        server = new GameServer().start();
        PhoneHost.placeExpansionFile();
        activity = (UnityMainAcitivity) PhoneHost.launch().get();
        PhoneHost.awaitUnity("StartGame(");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void unpaidPurchaseTellsUnityItFailed() throws Exception {
        activity.userGoToPayBuyUnity("6");

        // Without paying mode the purchase fails. Unity gets 0, a toast shows and the progress
        // dialog is closed, yet the server still created the order for goods 6.
        PhoneHost.awaitUnity("userPayOverForUnity(0)");
        assertEquals("購買失败", ShadowToast.getTextOfLatestToast());
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof ProgressDialog).findFirst().get();
        assertFalse(progress.isShowing());
        // Exactly one order, since the server creates one for each successful create_order call.
        assertEquals(1, server.orders.size());
        assertTrue(server.orders.containsValue("6"));
    }

    @Test
    public void paidPurchaseIsReportedConsumedAndHandedToUnity() throws Exception {
        // Setting the helper to paying is the only difference from the unpaid test.
        GaPlay.getInstance().getmHelper().setPaying(true);
        activity.userGoToPayBuyUnity("6");

        // On success Unity receives the goods number, 6.
        PhoneHost.awaitUnity("userPayOverForUnity(6)");
        String order = server.orders.keySet().iterator().next();
        // The pay report can arrive after Unity's message, so the loop polls up to 500 times every
        // 10 ms, which is about five seconds.
        for (int i = 0; i < 500 && !server.reported.contains(order); i++) {
            Thread.sleep(10);
        }
        assertTrue(server.reported.contains(order));
        boolean consumed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IabHelper")) {
            // A consume log for google_hougong_6 shows the purchase was consumed after it was
            // reported.
            consumed |= item.msg.contains("Consumed: google_hougong_6");
        }
        assertTrue(consumed);
    }

    @Test
    public void orderRefusedByTheServerTellsUnityItFailed() throws Exception {
        // Because code, token and ts are all non-empty, PayOrder.generate skips getCode and
        // getUserATs. It sends these values straight to create_order, which refuses them because
        // the server never issued them.
        GaPlay.getInstance().code = "not issued";
        GaPlay.getInstance().token = "not issued";
        GaPlay.getInstance().ts = "1";
        activity.userGoToPayBuyUnity("6");

        PhoneHost.awaitUnity("userPayOverForUnity(0)");
        assertTrue(server.orders.isEmpty());
        // No IabHelper log names a product, so billing was never started.
        assertEquals(0, ShadowLog.getLogsForTag("IabHelper").stream()
                .filter(item -> item.msg.contains("google_hougong")).count());
    }

    @Test
    public void serverRefusalsAndSigns() {
        SplashModel model = new SplashModel();
        // getCfgInfo answers "OK" and fills OrgConfigPath from the server's config.
        assertEquals("OK", model.getCfgInfo());
        assertEquals(GameServer.BASE + "create_order.php", OrgConfigPath.pathGenerate);

        // An empty uid makes get_code answer status 0, which getCode turns into null.
        assertNull(model.getCode("", "739209"));
        assertNull(model.getGenerateOrder("not issued", "not issued", "739209", "1", "6")[0]);
        // sendServerNotry gives 2 for a report of an order the server never created.
        assertEquals(2, model.sendServerNotry("c", "t", "739209", "1", "uid", "no order", "no order", 600, "google_hougong_6"));
        // The well-known MD5 of "abc", checking both the digest and the hex formatting.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", LSign.getFileMD5("abc"));
    }
}
