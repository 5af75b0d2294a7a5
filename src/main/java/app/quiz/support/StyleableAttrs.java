/*
 * Static arrays of attribute resource ids, with one array for each custom view or layout-params
 * type. Within every array the ids appear in ascending order, and each array keeps its entries in
 * one fixed order.
 */
package app.quiz.support;

public final class StyleableAttrs {
    /**
     * Some ids recur across arrays; the second entry here also appears in labelAttrs and
     * scalableTextViewAttrs.
     */
    public static final int[] boundedLinearLayoutAttrs = {2130968823, 2130968826, 2130968978};

    public static final int[] linearLayoutParamsAttrs = {2130968906, 2130968907, 2130968910, 2130968912};

    public static final int[] labelAttrs = {2130968759, 2130968761, 2130968826, 2130968913, 2130968937, 2130968945, 2130969027,
            2130969085, 2130969086};

    public static final int[] letterPlacesLayoutAttrs = {2130968820, 2130968914, 2130968917};

    public static final int[] letterPlacesParamsAttrs = {2130968899};

    public static final int[] scalableTextViewAttrs = {2130968618, 2130968826, 2130968937, 2130968945, 2130969086, 2130969138, 2130969152};

    public static final int[] starProgressAttrs = {2130968788, 2130968939, 2130969012, 2130969060, 2130969061, 2130969062};

    public static final int[] sliderAttrs = {2130968823, 2130969139};
}
