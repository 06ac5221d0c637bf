/*
 * Sends HTTP requests through the client and request objects that ConnNet supplies, and returns
 * the response body as text only when the status is 200, otherwise null. All callers share one
 * lazily created instance. Each request method locks that instance, so requests through it run one
 * at a time. The POST and GET variants set 5-second timeouts and let I/O errors reach the caller.
 * getJson instead prints any error and returns null.
 */
package com.dalteria.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    private HttpUtils() {
    }

    private static HttpUtils intance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HttpUtils getInstance() {
        if (intance == null) {
            intance = new HttpUtils();
        }
        return intance;
    }

    /**
     * 连接超时时间5s
     */
    final int CONNET_TIME = 5000;
    /**
     * 读取超时时间5s
     */
    final int REQUEST_TIME = 5000;

    public String getJsonByPost(String URL, List<NameValuePair> params) throws IOException {
        String ret = null;
        // Locking on the shared instance makes concurrent callers wait until the current request
        // has finished.
        synchronized (this) {
            HttpPost httpPost = ConnNet.getIntance().gethttpPost(URL);

            // The name/value pairs become a UTF-8 form-encoded body.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            httpPost.addHeader("Accept", "text/json");
            httpPost.addHeader("charset", "UTF-8");
            System.out.println(" httPost:" + httpPost.getURI() + " " + params.toString());
            // A fresh parameter set per request applies the 5000 ms connect timeout and the 5000
            // ms socket read timeout.
            HttpParams httpparams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpparams, CONNET_TIME);
            HttpConnectionParams.setSoTimeout(httpparams, REQUEST_TIME);
            httpPost.setParams(httpparams);
            HttpResponse httpResponse = ConnNet.getIntance().getHttpClient().execute(httpPost);
            // Any status other than 200 leaves ret null instead of throwing; a 200 body is decoded
            // as GBK.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                ret = EntityUtils.toString(httpResponse.getEntity(), "GBK");
            }
        }
        return ret;
    }

    public String getJsonByGet(String URL, String params) throws IOException {
        String ret = null;
        synchronized (this) {
            // The whole query is encoded and then "=" and "&" are restored, e.g. "a=1&b=x y"
            // becomes "a%3D1%26b%3Dx+y" and then "a=1&b=x+y"; an "=" or "&" inside a value
            // therefore also ends up acting as a separator.
            HttpGet httpGet = ConnNet.getIntance().gethttpGet(URL + "?"+ URLEncoder.encode(params, "UTF-8").replace("%3D", "=").replace("%26", "&"));

            httpGet.addHeader("Accept", "text/json");
            httpGet.addHeader("charset", "UTF-8");
            System.out.println(" httpGet:" + httpGet.getURI());
            HttpParams httpparams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpparams, CONNET_TIME);
            HttpConnectionParams.setSoTimeout(httpparams, REQUEST_TIME);
            httpGet.setParams(httpparams);
            HttpResponse httpResponse = ConnNet.getIntance().getHttpClient().execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                ret = EntityUtils.toString(httpResponse.getEntity(), "GBK");
            }
        }
        return ret;
    }

    /**
     * Posts with no body and sets no timeouts here, reads a 200 body as UTF-8, and prints any I/O
     * failure and returns null.
     */
    public String getJson(String URL) {
        String ret = null;
        synchronized (this) {
            HttpPost httpPost = ConnNet.getIntance().gethttpPost(URL);
            try {
                httpPost.addHeader("Accept", "text/json");
                HttpResponse httpResponse = ConnNet.getIntance().getHttpClient().execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    ret = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
