/*
 * Maps user, scheme, ticket and payment serial identifiers to a partition number from 0 to 99 as a
 * string, or to "" when the input is out of range.
 */
package com.ralrarix.fm.core.utils;

public class PartitionUtil {

    /**
     * 12345 gives "45"; zero or a negative id gives "".
     */
    public static String getPartitionByUserId(Long userId) {
        if (userId <= 0) {
            return "";
        }
        return String.valueOf(userId % 100);
    }

    public static String getPartitionBySchemeId(Long schemeId) {
        if (schemeId <= 0) {
            return "";
        }
        return String.valueOf(schemeId % 100);
    }

    public static String getPartitionByTicketNo(String ticketNo) {
        if (null == ticketNo || 29 != ticketNo.length()) {
            return "";
        }
        // Parses the last two characters as an int, so a ticket ending in "07" gives "7", without
        // the leading zero.
        return String.valueOf(Integer.valueOf(ticketNo.substring(ticketNo.length() - 2)));
    }

    public static String getPartitionByPaySerialNo(String paySerialNo) {
        if (null == paySerialNo || 24 != paySerialNo.length()) {
            return "";
        }
        // Characters 22 and 23 are the last two of the 24-character serial, so "07" gives "7".
        return String.valueOf(Integer.valueOf(paySerialNo.substring(22, 24)));
    }

}
