/*
 * Indexes mode groups by name and lazily gathers the set of mode names listed across all groups.
 */
package app.data;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class ModeCatalog {

    public final Map<String, ModeGroup> groups;
    public Set<String> modeNameCache;

    public ModeCatalog(@NonNull ModeGroup[] groups) {
        // A later group with the same name replaces an earlier one.
        this.groups = new HashMap<>(groups.length);
        for (ModeGroup group : groups) {
            this.groups.put(group.name, group);
        }
    }

    public Iterable<String> getModeNames() {
        // Built once, on the first call; later changes to groups are not reflected, and a name
        // listed in several groups appears once.
        if (modeNameCache == null) {
            modeNameCache = new HashSet<>();
            for (ModeGroup group : groups.values()) {
                modeNameCache.addAll(group.modes);
            }
        }
        return modeNameCache;
    }
}
