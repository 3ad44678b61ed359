/*
 * Runs a Google Play in-app billing session through an IabHelper, held in a process-wide singleton
 * that reports each stage to one registered listener as integer codes. setmHelper stores the
 * helper and listener, checks Play services and starts setup. Setup then restores any unsent order
 * from the activity's preferences and queries the inventory, consuming the owned items it finds.
 * onApliayBySDK launches a purchase; a successful purchase is logged to analytics, reported to the
 * app's own server on a background thread, and consumed. Orders the server does not accept are
 * saved as "order:fee:sku" and can be resent through startPayNew.
 */
package com.solnenix.opalyer.business.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.solnenix.googlepay.util.IabHelper;
import com.solnenix.googlepay.util.IabResult;
import com.solnenix.googlepay.util.Inventory;
import com.solnenix.googlepay.util.Purchase;
import com.solnenix.googleqinghunyin.R;
import com.solnenix.independent.UnityMainAcitivity;
import com.solnenix.opalyer.business.SplashModel;
import com.solnenix.opalyer.rbrs.utils.DeviceUtils;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.opalyer.root.orglog.OLog;
import com.solnenix.player.MyApplication;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import main.box.logical.LSign;

public class GaPlay {

    // 支付无模块
    public static final int finshNOBilling = -1;//支付无模块
    /**
     * Codes passed to onFinfish: the negative ones mark failures and the positive ones mark
     * progress. SDKLogin switches on several of them.
     */
    public static final int finshNOCheckBuyedFail = -2;//检查是否购买错误
    public static final int finshConsumptionFail = -3;//消耗失败
    public static final int finshConsumptionSuess = 2;//消耗成功
    public static final int finshNOGoolgePlay = -4;//没有谷歌play服务
    public static final int finshFailSendServer = -5;//发送支付失败

    public static final int finshBuyGASSuess = 3;//  buy gas 成功支付
    public static final int finshInitializationOk = 1;//初始化封装类成功
    public static final int finshSuessSendServer = 4;//  发送服务器完毕
    public static final int finshSuessCreadOrder = 5;//  创建 支付订单成功
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    /**
     * 用于查询和消耗商品Skus
     */
    static final String SKU_GAS = "gas";
    /**
     * mTank is set to this value when an infinite-gas subscription is found in the inventory.
     */
    static final int TANK_MAX = 4;
    String TAG = "--------GaPlay";
    // 当前用户是否高级用户[永久]
    boolean mIsPremium = false;

    //无限汽油订阅
    static final String SKU_INFINITE_GAS = "infinite_gas";
    boolean mSubscribedToInfiniteGas = false;

    //高级用户[谷歌后台]
    static final String SKU_PREMIUM = "premium";
    /**
     * Only ever assigned TANK_MAX in this class and never read here.
     */
    int mTank;
    /**
     * One listener shared by every billing callback below. setmHelper replaces it, and so does
     * each onApliayBySDK call, so later results go to the newest caller.
     */
    private onFinfishListener finfishListener;
    //产品价格
    private String price;
    private String googID;
    /**
     * Set by setmHelper and nulled by dispose. Each callback returns early when it is null, so
     * results that arrive after dispose are dropped.
     */
    public IabHelper mHelper;
    private static GaPlay gaPlay;
    public String uid;
    /**
     * code, token and ts are fetched lazily by senSercer and then cached, so later sends skip
     * those requests.
     */
    public String code;
    public String token;
    public String ts;
    private SplashModel splashModel = new SplashModel();
    /**
     * Order ID of the last report the server did not accept. Null or empty means nothing is
     * pending.
     */
    public String failOrderString;
    /**
     * Current order ID from onApliayBySDK. It is set to "" once the server accepts the report.
     */
    private String order;


    //单例
    public static GaPlay getInstance() {

        // The instance is created on the first call. dispose clears it, so the next call builds a
        // fresh object and computes uid again.
        if (gaPlay == null) {
            gaPlay = new GaPlay();
        }
        return gaPlay;
    }

    private GaPlay() {


        // uid falls back from the SSO id to the MAC address and then to a fixed string. The value
        // finally sent to the server is the output of LSign.getFileMD5.
        uid = MyApplication.ssoid;
        if (TextUtils.isEmpty(uid)) {
            uid = DeviceUtils.getMac();
            if (TextUtils.isEmpty(uid)) {
                uid = "123456";
            }
        }
        uid = LSign.getFileMD5(uid);

    }

    public IabHelper getmHelper() {
        return mHelper;
    }

    /**
     * 查询库存完成回调
     */

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Handles the inventory query that setup starts, and every re-query SDKLogin triggers
        // after a successful consume.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("---------DSDS", " mGotInventoryListener ");
            if (mHelper == null) return;
            Log.d("---------DSDS", " mHelper  !=null ");

            // 是否有查询错误
            if (result.isFailure()) {
                // The listener gets the failure code and no consumption or init-ok code follows.
                if (finfishListener != null) {
                    finfishListener.onFinfish(finshNOCheckBuyedFail);
                }
                return;
            }
            Log.d("---------DSDS", " mHelper  != isFailure ");

            // This block only logs. Any exception is swallowed so logging cannot stop the
            // inventory handling.
            try {

                List<String> values = inventory.getAllOwnedSkus();
                List<Purchase> purchases = inventory.getAllPurchases();

                if (values != null) {
                    OLog.d("---------DSDS", "keys:" + Arrays.toString(values.toArray()));
                }

                if (purchases != null) {
                    OLog.d("---------DSDSDSDS", "values::" + Arrays.toString(purchases.toArray()));

                }
            } catch (Exception e) {
                // 啥都不需要做
            }

            // 是否是高级用户，如果已购买,则验证完整性
            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            // verifyDeveloperPayload returns true for every purchase, so ownership alone decides
            // these flags.
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            OLog.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

            // 是否无线汽油订阅
            Purchase infiniteGasPurchase = inventory.getPurchase(SKU_INFINITE_GAS);
            mSubscribedToInfiniteGas = (infiniteGasPurchase != null &&
                    verifyDeveloperPayload(infiniteGasPurchase));
            OLog.d(TAG, "User " + (mSubscribedToInfiniteGas ? "HAS" : "DOES NOT HAVE")
                    + " infinite gas subscription.");
            if (mSubscribedToInfiniteGas) mTank = TANK_MAX;

            // 检查汽油商品是否已经购买,如果有则消耗掉;否则消耗已购买但尚未消耗的商品
            Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
            // This path returns without sending finshInitializationOk; the consume callback
            // reports instead. SDKLogin answers finshConsumptionSuess with queryOrder, and that
            // re-query reaches the init-ok code once no gas remains.
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                OLog.d(TAG, "We have gas. Consuming it.");
                mHelper.consumeAsync(inventory.getPurchase(SKU_GAS), mConsumeFinishedListener);
                return;
            } else {

                // Each listed SKU that the inventory holds is gathered for one batch consume.
                // Example: if google_hougong_2 and google_hougong_5 are owned, the list has two
                // entries.
                List<Purchase> purchaseList = new ArrayList<Purchase>();
                if (inventory.getPurchase("google_hougong_1") != null) {
                    purchaseList.add(inventory.getPurchase("google_hougong_1"));
                }
                if (inventory.getPurchase("google_hougong_2") != null) {
                    purchaseList.add(inventory.getPurchase("google_hougong_2"));
                }
                if (inventory.getPurchase("google_hougong_3") != null) {
                    purchaseList.add(inventory.getPurchase("google_hougong_3"));
                }

                if (inventory.getPurchase("google_hougong_5") != null) {
                    purchaseList.add(inventory.getPurchase("google_hougong_5"));
                }
                if (inventory.getPurchase("google_hougong_6") != null) {
                    purchaseList.add(inventory.getPurchase("google_hougong_6"));
                }
                if (inventory.getPurchase("google_hougong_9") != null) {
                    purchaseList.add(inventory.getPurchase("google_hougong_9"));
                }

                // Unlike the gas branch, this falls through, so finshInitializationOk is sent
                // while the batch consume is still running.
                if (purchaseList.size() > 0) {
                    mHelper.consumeAsync(purchaseList, new IabHelper.OnConsumeMultiFinishedListener() {

                        @Override
                        public void onConsumeMultiFinished(List<Purchase> purchase, List<IabResult> result) {
                            OLog.d(TAG, "Consumption purchaseList finished. Purchase: " + purchase
                                    + ", result: " + result);
                            if (mHelper == null) return;

                            // The listener gets one code per result. With two items consumed it
                            // may get two finshConsumptionSuess codes, and each one makes SDKLogin
                            // re-query.
                            for (int i = 0; i < result.size(); i++) {
                                IabResult mresult = result.get(i);
                                if (mresult.isSuccess()) {
                                    OLog.d(TAG, "Consumption purchaseList  successful  . Provisioning. " + "  i " + i);
                                    if (finfishListener != null) {
                                        finfishListener.onFinfish(finshConsumptionSuess);
                                    }
                                } else {

                                    if (finfishListener != null) {
                                        finfishListener.onFinfish(finshConsumptionFail);
                                    }
                                }

                            }
                            OLog.d(TAG, "End consumption flow. purchaseList");

                        }
                    });

                }

            }
            // 一切都已经就绪好了. Enable the GUI
            OLog.d(TAG, "------Initial inventory query finished; enabling main UI.");
            // Reached whenever no verified gas purchase was found, whether or not a batch consume
            // was started.
            if (finfishListener != null) {
                finfishListener.onFinfish(finshInitializationOk);
            }
        }
    };
    /**
     * 完成结账异步回调地址.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        // Result of launchPurchaseFlow: failures report finshConsumptionFail, and a success is
        // logged, sent to the server and consumed.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            OLog.d(TAG, "-----Purchase finished: " + result + ", purchase: " + purchase);
            if (mHelper == null) return;

            if (result.isFailure()) {
                OLog.d("---------DSDS", "purchase.=getResponse() " + result.getResponse());
                // Response 7 is the billing library's item-already-owned code; the failure code is
                // still reported right after.
                if (result.getResponse() == 7) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);//已拥有该商品,先消耗
                }

                if (finfishListener != null) {
                    finfishListener.onFinfish(finshConsumptionFail);
                }
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                if (finfishListener != null) {
                    finfishListener.onFinfish(finshConsumptionFail);
                }
                return;
            }
            OLog.d(TAG, "Purchase successful.");
            // Analytics are recorded before the server report and the consume begin.
            saveData(purchase.getSku());
            if (result.getResponse() != 7) {
                // senSercer gets a null listener here, so the server outcome reaches no caller; a
                // rejected order is still persisted for startPayNew.
                senSercer(null);
            }

            OLog.d(TAG, "-----Purchase is gas. Starting gas consumption.");
            // Consuming lets the same SKU be bought again. mConsumeFinishedListener reports the
            // result.
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);

        }
    };

    /**
     * Entry point of the billing chain: store the helper and listener, then run setup. Other
     * methods use mHelper, so this must be called first.
     */
    public void setmHelper(IabHelper mHelper, onFinfishListener finfishListener) {
        this.mHelper = mHelper;
        this.finfishListener = finfishListener;

        mHelper.enableDebugLogging(true);
        setSteup();
    }

    /**
     * 启动支付
     */

    public void setSteup() {
        // When Play services are missing, checkPlayServices has already sent finshNOGoolgePlay and
        // setup is skipped.
        if (checkPlayServices()) {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {

                    if (!result.isSuccess()) {
                        if (finfishListener != null) {
                            finfishListener.onFinfish(finshNOBilling);
                        }
                        return;
                    }

                    // readData runs before the query so a pending order is restored before any
                    // purchase can overwrite price and googID.
                    readData();
                    queryOrder();

                }
            });
        }
    }

    /**
     * Re-run by SDKLogin after each successful consume. Its result goes to mGotInventoryListener.
     */
    public void queryOrder() {
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }


    /**
     * 检查当前设备Google Play服务是否可用
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // MyApplication.AppContext is also cast to Activity below to show the resolution dialog.
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(MyApplication.AppContext);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog((Activity) MyApplication.AppContext, PLAY_SERVICES_RESOLUTION_REQUEST, resultCode).show();
                finfishListener.onFinfish(finshNOGoolgePlay);
            } else {
                OLog.i("------DSDS", "This device is not supported");
                if (finfishListener != null) {
                    finfishListener.onFinfish(finshNOGoolgePlay);
                }
            }
            return false;
        }
        return true;
    }


    /**
     * Stores the SKU, price and order ID that senSercer will send. The order ID also goes in as
     * the developer payload, with request code 10001. A launch exception is reported as
     * finshConsumptionFail.
     */
    public void onApliayBySDK(String payGood, String price, String orderID, onFinfishListener befinishListener) {
        googID = payGood;
        order = orderID;
        this.finfishListener = befinishListener;
        this.price = price;
        OLog.i("------onApliayBySDK---", "payGood  " + payGood);
        try {
            mHelper.launchPurchaseFlow((Activity) MyApplication.AppContext, payGood, IabHelper.ITEM_TYPE_INAPP, 10001, mPurchaseFinishedListener, orderID);

        } catch (Exception e) {
            if (finfishListener != null) {
                finfishListener.onFinfish(finshConsumptionFail);
            }
            e.printStackTrace();
            OLog.i("--------onApliayBySDK-IllegalStateException--", "e" + e.toString());

        }

    }

    /**
     * 验证支付有效性,暂时这里都返回true
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // The payload is read but not compared, and the method returns true for any purchase.
        String payload = p.getDeveloperPayload();

        return true;
    }

    /**
     * 消耗完成回调
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                // Shared by the single-item consumes; it maps success to finshConsumptionSuess and
                // failure to finshConsumptionFail.
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    OLog.d(TAG, "-------Consumption finished. Purchase: " + purchase + ", result: " + result);

                    if (mHelper == null) return;

                    if (result.isSuccess()) {
                        OLog.d(TAG, "Consumption successful. Provisioning.");
                        if (finfishListener != null) {
                            finfishListener.onFinfish(finshConsumptionSuess);
                        }

                    } else {

                        if (finfishListener != null) {
                            finfishListener.onFinfish(finshConsumptionFail);
                        }
                    }

                    Log.d(TAG, "End consumption flow.");
                }
            };

    /**
     * 清理资源的方法
     */
    public void dispose() {
        // Releases the helper and clears the singleton. In-memory state such as code, token and
        // failOrderString is lost, but the order saved in preferences remains.
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
        if (gaPlay != null) {
            gaPlay = null;
        }
    }

    /**
     * Single callback through which every stage code above is delivered.
     */
    public interface onFinfishListener {
        void onFinfish(int requestCode);
    }


    /**
     * Logs the purchase event, maps the SKU to a USD amount and sends a TalkingData event.
     * Example: google_hougong_7 gives 1.09. SKUs not in the switch leave valueToSum null, and that
     * null is passed to logPurchase.
     */
    private void saveData(String protectId) {

        ((UnityMainAcitivity) MyApplication.AppContext).logger.logEvent(protectId, 1.0);

        BigDecimal valueToSum = null;
        switch (protectId) {
            case "google_hougong_3":
                valueToSum = BigDecimal.valueOf(0.99);
                break;
            case "google_hougong_5":
                valueToSum = BigDecimal.valueOf(0.99);
                break;
            case "google_hougong_6":
                valueToSum = BigDecimal.valueOf(0.99);
                break;
            case "google_hougong_7":
                valueToSum = BigDecimal.valueOf(1.09);
                break;
            case "google_hougong_8":
                valueToSum = BigDecimal.valueOf(1.19);
                break;
            case "google_hougong_12":
                valueToSum = BigDecimal.valueOf(1.79);
                break;
        }
        ((UnityMainAcitivity) MyApplication.AppContext).logger.logPurchase(valueToSum, Currency.getInstance("USD"));

        // The event label is "购买成功" followed by the SKU, under the app name.
        TCAgent.onEvent(MyApplication.AppContext, MyApplication.AppContext.getString(R.string.app_name),
                "购买成功" + protectId);
    }

    /**
     * 重新发送支付结果
     *
     * @param listener 回调
     */
    public void startPayNew(onFinfishListener listener) {
        // The listener gets finshSuessSendServer before the send even starts, and senSercer may
        // report again, so a caller can see 4 and then -5.
        OLog.i("--------startPayNew----", "-----startPayNew " + failOrderString);

        if (listener != null) {
            listener.onFinfish(finshSuessSendServer);
        }
        senSercer(listener);
    }

    /**
     * 发送支付结果,给自己服务器
     *
     * @param listener 回调
     */
    private void senSercer(final onFinfishListener listener) {

        // If there is no current order and no failed order either, the method returns without
        // calling the listener at all.
        if (order == null) {//没有当前订单时,使用之前发送失败的订单
            if (TextUtils.isEmpty(failOrderString)) {
                return;
            }
            order = failOrderString;
        }
        OLog.d("-----------senSercer", "---senSercer  0");
        // The network calls run on a new thread, so listener callbacks from here arrive off the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                OLog.d("-----------senSercer---", "pathGenerate  " + OrgConfigPath.pathGenerate);

                // The cfg request runs only when pathGenerate is empty, and its result is checked
                // here only for emptiness.
                if (TextUtils.isEmpty(OrgConfigPath.pathGenerate)) {
                    // 得到cfg
                    String cfg = splashModel.getCfgInfo();
                    if (TextUtils.isEmpty(cfg)) {
                        OLog.d("-----------DSDS", "失败了啊cfg");
                        if (listener != null) {
                            listener.onFinfish(finshFailSendServer);
                        }
                        return;
                    }
                }

                // 获取码
                if (TextUtils.isEmpty(code)) {
                    // The code is cached in the field so later sends skip this request.
                    code = splashModel.getCode(uid, "739209");
                    if (TextUtils.isEmpty(code)) {
                        OLog.d("--------DSDS", "失败了啊code");
                        if (listener != null) {
                            listener.onFinfish(finshFailSendServer);
                        }
                        return;
                    }
                }

                // 获取token和ts
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(ts)) {
                    // Index 0 of the result holds the token and index 1 the timestamp.
                    String[] strings = splashModel.getUserATs("739209");
                    if (strings == null) {
                        if (listener != null) {
                            listener.onFinfish(finshFailSendServer);
                        }
                        return;
                    }
                    token = strings[0];
                    ts = strings[1];
                }

                Integer fee = Integer.valueOf(price);
                // A return value of 1 counts as accepted; any other value takes the persistence
                // branch.
                int reCode = splashModel.sendServerNotry(code, token, "739209", ts, uid, order, order, fee, googID);

                if (reCode != 1) {
                    try {
                        // Saved as order:fee:sku, which readData splits back apart. Example: order
                        // "A1", fee 99 and SKU google_hougong_3 give "A1:99:google_hougong_3".
                        failOrderString = order;
                        SharedPreferences preferences = ((Activity) MyApplication.AppContext).getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putString("order", order + ":" + fee + ":" + googID);
                        edit.commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onFinfish(finshFailSendServer);
                    }

                    return;
                } else {

                    // On acceptance, both the in-memory and the persisted pending order are
                    // cleared.
                    failOrderString = "";
                    order = "";
                    SharedPreferences preferences = ((Activity) MyApplication.AppContext).getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("order", "");
                    edit.commit();

                }
                if (listener != null) {
                    listener.onFinfish(finshSuessSendServer);
                }

            }
        }).start();

    }



    /*用来检测,之前支付的历史*/
    public void readData(){
        // Restores a pending order saved by senSercer: parts 0, 1 and 2 become failOrderString,
        // price and googID.
        SharedPreferences preferences = ((Activity) MyApplication.AppContext).getPreferences(Context.MODE_PRIVATE);
        failOrderString = preferences.getString("order", null);
        if (!TextUtils.isEmpty(failOrderString)) {
            String[] split = failOrderString.split(":");
            failOrderString = split[0];
            price = split[1];
            googID = split[2];

        }
    }

}
