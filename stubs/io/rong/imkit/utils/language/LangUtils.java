// Stand-in for the IM UI kit (io.rong.imkit, not served): the kit's language choice.
package io.rong.imkit.utils.language;

import android.content.Context;

import java.util.Locale;

public class LangUtils {
    public enum RCLocale {
        LOCALE_CHINA("zh"), LOCALE_US("en"), LOCALE_ARAB("ar");

        private final String value;

        RCLocale(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }

        public Locale toLocale() {
            return new Locale(value);
        }
    }

    public static RCLocale getCurrentLanguage(Context context) {
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        for (RCLocale l : RCLocale.values()) {
            if (l.value().equals(lang)) return l;
        }
        return RCLocale.LOCALE_CHINA;
    }
}
