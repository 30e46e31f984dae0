/*
 * Pins the shard and partition strings that DataSourceSharedUtil and PartitionUtil derive from
 * user ids, order, ticket and pay numbers and scheme ids. It also checks that refused input gives
 * an empty string rather than an exception.
 */
package com.ralrarix.fm.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShardAndPartitionTest {

    // 29 characters: shard at index 26, partition in the last two
    private static final String TICKET_NO = "20240101000000000000000000" + "5" + "07";
    // 24 characters: shard at index 21, partition at 22-23
    private static final String PAY_NO = "202401010000000000000" + "6" + "42";

    @Test
    public void shards() {
        assertEquals("4", DataSourceSharedUtil.getShardByUserId(123456L));
        assertEquals("0", DataSourceSharedUtil.getShardByUserId(2050L));
        assertEquals("3", DataSourceSharedUtil.getShardByOrderNo("987654321"));
        assertEquals("5", DataSourceSharedUtil.getShardByTicketNo(TICKET_NO));
        assertEquals("6", DataSourceSharedUtil.getShardByPayNo(PAY_NO));
    }

    @Test
    public void partitions() {
        assertEquals("45", PartitionUtil.getPartitionByUserId(12345L));
        assertEquals("1", PartitionUtil.getPartitionBySchemeId(1001L));
        // The partition digits 07 come back as 7, so a leading zero is dropped.
        assertEquals("7", PartitionUtil.getPartitionByTicketNo(TICKET_NO));
        assertEquals("42", PartitionUtil.getPartitionByPaySerialNo(PAY_NO));
    }

    @Test
    public void refusedInputGivesEmpty() {
        assertEquals("", DataSourceSharedUtil.getShardByUserId(null));
        assertEquals("", DataSourceSharedUtil.getShardByOrderNo("no-123"));
        assertEquals("", DataSourceSharedUtil.getShardByTicketNo("123"));
        assertEquals("", DataSourceSharedUtil.getShardByPayNo("123"));
        // Zero and negative ids are refused like null.
        assertEquals("", PartitionUtil.getPartitionByUserId(0L));
        assertEquals("", PartitionUtil.getPartitionBySchemeId(-1L));
        // A 30-character ticket number is refused, as is null, so the length must be exactly 29.
        assertEquals("", PartitionUtil.getPartitionByTicketNo(TICKET_NO + "0"));
        assertEquals("", PartitionUtil.getPartitionByTicketNo(null));
        // A 23-character pay number also gives empty.
        assertEquals("", PartitionUtil.getPartitionByPaySerialNo(PAY_NO.substring(1)));
    }
}
