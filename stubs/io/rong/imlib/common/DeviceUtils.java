// Stand-in for the IM client library (io.rong.imlib.common.DeviceUtils, not served): device id and short hashes.
package io.rong.imlib.common;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUtils {
    /** The Android id of the device, or a fixed per-install id when the system gives none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            android.content.SharedPreferences sp = context.getSharedPreferences("rc_device", Context.MODE_PRIVATE);
            id = sp.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("id", id).apply();
            }
        }
        return id;
    }

    /** The MD5 of the joined strings, as 16 hex digits. */
    public static String ShortMD5(String... args) {
        StringBuilder sb = new StringBuilder();
        for (String s : args) if (s != null) sb.append(s);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 4; i < 12; i++) hex.append(String.format("%02x", d[i]));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
