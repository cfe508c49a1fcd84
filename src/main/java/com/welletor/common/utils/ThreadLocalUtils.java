/*
 * Keeps a static registry of ThreadLocals so that one call can reset them all for the current
 * thread. newInstance and add register an instance. destroy clears the calling thread's value and
 * unregisters it. clearAll removes the current thread's value of every registered instance but
 * keeps them registered. Every access to the list holds the list's monitor.
 */
package com.welletor.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * ThreadLocal 构造器, 生成一个或多个ThreadLocal资源, 并可以使用list跟踪目前为止正使用的ThreadLocal资源.
 * 当指定的ThreadLocal其目的已实现, 请使用destroy从list里清除该引用
 */
public final class ThreadLocalUtils {
    /**
     * Holds strong references, so registered ThreadLocals stay reachable until destroy is called.
     */
    private static final List<ThreadLocal> threadLocals = new ArrayList<>();

    /**
     * Private constructor prevents instantiation
     */
    private ThreadLocalUtils() {
    }

    /**
     * 创建一新的ThreadLocal. 为方便资源清理, 该ThreadLocal将会被add方法添加到threadLocals列表里,
     * 当指定的ThreadLocal其目的已实现, 请使用destroy方法从list里清除该引用
     *
     * @return 新创建的ThreadLocal
     */
    public static <T> ThreadLocal<T> newInstance() {
        ThreadLocal<T> threadLocal = new ThreadLocal<T>();
        add(threadLocal);
        return threadLocal;
    }

    /**
     * 清除 threadLocals 中所有ThreadLocal在当前线程的值
     * 该方法通常用于清理所有资源
     */
    public static void clearAll() {
        synchronized (threadLocals) {
            for (int i = threadLocals.size() - 1; i >= 0; i--) {
                threadLocals.get(i).remove();
            }
        }
    }

    /**
     * 同步添加数据(同步)
     */
    public static <T> ThreadLocal<T> add(ThreadLocal<T> threadLocal) {
        if (threadLocal == null) {
            return threadLocal;
        }

        synchronized (threadLocals) {
            threadLocals.add(threadLocal);
        }

        return threadLocal;
    }

    /**
     * 同步清理列表(同步): 同时清除给定的ThreadLocal资源列表.
     * 当你使用已完成的ThreadLocal, 请使用本方法来删除 ThreadLocal 及相关引用
     */
    public static <T> ThreadLocal<T> destroy(ThreadLocal<T> threadLocal) {
        if (threadLocal == null) {
            return threadLocal;
        }

        // remove affects only the calling thread; values that other threads set remain.
        threadLocal.remove();
        synchronized (threadLocals) {
            threadLocals.remove(threadLocal);
        }
        return threadLocal;
    }
}
