package com.dralerex.cats;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralerex.quiz.views.Label;
import com.dralerex.quiz.views.ScalableTextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: starts the app's activity and finds and taps views by what they show, as a user would. */
public final class Ui {

    private Ui() {
    }

    public static MainActivity start() {
        // setup() runs create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Robolectric leaves an activity's window hidden (GONE to its views); a device shows it once resumed. Only the
     * timed quiz needs it (its countdown runs while it is shown); drawing every frame slows other tests down.
     */
    public static void showWindow(MainActivity activity) {
        try {
            Object root = activity.getWindow().getDecorView().getViewRootImpl();
            Method show = root.getClass().getDeclaredMethod("handleAppVisibility", boolean.class);
            show.setAccessible(true);
            // This calls a hidden platform method by reflection; if it is missing, it fails with
            // IllegalStateException.
            show.invoke(root, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main thread (and a little real time for background work, as Glide's). */
    public static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            // A few real milliseconds let background threads deliver before the last idle.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        idle();
    }

    public static String textOf(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof ScalableTextView ? ((ScalableTextView) view).getText()
                : view instanceof Label ? ((Label) view).text : null;
        return text == null ? null : text.toString();
    }

    /** All shown views below the root, depth first. */
    public static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        // Children are appended and visited in turn, so views come level by level. Hidden groups
        // are listed but never opened.
        for (int i = 0; i < out.size(); i++) {
            View view = out.get(i);
            if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    out.add(((ViewGroup) view).getChildAt(j));
                }
            }
        }
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View view : views(root)) {
            String text = textOf(view);
            // Checked again because hidden leaf views are in the list.
            if (text != null && !text.isEmpty() && view.getVisibility() == View.VISIBLE) {
                out.add(text);
            }
        }
        return out;
    }

    public static View find(View root, String text) {
        for (View view : views(root)) {
            // The first match in traversal order wins.
            if (text.equals(textOf(view)) && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    /** Taps the view that shows the text, or the nearest parent that takes taps. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // If the text is not found, each RecyclerView is scrolled to its last item and searched
        // again, which reaches rows below the screen only.
        for (View list : views(root)) {
            if (view == null && list instanceof RecyclerView) {
                ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
                idle();
                view = find(root, text);
            }
        }
        assertNotNull("no view shows '" + text + "' in " + texts(root), view);
        tap(view);
    }

    public static void tap(View view) {
        // Climbs toward the root. A sibling with a listener is preferred, then the parent; if none
        // has one, the root is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            for (int i = 0; i < parent.getChildCount() && !view.hasOnClickListeners(); i++) {
                if (parent.getChildAt(i).hasOnClickListeners()) {
                    view = parent.getChildAt(i);
                }
            }
            if (!view.hasOnClickListeners()) {
                view = parent;
            }
        }
        view.performClick();
        idle();
    }

    public static View screen(MainActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static Dialog dialog() {
        // This is the most recently shown dialog, which may already be dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }
}
