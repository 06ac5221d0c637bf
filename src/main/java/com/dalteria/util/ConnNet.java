/*
 * Holds one lazily created shared instance whose single HttpClient serves all requests, with
 * helpers that build a new HttpPost or HttpGet for a URL.
 */
package com.dalteria.util;

import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.HttpClients;

public class ConnNet {

    private ConnNet() {
    }

    private static ConnNet intance = null;

    public static ConnNet getIntance() {
        if (intance == null) {
            intance = new ConnNet();
        }
        return intance;
    }

    // 应答体先读入内存，连接随即归还（HttpUtils 不读非200的应答体）
    private final HttpClient httpClient = HttpClients.custom()
            .addInterceptorLast((HttpResponseInterceptor) (response, context) -> {
                // Responses without a body, such as 204, have no entity and pass through
                // unchanged.
                if (response.getEntity() != null) {
                    // BufferedHttpEntity reads the whole stream into memory at once, so a large
                    // body costs its full size in heap.
                    response.setEntity(new BufferedHttpEntity(response.getEntity()));
                }
            }).build();

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public HttpPost gethttpPost(String URL) {
        return new HttpPost(URL);
    }

    public HttpGet gethttpGet(String URL) {
        return new HttpGet(URL);
    }
}
