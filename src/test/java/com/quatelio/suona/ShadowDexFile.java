/*
 * Makes DexFile.entries() under Robolectric return the names of the ARouter route classes found on
 * the test class path. It asks the class loader for every location of the routes package and reads
 * either the whole jar's entries or the directory's file list. Each path goes through add, which
 * keeps only class files under the package and turns them into dotted class names. The TreeSet
 * sorts the result and drops duplicates.
 */
package com.quatelio.suona;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;

import dalvik.system.DexFile;

/**
 * Host part: stands in for the device's dex file, which ARouter scans for its route tables. It
 * lists the route classes that arouter-compiler wrote onto the class path.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    /**
     * Slash form of the routes package: getResources takes it as a resource path, and add tests
     * paths against it as a prefix.
     */
    static final String PKG = "com/alibaba/android/arouter/routes";

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        // getResources gives one URL for each class-path root that holds the package, so route
        // classes from several jars and directories are merged.
        Enumeration<URL> urls = ShadowDexFile.class.getClassLoader().getResources(PKG);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            // A jar URL lists every entry in the jar, not only the package, so add must filter by
            // prefix.
            if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> e = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (e.hasMoreElements()) {
                    add(names, e.nextElement().getName());
                }
            } else {
                // list() gives bare file names, so the package prefix is put back before add tests
                // it; subdirectory names lack ".class" and are dropped.
                for (String f : new File(url.toURI()).list()) {
                    add(names, PKG + "/" + f);
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void add(TreeSet<String> names, String path) {
        if (path.startsWith(PKG + "/") && path.endsWith(".class")) {
            // Drops the six characters of ".class" and turns slashes into dots, e.g.
            // "com/alibaba/android/arouter/routes/A.class" becomes
            // "com.alibaba.android.arouter.routes.A".
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }
}
