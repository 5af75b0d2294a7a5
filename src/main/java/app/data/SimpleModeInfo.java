/*
 * Mode info that adds nothing to the base fields, with a protected constructor.
 */
package app.data;

public class SimpleModeInfo extends ModeInfo {

    protected SimpleModeInfo() {
        super(null);
    }
}
