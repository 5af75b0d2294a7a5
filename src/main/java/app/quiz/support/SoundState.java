/*
 * Static holder for a menu-animation flag and a weak-keyed map of integer counts.
 */
package app.quiz.support;

import java.util.WeakHashMap;

public class SoundState
{
    public static boolean menuAnimations = true;
    public static final WeakHashMap<Object, Integer> refCounts = new WeakHashMap<>();
}
