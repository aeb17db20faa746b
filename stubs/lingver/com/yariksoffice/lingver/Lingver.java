/*
 * Stand-in for the Lingver library (com.yariksoffice:lingver), which no registry reachable here serves.
 * It has only the members that the app calls, and applies the locale to the resources it is given.
 */
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Lingver {

    private static Lingver instance;

    private final Application application;

    private Lingver(Application application) {
        this.application = application;
    }

    public static Lingver init(Application application, String defaultLanguage) {
        instance = new Lingver(application);
        apply(application.getResources(), new Locale(defaultLanguage));
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null)
            throw new IllegalStateException("Lingver.init has not been called");
        return instance;
    }

    public void setLocale(Context context, Locale locale) {
        apply(context.getResources(), locale);
        apply(application.getResources(), locale);
    }

    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
