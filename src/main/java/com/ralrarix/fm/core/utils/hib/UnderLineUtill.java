/*
 * Converts underscore names to camel case. underlineToCamel2 does the work: each underscore is
 * dropped and uppercases the next character, and the first character is then lowered. The other
 * methods only lowercase the input first or capitalise the result.
 */
package com.ralrarix.fm.core.utils.hib;

/**
 * 下划线命名转驼峰命名
 */
public class UnderLineUtill {

    /**
     * user_order → userOrder，其余字母大小写不变
     */
    public static String underlineToCamel2(String s) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : s.toCharArray()) {
            // A run of underscores sets the flag once, and a trailing underscore is simply
            // dropped, so "a__b_" gives "aB".
            if (c == '_') {
                upper = true;
            } else if (upper) {
                sb.append(Character.toUpperCase(c));
                upper = false;
            } else {
                sb.append(c);
            }
        }
        // Lowers whatever ended up first, so "_id" gives "id" rather than "Id".
        if (sb.length() > 0) {
            sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
        }
        return sb.toString();
    }

    /**
     * user_order → UserOrder，类名
     */
    public static String underlineToCamel3(String s) {
        return upperFirst(underlineToCamel2(s));
    }

    /**
     * USER_ID → userId，属性名和参数名
     */
    public static String underlineToCamelPam(String s) {
        // Lowering first is what turns "USER_ID" into "userId"; without it the result would be
        // "uSERID".
        return underlineToCamel2(s.toLowerCase());
    }

    /**
     * USER_ID → UserId，get/set之后的部分
     */
    public static String underlineToCamelGetSet(String s) {
        return upperFirst(underlineToCamelPam(s));
    }

    private static String upperFirst(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

}
