/*
 * Shared runnable that turns the debounce flag in DebouncedClickListener back on.
 */
package app.click;

final public class ClickReenabler implements Runnable {
    final public static ClickReenabler INSTANCE = new ClickReenabler();

    @Override
    public final void run() {
        DebouncedClickListener.clickEnabled = true;
    }

}
