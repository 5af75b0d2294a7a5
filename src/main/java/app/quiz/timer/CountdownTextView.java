/*
 * Shows a countdown as text, computing remaining time from a base timestamp taken from
 * SystemClock.elapsedRealtime() plus totalMs and pausedMs. A self-reposting tick runnable
 * refreshes the text every tickInterval milliseconds, but only while updateRunning finds the view
 * started, its window visible and the view shown. Each refresh is followed by notifyFinished,
 * which, once elapsed time reaches the full span, flags the owning quiz as timed out, queues an
 * event, plays a sound and stops. The base survives state saving through a Bundle.
 */
package app.quiz.timer;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatTextView;

import com.dralerex.cats.R;
import com.dralerex.quiz.fragments.QuizFragment;

import app.quiz.support.Logger;
import core.services.AppServices;
import app.quiz.support.SoundManager;
import app.quiz.ui.QuizClickHandler;

import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

@RemoteViews.RemoteView
public class CountdownTextView extends AppCompatTextView {
    /**
     * The callback that is used by this countdown text view.
     */
    public TimerListener listener;
    public long base;
    public long totalMs;
    public long pausedMs;
    public long elapsedMs;
    public long tickInterval = 1000;
    public boolean running;
    public boolean started;
    public boolean windowVisible;
    public String format;
    public String cacheText;
    public StringBuilder buffer;
    public Formatter formatter;
    public Locale locale;
    public Object[] formatArgs = new Object[1];
    /**
     * Reposts itself after each run, so one postDelayed in updateRunning keeps the loop going
     * until removeCallbacks cancels it.
     */
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                updateText();
                notifyFinished();
                postDelayed(tick, tickInterval);
            }
        }
    };

    public CountdownTextView(Context context) {
        super(context,null,0);
        base = SystemClock.elapsedRealtime();
        updateText();
    }

    public long getBase() {
        return base;
    }

    public String getFormat() {
        return format;
    }

    public TimerListener getListener() {
        return listener;
    }

    /**
     * Stop counting down.
     */
    public void stop() {
        started = false;
        updateRunning();
    }

    public final void updateText() {
        elapsedMs = SystemClock.elapsedRealtime() - base;

        // A base set in the future counts as the whole span already elapsed, so remaining becomes
        // 0.
        if (elapsedMs < 0) elapsedMs = totalMs + pausedMs;

        long total = totalMs + pausedMs;

        long remaining = total - elapsedMs;

        // Clamps remaining into 0..totalMs; e.g. totalMs 30000, pausedMs 5000, elapsed 2000 gives
        // 33000, cut to 30000, while elapsed 12000 gives 23000, shown as 23.0 seconds.
        if(remaining >= 0) {
            if(remaining > totalMs) remaining = totalMs;
        } else remaining = 0;

        float seconds = remaining / 1000f;

        try {
            String text = null;
            Locale loc = AppServices.getLocaleManager().getLocale();
            // Without a format or locale the value is truncated to whole seconds, so 23.7 shows as
            // "23".
            if (format == null || loc == null) {
                text = String.valueOf((long)seconds);
            } else {
                // The Formatter writes into buffer, so it is rebuilt only when the locale changes;
                // buffer is created by setFormat.
                if(formatter == null || !loc.equals(locale)) {
                    locale = loc;
                    formatter = new Formatter(buffer,loc);
                }
                
                buffer.setLength(0);
                formatArgs[0] = seconds;
                try {
                    formatter.format(format,formatArgs);
                }
                catch(IllegalFormatException e) {
                    Log.w("CountdownTimer","Illegal format string: " + format);
                }
                finally {
                    // Runs even after a bad format string, so the text is whatever the buffer
                    // holds.
                    text = buffer.toString();
                }
            }

            // Skips setText when the string is unchanged, avoiding a relayout on every tick.
            if (cacheText == null || !cacheText.equals(text)) {
                setText(text);
                cacheText = text;
            }
        }
        catch(Exception e) {
            Logger.error("updateText(): " + e.toString());
        }
    }

    public final void notifyFinished() {
        // Finished means elapsed reaches totalMs plus pausedMs; stop runs whether or not the quiz
        // was already completed.
        if (listener != null && (elapsedMs >= totalMs + pausedMs)) {
            QuizClickHandler handler = (QuizClickHandler) listener;
            QuizFragment quiz = handler.fragment;

            if(!quiz.viewModel.isCompleted()) {
                quiz.viewModel.timeUp = true;

                // canAdvance(true) chooses between the mode-completed event and the quiz-over
                // event.
                if(quiz.viewModel.canAdvance(true)) quiz.addKeyEvents(QuizFragment.EVENT_MODE_COMPLETED,0);
                else quiz.addKeyEvents(QuizFragment.EVENT_QUIZ_OVER,0);

                SoundManager.playDefault(R.raw.timer);
            }

            stop();
        }
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowVisible = false;
        updateRunning();
    }

    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            base = bundle.getLong("start-time", base);
            state = bundle.getParcelable("super-state");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Only base and the superclass state are stored, under the keys "start-time" and
     * "super-state".
     */
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super-state", super.onSaveInstanceState());
        bundle.putLong("start-time", base);
        return bundle;
    }

    public void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view,visibility);
        updateRunning();
    }

    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = (visibility == VISIBLE);
        updateRunning();
    }

    public void setBase(long base) {
        this.base = base;
        updateText();
        notifyFinished();
    }

    public void setFormat(String format) {
        this.format = format;
        if (format != null && buffer == null) {
            buffer = new StringBuilder(format.length() * 2);
        }
    }

    /**
     * Set the callback that is used by this countdown text view.
     */
    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Start or stop counting down.
     */
    public void setStarted(boolean started) {
        this.started = started;
        updateRunning();
    }

    public final void updateRunning() {
        // All three conditions must hold; the timer is started or cancelled only when this
        // combined value changes.
        boolean running = windowVisible && started && isShown();

        if (running != this.running) {
            this.running = running;
            if (running) {
                updateText();
                notifyFinished();
                postDelayed(tick, tickInterval);
            } 
            else {
                removeCallbacks(tick);
            }
        }
    }

	public interface TimerListener {}
}
