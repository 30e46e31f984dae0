/*
 * Checks MakeSignUtil's signature, which is written into the parameter map itself. It also checks
 * the helpers that read a request's parameters, minus excluded names, and its raw body.
 */
package com.ralrarix.fm.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class MakeSignUtilTest {

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        // A HashMap gives no meaningful order, so the digest matches only because the pairs are
        // sorted by key.
        params.put("b", "2");
        params.put("a", "1");
        return params;
    }

    @Test
    public void signIsTheMd5OfTheSortedPairsAndTheSalt() {
        Map<String, String> params = params();
        MakeSignUtil.makeSign(params, "key");
        // md5("a=1b=2key")
        assertEquals("ca002aadab0f05ebc6718769c5fc0db9", params.get("sign"));

        Map<String, String> named = params();
        MakeSignUtil.makeSign(named, "key", "sig");
        // The same digest under another key name shows the name is not hashed, and a size of 3
        // shows only that one entry was added.
        assertEquals("ca002aadab0f05ebc6718769c5fc0db9", named.get("sig"));
        assertEquals(3, named.size());
    }

    @Test
    public void requestParametersAndBody() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("a", "1");
        request.addParameter("sign", "x");
        request.setContent("body-中".getBytes(StandardCharsets.UTF_8));

        Map<String, String> filtered = MakeSignUtil.getRequestParamMap(request, new String[]{"sign"});
        assertEquals(1, filtered.size());
        assertEquals("1", filtered.get("a"));
        // A null exclusion list keeps every parameter, sign included.
        assertEquals(2, MakeSignUtil.getRequestParamMap(request, null).size());
        // The body comes back as the exact UTF-8 bytes, multibyte character intact.
        assertArrayEquals("body-中".getBytes(StandardCharsets.UTF_8), MakeSignUtil.getRequestBytes(request));
    }
}
