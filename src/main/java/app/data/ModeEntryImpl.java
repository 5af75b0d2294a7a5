/*
 * Holds the view state of one mode (the sorted column, the sort order and a list position) and
 * moves it to and from a JSONObject. The constructor picks the starting column. loadState
 * overrides it from saved state, and saveState writes back only what is set.
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeEntryImpl extends Mode<ModeDefinition> {

    public enum SortOrder {
        NONE(0), ASCENDING(1), DESCENDING(2);
        public final int value;

        SortOrder(int value) {
            this.value = value;
        }
    }

    public int column;
    public int position;
    public SortOrder order = SortOrder.ASCENDING;
    public ModeEntryImpl(final ModeDefinition info) {
        super(info);
        column = info.sortColumn;
        // With no preferred column, the first column whose isSortable() is true is used; if none
        // is sortable, column keeps the negative sortColumn.
        if (column < 0) {
            for (ModeDefinition.Column column : info.columns) {
                if (column.isSortable()) {
                    this.column = column.index;
                    break;
                }
            }
        }
    }

    @Override
    public void loadState(JSONObject stateObj) {
        final int column = stateObj.optInt("sort-column", -1);
        // A missing or negative sort-column leaves both the constructor's column and the order
        // untouched; any sort-order other than 1 or 2, such as 0 or 7, becomes NONE.
        if (column >= 0) {
            this.column = column;
            order = switch (stateObj.optInt("sort-order", -1)) {
                case 1 -> SortOrder.ASCENDING;
                case 2 -> SortOrder.DESCENDING;
                default -> SortOrder.NONE;
            };
        }
        // Read in every case, so a missing "pos" resets the position to 0.
        position = stateObj.optInt("pos", 0);
    }

    @Override
    public void saveState(JSONObject stateObj) throws JSONException {
        if (column >= 0) {
            stateObj.put("sort-column", column);
            stateObj.put("sort-order", order.value);
        }
        // The position is saved only for sortable definitions, as hasPosition() reports.
        if (hasPosition()) {
            stateObj.put("pos", position);
        }
    }

    public ModeDefinition.Column getColumn(int index) {
        // An index outside 0..length-1 gives null instead of throwing.
        if (index < 0 || index >= info.columns.length) {
            return null;
        }
        return info.columns[index];
    }

    public int getColumnCount() {
        return info.columns.length;
    }

    public boolean hasPosition() {
        return info.sortable;
    }
}
