/*
 * A mode with no state of its own, keeping Mode's empty hooks.
 */
package app.data;

public class SimpleMode extends Mode<SimpleModeInfo> {

    public SimpleMode(SimpleModeInfo info) {
        super(info);
    }
}
