/*
 * Checks that a value saved through one c_2 is read back by a new c_2 with the same preferences
 * name and key, and that a key never saved reads back as an empty string rather than null.
 */
package com.unity3d.services.identifiers.installationid;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallationIdStoreTest {

    @Test
    public void savedIdIsReadBackAndUnsavedKeyReadsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        a store = new c_2(context, "install_ids", "id");
        store.a("abc-123");

        assertEquals("abc-123", new c_2(context, "install_ids", "id").a());
        assertEquals("", new c_2(context, "install_ids", "other").a());
    }
}
