/*
 * Checks that RedisUtil.getResource switches to the database named by sharded.redis.db, or stays
 * in database 0 when that setting is unset. Each case writes one key through a single-shard pool,
 * then inspects databases 0 and 3 with a plain Jedis connection.
 */
package com.ralrarix.fm.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrarix.fm.core.context.BaseContext;

import java.util.Collections;
import java.util.Properties;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.junit.After;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

/**
 * Runs against the Redis server on localhost:6379 (.ci/run).
 */
public class RedisUtilTest {

    private static final String KEY = "fm-core-test:redis-util";

    private static void write(String db) {
        // Replaces the shared configuration outright, so a setting left by an earlier case cannot
        // leak in.
        BaseContext.configProperties = new Properties();
        if (db != null) {
            BaseContext.configProperties.setProperty("sharded.redis.db", db);
        }
        ShardedJedisPool pool = new ShardedJedisPool(new GenericObjectPoolConfig(),
                Collections.singletonList(new JedisShardInfo("localhost", 6379)));
        try (ShardedJedis sj = RedisUtil.getResource(pool)) {
            sj.set(KEY, "v");
        } finally {
            // The pool is destroyed even if the write fails; by then try-with-resources has
            // already closed the ShardedJedis.
            pool.destroy();
        }
    }

    @After
    public void clean() {
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            jedis.del(KEY);
            // Deletes the key in database 0 and then in database 3, the two places a case can
            // write it.
            jedis.select(3);
            jedis.del(KEY);
        }
    }

    @Test
    public void keyLandsInTheConfiguredDatabaseOrInZero() {
        write("3");
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            assertNull(jedis.get(KEY));
            jedis.select(3);
            assertEquals("v", jedis.get(KEY));
        }
        // Clears both databases so the second case starts with the key absent everywhere.
        clean();

        write(null);
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            assertEquals("v", jedis.get(KEY));
        }
    }
}
