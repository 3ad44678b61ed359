/*
 * Runs a purchase in two stages. PayOrder first creates a server order while a progress dialog
 * shows; then the order string and price go to the GaPlay SDK flow, whose finish codes are turned
 * back into IParameter results. The single onPayFinishListener serves both stages: code 20001 from
 * PayOrder starts the SDK stage, and that stage later reports -100001 or 200001 to the same
 * listener, which passes them on to the caller's listener. The context must be a
 * UnityMainAcitivity, since it is cast to one to show and cancel the dialog.
 */
package com.solnenix.opalyer.business.payorder;

import android.content.Context;
import android.util.Log;

import com.solnenix.independent.UnityMainAcitivity;
import com.solnenix.opalyer.business.sdk.GaPlay;
import com.solnenix.opalyer.root.orglog.OLog;
import com.solnenix.player.listener.Callback;
import com.solnenix.player.listener.IParameter;

public class PayByOrange {

    private GaPlay.onFinfishListener finfishListener;
    Callback.OnPayFinishListener onPayFinishListener;
    public void pay(final Context context, final int flowerNum, final Callback.OnPayFinishListener finishListener){
        Log.i("DSDS","Start Pay : " + flowerNum);
        final PayOrder payOrder = new PayOrder();
        // amount is the unit count times 100, e.g. 6 gives 600. The SDK stage divides it back by
        // 100 to build the product id.
        final int amount = flowerNum * 100;
        onPayFinishListener = new Callback.OnPayFinishListener() {
            @Override
            public void onSuccess(IParameter iParameter) {
                OLog.i("-------pay---", "onSuccess code" + iParameter.code); 
                switch (iParameter.code){
                    // startSDKPay sends -100001 on finshConsumptionSuess, so this case means the
                    // SDK purchase and its consumption have both finished.
                    case -100001:
                        finishListener.onSuccess(iParameter);
                        break;
                    case 20001:
                        ((UnityMainAcitivity)context).cancelProgressDialog();
                        String orederString = payOrder.getOrder();
                        Log.i("DSDS","getOrder成功");

                        OLog.i("-------pay---", "onSuccess orederString " +orederString) ;
                        String extString = orederString+"_549453_739209_"+flowerNum;

                        OLog.i("-------pay---", "onSuccess extString " +extString) ;
                        // Passes this same listener, so the SDK stage's results return into these
                        // switches.
                        startSDKPay(orederString,amount,onPayFinishListener);
                        break;
                }
            }
            @Override
            public void onFailed(IParameter iParameter) {
                switch (iParameter.code){
                    // -10001 closes the dialog because the order stage never reached 20001. 200001
                    // comes from the SDK stage, after the dialog has already closed.
                    case -10001:
                        OLog.i("-------pay---", "onFailed onGenerateOrderFail") ;
                        ((UnityMainAcitivity)context).cancelProgressDialog();
                        finishListener.onFailed(iParameter);
                        break;
                    case 200001:
                        OLog.i("-------pay---", "onFailed onPayBySDKFail") ;
                        finishListener.onFailed(iParameter);
                        break;
                }
            }
        };
        ((UnityMainAcitivity)context).showProgressDialog("正在生成订单...");
        // The unit count is sent as text, and PayOrder reports back through onPayFinishListener.
        payOrder.startPay(flowerNum + "", onPayFinishListener);
    }

    /**
     * Each call replaces finfishListener. The inner listener reads the field again when it calls
     * onApliayBySDK, so later SDK codes go to whatever listener the field holds at that moment.
     */
    public void startSDKPay(final String orederString, final int amount, final Callback.OnPayFinishListener payFinishListener){
        OLog.i("----------startSDKPay---", "orederString " + orederString+"amount " +amount) ;

        finfishListener = new GaPlay.onFinfishListener() {
            @Override
            public void onFinfish(int code) {
                OLog.i("----------startSDKPay---", "----onFinfish "+code) ;
                switch (code){
                    // After the SDK reports an order created, the purchase starts with a product
                    // id made from a fixed prefix plus amount/100, e.g. 600 gives suffix 6, and
                    // with the amount as text. finshSuessSendServer starts it the same way.
                    case GaPlay.finshSuessCreadOrder:
                        OLog.i("----------startSDKPay---","finshSuessCreadOrder ");
                        GaPlay.getInstance().onApliayBySDK("google_hougong_"+amount/100, ""+amount, orederString, finfishListener);
                        break;
                    case GaPlay.finshSuessSendServer:
                        OLog.i("----------startSDKPay---","finshSuessSendServer  购买失败");
                        GaPlay.getInstance().onApliayBySDK("google_hougong_"+amount/100, ""+amount, orederString, finfishListener);
                        break;
                    // Nothing is reported here; the result is reported once the consumption step
                    // ends.
                    case GaPlay.finshBuyGASSuess:
                        OLog.i("----------startSDKPay---","finshBuyGASSuess ");
                        break;
                    case GaPlay.finshConsumptionSuess:
                        OLog.i("----------startSDKPay---","finshConsumptionSuess ");
                        IParameter parameter = new IParameter(-100001,"");
                        payFinishListener.onSuccess(parameter);
                        break;
                    // Failure codes, and any code not listed, map to 200001, which
                    // onPayFinishListener forwards to the caller through onFailed.
                    case GaPlay.finshFailSendServer:
                        OLog.i("----------startSDKPay---","finshFailSendServer  购买失败");
                        IParameter failParameter = new IParameter(200001,"");
                        payFinishListener.onFailed(failParameter);
                        break;
                    case GaPlay.finshConsumptionFail:
                        OLog.i("----------startSDKPay---","finshConsumptionFail  购买失败");
                        IParameter consumeFailParameter = new IParameter(200001,"購買失败");
                        payFinishListener.onFailed(consumeFailParameter);
                        break;
                    default:
                        IParameter failDefaultParameter = new IParameter(200001,"网络异常");
                        payFinishListener.onFailed(failDefaultParameter);
                        break;
                }
            }
        };
        // Starts the SDK flow; its finish codes arrive in the listener above.
        GaPlay.getInstance().startPayNew(finfishListener);
    }
}
