/*
 * Registers this machine with a licence server: registration posts code, num, disk and version as
 * a form to the authority.server property plus /registration, keeps the parsed JSON reply in the
 * static info and returns its success flag, which getInfo then reads for the message.
 */
package com.dalteria.authority;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.dalteria.util.HttpUtils;

public class AuthorityCheck {

    // 授权服务器最近一次的应答
    private static JSONObject info = null;

    // 向授权服务器注册本机，返回是否被接受；非200应答视为拒绝
    public static boolean registration(String code, String num, String disk, String version) throws IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("disk", disk));
        params.add(new BasicNameValuePair("version", version));
        String server = System.getProperty("authority.server", "http://localhost:8090");
        String json = HttpUtils.getInstance().getJsonByPost(server + "/registration", params);
        // A null reply leaves info unchanged, so getInfo still shows the previous reply.
        if (json == null) {
            return false;
        }
        info = new JSONObject(json);
        // A reply without a success key counts as refused, since optBoolean then gives false.
        return info.optBoolean("success");
    }

    public static void getInfo() {
        System.out.println(info == null ? "本机未注册" : info.optString("message"));
    }
}
