/*
 * Contract for recording a named event along with a Bundle of parameters.
 */
package app.quiz.support;

import android.os.Bundle;

public interface EventLogger
{
    void logEvent(String eventName, Bundle params);
}
