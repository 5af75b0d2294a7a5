package app.data;

import androidx.annotation.StringRes;

public class ModuleList {

    public final ModuleEntry[] entries;

    public ModuleList(ModuleEntry... entries) {
        this.entries = entries;
    }

    public static class ModuleEntry {

        public final String appName;

        @StringRes
        public final int titleRes;

        @StringRes
        public final int iconRes;

        public ModuleEntry(String className, int titleRes, int descRes) {
            this.appName = "com.dralerex." + className;
            this.titleRes = titleRes;
            this.iconRes = descRes;
        }
    }
}
