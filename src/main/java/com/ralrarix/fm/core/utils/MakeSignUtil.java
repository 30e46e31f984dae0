/*
 * Reads the raw body or the parameters of a servlet request, and signs a parameter map by hashing
 * its sorted key=value pairs plus a salt. makeSign writes the hash back into the same map it
 * reads. getRequestParamMap can leave named parameters out through its filters before the map is
 * signed.
 */
package com.ralrarix.fm.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class MakeSignUtil {

    private static final Log log = LogFactory.getLog(MakeSignUtil.class);

    /**
     * Copies the whole request body one byte at a time; the servlet input stream is consumed
     * afterwards. Returns null if reading fails.
     */
    public static byte[] getRequestBytes(HttpServletRequest request){
        ByteArrayOutputStream bos = null;
        try{
            bos = new ByteArrayOutputStream();
            ServletInputStream ins = request.getInputStream();
            int b = ins.read();
            while(b!=-1){
                bos.write(b);
                b = ins.read();
            }
            return bos.toByteArray();
        }catch (Exception e) {
            log.error("", e);
            return null;
        }finally{
            try {
                bos.close();
            } catch (IOException e) {
                log.error("", e);
            }
        }
    }

    /**
     * Collects the first value of each parameter by name and skips any name equal to an entry of
     * filters. A null filters array keeps every parameter.
     */
    public static Map<String, String> getRequestParamMap(HttpServletRequest request, String[] filters) {
        Map<String, String> paramMap = new HashMap<String, String>();
        Enumeration enums = request.getParameterNames();
        while (enums.hasMoreElements()) {
            Object o = enums.nextElement();
            if (o == null) continue;
            String name = o.toString();
            if(filters!=null){
                boolean isAdd = true;
                for(String filter : filters){
                    if(filter.equals(name)){
                        isAdd = false;
                        break;
                    }
                }
                if(isAdd)
                    paramMap.put(name, request.getParameter(name));
            }else{
                paramMap.put(name, request.getParameter(name));
            }
        }
        return paramMap;
    }

    /**
     * Stores the signature under the key "sign".
     */
    public static void makeSign(Map<String, String> params, String salt) {
        makeSign(params, salt, "sign");
    }

    /**
     * 参数签名
     */
    public static void makeSign(Map<String, String> params, String salt, String signName) {
        // Keys are sorted in String natural order, so the same parameters always build the same
        // string: {b=2, a=1} with salt "s" becomes "a=1b=2s" before hashing. There is no separator
        // between pairs, and a null value is appended as "null". A key already named signName is
        // part of the input before it is overwritten.
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        StringBuilder signStr = new StringBuilder();
        for(String key : keys){
            signStr.append(key).append("=").append(params.get(key));
        }

        signStr.append(salt);

        String sign = SecretCodeUtil.get32MD5ofStr(signStr.toString());

        log.info("sign=" + sign);

        params.put(signName, sign);
    }
}
