/*
 * Wraps the app's private SharedPreferences file, named after the package, and stores a completion
 * flag under "iscomp". getInstance builds a new wrapper on each call rather than caching one.
 */
package com.ct.acremotecontrol;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
    SharedPreferences prefs;

    private AppPreferences(Context context) {
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public final void setCompleted(boolean completed) {
        this.prefs.edit().putBoolean("iscomp", completed).apply();
    }
}
