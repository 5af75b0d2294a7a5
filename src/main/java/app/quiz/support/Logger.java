/*
 * Sends formatted messages to android.util.Log at five levels, plus an error-level "report" with a
 * prefix, all under one tag. Alongside the logging it has small stateless helpers: JSON
 * conversions for entry ids and sparse arrays, and a stream reader that returns a JSONObject. It
 * also reads the sound setting from the "app_settings" preferences and names billing response
 * codes. purchaseToString and parsePurchase form a matching pair that stores a Purchase as a
 * string and reads it back.
 */
package app.quiz.support;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;

import app.quiz.DataEntry;

import com.android.billingclient.api.Purchase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's log (through android.util.Log, tag "[quizapp]") and its small JSON and settings helpers.
 */
public final class Logger {

    public static final String TAG = "[quizapp]";

    public static void log(String format, Object... args) {
        Log.v(TAG, format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    /** An unexpected state worth reporting. */
    public static void report(String format, Object... args) {
        Log.e(TAG, "report: " + format(format, args));
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is returned as it is, so a message holding a bare percent
        // sign is logged instead of being parsed as a format.
        return args.length == 0 ? format : String.format(format, args);
    }

    /** The ids of the entries. */
    public static JSONArray toJsonArray(Collection<DataEntry> entries) {
        JSONArray array = new JSONArray();
        for (DataEntry entry : entries) {
            // Only the id of each entry is written, in the collection's iteration order; an empty
            // collection gives [].
            array.put(entry.id);
        }
        return array;
    }

    /** {"keys": [...], "vals": [...]} */
    public static JSONObject toJson(SparseIntArray values) throws JSONException {
        JSONArray keys = new JSONArray(), vals = new JSONArray();
        // The keys and vals arrays are parallel, because SparseIntArray keeps its keys ascending.
        // For example {3:7, 1:2} becomes keys [1,3] and vals [2,7].
        for (int i = 0; i < values.size(); i++) {
            keys.put(values.keyAt(i));
            vals.put(values.valueAt(i));
        }
        return new JSONObject().put("keys", keys).put("vals", vals);
    }

    public static JSONObject readJson(InputStream input) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until read stops returning bytes. The stream is not closed here,
        // so the caller still owns it.
        for (int n; (n = input.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        // All the bytes are decoded at once, so a multi-byte UTF-8 character split across two
        // chunks still decodes correctly. An empty stream gives "", which makes JSONObject throw.
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** The "sound_volume" setting, 0..10. */
    public static int getSoundLevel(Context context) {
        // An unset value gives 10. The stored value is returned without clamping, unlike in
        // getSoundVolume.
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("sound_volume", 10);
    }

    /** The sound volume, 0..1, or the default when there is no setting. */
    public static float getSoundVolume(Context context, float defaultVolume) {
        int level = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("sound_volume", -1);
        // -1 marks a missing setting, and any stored negative value is treated the same way. Other
        // values are clamped to 0..10 and scaled, so 7 gives 0.7 and 15 gives 1.0.
        return level < 0 ? defaultVolume : Math.max(0, Math.min(level, 10)) / 10f;
    }

    /** The name of a billing response code. */
    public static String responseCodeName(int code) {
        switch (code) {
            case -3: return "SERVICE_TIMEOUT";
            case -2: return "FEATURE_NOT_SUPPORTED";
            case -1: return "SERVICE_DISCONNECTED";
            case 0: return "OK";
            case 1: return "USER_CANCELED";
            case 2: return "SERVICE_UNAVAILABLE";
            case 3: return "BILLING_UNAVAILABLE";
            case 4: return "ITEM_UNAVAILABLE";
            case 5: return "DEVELOPER_ERROR";
            case 6: return "ERROR";
            case 7: return "ITEM_ALREADY_OWNED";
            case 8: return "ITEM_NOT_OWNED";
            // Any other code comes back as its decimal text, for example 12 gives "12".
            default: return String.valueOf(code);
        }
    }

    public static boolean objectsEqual(Object a, Object b) {
        // Null-safe: two nulls are equal, and one null is equal to nothing else.
        return Objects.equals(a, b);
    }

    /** One item a line. */
    public static String listToString(List<?> list) {
        // A null list gives the text "null" and an empty list gives "". Every item, the last one
        // too, ends with '\n'.
        if (list == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : list) {
            sb.append(item).append('\n');
        }
        return sb.toString();
    }

    /** {"json": original JSON, "sig": signature}, read back by parsePurchase. */
    public static String purchaseToString(Purchase purchase) {
        try {
            // If the signature is null, org.json's put removes the "sig" key instead of storing
            // it. A JSONException gives null rather than a thrown error.
            return new JSONObject().put("json", purchase.getOriginalJson()).put("sig", purchase.getSignature()).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static Purchase parsePurchase(String s) {
        // A null string gives null, with no warning logged.
        if (s == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(s);
            // "json" is required, and a missing key throws into the catch below. "sig" is optional
            // and becomes "" when absent.
            return new Purchase(obj.getString("json"), obj.optString("sig"));
        } catch (JSONException e) {
            warn("bad purchase: %s", s);
            return null;
        }
    }
}
