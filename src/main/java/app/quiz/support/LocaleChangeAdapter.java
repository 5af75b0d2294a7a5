/*
 * Concrete class that adopts the billing purchase listener interface but declares no members of
 * its own.
 */
package app.quiz.support;

import app.billing.BillingManager;

public class LocaleChangeAdapter implements BillingManager.PurchaseListener {
}
