package app.data;

import app.quiz.DatabaseFactory;
import app.quiz.QuizDatabase;

import com.dralerex.cats.R;

import java.util.ArrayList;

public class ModeDefinition extends ModeInfo {

    public static class Column {

        public final int index;
        public final int flags;
        public final int iconRes;
        public final int nameRes;
        public final String title;

        public final int width;

        public int[] widths;

        public Column(int index, String title, int flags, int iconRes, int nameRes, int width) {
            this.index = index;
            this.title = title;
            this.flags = flags;
            this.iconRes = iconRes;
            this.nameRes = nameRes;
            this.width = width;
        }

        public boolean isSortable() {
            return flags != 0;
        }
    }

    public static class Builder<B extends Builder<B>> extends ModeInfo.Builder<B> {

        public ArrayList<Column> columns;
        public String dataName;
        public int fragmentLayout;
        public int itemLayout;
        public int sortColumn;
        public boolean sortable;

        public Builder() {
            columns = new ArrayList<>(4);
            fragmentLayout = R.layout.fragment_table;
            itemLayout = R.layout.item_table;
            sortColumn = -1;
            sortable = true;
        }
    }

    public final Column[] columns;
    public final QuizDatabase helper;
    public final int fragmentLayout;
    public final int itemLayout;
    public final int sortColumn;
    public final boolean sortable;

    public ModeDefinition(Builder builder) {
        super(builder);
        helper = DatabaseFactory.getDatabase(builder.dataName);
        columns = (Column[]) builder.columns.toArray(new Column[0]);
        fragmentLayout = builder.fragmentLayout;
        itemLayout = builder.itemLayout;
        sortColumn = builder.sortColumn;
        sortable = builder.sortable;
    }
}
