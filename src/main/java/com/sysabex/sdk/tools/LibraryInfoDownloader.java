/*
 * Opens a resource bundled with the app's own code. It scans the installed package's dex entries
 * for class names containing the package name, then asks each such class's class loader in turn
 * for the given path. It returns the first non-null stream, or null when nothing is found or the
 * scan fails.
 */
package com.sysabex.sdk.tools;

import android.content.Context;

import com.sysabex.common.models.LibraryInfo;

import dalvik.system.DexFile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class LibraryInfoDownloader {
    private static LibraryInfo _libInfo;

    public static InputStream getResourceStream(Context context, String path) {
        InputStream is = null;
        try {
            DexFile df = new DexFile(context.getPackageCodePath());
            List<String> packageClasses = new ArrayList<String>();
            Enumeration<String> e = df.entries();
            String entry;
            while (e.hasMoreElements()) {
                entry = e.nextElement();
                // Only entries that contain the app's package name qualify, so the class loaders
                // tried come from the app's classes and not from other classes in the same dex
                // file.
                if (entry.contains(context.getPackageName()) && !entry.contains("&")) {
                    packageClasses.add(entry);
                }
            }
            df.close();
            is = openFileByClassLoader(path, packageClasses);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return is;
    }

    private static InputStream openFileByClassLoader(String path, List<String> packageClasses) {
        InputStream is = null;
        // Each call tries only the head of the list and removes it before recursing when the
        // resource is missing or loading the class throws, so the list shrinks by one per call. An
        // empty list ends the search with null. A class whose loader is null also ends the search
        // with null, without trying the remaining classes.
        if (packageClasses.size() != 0) {
            try {
                Class<?> cls = Class.forName(packageClasses.get(0));
                ClassLoader cl = cls.getClassLoader();
                if (cl != null) {
                    is = cl.getResourceAsStream(path);
                    if (is == null) {
                        packageClasses.remove(0);
                        return openFileByClassLoader(path, packageClasses);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                packageClasses.remove(0);
                return openFileByClassLoader(path, packageClasses);
            }
        }
        return is;
    }
}
