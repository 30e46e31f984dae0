/*
 * Keeps one in-memory Ehcache region that every instance shares through the process-wide
 * CacheManager singleton. The constructor adds the region only when it is absent, so a second
 * instance reuses it. set stores a value with its own time-to-live in seconds, and get unwraps it,
 * giving null for a missing or expired key.
 */
package com.ralrarix.fm.core.ehcache;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;

import org.springframework.stereotype.Service;

/**
 * @Description 本地缓存
 */
@Service("ehcacheManager")
public class EhcacheManager {

    private static final String CACHE_NAME = "fmCoreCache";

    private final Cache cache;

    public EhcacheManager() {
        CacheManager manager = CacheManager.create();
        manager.addCacheIfAbsent(new Cache(new CacheConfiguration(CACHE_NAME, 10000)));
        cache = manager.getCache(CACHE_NAME);
    }

    public Object get(String key) {
        Element element = cache.get(key);
        return element == null ? null : element.getObjectValue();
    }

    public void set(String key, Object value, int seconds) {
        Element element = new Element(key, value);
        element.setTimeToLive(seconds);
        cache.put(element);
    }

}
