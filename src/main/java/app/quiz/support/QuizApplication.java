/*
 * Application subclass whose base-context hook only passes the context on to the superclass.
 */
package app.quiz.support;

import android.app.Application;
import android.content.Context;

public class QuizApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
