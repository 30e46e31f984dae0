/*
 * A thin wrapper that hands object-to-JSON and JSON-to-object conversion straight to fastjson's
 * JSON class.
 */
package com.ralrarix.fm.core.utils;

import com.alibaba.fastjson.JSON;

/**
 * @Description json工具类
 */
public class GfJsonUtil {

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

}
