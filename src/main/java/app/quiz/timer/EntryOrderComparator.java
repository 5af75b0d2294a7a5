/*
 * Orders ScalableTextView.SpanRange entries by ascending start through one shared stateless
 * instance.
 */
package app.quiz.timer;

import com.dralerex.quiz.views.ScalableTextView;

import java.util.Comparator;

public final class EntryOrderComparator implements Comparator<ScalableTextView.SpanRange>
{
	public static final EntryOrderComparator INSTANCE = new EntryOrderComparator();
	
	@Override
	public final int compare(ScalableTextView.SpanRange lhs, ScalableTextView.SpanRange rhs)
	{
		// Negative when lhs starts first.
		return (lhs.start - rhs.start);
	}
}
