/*
 * Request and response signatures.
 *
 * The rule (the server replacement checks requests with the same one):
 *   1. take the entries whose value is not null and whose key is neither "signature" nor "sign";
 *   2. sort them by key in String natural order;
 *   3. join them as key=value with '&', a String, number or boolean as String.valueOf(value) and
 *      any other value (a response's data) as its JSON text with every object's keys in order;
 *   4. append "&key=" + the key (MFAppInfo.appKey for MakeSignature2 and MakeSignature4);
 *   5. MD5 over the UTF-8 bytes, written as lowercase hex.
 * Example: {b=2, a=1, sign=x} with key k signs "a=1&b=2&key=k".
 * Responses are signed the same way over status, message, messageCode and data.
 */
package com.dorvafen.mfsdk.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dorvafen.mfsdk.base.MFAppInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class Crypto {

    public static String sign(Map<String, ?> params, String key) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() == null) continue;
            if ("signature".equals(entry.getKey()) || "sign".equals(entry.getKey())) continue;
            sorted.put(entry.getKey(), entry.getValue());
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(text(entry.getValue()));
        }
        sb.append("&key=").append(key);
        return md5(sb.toString());
    }

    private static String text(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        // Read back as plain JSON objects, whose keys MapSortField writes in order.
        return JSON.toJSONString(JSON.parse(JSON.toJSONString(value)), SerializerFeature.MapSortField);
    }

    public static String MakeSignature2(Map<String, Object> params) {
        return sign(params, MFAppInfo.appKey);
    }

    public static String MakeSignature4(Map<String, Object> params) {
        return MakeSignature2(params);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
