/*
 * Describes a menu group built from a GroupBuilder: its mode names, subgroup names and row
 * layouts. isMainMenu and isList classify the group by its name and by whether it has subgroups.
 */
package app.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ModeGroup {

    public final String name;
    public final int titleRes, iconRes;
    public final List<String> modes;
    public final List<String> subGroups;
    public final int[] portraitRows, landscapeRows;

    public ModeGroup(GroupBuilder builder) {
        name = builder.name;
        titleRes = builder.titleRes;
        iconRes = builder.iconRes;
        // A null array becomes an empty list; otherwise the list is a read-only view over the
        // builder's array, so later writes to that array still show through.
        modes = builder.modeNames != null
                ? Collections.unmodifiableList(Arrays.asList(builder.modeNames)) : Collections.emptyList();
        subGroups = builder.subGroupNames != null
                ? Collections.unmodifiableList(Arrays.asList(builder.subGroupNames)) : Collections.emptyList();
        // Row arrays are stored by reference, not copied.
        portraitRows = builder.portraitRows;
        landscapeRows = builder.landscapeRows;
    }

    public boolean isMainMenu() {
        return "MainMenu".equals(name);
    }

    public boolean isList() {
        // A group with no subgroups counts as a list, except the one named MainMenu.
        return subGroups.isEmpty() && !isMainMenu();
    }

    public static class Progress {

        public final int total, completed;

        public Progress(int total, int completed) {
            this.total = total;
            this.completed = completed;
        }
    }

    public static class GroupBuilder {

        public final String name;
        public final int titleRes, iconRes;
        public String[] modeNames, subGroupNames;
        public int[] portraitRows;
        public int[] landscapeRows;

        public GroupBuilder(String name, int titleRes, int iconRes) {
            this.name = name;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }
}
