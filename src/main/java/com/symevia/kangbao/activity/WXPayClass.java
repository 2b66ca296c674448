/*
 * Starts a WeChat payment for one order. The caller builds it with the order data and calls
 * wxPayIndex, which registers the app with the WeChat SDK, asks the server's Pay.Index service for
 * signed payment parameters, copies them into a PayReq and hands it to WeChat. This class only
 * launches the payment and never reads its result.
 */
package com.symevia.kangbao.activity;

import android.app.Activity;
import android.widget.Toast;

import com.symevia.kangbao.bean.DataString;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.XUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付：向服务器取支付参数，再调起微信
 */
public class WXPayClass {

    // 有个固定APPID
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private int type;               // 1 商城订单，2 保险，3 课程/培训，4 经销商（即 passback_params）
    private Activity activity;
    private String subject;
    private float total_amount;
    private String out_trade_no;
    /**
     * Set in wxPayIndex and used later by the reply callback to send the request.
     */
    private IWXAPI api;

    public WXPayClass(int type, Activity activity, String subject, float total_amount, String out_trade_no) {
        this.type = type;
        this.activity = activity;
        this.subject = subject;
        this.total_amount = total_amount;
        this.out_trade_no = out_trade_no;
    }

    public void wxPayIndex() {
        // The API handle is created and registered before the server call so it is ready when the
        // callback fires.
        api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID);
        // 将该app注册到微信
        api.registerApp(WECHAT_APP_ID);

        String url = "https://api.app-backend.example/kangbaoapi/Public/myapp/?service=Pay.Index";
        Map<String, String> map = new HashMap<>();
        map.put("pay_type", "2");
        // Picks the order label by type: 1 and 4 get the first label and every other type gets the
        // second, so type 3 sends "康宝网".
        if (type == 1 || type == 4) {
            map.put("body", "示例商城");
        } else {
            map.put("body", "康宝网");
        }
        map.put("out_trade_no", out_trade_no);
        // A float turns into text via Java's float formatting: 12.5f gives "12.5" and 10f gives
        // "10.0".
        map.put("total_amount", "" + total_amount);
        map.put("subject", subject);
        // The type is sent back as passback_params as well, in decimal, for example "3".
        map.put("passback_params", "" + type);
        XUtil.Get(url, map, new MyCallBack<DataString>() {

            @Override
            public void onSuccess(DataString results) {
                super.onSuccess(results);
                // Only ret 200 goes on; any other ret ends here with no message.
                if (results.getRet() == 200) {
                    try {
                        //得到微信返回的信息：
                        PayReq req = new PayReq();
                        // The data is a JSON string whose result_code must equal "SUCCESS"; any
                        // other value shows the failure toast.
                        JSONObject jsonObject = new JSONObject(results.getData());
                        if (jsonObject.getString("result_code").equals("SUCCESS")) {
                            // The app payment parameters come as a further JSON string nested in
                            // the first.
                            String appresult = jsonObject.getString("return_app_pay_params");
                            JSONObject payparams = new JSONObject(appresult);
                            req.appId = payparams.getString("appid");
                            req.partnerId = payparams.getString("partnerid");
                            req.prepayId = payparams.getString("prepayid");
                            req.nonceStr = payparams.getString("noncestr");
                            req.timeStamp = payparams.getString("timestamp");
                            // For app payment the WeChat SDK expects the fixed package value
                            // "Sign=WXPay"; the other fields are signed by the server.
                            req.packageValue = "Sign=WXPay";
                            req.sign = payparams.getString("sign");
                            // Hands the filled request to the WeChat app, which takes over the
                            // payment from here.
                            api.sendReq(req);
                        } else {
                            Toast.makeText(activity, "订单失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A missing key or malformed JSON at either level ends here, and the user
                        // sees the same failure toast.
                        e.printStackTrace();
                        Toast.makeText(activity, "订单失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
