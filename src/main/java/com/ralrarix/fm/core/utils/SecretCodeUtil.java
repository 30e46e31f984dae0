/*
 * Hashes the UTF-8 bytes of a string to lowercase hex MD5, so the result does not depend on the
 * platform charset.
 */
package com.ralrarix.fm.core.utils;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

public class SecretCodeUtil {

    /**
     * 32位小写md5
     */
    public static String get32MD5ofStr(String str) {
        return DigestUtils.md5Hex(str.getBytes(StandardCharsets.UTF_8));
    }

}
