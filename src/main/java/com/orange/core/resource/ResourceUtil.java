/*
 * Resolves bool, string and string-array resources by name at run time and reads the app's label,
 * all through ContextUtil's application context, which must be set first.
 */
package com.orange.core.resource;

import android.content.Context;

import com.orange.core.utils.ContextUtil;

/**
 * Looks resources up by name in the app's own package.
 */
public class ResourceUtil {
    /**
     * getIdentifier gives 0 for a name it cannot find, and each caller turns that 0 into def or
     * null rather than a failed lookup.
     */
    private static int findId(String name, String type) {
        Context ctx = ContextUtil.getApplicationContext();
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static boolean findBoolByName(String name, boolean def) {
        int id = findId(name, "bool");
        return id == 0 ? def : ContextUtil.getApplicationContext().getResources().getBoolean(id);
    }

    public static String findStringByName(String name) {
        int id = findId(name, "string");
        return id == 0 ? null : ContextUtil.getApplicationContext().getString(id);
    }

    public static String[] findStringArrayByName(String name) {
        int id = findId(name, "array");
        return id == 0 ? null : ContextUtil.getApplicationContext().getResources().getStringArray(id);
    }

    public static String getAppName() {
        Context ctx = ContextUtil.getApplicationContext();
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }
}
