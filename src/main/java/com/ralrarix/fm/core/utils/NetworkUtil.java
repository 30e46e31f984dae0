/*
 * Finds the caller's IP by checking proxy headers in the fixed order of PROXY_HEADERS. It takes
 * the first one that is neither blank nor "unknown", and falls back to the socket's remote
 * address.
 */
package com.ralrarix.fm.core.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * @Description 获取请求方的ip地址
 */
public class NetworkUtil {

    private static final String[] PROXY_HEADERS = {"X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP",
            "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR", "X-Real-IP"};

    public static String getIpAddress(HttpServletRequest request) {
        for (String header : PROXY_HEADERS) {
            String ip = request.getHeader(header);
            if (StringUtils.isNotBlank(ip) && !"unknown".equalsIgnoreCase(ip)) {
                //多级代理时取第一个
                return ip.split(",")[0].trim();
            }
        }
        return request.getRemoteAddr();
    }

}
