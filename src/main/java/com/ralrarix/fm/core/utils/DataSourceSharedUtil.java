/*
 * Derives a one-character shard suffix from a user id, order number, ticket number or payment
 * serial number, returning an empty string whenever the input can't be handled.
 */
package com.ralrarix.fm.core.utils;

/**
 * <p>
 * 分库分表相关工具类
 */
public class DataSourceSharedUtil {

    /**
     * Uses the hundreds digit of the last three digits: 123456 gives 456 and so "4", while 1099
     * gives 99 and so "0". A negative id gives "0" and a null id gives "".
     */
    public static String getShardByUserId(Long userId) {
        try {
            Long y = userId % 1000;
            if (y < 100) {
                return "0";
            }
            return String.valueOf(y).substring(0, 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 12345 / 100 = 123, and 123 % 10 = 3, so the result is "3". Non-numeric input gives "".
     */
    public static String getShardByOrderNo(String orderNo) {
        try {
            long l = Long.parseLong(orderNo);
            return String.valueOf(l / 100 % 10);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getShardByTicketNo(String ticketNo) {
        try {
            return ticketNo.substring(26, 27);
        } catch (Exception e) {
            return "";
        }
    }
    
    public static String getShardByPayNo(String paySerialNo) {
        try {
            return paySerialNo.substring(21, 22);
        } catch (Exception e) {
            return "";
        }
    }

}
