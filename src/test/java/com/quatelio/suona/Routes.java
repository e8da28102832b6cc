package com.quatelio.suona;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * ARouter initialises once per process and keeps the first test's application as the context of
 * routes opened without one; each test has its own application, so a test that follows such a
 * route points the router at the current one first.
 */
public final class Routes {
    private Routes() {
    }

    public static void rebind() throws Exception {
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        set(router, "mContext", RuntimeEnvironment.getApplication());
        set(router, "mHandler", new Handler(Looper.getMainLooper()));
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
