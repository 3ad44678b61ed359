/*
 * Reads two device identifiers. Each one falls back to an empty string, never null, when it can't
 * be had.
 */
package com.solnenix.opalyer.rbrs.utils;

import android.provider.Settings;

import com.solnenix.player.MyApplication;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceUtils {

    /**
     * The device's Android id, or "" before the app has a context.
     */
    public static String getdeviceId() {
        // Without the static app context there is no content resolver to ask, so the id falls back
        // to empty.
        if (MyApplication.AppContext == null) {
            return "";
        }
        String id = Settings.Secure.getString(MyApplication.AppContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Settings can answer null, which is turned into "" so callers never see null.
        return id == null ? "" : id;
    }

    /**
     * The Wi-Fi interface's hardware address as "aa:bb:cc:dd:ee:ff", or "" where there is none.
     */
    public static String getMac() {
        try {
            // Walks every interface but returns at the first one named wlan0, compared without
            // case, that reports a hardware address.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || address == null) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    // Masking with 0xff turns a negative byte into 0 to 255 so it prints as
                    // exactly two digits; byte -1 gives ff.
                    mac.append(String.format("%02x", b & 0xff));
                }
                return mac.toString();
            }
        } catch (SocketException e) {
            // A failure to list the interfaces ends in the same empty result as finding no wlan0.
            e.printStackTrace();
        }
        return "";
    }
}
