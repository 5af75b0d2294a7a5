/*
 * Base class for a game mode bound to its info; reset, saveState and loadState are hooks that do
 * nothing unless a subclass overrides them.
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Mode<T extends ModeInfo> {

    public final transient T info;

    public Mode(T info) {
        this.info = info;
    }

    public void reset() {
        // default empty implementation
    }

    public void saveState(JSONObject data) throws JSONException {
        // default empty implementation
    }

    public void loadState(JSONObject data) {
        // default empty implementation
    }
}
