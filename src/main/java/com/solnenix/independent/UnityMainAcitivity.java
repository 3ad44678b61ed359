/*
 * Hosts the Unity player inside an activity and connects it to login, payment, sharing, ads and
 * analytics. On create it shows a loading layout with an animated image, builds the fixed game
 * info and starts login. A successful login stores the session id and checks for a local expansion
 * file. It then either sends start parameters to Unity's "Main Camera" object or shows a blocking
 * dialog that closes the activity. Unity calls the public methods here, and results go back
 * through UnitySendMessage. The fields flowerMun, gameEXtPathString and ads carry state between
 * these calls, so their setters must run before their readers.
 */
package com.solnenix.independent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsLogger;
import com.solnenix.googleqinghunyin.R;
import com.solnenix.opalyer.business.GameInfo;
import com.solnenix.opalyer.business.LoadADs;
import com.solnenix.opalyer.business.LoginAndInit;
import com.solnenix.opalyer.business.ShowBox;
import com.solnenix.opalyer.business.payorder.PayByOrange;
import com.solnenix.opalyer.business.sdk.GaPlay;
import com.solnenix.opalyer.rbrs.ReadEXT;
import com.solnenix.opalyer.rbrs.utils.MyToast;
import com.solnenix.opalyer.root.orglog.OLog;
import com.solnenix.opalyer.root.statistics.TCAgentData;
import com.solnenix.player.MyApplication;
import com.solnenix.player.listener.Callback;
import com.solnenix.player.listener.IParameter;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnityMainAcitivity extends UnityPlayerActivity {

    /**
     * Set to this in onCreate; every dialog, toast and analytics call below uses it.
     */
    private Context mContext = null;
    /**
     * Null until checkExpansion finds a main expansion file; startGame puts it into the message
     * sent to Unity.
     */
    private String gameEXtPathString;
    private LinearLayout mUnityView;
    private RelativeLayout loadBg;
    private ImageView runImg;

    private GameInfo gameInfo;
    /**
     * Amount of the purchase in progress, set by userGoToPayBuyUnity and reported back to Unity
     * when payment succeeds.
     */
    private String flowerMun = "0";
    private String language = "0";
    private Callback.onInitFinishListener initFinishListener;
    private AlertDialog exitDialog;
    private ProgressDialog progressDialog;

    private LoadADs ads;

    /**
     * Success reports the stored amount, and failure reports "0", which userPayOverForUnity treats
     * as a failed purchase.
     */
    private Callback.OnPayFinishListener listener = new Callback.OnPayFinishListener() {

        @Override
        public void onSuccess(IParameter parameter) {

            userPayOverForUnity(flowerMun);

        }

        @Override
        public void onFailed(final IParameter parameter) {
            // A toast is shown only when the failure carries a message, and it is posted to the UI
            // thread because it touches a view.
            if (!TextUtils.isEmpty(parameter.msg)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        MyToast.showToast(mContext, parameter.msg);
                    }
                });
            }
            userPayOverForUnity("0");
        }

    };
    /**
     * Both outcomes are posted to the UI thread because they change the layout or show dialogs.
     */
    private Callback.onInitFinishListener finishListener = new Callback.onInitFinishListener() {

        @Override
        public void onSuccess(final IParameter parameter) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Stored globally before startGame, which adds it to the save path handed to
                    // Unity.
                    MyApplication.ssoid = parameter.msg;


                    TCAgentData.onEvent(mContext, "登陆成功，启动游戏");

                    // checkExpansion also fills gameEXtPathString, so it must run before startGame
                    // reads that field.
                    boolean isDownExtSuccess = checkExpansion();
                    if (isDownExtSuccess) { // 检查本地 扩展资源，有才启动游戏，没有提示下载游戏。
                        startGame(parameter);
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("游戏异常")
                                .setMessage("游戏资源缺失，请您重新下载该游戏")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .create();
                        // Not cancelable, so the only way out is the button, which finishes the
                        // activity.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                }
            });

        }

        @Override
        public void onFailed(final IParameter parameter) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    TCAgentData.onEvent(mContext, "登陆失败");
                    // Resets to the start layout and offers the exit prompt, since the game cannot
                    // run without a login.
                    setContentView(R.layout.app_start);
                    exitGame();

                }
            });

        }
    };
    public AppEventsLogger logger;


    // 供unity调用
    public void UnityToAndroidLoadSuccess() {

    }

    /**
     * Called by Unity when loading begins; after a 500 ms pause it swaps the loading background
     * for the Unity container.
     */
    public void UnityToAndroidLoadStart() {
        OLog.i("----------UnityToAndroidLoadStart--", "UnityToAndroidLoadStart");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                loadBg.setVisibility(View.GONE);
                mUnityView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // The order matters: the layout must be set before initView looks up views, and initDialog
        // must run before login so a failed login can show exitDialog.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.app_start);
        logger = AppEventsLogger.newLogger(this);
        initDate();
        initDialog();
        MyApplication.AppContext = mContext;
        MyApplication.allActivities.add(this);

        // Any String posted to the default bus reaches onDismiss from now until onDestroy
        // unregisters this activity.
        EventBus.getDefault().register(this);

        initView();
        login();

    }

    private void initView() {

        mUnityView = findViewById(R.id.unity_layout);
        loadBg = findViewById(R.id.load_bg);
        runImg = findViewById(R.id.run_img);



        // The cast requires the run_img drawable to be an AnimationDrawable; start is posted so
        // the animation begins once the view is attached.
        final AnimationDrawable anim = (AnimationDrawable) runImg.getDrawable();
        runImg.post(new Runnable() {

            @Override
            public void run() {
                anim.start();
            }
        });
        // The inherited Unity player view goes into a container that stays hidden until
        // UnityToAndroidLoadStart.
        mUnityView.addView(mUnityPlayer);

    }

    private void initDate() {
        // 独立游戏中guid、ver、gindex值相同
        String guid = "549453";
        String version = "549453";
        String gindex = "549453";


        // For example, gindex 549453 gives the external storage root +
        // "/AvgOrangeNewAloneFlower/549453"; startGame appends "/" plus the session id.
        String pathBase = Environment.getExternalStorageDirectory()
                + "/AvgOrangeNewAloneFlower/"
                + gindex;

        // Built once here; startGame reads guid, userID, version, token, gindex and PathBase from
        // this object.
        gameInfo = new GameInfo(guid, "", "", version, gindex, pathBase);
        OLog.i("--------initDate---", "InitDate gameInfo: guid:" + gameInfo.guid);

    }

    /**
     * The value returned by init is kept; login results arrive through finishListener.
     */
    private void login() {
        LoginAndInit loginAndInit = new LoginAndInit(mContext);
        initFinishListener = loginAndInit.init(finishListener);
    }

    /**
     * The arguments are joined with "|" and logged. The text actually sent to Unity's StartGame
     * method is the JSON-style string assembled in the buffer, which holds fixed values plus the
     * expansion file path.
     */
    public void startGame(String guid, int flowerNum, boolean isFree, String userID, String version, String token,
                          String gindex, int gameWidth, int gameHeight, boolean isFirst, String path,
                          boolean isBoxGame, int langType) {
        logger.logEvent("EnterGame", 1);

        String info = guid + "|" + flowerNum + "|" + isFree + "|" + userID + "|" + version + "|" + token + "|" + gindex
                + "|" + gameWidth + "|" + gameHeight + "|false|false|" + langType + "|"
                + path + "|" + language + "|" + gameEXtPathString;


        OLog.i("--------info---", "info " + info);
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"flowerNum\":0,\"uid\":\"36885482\",\"isOrgVip\":\"Guest\",\"gameHeight\":\"540\",\"version\":\"1_1.30.001.0405\",\"gameWidth\":\"960\",\"api_base_rpg\":\"https://www.gameportal.example/api/client\",\"fontType\":-1,\"token\":\"YOUR_TOKEN_HERE\",\"isFlowerPath\":\"path\",\"isFirst\":\"first\",\"langType\":\"1\",\"isNewBox\":\"dulibao\",\"gindex\":");
        buffer.append("\"549453\"");
        buffer.append(",\"guid\":\"c1054ffe06f0cbc0fa1278630d149a0b\",\"api_base_c\":\"https://c.gameportal.example/cloud/v1/index/\",\"android_rootpath\":\"/storage/emulated/0/AvgOrangeNewAloneFlower/");
        buffer.append("/549453/0\"");
        // Holds the path found by checkExpansion; the only caller here runs after a successful
        // check, so the path is set.
        buffer.append(",\"android_resource_path\":\""+gameEXtPathString+"\"");
        buffer.append(",\"fontType\":1,\"haveOrgMenu\":1,\"haveJianFanMenu\":1,\"isLogOpen\":1}");
        info = buffer.toString();
        OLog.i("--------info---", "info " + info);
        UnityPlayer.UnitySendMessage("Main Camera", "StartGame", info);
    }

    /**
     * parameter.reCode becomes the flower count, the size is fixed at 960x540, and isFirst is true
     * when userID is not empty. LoadADs is created here, so UnityToAndRoidAD works only after the
     * game has started.
     */
    public void startGame(IParameter parameter) {
        ads = new LoadADs();

            startGame(gameInfo.guid, parameter.reCode, true, gameInfo.userID, gameInfo.version, gameInfo.token,
                    gameInfo.gindex, 960, 540, gameInfo.userID.length() > 0, gameInfo.PathBase
                            + "/" + MyApplication.ssoid, false, 1);

    }

    /**
     * Unity passes the amount as text. For example, "6" leads to pay(this, 6, listener), and
     * success sends "6" back. Text that is not numeric makes Integer.valueOf throw a
     * NumberFormatException on the UI thread.
     */
    public void userGoToPayBuyUnity(final String money) {

        OLog.d("-------userGoToPayBuyUnity---", "userGoToPayBuyUnity" + money);
        TCAgentData.onEvent(mContext, "购买鲜花");
        logger.logEvent("购买鲜花", 1);
        // Stored before payment starts so that the listener's onSuccess can report it.
        flowerMun = money;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new PayByOrange().pay(UnityMainAcitivity.this, Integer.valueOf(money), listener);
            }
        });


    }

    /**
     * Unity calls this to show the share box, which is posted to the UI thread.
     */
    public void UnityToAndRoidShare() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new ShowBox().show(mContext);
            }
        });
    }

    /**
     * Runs on the main thread for any String event posted to the default bus and tells Unity to
     * close its menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismiss(String disMiss) {
        UnityPlayer.UnitySendMessage("Main Camera", "OrgMenuClose", "");
        OLog.i("------onDismiss--", "disMiss");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ads is created in startGame and is null before then.
     */
    public void UnityToAndRoidAD() {
        // 调用看AD，本地自备AD
        ads.showAD();

    }

    /**
     * "0" is logged as a failed purchase and anything else as a success. The amount is forwarded
     * unchanged to Unity, and the method always returns null.
     */
    public String userPayOverForUnity(String money) {
        if ("0".equals(money)) {
            TCAgentData.onEvent(mContext, "购买鲜花失败");
        } else {
            TCAgentData.onEvent(mContext, "购买鲜花成功");
        }
        UnityPlayer.UnitySendMessage("Main Camera", "userPayOverForUnity", money);
        return null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean shouldInvoke = true;

        // Back is consumed here: Unity's menu is closed, the exit prompt is shown, and false is
        // returned without calling super. Other keys are passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            shouldInvoke = false;
            // 关闭菜单,如果打开的话
            UnityPlayer.UnitySendMessage("Main Camera", "OrgMenuClose", "");
            exitGame();

        }
        if (shouldInvoke) {
            shouldInvoke = super.onKeyDown(keyCode, event);
        }
        return shouldInvoke;
    }

    /**
     * The positive button exits through MyApplication, and the negative one only dismisses the
     * prompt. The progress dialog can be dismissed by back or by a touch outside it.
     */
    private void initDialog() {
        // 返回键弹出退出提示

        AlertDialog.Builder exitdialogBuilder = new AlertDialog.Builder(this).setTitle("是否退出本作品？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MyApplication) getApplicationContext()).exit();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialog.dismiss();
                    }
                });

        exitDialog = exitdialogBuilder.create();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {

        super.onResume();
        TCAgentData.onResume(this);
    }

    @Override
    protected void onPause() {
        TCAgentData.onPause(this);
        super.onPause();
    }

    private void exitGame() {

        // The null check covers calls made before initDialog has run.
        if (exitDialog != null) {

            exitDialog.show();
        }

    }

    /**
     * Asks ReadEXT for the main expansion files for this version code; the first non-empty entry
     * becomes gameEXtPathString and the method returns true.
     */
    public boolean checkExpansion() {// 获取本地的扩展包文件
        // code checks: Main obb exist or not
        boolean fileExistRet = false;
        int versionCode = 101190227;
        String inputFiles[] = ReadEXT.getAPKExpansionFiles(this, versionCode, 0/* main(other: patch) */);
        if (inputFiles != null && inputFiles.length > 0 && !TextUtils.isEmpty(inputFiles[0])) {
            fileExistRet = true;// true: 下载 or 解压都不做，直接开启游戏
            gameEXtPathString = inputFiles[0];
        }
        return fileExistRet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no GaPlay helper, the result is dropped. Otherwise the helper sees it first, and
        // super handles only the results the helper did not handle.
        if (GaPlay.getInstance().getmHelper() == null)
            return;

        OLog.d("----------onActivityResult---", "onActivityResult:" + resultCode);

        // Pass on the activity result to the helper for handling
        if (!GaPlay.getInstance().getmHelper().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            OLog.d("----------onActivityResult---", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * 显示progress
     * @param tip
     */
    public void showProgressDialog(final String tip){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown only if not already visible, so a second call keeps the first message.
                if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(tip);
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * 取消progress
     */
    public void cancelProgressDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelled only when showing, so extra calls do nothing.
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        });
    }


    /**
     * 获取assets中文件的bytes
     */
    public byte[] getFileBytes(String path) {
        // Returns an empty array if the path lacks "assets" or reading fails. The asset name is
        // the text after the last "assets/"; for example, ".../assets/img/a.png" opens
        // "img/a.png".
        byte[] data = new byte[0];
        if(path.contains("assets")){


            String[]strings = path.split("assets/");

            try {
                OLog.d("-------getFileBytes---", "getFileBytes:"+path);
                // 打开assets中的数据流
                try (InputStream in = getAssets().open(strings[strings.length-1])) {
                    // The buffer is sized from available() and filled with one read call.
                    data = new byte[in.available()];
                    in.read(data);
                }
            } catch (IOException e) {
                e.printStackTrace();

            }

        }

        return data;

    }

}
