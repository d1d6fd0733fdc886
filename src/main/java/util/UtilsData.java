package util;

import android.content.Context;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The helpers that the screens share. */
public class UtilsData {

    /** Signs a request for its "Auth" header: the SHA-256 of the joined request values, in hex. */
    public static String signRequest(String values) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(values.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the stored login and the settings kept with it. */
    public static void logout(Context context) {
        context.getSharedPreferences("snacku_pref", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void showTakeViewerToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
