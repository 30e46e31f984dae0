/*
 * Borrows a ShardedJedis from the pool and points every shard at the database number configured
 * under sharded.redis.db.
 */
package com.ralrarix.fm.core.utils;

import java.util.Collection;
import java.util.Iterator;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

/**
 * redis 操作
 */
public class RedisUtil {

    private static final String SHARDED_REDIS_KEY = "sharded.redis.db";

    /**
     * When the property is blank, no select is issued and the shards keep the database their
     * connections already use. If parsing or a select fails, the resource is closed before the
     * exception is rethrown. On success, the caller owns sj and must close it.
     */
    public static ShardedJedis getResource(ShardedJedisPool shardedJedisPool) {
        ShardedJedis sj = shardedJedisPool.getResource();
        try {
            int db = 0;
            String dbStr = PropertiesUtil.get(SHARDED_REDIS_KEY);
            if (StringUtils.isNotBlank(dbStr)) {
                db = Integer.parseInt(dbStr);
                Collection<Jedis> js = sj.getAllShards();
                Iterator<Jedis> it = js.iterator();
                while (it.hasNext()) {
                    Jedis j = it.next();
                    j.select(db);
                }
            }
        } catch (Exception e) {
            sj.close();
            throw new RuntimeException("redis select db error", e);
        }
        return sj;
    }
}
