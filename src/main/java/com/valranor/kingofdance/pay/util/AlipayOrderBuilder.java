/*
 * Builds an Alipay app-payment order. buildParams fills the fixed request fields, toQueryString
 * makes the URL-encoded order string, and sign produces the sign parameter over the same fields
 * left unencoded. Both walk the parameters in key order, so the signed text and the sent text list
 * the same fields in the same order.
 */
package com.valranor.kingofdance.pay.util;

import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** 支付宝订单：参数、编码后的订单串、签名 */
public class AlipayOrderBuilder {

    public static Map<String, String> buildParams(String appId, boolean rsa2, String orderNo) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("app_id", appId);
        // JSONObject.quote escapes the order number so it can't break the JSON; for example ab"c
        // becomes "ab\"c".
        params.put("biz_content", "{\"out_trade_no\":" + JSONObject.quote(orderNo)
                + ",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The device's local time, formatted with a US locale so the digits stay ASCII.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /** key=value&...，按键排序，值经URL编码 */
    public static String toQueryString(Map<String, String> params) {
        return join(params, true);
    }

    /** 对未编码的参数串签名：RSA2为SHA256withRSA，RSA为SHA1withRSA；私钥为PKCS#8 */
    public static String sign(Map<String, String> params, String privateKey, boolean rsa2) {
        try {
            // The rsa2 flag must match the one given to buildParams, so sign_type names the
            // algorithm actually used.
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(join(params, false).getBytes("UTF-8"));
            // The signature is Base64 without line breaks and then URL-encoded, since + / = would
            // otherwise be read as spaces or separators.
            return "sign=" + encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            Log.e("AlipayOrderBuilder", "sign failed", e);
            // Any failure, such as a bad key, yields an empty sign value after logging instead of
            // throwing.
            return "sign=";
        }
    }

    private static String join(Map<String, String> params, boolean encoded) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys even when the caller passes an unsorted map.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encoded ? encode(entry.getValue()) : entry.getValue());
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
