/*
 * Maps the saved language choice to a Locale and applies it. setLanguage changes the process
 * default locale, updates the given Context's resources in place, and returns a Context built from
 * the new configuration. The server code comes from the same mapping, so "system" follows the
 * device's first locale.
 */
package com.rallaren.oa.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 界面语言：设置中保存的language_status(system/zh/en)，以及发给服务器的语言代码
 */
public class LocaleUtils {

    /** 保存的语言设置，未设置时跟随系统 */
    public static String getSavedLanguage() {
        // Preferences cannot be read before the Application is stored, so the system setting is
        // assumed.
        if (AppHolder.app == null) {
            return "system";
        }
        return AppHolder.app.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("language_status", "system");
    }

    private static Locale toLocale(String language) {
        if ("zh".equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if ("en".equals(language)) {
            return Locale.ENGLISH;
        }
        // Any value besides zh or en, including "system", takes the device's first preferred
        // locale, which app-level updateConfiguration does not change.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** 按语言设置返回带该语言配置的Context */
    public static Context setLanguage(Context context, String language) {
        Locale locale = toLocale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    /** 服务器使用的语言代码：中文为CHS，其他为EN */
    public static String getLanguageCode() {
        // Only the language part is compared, so zh_TW also yields CHS, while a saved "en" yields
        // EN.
        return "zh".equals(toLocale(getSavedLanguage()).getLanguage()) ? "CHS" : "EN";
    }

    public static String getLanguage() {
        return getLanguageCode();
    }

    /** 系统地区的语言代码 */
    public static String getRegionLanguage() {
        return "zh".equals(toLocale("system").getLanguage()) ? "CHS" : "EN";
    }
}
