// Stand-in for the ChinaWidth SDK's HTTP helper: getResponse(url) does a real HTTP GET with
// HttpURLConnection and returns an org.apache.http.HttpResponse (status line and an entity that
// streams the body), or null when the request fails or the status is not 2xx.
package com.chinawidth.zzmandroid.net;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public HttpResponse getResponse(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                connection.disconnect();
                return null;
            }
            BasicHttpResponse response = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1),
                    status, connection.getResponseMessage());
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(connection.getInputStream());
            entity.setContentLength(connection.getContentLength());
            entity.setContentType(connection.getContentType());
            response.setEntity(entity);
            return response;
        } catch (IOException e) {
            return null;
        }
    }
}
