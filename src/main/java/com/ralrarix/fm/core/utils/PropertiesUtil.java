/*
 * Looks a key up in BaseContext.configProperties, which must be loaded first; an absent key gives
 * null.
 */
package com.ralrarix.fm.core.utils;

import com.ralrarix.fm.core.context.BaseContext;

/**
 * @Description 读取公共配置
 */
public class PropertiesUtil {

    public static String get(String key) {
        return BaseContext.configProperties.getProperty(key);
    }

}
