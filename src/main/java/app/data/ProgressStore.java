/*
 * Loads the saved progress as one JSONObject when constructed. It first tries the "data" entry in
 * the private "progress_data" SharedPreferences. If that entry is missing, unparsable or of
 * another version, it tries an older data2.dat file in the app's files directory. If both fail,
 * data is an empty object, so it is never null after construction. getInstance only returns the
 * static instance, throwing until that field has been assigned.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.quiz.support.Logger;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgressStore {
    /**
     * Saved data whose "version" differs from this is ignored, and the old file is tried instead.
     */
    public static final int CURRENT_VERSION = 3;
    public static ProgressStore instance;

    public final SharedPreferences prefs;
    public final JSONObject data;
    public boolean oldDataImported;

    public static ProgressStore getInstance() {
        final ProgressStore store = instance;
        if (store == null) {
            throw new IllegalStateException("instance == null");
        }
        return store;
    }

    public ProgressStore(Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("progress_data",
                        Context.MODE_PRIVATE);

        JSONObject loadedData = loadSaved();
        if (loadedData == null) {
            loadedData = loadOld(context);
        }

        data = loadedData == null ? new JSONObject() : loadedData;
    }

    private JSONObject loadSaved() {
        if (prefs == null) {
            return null;
        }
        // Read before the JSON is parsed, so the stored flag is kept even when the saved data is
        // rejected; loadOld may still overwrite it.
        oldDataImported = prefs.getBoolean("old_data_imported", false);
        final String s = prefs.getString("data", null);
        if (s != null) {
            try {
                final JSONObject obj = new JSONObject(s);
                // getInt throws JSONException when "version" is absent, which the catch below
                // turns into a null result.
                if (obj.getInt("version") == CURRENT_VERSION) {
                    return obj;
                }
            } catch (JSONException ex) {
                Logger.error("Cannot load saved data: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
        return null;
    }

    private JSONObject loadOld(Context context) {
        JSONObject jsonObject = null;
        Logger.debug("Trying to load old data");
        if ((new File(context.getFilesDir(), "data2.dat")).isFile()) {
            try (FileInputStream inputStream = context.openFileInput("data2.dat")) {
                jsonObject = Logger.readJson(inputStream);
                // Assigned whenever the file is read without an exception, true only if readJson
                // returned an object.
                oldDataImported = jsonObject != null;
            } catch (Exception exc) {
                Logger.error("Cannot load old data: " + exc.getMessage());
                exc.printStackTrace();
            }
        } else {
            Logger.debug("Old data does not exist");
        }
        return jsonObject;
    }
}
