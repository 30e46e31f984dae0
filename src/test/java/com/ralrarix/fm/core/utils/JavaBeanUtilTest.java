/*
 * Checks how the three JavaBeanUtil conversions treat a getter that returns null and the getClass
 * getter inherited from Object, using a bean with a fixed name and a null age.
 */
package com.ralrarix.fm.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class JavaBeanUtilTest {

    public static class Bean {
        public String getName() {
            return "fm";
        }

        public Integer getAge() {
            return null;
        }
    }

    @Test
    public void beanToMaps() {
        // bean2Map keeps age with its null value.
        Map<String, ?> map = JavaBeanUtil.bean2Map(new Bean());
        assertEquals("fm", map.get("name"));
        assertTrue(map.containsKey("age"));

        Map<String, String> map2 = JavaBeanUtil.bean2Map2(new Bean());
        assertEquals("fm", map2.get("name"));
        assertTrue(map2.containsKey("age"));
        // bean2Map2 keeps age but leaves out the class getter; bean2MapNoNullValue drops both.
        assertFalse(map2.containsKey("class"));

        Map<String, String> noNull = JavaBeanUtil.bean2MapNoNullValue(new Bean());
        assertEquals("fm", noNull.get("name"));
        assertFalse(noNull.containsKey("age"));
        assertFalse(noNull.containsKey("class"));
    }
}
