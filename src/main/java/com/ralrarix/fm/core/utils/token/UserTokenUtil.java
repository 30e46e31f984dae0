/*
 * Reads the user carried by a token, which is URL-safe Base64 of UTF-8 JSON, decoded and parsed
 * into a UserVO. getUserByToken returns null for any token that fails to decode or parse, or whose
 * user has no userid. getResponse only sets UTF-8 JSON headers on the response and returns the
 * same object.
 */
package com.ralrarix.fm.core.utils.token;

import com.ralrarix.fm.core.utils.GfJsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletResponse;

/**
 * @Description token工具类，token为用户json的URL安全Base64
 */
public class UserTokenUtil {

    public static HttpServletResponse getResponse(HttpServletResponse response) {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        return response;
    }

    public static UserVO getUserByToken(String token) {
        try {
            String json = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            UserVO user = GfJsonUtil.parseObject(json, UserVO.class);
            return user == null || user.getUserid() == null ? null : user;
        } catch (Exception e) {
            return null;
        }
    }

}
