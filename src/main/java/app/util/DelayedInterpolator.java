package app.util;

import android.animation.TimeInterpolator;

public class DelayedInterpolator implements TimeInterpolator {

    public final TimeInterpolator baseInterpolator;
    public final float delayFraction, scale;

    /**
     * Constructs a DelayedInterpolator.
     * @param interpolator the base interpolator.
     * @param delay  the delay
     * @param duration  the duration after the delay
     */
    public DelayedInterpolator(TimeInterpolator interpolator, int delay, int duration) {
        this.baseInterpolator = interpolator;
        // Duration is clamped to at least 1, so delayFraction stays below 1 and scale stays
        // finite.
        if (duration <= 0) {
            duration = 1;
        }
        if (delay < 0) {
            delay = 0;
        }
        // Example: a delay of 100 and a duration of 300 give delayFraction 0.25 and scale 4/3, so
        // input 0.625 maps to 0.5.
        this.delayFraction = (float) delay / (duration + delay);
        this.scale = 1/(1 - delayFraction);
    }

    /**
     * Returns 0.0f during the delay, then the value of the underlying interpolator
     * over the remaining part of the duration.
     */
    @Override
    public float getInterpolation(float input) {
        if (input < delayFraction) {
            return 0.0f;
        }
        else {
            if (input < 1.0f) {
                input = (input - delayFraction) * scale;
            }
            else {
                // Inputs of 1 or more are clamped to 1.
                input = 1.0f;
            }
            // Without a base interpolator the curve after the delay is linear.
            if (baseInterpolator != null) {
                return baseInterpolator.getInterpolation(input);
            }
            else {
                return input;
            }
        }
    }
}
