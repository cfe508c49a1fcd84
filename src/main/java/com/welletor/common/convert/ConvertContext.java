/*
 * Keeps per-thread conversion state: a nesting depth and a cache of produced values keyed by
 * target class and then by key. Callers bracket work with enter and leave. The outermost leave
 * brings the depth to zero or below and clears the cache, so values never reach a later top-level
 * conversion on the same thread.
 */
package com.welletor.common.convert;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Description:转化上下文管理对象
 */
public class ConvertContext {

    private int count;// 目前Convert处理深度

    private Map<Class, Map> cache = Maps.newHashMap();

    /**
     * 线程内缓存
     */
    private static ThreadLocal<ConvertContext> context = new ThreadLocal<ConvertContext>() {
        @Override
        protected synchronized ConvertContext initialValue() {
            return new ConvertContext();
        }
    };

    public static ConvertContext getCurrent() {
        return context.get();
    }

    private ConvertContext() {

    }

    public <T> T get(Class targetClass, Object key) {
        Map map = cache.get(targetClass);
        return map != null ? (T) map.get(key) : null;
    }

    public void push(Class targetClass, Object key, Object value) {
        Map map = cache.get(targetClass);
        if (map == null) {
            map = Maps.newHashMap();
            cache.put(targetClass, map);
        }

        map.put(key, value);
    }

    /**
     * 进入处理层级
     */
    public void enter(){
        count ++;
    }

    /**
     * 离开处理层级
     */
    public void leave(){
        count --;

        if(count <= 0){
            cache.clear();
        }
    }

}
