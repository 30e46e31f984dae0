/*
 * Turns an exception's full stack trace, causes included, into one string for logging by printing
 * it into a StringWriter.
 */
package com.ralrarix.fm.core.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @Description 异常堆栈转字符串，用于日志
 */
public class LogExceptionStackTrace {

    public static String erroStackTrace(Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw, true));
        return sw.toString();
    }

}
