/*
 * Upper-cases one character at a time through a static table filled with paired lower/upper
 * alphabets. mapCase checks in order: the caller's preserved set, the Turkish dotted capital for
 * 'i', the table, and then the caller's extra map; a character found in none of these is returned
 * unchanged.
 */
package app.util;

import app.quiz.support.Logger;
import app.quiz.support.LocaleManager.LocaleInfo;

import core.services.AppServices;

import com.dralerex.cats.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Upper-cases single characters through a lookup table, with Turkish handling of 'i'.
 */
public class CaseConverter {

    /**
     * The table is shared by all callers and filled by the static block; because addCaseMapping is
     * public, a later call overwrites any key it repeats.
     */
    public static final Map<Character, Character> upperCaseMap = new HashMap<>();

    public static void addCaseMapping(final String lowerCase, final String upperCase) {
        final int lLen = lowerCase.length();
        final int uLen = upperCase.length();
        // On a length mismatch it only warns and still loops over the lower-case length, so a
        // shorter upper string makes charAt throw and a longer one has its extra characters
        // ignored.
        if (uLen != lLen) {
            Logger.warn("|l| != |u| (l = %s)", lowerCase);
        }
        for (int i = 0; i < lLen; i++) {
            upperCaseMap.put(lowerCase.charAt(i), upperCase.charAt(i));
        }
    }

    static {
        addCaseMapping("abcdefghijklmnopqrstuvwxyz", "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        addCaseMapping("абвгдежзийклмнопрстуфхцчшщъыьэюяґєїі",
                "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯҐЄЇІ");
        // Dotless ı maps to plain I
        addCaseMapping("áéíóúàèìòùäëïöüůÿâêîôûãõœæøåñçёčěňřšžďĺľŕťýășāōğş" +
                        "ıąćęłńśźżțőűėįųū",
                "ÁÉÍÓÚÀÈÌÒÙÄËÏÖÜŮŸÂÊÎÔÛÃÕŒÆØÅÑÇЁČĚŇŘŠŽĎĹĽŔŤÝĂȘĀŌĞŞ" +
                        "IĄĆĘŁŃŚŹŻȚŐŰĖĮŲŪ");
        addCaseMapping("αβγδεζηθικλμνξοπρσςτυφχψωάέήίόύώϊϋΆΈΉΊΌΎΏ",
                "ΑΒΓΔΕΖΗΘΙΚΛΜΝΞΟΠΡΣΣΤΥΦΧΨΩΑΕΗΙΟΥΩΪΫΑΕΗΙΟΥΩ"); // Σ = σ = ς
        addCaseMapping("đơưằầềồờừỳảẳẩẻểỉỏổởủửỷẵẫẽễĩỗỡũữỹắấếốớứạặậẹệịọộợụựỵ",
                "ĐƠƯẰẦỀỒỜỪỲẢẲẨẺỂỈỎỔỞỦỬỶẴẪẼỄĨỖỠŨỮỸẮẤẾỐỚỨẠẶẬẸỆỊỌỘỢỤỰỴ");
    }

    public static char mapCase(char ch, Set<Character> preserved, Map<Character, Character> extraCaseMap) {
        if (preserved != null && preserved.contains(ch)) {
            return ch;
        }
        // This check comes before the table lookup, so under the locale with id R.id.lang_tr 'i'
        // becomes 'İ' instead of 'I'.
        if (ch == 'i') {
            final LocaleInfo locale = AppServices.getLocaleManager().selected;
            if (locale != null && locale.id == R.id.lang_tr) {
                return 'İ';
            }
        }
        final Character u = upperCaseMap.get(ch); // or ch itself, if null
        // The extra map is used only for characters the table lacks, so it cannot override a
        // built-in pair.
        if (u == null && extraCaseMap != null && extraCaseMap.containsKey(ch)) return extraCaseMap.get(ch);
        return (u == null ? ch : u);
    }

}
