/*
 * Sends a UTF-8 form POST and returns the response body as a UTF-8 string. One timeout value, in
 * milliseconds, bounds connecting, leasing a connection and waiting on the socket. A new client is
 * built for each call and closed with its response by try-with-resources, and any status other
 * than 200 becomes an IOException that names the URL.
 */
package com.ralrarix.fm.core.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    /**
     * 表单方式post，超时(毫秒)、连接失败或非200响应时抛出异常
     */
    public static String sendHttpPost(String url, Map<String, String> params, int timeout) throws IOException {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout)
                .setConnectionRequestTimeout(timeout).setSocketTimeout(timeout).build();
        List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty string, so {k=null} posts "k="; params itself must
            // not be null.
            paramPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue() == null ? "" : entry.getValue()));
        }
        HttpPost post = new HttpPost(url);
        post.setConfig(config);
        post.setEntity(new UrlEncodedFormEntity(paramPairs, "UTF-8"));
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            int sc = response.getStatusLine().getStatusCode();
            // Only exactly 200 counts as success, so 201 or 204 also throw.
            if (sc != 200) {
                throw new IOException("请求地址:" + url + " 响应状态:" + sc);
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        }
    }

}
