/*
 * Opens outside apps through Android intents: a prefilled feedback email, any URL, a mobile
 * Wikipedia article in the selected locale's language, and a store listing. Each method logs
 * failures such as no matching app instead of throwing, and both the Wikipedia method and the
 * store fallback go through openUrl.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import app.quiz.support.Logger;
import app.quiz.support.LocaleManager.LocaleInfo;

import core.services.AppServices;

import com.dralerex.cats.R;

public class ExternalLinks {

    public static void sendFeedbackEmail(Activity caller) {
        if (caller == null) {
            return;
        }
        final String subject = caller.getResources().getString(R.string.email_subject)
                + " (Android 3.1.0)";
        final String text = caller.getResources().getString(R.string.email_text);

        try {
            final Intent intent = new Intent(Intent.ACTION_SENDTO);
            // The mailto: data limits ACTION_SENDTO to email apps, and the recipient is passed as
            // an extra.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The email text is a resource holding HTML; the flag-taking form of fromHtml exists
            // from API 24, and older versions use the deprecated form.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
            }
            caller.startActivity(intent);
        }
        catch (Exception ex) {
            // For example, with no email app installed, startActivity throws, the error is logged
            // and nothing opens.
            Logger.warn(ex.toString());
        }
    }

    public static void openUrl(Activity caller, String urlPrefix, String urlSuffix) {
        // Only the suffix is encoded, so the prefix must already be a valid URL base; for example,
        // a space in the suffix becomes %20.
        final String urlString = urlPrefix + Uri.encode(urlSuffix);
        try {
            final Uri url = Uri.parse(urlString);
            caller.startActivity(new Intent(Intent.ACTION_VIEW, url));
        }
        catch (Exception ex) {
            Logger.warn(ex.toString());
        }
    }

    public static void openWikipediaArticle(Activity caller, String articleAddr) {
        String langCode;
        {
            final LocaleInfo locale = AppServices.getLocaleManager().selected; // May be null
            // Falls back to the English subdomain when no locale is selected.
            langCode = (locale == null ? "en" : locale.language);
        }
        final String url = "https://" + langCode + ".m.wikipedia.org/wiki/";
        openUrl(caller, url, articleAddr);
    }

    public static void openInMarket(Activity caller, String packageName) {
        try {
            final Uri uri = Uri.parse("market://details?id=" + packageName);
            caller.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ex) {
            // With no app for the market scheme, the same package id is opened as a web store page
            // instead.
            Logger.info("market:// link does not work");
            final String url = "https://play.google.com/store/apps/details?id=";
            openUrl(caller, url, packageName);
        } catch (Exception ex2) {
            Logger.warn(ex2.toString());
        }
    }
}
