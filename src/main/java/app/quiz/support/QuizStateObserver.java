/*
 * Observer bound to one QuizActivity that, on every change it receives, checks whether a pending
 * purchase should be applied to that activity.
 */
package app.quiz.support;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.QuizActivity;

import java.util.List;

public final class QuizStateObserver implements Observer
{
    public final QuizActivity activity;
    
    public QuizStateObserver(QuizActivity activity){ this.activity = activity; }
    
    @Override
    public final void onChanged(Object listObj)
    {
        QuizActivity a = activity;
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>)listObj;
        // The purchase is applied only when a billing manager exists, the static purchaseApplied
        // flag is still false, and hasPurchase(1) reports true.
        if(a.billingManager != null && !QuizActivity.purchaseApplied && a.billingManager.hasPurchase(1)){ a.applyPurchase(); }
    }
}
