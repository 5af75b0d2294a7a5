/*
 * Holds a fixed table of supported locales, indexed by tag and by id, and picks one to match the
 * device's locale. The constructor stamps each LocaleInfo with its array position and fills both
 * lookup maps, so it has to run before selectLocale can find anything. selectLocale reads the
 * device locale, adjusts a few language codes, tries the "language-country" key and then the bare
 * language, and otherwise uses the fallback entry. getLocale then returns the chosen Locale, or
 * the JVM default while nothing has been selected.
 */
package app.quiz.support;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Locale;

public final class LocaleManager {

    public static class LocaleInfo {
        public final String tag;         // 언어-국가 태그 (예: "ko-KR")
        public final String name;        // UI에 표시될 언어명
        public final String language;    // tag에서 언어 파트(예: "ko")
        public final String country;     // tag에서 국가 파트(예: "KR")
        public final Locale locale;      // 매칭된 Locale 객체
        public final int nameRes;        // 문자열 리소스
        public final int flagRes;        // 깃발 리소스(UI용)
        public final int id;
        public final String fontName;
        public final String fontStyle;
        public int index;                // locales 배열 내 인덱스

        // ▸ 폰트 지정 가능한 생성자
        public LocaleInfo(String tag, String name, Locale locale, int nameRes, int flagRes, int id, String fontName, String fontStyle) {
            this.tag = tag;
            // Only the first two hyphen-separated parts are kept, so a three-part tag drops its
            // last part; a tag with no hyphen leaves country null.
            if (tag.contains("-")) {
                String[] sp = tag.split("-");
                this.language = sp[0];
                this.country  = sp[1];
            } else {
                this.language = tag;
                this.country  = null;
            }
            this.name = name;
            this.nameRes = nameRes;
            this.flagRes = flagRes;
            this.id = id;
            this.fontName  = fontName;
            this.fontStyle = fontStyle;
            // Without an explicit Locale, one is built from the parsed parts: tag "pt-BR" gives
            // new Locale("pt", "BR"), and tag "ja" gives new Locale("ja").
            this.locale = locale != null ? locale
                    : (country == null ? new Locale(language) : new Locale(language, country));
        }

        // ▸ 폰트 없이 생성
        public LocaleInfo(String tag, String name, Locale locale, int nameRes, int flagRes, int id) {
            this(tag, name, locale, nameRes, flagRes, id, /*fontName*/ null, /*fontStyle*/ null);
        }
    }

    public final LocaleInfo fallback;                          // 기본(폴백) 로케일
    public final HashMap<String, LocaleInfo> localesByTag;     // "ko-KR" → LocaleInfo
    public final SparseArray<LocaleInfo> localesById; // id → LocaleInfo
    public final LocaleInfo[] locales;
    public LocaleInfo selected;                                // 현재 선택(런타임 캐시)

    /**
     * The fallback is not added to the maps unless it is also in allLocales, so it can be returned
     * without being reachable by tag or id.
     */
    public LocaleManager(LocaleInfo fallback, LocaleInfo[] allLocales) {
        this.localesByTag = new HashMap<>();
        this.localesById = new SparseArray<>();
        this.fallback = fallback;
        this.locales = allLocales;
        // A later entry with the same tag or id replaces the earlier one in that map, while index
        // still records each entry's own array position.
        for (int i = 0; i < locales.length; i++) {
            LocaleInfo info = locales[i];
            info.index = i;
            localesByTag.put(info.tag, info);
            localesById.put(info.id, info);
        }
    }

    // 현재 선택 로케일 반환(없으면 시스템 기본)
    public Locale getLocale() {
        return selected != null ? selected.locale : java.util.Locale.getDefault();
    }

    // 기기 로케일을 기반으로 선택(없으면 폴백)
    public final void selectLocale(Context context) {
        // If reading the configuration throws, deviceTag stays null; HashMap.get(null) then
        // returns null and the fallback is chosen.
        String deviceTag = null;
        try {
            Locale deviceLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                deviceLocale = context.getResources().getConfiguration().getLocales().get(0);
            else deviceLocale = context.getResources().getConfiguration().locale;
            String language = deviceLocale.getLanguage().toLowerCase();
            if ("nn".equals(language) || "no".equals(language)) language = "nb"; // 노르웨이어 보정
            if ("id".equals(language)) language = "in"; // 인도네시아어 보정
            // Both parts are lowercased, so a device set to Norwegian in Norway yields the key
            // "nb-no", and only tags stored in that lowercase form match here.
            deviceTag = language + "-" + deviceLocale.getCountry().toLowerCase();
            // When the language-country key is absent, the bare language such as "nb" is tried
            // instead.
            if (localesByTag.get(deviceTag) == null) { deviceTag = language; }
        } catch (Exception e) { e.printStackTrace(); }
        selected = localesByTag.get(deviceTag) != null ? localesByTag.get(deviceTag) : fallback;
    }
}
