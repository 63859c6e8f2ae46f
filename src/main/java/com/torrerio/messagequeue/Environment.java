/*
 * initialization loads the core and then sets the flag, both under the class lock; calling
 * LoadWrapJ alone leaves hasInitUGCEnv returning false.
 */
package com.torrerio.messagequeue;

/**
 * 消息队列模块的环境：载入内核，记录是否已初始化（InternalHandle 的子类须在初始化后使用）。
 */
public class Environment {
    private static boolean initialized = false;

    public static void LoadWrapJ() {
        com.torrerio.data.Environment.LoadWrapJ();
    }

    public static synchronized void initialization() {
        LoadWrapJ();
        initialized = true;
    }

    public static synchronized boolean hasInitUGCEnv() {
        return initialized;
    }
}
