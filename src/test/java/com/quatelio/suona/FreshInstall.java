package com.quatelio.suona;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.ActivityStack;
import unnamed.CacheManager;
import unnamed.UserSession;

/**
 * What a fresh install has, for a test that starts after others in the same JVM (their statics
 * outlive their application): no stored values or session, no open pages, and ARouter starting
 * screens from this test's application.
 */
public final class FreshInstall {
    private FreshInstall() {
    }

    public static void apply() throws Exception {
        set(CacheManager.class, "instance", null);
        set(UserSession.class, "instance", null);
        Field activities = ActivityStack.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(ActivityStack.getInstance())).clear();
        set(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
