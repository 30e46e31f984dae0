/*
 * Callback with two branches: it receives a Redis cluster pipeline on success, or the cluster
 * itself on failure.
 */
package com.ralrarix.fm.core.definition;

import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.Pipeline;

/**
 * 回调接口
 * 作用: 用于存放获取资源和操作资源，资源释放的背后封装
 */
public interface Callback {
    void success(Pipeline pipeline);

    void failure(JedisCluster jedisCluster);
}
