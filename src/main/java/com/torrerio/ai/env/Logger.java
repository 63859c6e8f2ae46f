/*
 * Thin wrapper around Android Log that puts every message under one fixed tag and formats it only
 * when arguments are given.
 */
package com.torrerio.ai.env;

import android.util.Log;

/**
 * AI模块的日志，消息按 String.format 的格式拼接
 */
public final class Logger {
    private static final String TAG = "torrerio-ai";

    private static String toMessage(String format, Object... args) {
        // With no arguments the format string is logged as-is, so a plain message that contains %
        // is not run through String.format.
        return args.length > 0 ? String.format(format, args) : format;
    }

    public void i(String format, Object... args) {
        Log.i(TAG, toMessage(format, args));
    }

    public void w(String format, Object... args) {
        Log.w(TAG, toMessage(format, args));
    }

    public void e(String format, Object... args) {
        Log.e(TAG, toMessage(format, args));
    }

    public void e(Throwable t, String format, Object... args) {
        Log.e(TAG, toMessage(format, args), t);
    }
}
