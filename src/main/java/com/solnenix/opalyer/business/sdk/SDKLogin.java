/*
 * Implements SDKHandle for the Google Play build. startInit creates the shared IabHelper once and
 * hands it to GaPlay, turning GaPlay's codes into init success, a re-query or a blocking dialog.
 * The login steps pass fixed-code IParameter results straight to the caller. loginCP adds up the
 * integer values stored in a saved JSON file.
 */
package com.solnenix.opalyer.business.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solnenix.googlepay.util.IabHelper;
import com.solnenix.googleqinghunyin.R;
import com.solnenix.opalyer.business.SplashModel;
import com.solnenix.opalyer.rbrs.OWRFile;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.opalyer.root.orglog.OLog;
import com.solnenix.player.MyApplication;
import com.solnenix.player.listener.Callback;
import com.solnenix.player.listener.IParameter;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKLogin implements SDKHandle {

    /**
     * Never assigned in this class, so startSDKMore always sends "".
     */
    private String ssoid = "";
    private String token = "";
    private Context context;
    private SplashModel model;


    public SDKLogin(Context context) {
        this.context = context;

        model = new SplashModel();
    }

    //初始化SDK
    @Override
    public void startInit(Callback.onInitFinishListener finishListener) {
        // The helper is created once and kept on the application's parameter object, so a retry
        // from the dialog reuses it. The second argument is the key string that IabHelper takes.
        if (((MyApplication) context.getApplicationContext()).parameter.mHelper == null) {
            ((MyApplication) context.getApplicationContext()).parameter.mHelper = new IabHelper(context,
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhoOrHZJqrmSrnoeX8yjSwRTrNs0I2Hl+7eM2nFPT4DqaXHCu381p9zEQsBPDkuLV9O59b+AZqvtSKVDOTFZjh6qufKfGu7m4b/Pt74Qw7A9Jw2uji5Czb1Qgia0pbl7qKlOov8tzBofSmYYNlwuS/haT1EUD2WUDFUwQsd3hlWqsUCJpcGCMqTniJqUXjnonsNOIshtdQksJkDpD2VON7Xg5amJUqR74LfbrWOuTCphxRJJl8SrGCjcezktzVAmmLbKet8VuNfGJuOjBs9myzmthwLufnP1ZhDEGamHQr/oljBTWVvSgnC3dGtjKsTHvVVB45iR8XF7VhGkSljzFNwIDAQAB");
        }

        // Each call registers a new listener. Codes not handled below, such as -2, -5 and 4, are
        // ignored.
        GaPlay.getInstance().setmHelper(((MyApplication) context.getApplicationContext()).parameter.mHelper, new GaPlay.onFinfishListener() {
            @Override
            public void onFinfish(int requestCode) {
                switch (requestCode) {

                    //支付初始化登陆成功后
                    case GaPlay.finshInitializationOk: {
                        IParameter iParameter = new IParameter(10011, "this is success when zhe parameter getting");
                        // This can run more than once: each re-query after a successful consume
                        // that ends on GaPlay's init-ok path calls onSuccess again.
                        finishListener.onSuccess(iParameter);
                    }

                    break;

                    // 支付无模块
                    case GaPlay.finshNOBilling:
                        // Type 1 shows only the close button, so the user cannot retry from this
                        // dialog.
                        showNormalDialog("您沒有安裝谷歌play服務，或者您需要更新它", 1, finishListener);
                        break;
                    //消耗成功后重新查询
                    case GaPlay.finshConsumptionSuess:
                        GaPlay.getInstance().queryOrder();
                        break;
                    //消耗失败
                    case GaPlay.finshConsumptionFail:
                        // Type 2 adds a confirm button that runs startInit again.
                        showNormalDialog("發生了點意外，是否重試?", 2, finishListener);
                        break;
                    case GaPlay.finshNOGoolgePlay:
                        showNormalDialog("您沒有安裝谷歌play服務，或者您需要更新它", 1, finishListener);
                        break;
                    default:
                        break;
                }
            }
        });

    }


    //开始登录
    @Override
    public void startLogin(Callback.onInitFinishListener finishListener) {

        startSDKMore(finishListener);
    }


    //用于SDK的更多处理
    @Override
    public void startSDKMore(Callback.onInitFinishListener finishListener) {

        // Code 2001 carries ssoid to the caller.
        IParameter iParameter = new IParameter(2001, ssoid);
        finishListener.onSuccess(iParameter);

    }


    //用于CP登录
    @Override
    public void loginCP(Callback.onInitFinishListener finishListener) {

        readFlowers(finishListener);

    }

    /**
     * Adds up every value in the saved JSON with optInt, so non-integer values count as 0.
     * Example: {"a":3,"b":"x"} gives 3. A missing file yields "", which makes JSONObject throw;
     * the exception is caught and the total stays 0. The total goes back under code 2002 in
     * reCode.
     */
    public static void readFlowers(Callback.onInitFinishListener finishListener) {
        int t = 0;
        try {
            JSONObject obj = new JSONObject(ReadFile(OrgConfigPath.PathBase + OrgConfigPath.saveFileName));
            OLog.i("---------readFlowers---", "obj " + obj);

            Iterator<String> it = obj.keys();
            int i = 0;
            while (it.hasNext()) {
                OLog.i("---------readFlowers---", "i " + i);
                i++;

                String key = it.next();
                if (key != null) {
                    t += obj.optInt(key, 0);
                    OLog.i("---------readFlowers---", "readFlowers " + key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IParameter iParameter = new IParameter(2002, "0");
        iParameter.reCode = t;
        finishListener.onSuccess(iParameter);

    }


    /**
     * Returns "" when the file does not exist.
     */
    public static String ReadFile(String name) {
        String json;

        File file = new File(name);
        if (file.exists()) {
            OWRFile fp = new OWRFile(name, false);
            json = fp.read_string();
        } else {
            json = "";
        }

        return json;
    }


    /**
     * Records the message as a TalkingData event, then builds the dialog on the UI thread because
     * GaPlay callbacks may arrive on other threads.
     */
    private void showNormalDialog(final String msg, final int type, final Callback.onInitFinishListener finishListener) {

        TCAgent.onEvent(context, context.getString(R.string.app_name),msg);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder normalDialog =
                        new AlertDialog.Builder(context);
                normalDialog.setTitle("提示");
                normalDialog.setMessage(msg);

                if (type != 1) {

                    normalDialog.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startInit(finishListener);
                                }
                            });
                }


                normalDialog.setNegativeButton("关闭",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MyApplication) context.getApplicationContext()).exit();
                            }
                        });

                normalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ((MyApplication) context.getApplicationContext()).exit();
                    }
                });


                normalDialog.show();
            }
        });
    }

}
