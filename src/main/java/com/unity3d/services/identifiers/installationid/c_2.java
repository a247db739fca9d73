/*
 * Reads and writes one string id in a private SharedPreferences file, with the file name and key
 * fixed at construction.
 */
package com.unity3d.services.identifiers.installationid;

import android.content.Context;
import android.content.SharedPreferences;

public final class c_2 implements a {

    public final Context a;
    public final String b;
    public final String c;

    public c_2(Context context, String settingsFile, String key) {
        this.a = context;
        this.b = settingsFile;
        this.c = key;
    }

    /*
     * Value getter
     */
    @Override
    public final String a() {
        String savedId = a
                .getSharedPreferences(b, Context.MODE_PRIVATE)
                .getString(c, "");
        // Callers never get null: a missing key yields the empty default and a null result is
        // mapped to "".
        return savedId != null ? savedId : "";
    }

    /*
     * Value setter
     */
    @Override
    public final void a(String id) {
        SharedPreferences.Editor prefsEditor = a
                .getSharedPreferences(b, Context.MODE_PRIVATE)
                .edit();
        prefsEditor.putString(c, id);
        // apply() updates the in-memory value at once and writes to disk asynchronously.
        prefsEditor.apply();
    }
}
