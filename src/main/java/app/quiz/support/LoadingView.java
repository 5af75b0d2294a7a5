/*
 * Contract for a view that exposes its progress bar, sets a given view's visibility and switches a
 * loading state.
 */
package app.quiz.support;

import android.view.View;
import android.widget.ProgressBar;

// 로딩 뷰 인터페이스(진행바/가시성)
public interface LoadingView {
    ProgressBar getProgressBar();
    void setViewVisibility(View view, int visibility);
    void setLoading(boolean loading);
}
