/*
 * Carries the name, icon and title shared by every mode description, copied from a self-typed
 * Builder that subclasses extend with their own fields.
 */
package app.data;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class ModeInfo {

    public final String name;

    @DrawableRes
    public final int iconRes;

    @StringRes
    public final int titleRes;

    public ModeInfo(Builder<?> builder) {
        name = builder.name;
        iconRes = builder.iconRes;
        titleRes = builder.titleRes;
    }

    public static abstract class Builder<B extends Builder<B>> {

        public String name;

        @DrawableRes
        public int iconRes;

        @StringRes
        public int titleRes;
    }
}
