package com.cardtek.http;

import java.io.IOException;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Posts the JSON body with Apache HttpClient. A status outside 2xx throws HttpResponseException
 * with that status, a connect or read timeout throws an InterruptedIOException and a refused
 * connection another IOException, as MasterPassService's catch blocks expect.
 */
public final class ScriptFetcher implements IScriptFetcher {
    private final CloseableHttpClient client;

    public ScriptFetcher(int connectTimeoutMillis, int readTimeoutMillis) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(connectTimeoutMillis)
                .setSocketTimeout(readTimeoutMillis)
                .build();
        this.client = HttpClients.custom().setDefaultRequestConfig(config).build();
    }

    @Override
    public String getResponse(String url, String json) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        return this.client.execute(post, new BasicResponseHandler());
    }
}
