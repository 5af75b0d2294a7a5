/*
 * Launches the app's main activity under Robolectric and prints the action bar title. It then
 * prints one line per laid-out row of the mode list, joining the non-empty texts of that row's
 * name, progress, group progress and button views with " | ".
 */
package com.dralerex.cats;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralerex.quiz.views.Label;
import com.dralerex.quiz.views.ScalableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: launches MainActivity from the manifest under Robolectric and prints what the
 * main screen shows. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            // Idling the main looper runs posted work, so the list's rows are laid out before they
            // are read.
            shadowOf(Looper.getMainLooper()).idle();
            MainActivity activity = controller.get();
            System.out.println("== " + activity.getSupportActionBar().getTitle());
            RecyclerView list = activity.findViewById(R.id.list_modes);
            // getChildCount counts only the rows currently laid out, not every adapter item.
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                StringBuilder line = new StringBuilder();
                for (int id : new int[]{R.id.mode_name, R.id.mode_progress, R.id.group_progress, R.id.button_name}) {
                    View view = item.findViewById(id);
                    // A slot may hold any of the three view classes; a missing view or another
                    // class gives null and is skipped.
                    CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                            : view instanceof ScalableTextView ? ((ScalableTextView) view).getText()
                            : view instanceof Label ? ((Label) view).text : null;
                    if (text != null && text.length() > 0) {
                        // Newlines inside a text become spaces, so each row stays on one output
                        // line.
                        line.append(line.length() > 0 ? " | " : "").append(text.toString().replace('\n', ' '));
                    }
                }
                if (line.length() > 0) {
                    System.out.println("  " + line);
                }
            }
        }
    }
}
