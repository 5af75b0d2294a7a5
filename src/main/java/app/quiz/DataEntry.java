/*
 * Base for quiz records with a fixed id whose integer fields subclasses expose by name; toString
 * lists every name from getFieldNames with its getValue, as <DataEntry 5 name='12' >.
 */
package app.quiz;

public abstract class DataEntry {
    public final int id;

    public DataEntry(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<DataEntry ");
        sb.append(id).append(' ');
        for (String i : getFieldNames()) {
            sb.append(i);
            sb.append("='");
            sb.append(getValue(i));
            sb.append("' ");
        }
        sb.append('>');
        return sb.toString();
    }

    public abstract String[] getFieldNames();

    public abstract int getValue(String field);

    public abstract int getValueType(String field);
}
