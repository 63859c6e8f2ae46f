package com.torrerio.rnsupermap;

import android.content.Context;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

// Stands in for the JavaScript side of React Native's bridge: every bridge object answers as a proxy, emitted events are recorded
public class JsBridge implements InvocationHandler {
    public final List<Object[]> emitted = new ArrayList<Object[]>();

    public ReactApplicationContext start(Context context) {
        SoLoader.setInTestMode(); // React Native's own JVM mode: its native bridge library is not loaded
        ReactApplicationContext reactContext = new ReactApplicationContext(context);
        reactContext.initializeWithInstance(proxy(CatalystInstance.class));
        return reactContext;
    }

    public <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("emit")) {
            emitted.add(args);
        }
        Class<?> type = method.getName().equals("getJSModule") ? (Class<?>) args[0] : method.getReturnType();
        return type.isInterface() ? proxy(type) : null;
    }
}
