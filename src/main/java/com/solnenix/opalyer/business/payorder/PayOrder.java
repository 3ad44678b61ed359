package com.solnenix.opalyer.business.payorder;

import android.text.TextUtils;

import com.solnenix.opalyer.business.SplashModel;
import com.solnenix.opalyer.business.sdk.GaPlay;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.player.listener.Callback;
import com.solnenix.player.listener.IParameter;

/**
 * Asks the game server for an order, off the UI thread: the config first where it is not loaded,
 * the user's code, token and ts where GaPlay does not hold them yet (they stay there for the pay
 * report), then the order for the goods. onSuccess gets code 20001 and getOrder the order;
 * onFailed gets -10001 with the step that failed.
 */
public class PayOrder {

    private static final String CHANNEL_ID = "739209";

    private final SplashModel model = new SplashModel();
    /**
     * Written on the worker thread and read by getOrder on another, after onSuccess.
     */
    private volatile String order;

    public String getOrder() {
        return order;
    }

    public void startPay(final String goodsNum, final Callback.OnPayFinishListener listener) {
        // A new thread per call; the listener is called on it, not on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String failure = generate(goodsNum);
                if (failure == null) {
                    listener.onSuccess(new IParameter(20001, ""));
                } else {
                    listener.onFailed(new IParameter(-10001, failure));
                }
            }
        }).start();
    }

    /**
     * Gets the order; null when it is there, else what failed.
     */
    private String generate(String goodsNum) {
        // The config is fetched only while pathGenerate is still empty, since the config is what
        // fills it.
        if (TextUtils.isEmpty(OrgConfigPath.pathGenerate) && model.getCfgInfo() == null) {
            return "获取配置失败";
        }
        GaPlay gaPlay = GaPlay.getInstance();
        // Kept on the GaPlay singleton, so later orders in the process reuse them.
        if (TextUtils.isEmpty(gaPlay.code)) {
            gaPlay.code = model.getCode(gaPlay.uid, CHANNEL_ID);
            if (TextUtils.isEmpty(gaPlay.code)) {
                return "获取用户信息失败";
            }
        }
        if (TextUtils.isEmpty(gaPlay.token) || TextUtils.isEmpty(gaPlay.ts)) {
            // Read as at least two entries: the token, then ts.
            String[] tokenAndTs = model.getUserATs(CHANNEL_ID);
            if (tokenAndTs == null) {
                return "获取用户信息失败";
            }
            gaPlay.token = tokenAndTs[0];
            gaPlay.ts = tokenAndTs[1];
        }
        String[] result = model.getGenerateOrder(gaPlay.code, gaPlay.token, CHANNEL_ID, gaPlay.ts, goodsNum);
        // An empty first entry means the server refused the order.
        if (TextUtils.isEmpty(result[0])) {
            return "生成订单失败";
        }
        // Set only on success, so after a failure getOrder still gives any earlier order.
        order = result[0];
        return null;
    }
}
