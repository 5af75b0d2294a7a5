/*
 * Back-style ease-in-out curve from 0 to 1.
 */
package app.util;

import android.view.animation.Interpolator;

public class BackInOutInterpolator implements Interpolator {

    /**
     * Ease-in-out curve that overshoots slightly at both ends.
     */
    @Override
    public float getInterpolation(float t) {
        // Doubling t splits the input into halves; the second half is shifted to [-1,0] and
        // mirrored, so both halves meet at 0.5 and the curve ends at exactly 1.
        t *= 2f;
        if (t < 1f) {
            return t * t * (3.5949094f * t - 2.5949094f) / 2f;
        }
        else {
            return (t -= 2f) * t * (3.5949094f * t + 2.5949094f) / 2f + 1f;
        }
    }
}
