/*
 * Singleton that copies the top-level keys of a JSON asset into a string map and answers lookups
 * from it. The asset is parsed again on each load until one load succeeds; after that load skips
 * reading but still pushes uniServerUrl and beeServerUrl into UniSdkStaticContent and ApiCodes on
 * every call.
 */
package com.melvetro.unisdk.data;

import android.content.Context;

import com.melvetro.unisdk.utils.UniSdkLog;
import com.melvetro.unisdk.utils.UniSdkStaticContent;
import com.zalnorex.beesdk.net.ApiCodes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's config, read once from the asset unisdk_config.json: ids of the channel and of the
 * third-party SDKs, and the two servers' base URLs.
 */
public class PlatformConfig {
    public static final String CONFIG_FILE = "unisdk_config.json";
    private static PlatformConfig instance;
    private final Map<String, Object> data = new HashMap<>();
    /**
     * Set only after the whole file parsed, so a failed read leaves it false and the next load
     * retries.
     */
    private boolean loaded = false;

    public static PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    /**
     * Reads the asset on the first call; the servers' URLs are set from it at the same time.
     */
    public PlatformConfig load(Context context) {
        if (loaded) {
            return this;
        }
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns numbers and booleans into text, which keeps the String cast in
                // getData valid.
                data.put(key, json.getString(key));
            }
            loaded = true;
        } catch (IOException | JSONException e) {
            UniSdkLog.e("PlatformConfig", "config not read: " + e);
        }
        // Outside the try so the URLs are set even after a failed read, then from empty prefixes;
        // a uniServerUrl of "h/" gives ORDER_URL "h/order".
        UniSdkStaticContent.setUniHost(getData("uniServerUrl", ""));
        ApiCodes.serverUrl = getData("beeServerUrl", "");
        return this;
    }

    public String getData(String key, String defaultValue) {
        Object value = data.get(key);
        return value == null ? defaultValue : (String) value;
    }

    /**
     * Returns the live map, not a copy; LoginSdkConfig hands out this same map.
     */
    public Map<String, Object> getMap() {
        return data;
    }
}
