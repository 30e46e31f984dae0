/*
 * Turns a bean's readable properties into a Map, either through Jackson's convertValue or through
 * commons-beanutils' describe.
 */
package com.ralrarix.fm.core.utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.MapUtils;
import org.codehaus.jackson.map.ObjectMapper;

public abstract class JavaBeanUtil {
    /**
     * 将bean(VO/DTO等)对象转化成相应的Map
     */
    public static Map<String, ?> bean2Map(Object bean) {
        try {
            // A new ObjectMapper is made on each call, and any conversion failure is rethrown
            // unchecked.
            return new ObjectMapper().convertValue(bean, Map.class);
        } catch (Exception e) {
            throw new RuntimeException("bean2Map error", e);
        }
    }

    /**
     * describe yields every property as a String, or null, plus a "class" entry, which is removed.
     * If describe throws, the Jackson map from bean2Map is returned instead, and that call throws
     * in turn if it also fails.
     */
    public static Map<String, String> bean2Map2(Object bean) {
        try {
            Map<String, String> result = BeanUtils.describe(bean);
            result.remove("class");
            return result;
        } catch (Exception e) {
            return (Map<String, String>) bean2Map(bean);
        }
    }

    /**
     * Works like bean2Map2 but without the fallback: a failing describe is rethrown unchecked.
     * Properties whose value is null are then removed.
     */
    public static Map<String, String> bean2MapNoNullValue(Object bean) {
        Map<String, String> result = null;
        try {
            result = BeanUtils.describe(bean);
            result.remove("class");
        } catch (Exception e) {
            throw new RuntimeException("bean2MapNoNullValue error", e);
        }
        if (MapUtils.isNotEmpty(result)) {
            // Iterates over a copy of the entries, so removing keys from result doesn't disturb
            // the iteration.
            Set<Map.Entry<String, String>> set = new HashSet<Map.Entry<String, String>>(result.entrySet());
            for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
                Map.Entry<String, String> en = it.next();
                if (null == en.getValue()) {
                    result.remove(en.getKey());
                }
            }
        }
        return result;
    }

    private JavaBeanUtil() {
    }
}
