/*
 * Resource helpers for text and themes: inserting an inline image at a '$' marker, resolving a
 * theme color attribute with a fallback color resource, reading a string with its curly braces
 * removed, and turning "color" annotations in a string resource into foreground color spans. The
 * methods do not call each other, and ResourceUtils.stripBraces is also used for wiki titles.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import app.quiz.support.Logger;

import java.util.regex.Pattern;

public class ResourceUtils {

    /**
     * Matches either brace, so replaceAll removes every '{' and '}'.
     */
    public static final Pattern BRACE_PATTERN = Pattern.compile("[{}]");

    /**
     * One TypedValue is reused by every resolveColorAttr call.
     */
    public static final TypedValue sharedTypedValue = new TypedValue();

    public static SpannableString insertImage(
            Context context, String text, int imageResId,
            int width, int height, boolean copyDrawable) {
        final int spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

        // Only the first '$' is used; the image span covers that one character, so the image is
        // drawn in its place.
        final int p = text.indexOf('$');
        final SpannableString s = new SpannableString(text);

        Drawable drawable = AppCompatResources.getDrawable(context, imageResId);
        // With no '$' or no drawable, the text is returned without any span.
        if (drawable != null && p >= 0) {
            if (width > 0 && height > 0) {
                // With an explicit size and copyDrawable set, the bounds are set on a new mutated
                // drawable built from the loaded one's constant state.
                if (copyDrawable && drawable.getConstantState() != null) {
                    drawable = drawable.getConstantState().newDrawable().mutate();
                }
                drawable.setBounds(0, 0, width, height);
            } else {
                // If width or height is 0 or less, the drawable's intrinsic size is used.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            s.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), p, p + 1, spanFlags);
        }

        return s;
    }

    public static int resolveColorAttr(Context ctx, int attr, int colorId) {
        int result = 0;

        final Resources.Theme theme = ctx.getTheme();
        // resolveRefs is true, so a theme attribute that points to another resource is followed to
        // its final value before data is read.
        if (theme != null && theme.resolveAttribute(attr, sharedTypedValue, true)) {
            final TypedValue tv = sharedTypedValue;
            result = tv.data;
        } else if (colorId != 0) {
            result = ContextCompat.getColor(ctx, colorId);
        }

        return result;
    }

    @NonNull
    public static String stripBraces(Context ctx, @StringRes int stringResId) {
        String result;

        final String rawText = ctx.getString(stringResId);
        final int L = rawText.length();

        result = rawText;
        // The string is scanned for any brace first, so the regex runs only when there is one; for
        // example, "{Cat} club" becomes "Cat club", and "Cat" is returned unchanged.
        for (int i = L - 1; i >= 0; i--) {
            final char ch = rawText.charAt(i);
            if (ch == '{' || ch == '}') {
                result = BRACE_PATTERN.matcher(rawText).replaceAll("");
                break;
            }
        }

        return result;
    }

    public static CharSequence getColoredText(Context context, @StringRes int stringResId) {
        final CharSequence stringWithAnnotations = context.getText(stringResId);

        if (stringWithAnnotations instanceof Spanned) {
            final Spanned originString = (Spanned) stringWithAnnotations;
            // Reads the <annotation> spans kept in a styled string resource.
            Annotation[] annotations = originString.getSpans(0, stringWithAnnotations.length(), Annotation.class);
            if (annotations != null && annotations.length > 0) {
                SpannableString spannedString = new SpannableString(stringWithAnnotations);
                for (Annotation annotation : annotations) {
                    if ("color".equals(annotation.getKey())) {
                        try {
                            // The value is parsed as a color string, for example "#FF0000"; a
                            // value that does not parse is logged and that annotation is skipped.
                            final int color = Color.parseColor(annotation.getValue());
                            final ForegroundColorSpan styleSpan = new ForegroundColorSpan(color);
                            // The color span covers the same range as the annotation.
                            spannedString.setSpan(styleSpan, originString.getSpanStart(annotation), originString.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        catch (Exception ex) {
                            Logger.warn("getTextWithAnnotations() error: " + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                }
                return spannedString;
            }
        }
        // Strings with no spans or no annotations are returned as read.
        return stringWithAnnotations;
    }
}
