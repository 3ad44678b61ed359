/*
 * Wraps the HTTP calls of a signed order flow. getCfgInfo copies endpoint paths from the server
 * into static fields of OrgConfigPath, and the other methods send to those paths, so it has to
 * succeed first. getCode and getUserATs supply the code, token and ts that getGenerateOrder and
 * sendServerNotry take as input. Each request fills a parameter map, signs a fixed-order join of
 * some of those values plus a constant suffix through LSign.getFileMD5, sends it, and accepts the
 * JSON reply only when status is 1. Errors are caught and become null, an array of nulls, or state
 * 2.
 */
package com.solnenix.opalyer.business;

import android.text.TextUtils;

import com.solnenix.opalyer.network.data.DParamValue;
import com.solnenix.opalyer.network.data.UrlParam;
import com.solnenix.opalyer.network.orgokhttp.webfac.DefaultHttp;
import com.solnenix.opalyer.rbrs.utils.DeviceUtils;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.opalyer.rbrs.utils.TimeUtils;
import com.solnenix.opalyer.root.orglog.OLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.box.logical.LSign;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashModel {
    private String TAG = "SplashModel";
    /**
     * Returns "OK" only when the reply parses and all six keys exist; getString throws on a
     * missing key, which lands in the catch and returns null, while fields assigned before that
     * key keep their new values.
     */
    public String getCfgInfo() {
        String resultStr = null;
        // The map stays empty, so this request carries no parameters of its own.
        HashMap<String, String> param = new HashMap<String, String>();

        try {
            resultStr = new DefaultHttp().createGet()
                                         .url(OrgConfigPath.orgBaseUrl)
                                         .setParam(param).getResultSynBeString();
            JSONObject js = new JSONObject(resultStr);
            OrgConfigPath.pathGenerate      = js.getString("create_order");
            OrgConfigPath.pathGetCode       = js.getString("get_code");
            OrgConfigPath.pathGetUserATs    = js.getString("get_token_and_ts");
            OrgConfigPath.pathNotify        = js.getString("android_huantv_callback");
            OrgConfigPath.pathQueryOrder    = js.getString("get_goods_report");
            OLog.d("-------SplashModel----getCfgInfo", "pathNotify  " + OrgConfigPath.pathNotify);
            OrgConfigPath.PayCallback       = js.getString("android_google_callback");
            resultStr = "OK";
        } catch (Exception e) {
            e.printStackTrace();
            resultStr = null;
        }
        return resultStr;
    }

    /**
     * Returns data.code when the reply has status 1; any other status, network failure or parse
     * error yields null.
     */
    public String getCode(String uid,String channel_id) {
        String resultStr = null;
        String code = null;
        // Integer division of TimeUtils.getCurTimeMills() by 1000. The same ts goes into both the
        // time parameter and the signed text, so the two always agree.
        long ts = TimeUtils.getCurTimeMills()/1000;
        List<DParamValue> expressParams = new ArrayList<>();
        expressParams.add(new DParamValue("alone","android"));
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", uid);
        param.put("time", ""+ts);
        param.put("channel_id",channel_id);
        param.put("game_id","549453");
        // The signed text lists channel_id, game_id, time and uid in that order, e.g.
        // channel_id=7&game_id=549453&time=123&uid=42, followed by the suffix. source, plat_name
        // and paltform are put into the map after signing, so the sign does not cover them.
        StringBuffer sb = new StringBuffer();
        sb.append("channel_id="+channel_id
                +"&game_id=549453"
                +"&time="+ts
                +"&uid="+uid);
        sb.append("YOUR_GAME_KEY");
        String sign = LSign.getFileMD5(sb.toString());
        param.put("source","google_play");
        param.put("plat_name","google_play");
        param.put("paltform","2");
        try {
            param.put("sign", sign);
            // Sent with createPostEncrypt; the alone=android pair goes through setExpress, apart
            // from the signed map.
            resultStr = new DefaultHttp().createPostEncrypt()
                    .url(OrgConfigPath.pathGetCode)
                    .setExpress(UrlParam.getHashValues(expressParams))
                            .setParam(param)
                            .getResultSynBeString();
            OLog.i("------SplashModel--getCode---", " getCode "+ resultStr);
            JSONObject js = new JSONObject(resultStr);
            if (js.getInt("status") == 1) {
                JSONObject data = js.getJSONObject("data");
                code = data.getString("code");
                return code;
            }else{
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns {token, ts} read from data when status is 1; any other status or any exception
     * yields null.
     */
    public String[] getUserATs(String channel_id) {
        String resultStr = null;
        long ts = TimeUtils.getCurTimeMills()/1000;
        List<DParamValue> expressParams = new ArrayList<>();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("channel_id", channel_id);
        param.put("game_id", "549453");
        param.put("time", ts+"");
        StringBuffer sb = new StringBuffer();
        // The signed fields are channel_id, game_id and time in that order, which is every map
        // entry except sign itself. The express list stays empty.
        sb.append("channel_id="+channel_id
                +"&game_id=549453"
                +"&time="+ts);
        sb.append("YOUR_GAME_KEY");
        String sign = LSign.getFileMD5(sb.toString());
        param.put("sign", sign);
        try {
            resultStr = new DefaultHttp().createGet().url(OrgConfigPath.pathGetUserATs)
                    .setExpress(UrlParam.getHashValues(expressParams))
                    .setParam(param)
                    .getResultSynBeString();
            OLog.i("------SplashModel--getUserATs---", " getUserATs "+ resultStr);
            JSONObject js = new JSONObject(resultStr);
            if (js.getInt("status") == 1) {
                JSONObject data = js.getJSONObject("data");
                String token = data.getString("token");
                String tss = data.getString("ts");
                return new String[]{token,tss};
            }else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //产生订单
    public  String[] getGenerateOrder(String code, String token, String channel_id, String ts, String goods_num) {
        // Returns {order, price, goods_name}. The array is allocated before the try, so a status
        // other than 1 or an exception in the try gives three nulls rather than null.
        String resultStr = null;
        List<DParamValue> expressParams = new ArrayList<>();
        expressParams.add(new DParamValue("alone","android"));
        HashMap<String, String> param = new HashMap<String, String>();
        // ts is already a String; if it is null, the concatenation sends the text "null", the same
        // as the signed text would hold.
        param.put("ts", ""+ts);
        param.put("token", token);
        param.put("code", code);
        param.put("game_id", "549453");
        param.put("goods_id","9999" );
        param.put("goods_num", goods_num);
        param.put("channel_id",channel_id);
        param.put("channel_type", "2");
        // Signs channel_id, channel_type, code, game_id, goods_id, goods_num, token and ts in that
        // order. Here the suffix is joined with a leading &. ip_addr holds
        // DeviceUtils.getdeviceId(), is put after signing, and is not covered by the sign.
        StringBuffer sb = new StringBuffer();
        sb.append("channel_id="+channel_id);
        sb.append("&channel_type=2");
        sb.append("&code="+code);
        sb.append("&game_id=549453");
        sb.append("&goods_id=9999");
        sb.append("&goods_num="+goods_num);
        sb.append("&token="+token);
        sb.append("&ts="+ts);
        sb.append("&YOUR_ORDER_KEY");
        String sign = LSign.getFileMD5(sb.toString());
        param.put("ip_addr", DeviceUtils.getdeviceId());
        param.put("sign", sign);

        String[] result = new String[3];
        try {
            resultStr = new DefaultHttp().createPostEncrypt().url(OrgConfigPath.pathGenerate)
                    .setExpress(UrlParam.getHashValues(expressParams))
                    .setParam(param)
                    .getResultSynBeString();
            JSONObject js = new JSONObject(resultStr);
            OLog.i("--------SplashModel--getGenerateOrder---", "----getGenerateOrder " +js) ;
            if (js.getInt("status") == 1) {
                JSONObject data = js.getJSONObject("data");
                result[0] = data.getString("order");
                result[1] = data.getString("price");
                result[2] = data.getString("goods_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }
    //订单查询
    public String quertOrder(String uid, String channel_id) {

        // The same four values go into the signed map and, as DParamValue pairs, into setExpress.
        // The signed text takes them in the order uid, plat_id, goods_id, gindex.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", uid);
        param.put("plat_id", channel_id);
        param.put("goods_id", "1");
        param.put("gindex", "549453");

        List<DParamValue> expressParams = new ArrayList<>();
        expressParams.add(new DParamValue("uid",uid));
        expressParams.add(new DParamValue("plat_id", channel_id));
        expressParams.add(new DParamValue("goods_id", "1"));
        expressParams.add(new DParamValue("gindex", "549453"));

        StringBuffer sb = new StringBuffer();
        sb.append("uid="+uid+"&plat_id="+channel_id+"&goods_id=1&gindex=549453");
        sb.append("YOUR_GAME_KEY");
        String sign = LSign.getFileMD5(sb.toString());

        try {
            param.put("sign", sign);
            String result = new DefaultHttp().createGet().url(OrgConfigPath.pathQueryOrder)
                    .setExpress(UrlParam.getHashValues(expressParams))
                    .setParam(param).getResultSynBeString();
            JSONObject js = new JSONObject(result);

            if (js.getInt("status") == 1) {
                JSONArray data = js.getJSONArray("data");
                // Only the first element of data is read. If it is not numeric, Integer.valueOf
                // throws NumberFormatException, which the catch below absorbs.
                String dd = data.getString(0);
                if(!TextUtils.isEmpty(dd)) {
                    int isSucess = Integer.valueOf(dd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    //订单通知
    public int sendServerNotry(String code, String token, String channel_id, String ts, String uid,
                               String cgOreder, String googleOrder, int jiage, String googID) {
        // state starts at 2 and becomes 1 only when the callback replies with status 1. Every
        // other outcome, including an exception, logs the failure and returns 2.
        int state = 2;
        // coin_num is jiage divided by 100 with integer division, e.g. 650 gives 6, while
        // total_fee carries the full 650. The sign covers token, ts, gindex, cg_order_id,
        // trade_no, ext, plat_id, coin_num and code in that order, but not goods_id, channel_type
        // or total_fee.
        StringBuffer sb = new StringBuffer();
        sb.append("token="+token
                  +"&ts="+ts
                  +"&gindex=549453");
        sb.append("&cg_order_id="+cgOreder
                  +"&trade_no="+googleOrder+"&ext="+uid);
        sb.append("&plat_id="+channel_id
                  +"&coin_num="+jiage/100+"&code="+code);
        sb.append("YOUR_GAME_KEY");
        String sign = LSign.getFileMD5(sb.toString());
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("token", token);
        param.put("ts", ts);
        param.put("gindex", "549453");
        param.put("cg_order_id", cgOreder);
        param.put("trade_no", googleOrder);
        param.put("ext", uid);
        param.put("plat_id", channel_id);
        param.put("coin_num", jiage/100+"");
        param.put("code", code);
        param.put("sign",sign);
        param.put("goods_id","9999");
        param.put("channel_type","2");
        param.put("total_fee",jiage+"");
        try {
            // PayCallback is one of the paths filled by getCfgInfo. It is sent as a GET with no
            // express values.
            String result = new DefaultHttp().createGet().url(OrgConfigPath.PayCallback)
                    .setParam(param).getResultSynBeString();
            JSONObject js = new JSONObject(result);
            if (js.getInt("status") == 1) {
                OLog.d("DSDS", "购买上报成功");
                state = 1;
                return state;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OLog.d("DSDS", "购买上报失败");
        return state;
    }
}
