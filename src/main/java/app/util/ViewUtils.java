/*
 * View and display helpers: collecting child views of one class from a layout tree, measuring the
 * default display, testing for landscape orientation, and showing a toast from a string resource
 * near the top center of the screen. isLandscape writes into the shared static screenSize, while
 * getScreenSize returns a new Point on each call.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.List;

public class ViewUtils {

    public static final DisplayMetrics displayMetrics = new DisplayMetrics();
    public static final Point screenSize = new Point();

    /**
     * Appends matching children depth-first in child order, adding each child before its own
     * descendants; the parent itself is never added, and the list passed in is also the one
     * returned.
     */
    public static <T> List<T> collectChildren(
            List<T> list, final ViewGroup parent, boolean recurse, Class<T> cls) {
        final int n = parent.getChildCount();
        for (int i = 0; i < n; i++) {
            final View v = parent.getChildAt(i);
            if (cls.isInstance(v)) {
                //noinspection unchecked
                list.add((T) v);
            }
            if (recurse && v instanceof ViewGroup) {
                collectChildren(list, (ViewGroup) v, recurse, cls);
            }
        }
        return list;
    }

    @NonNull
    public static Point getScreenSize(Activity caller) {
        final Point p = new Point();
        // A null activity gives a point of (0,0).
        if (caller != null) {
            @SuppressWarnings("deprecation")
            final Display display = caller.getWindowManager().getDefaultDisplay();
            display.getSize(p);
        }
        return p;
    }

    public static boolean isLandscape(Activity caller) {
        if (caller != null) {
            @SuppressWarnings("deprecation")
            final Display display = caller.getWindowManager().getDefaultDisplay();
            if (display != null) {
                // This reuses the shared static point, so screenSize holds the last measured size
                // afterwards.
                final Point p = screenSize;
                display.getSize(p);
                // Only a width strictly greater than the height counts, so a square display is
                // reported as not landscape.
                return (p.x > p.y);
            }
        }
        return false;
    }

    public static void showToast(Context ctx, int resId, int duration) {
        if (ctx == null) {
            return;
        }
        final String text = ctx.getString(resId);
        // Passes the application context to the toast, keeps its default vertical offset and moves
        // it to the top center.
        final Toast toast = Toast.makeText(ctx.getApplicationContext(), text, duration);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, toast.getYOffset());
        toast.show();
    }
}
