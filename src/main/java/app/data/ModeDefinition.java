/*
 * Describes a table-style mode: its columns, its layouts, its sort settings and a database looked
 * up by name. All of these are copied from a mutable Builder into final fields. Callers fill
 * builder.columns before passing the builder to the constructor. The builder starts with the table
 * layouts, no fixed sort column and sorting allowed.
 */
package app.data;

import app.quiz.DatabaseFactory;
import app.quiz.QuizDatabase;

import com.dralerex.cats.R;

import java.util.ArrayList;

public class ModeDefinition extends ModeInfo {

    /**
     * One table column, identified by its position index, a data field name and resource ids for
     * its sorted ids, title, header view and cell view.
     */
    public static class Column {

        public final int index;
        public final int sortedIdsRes;
        public final int titleRes;
        public final int headerId;
        public final String field;

        public final int cellId;

        /**
         * The only non-final member; the constructor leaves it null, so it is filled in later.
         */
        public int[] sortedIds;

        public Column(int index, String field, int sortedIdsRes, int titleRes, int headerId, int cellId) {
            this.index = index;
            this.field = field;
            this.sortedIdsRes = sortedIdsRes;
            this.titleRes = titleRes;
            this.headerId = headerId;
            this.cellId = cellId;
        }

        /**
         * A column counts as sortable only when it names a sorted-ids resource; 0 means it has
         * none.
         */
        public boolean isSortable() {
            return sortedIdsRes != 0;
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
            // -1 means no preferred sort column; ModeEntryImpl then falls back to the first
            // sortable column.
            sortColumn = -1;
            sortable = true;
        }
    }

    public final Column[] columns;
    public final QuizDatabase database;
    public final int fragmentLayout;
    public final int itemLayout;
    public final int sortColumn;
    public final boolean sortable;

    public ModeDefinition(Builder builder) {
        super(builder);
        database = DatabaseFactory.getDatabase(builder.dataName);
        // Copies the list into a new array in the same order, so later edits to builder.columns do
        // not change this definition.
        columns = (Column[]) builder.columns.toArray(new Column[0]);
        fragmentLayout = builder.fragmentLayout;
        itemLayout = builder.itemLayout;
        sortColumn = builder.sortColumn;
        sortable = builder.sortable;
    }
}
