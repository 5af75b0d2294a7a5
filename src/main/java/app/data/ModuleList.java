package app.data;

import androidx.annotation.StringRes;

public class ModuleList {

    public final ModuleEntry[] entries;

    public ModuleList(ModuleEntry... entries) {
        this.entries = entries;
    }

    public static class ModuleEntry {

        public final String className;

        @StringRes
        public final int titleRes;

        @StringRes
        public final int descRes;

        public ModuleEntry(String className, int titleRes, int descRes) {
            this.className = "com.dralerex." + className;
            this.titleRes = titleRes;
            this.descRes = descRes;
        }
    }
}
