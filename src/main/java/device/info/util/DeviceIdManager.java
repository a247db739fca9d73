package device.info.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app's device id: a UUID made once and kept in SharedPreferences, so it stays the same across
 * calls and launches. Before init gives it a context, an id is made and kept in memory only.
 */
public class DeviceIdManager {
    private static final String PREFS = "device_info";
    private static final String KEY = "device_id";
    private static DeviceIdManager instance;
    private SharedPreferences prefs;
    private String deviceId;

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            instance = new DeviceIdManager();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        if (deviceId == null && prefs != null) {
            deviceId = prefs.getString(KEY, null);
        }
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        if (prefs != null && !prefs.contains(KEY)) {
            prefs.edit().putString(KEY, deviceId).commit();
        }
        return deviceId;
    }
}
