/*
 * Keeps the player's hint count as LiveData, read from the ProgressStore JSON key hints when the
 * eager singleton is built and written back by save. save also stores each cached mode's state
 * under modes and writes the whole JSON to preferences. It does so only when forced, after
 * addHints has run, or once ten minutes have passed. The constructor calls setValue, so the class
 * must first be touched on the main thread after ProgressStore is ready.
 */
package app.data;

import android.os.SystemClock;

import androidx.annotation.MainThread;

import androidx.lifecycle.MutableLiveData;

import app.quiz.support.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class Hints {

    public static final Hints instance = new Hints();

    public final MutableLiveData<Integer> hints = new MutableLiveData<>();

    public long lastSaveTime;
    /**
     * Counts addHints calls since the last save; any positive value makes an unforced save write.
     */
    public int pendingChanges;

    public Hints() {
        JSONObject data = ProgressStore.getInstance().data;
        // A missing key gives 30, and the stored value is clamped to 0..99999997, so for example
        // -5 becomes 0.
        hints.setValue(Math.max(0, Math.min(data.optInt("hints", 30), 99999997)));

        lastSaveTime = SystemClock.elapsedRealtime();
        pendingChanges = 0;
    }

    @MainThread
    public void addHints(int count) {
        // The sum is clamped to the same range: 99999990 plus 20 gives 99999997, and 3 plus -10
        // gives 0.
        count = Math.max(0, Math.min(99999997, getHints() + count));
        hints.setValue(count);
        pendingChanges++;
    }

    @MainThread
    public final int getHints() {
        Integer count = hints.getValue();
        return count == null ? 0 : count;
    }

    @MainThread
    public boolean hasHints(int count) {
        return getHints() >= count;
    }

    @MainThread
    public void save(boolean force) {
        // Skips only when not forced, nothing has changed and at most 600000 ms (ten minutes) have
        // passed since lastSaveTime.
        if (!force && pendingChanges <= 0
                && SystemClock.elapsedRealtime() <= lastSaveTime + 600000L) {
            return;
        }

        JSONObject data = ProgressStore.getInstance().data;

        try {
            data.put("hints", getHints());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // store the state of every loaded mode under "modes"
        JSONObject progress = ProgressStore.getInstance().data;
        JSONObject modesData = progress.optJSONObject("modes");
        // Breaking out of this block skips the mode states when the new modes object cannot be
        // attached.
        saveModes:
        {
            if (modesData == null) {
                modesData = new JSONObject();
                try {
                    progress.put("modes", modesData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break saveModes;
                }
            }
            // Only modes already cached in ModeRegistry are written; entries for other names
            // already in the modes object are kept.
            for (String name : ModeRegistry.modes.keySet()) {
                Mode mode = ModeRegistry.modes.get(name);
                if (mode == null) {
                    continue;
                }
                try {
                    JSONObject state = new JSONObject();
                    mode.saveState(state);
                    modesData.put(name, state);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ProgressStore store = ProgressStore.getInstance();
        if (store.prefs == null) {
            Logger.report("saveData(): preferences == null");
        } else {
            try {
                store.data.put("version", ProgressStore.CURRENT_VERSION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // apply() writes to SharedPreferences in the background, so a disk failure after
                // this point is not caught here.
                store.prefs.edit()
                        .putString("data", store.data.toString())
                        .putBoolean("old_data_imported", store.oldDataImported)
                        .apply();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.report("saveData(): error");
            }
        }

        // The counters reset even when prefs are null or the write failed, so the next unforced
        // save waits for a change or ten minutes.
        pendingChanges = 0;
        lastSaveTime = SystemClock.elapsedRealtime();
    }
}
