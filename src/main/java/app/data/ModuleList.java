/*
 * Lists content modules, each with a package name, title resource and icon resource.
 */
package app.data;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class ModuleList {

    public final ModuleEntry[] entries;

    public ModuleList(ModuleEntry... entries) {
        this.entries = entries;
    }

    public static class ModuleEntry {

        public final String packageName;

        @StringRes
        public final int titleRes;

        @DrawableRes
        public final int iconRes;

        public ModuleEntry(String appName, int titleRes, int iconRes) {
            // The stored package name is a fixed prefix with appName appended, not appName itself.
            this.packageName = "com.dralerex." + appName;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }
}
