/*
 * Lazily created process-wide holder of a session start time, taken from the elapsed-realtime
 * clock at creation, and a holdUntil value starting at zero.
 */
package app.ads;

import android.os.SystemClock;

public class SessionTimer {
    
    public long startTime = SystemClock.elapsedRealtime();
    public long holdUntil = 0;
    
    public static SessionTimer instance;
    
    public static SessionTimer getInstance() {
        if(instance == null)
            instance = new SessionTimer();
        return instance;
    }
}
