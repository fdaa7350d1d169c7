/*
 * Base screen with a helper that applies a language code both to the JVM default Locale and to the
 * app's shared resources.
 */
package com.alsadex.modules.basic;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.alsadex.Application;

import java.util.Locale;

public class GEMainActivity extends GEBaseActivity {

    /** Makes lang the default Locale and the locale of the app's resources. */
    public static void setLocaleLang(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = Application.getInstance().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Without this, resource lookups keep using the previous language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
