package app.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ModeGroup {

    public final String name;
    public final int minCount, maxCount;
    public final List<String> modes;
    public final List<String> subGroups;
    public final int[] choices, scores;

    public ModeGroup(GroupBuilder builder) {
        name = builder.name;
        minCount = builder.minCount;
        maxCount = builder.maxCount;
        modes = builder.modeNames != null
                ? Collections.unmodifiableList(Arrays.asList(builder.modeNames)) : Collections.emptyList();
        subGroups = builder.subGroupNames != null
                ? Collections.unmodifiableList(Arrays.asList(builder.subGroupNames)) : Collections.emptyList();
        choices = builder.choices;
        scores = builder.scores;
    }

    public boolean isMainMenu() {
        return "MainMenu".equals(name);
    }

    public boolean isLeaf() {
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
        public final int minCount, maxCount;
        public String[] modeNames, subGroupNames;
        public int[] choices;
        public int[] scores;

        public GroupBuilder(String name, int minCount, int maxCount) {
            this.name = name;
            this.minCount = minCount;
            this.maxCount = maxCount;
        }
    }
}
