package com.alsadex;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.alsadex.dao.DaoMaster;
import com.alsadex.dao.DaoSession;

import java.util.Locale;

/**
 * The app: its preferences, the event languages kept in them and the app database.
 */
public class Application extends android.app.Application {

    /** True once the user picked the app's language, so screens re-apply the event's. */
    public static boolean mAppLangSet;

    private static Application sInstance;

    private DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Application getInstance() {
        return sInstance;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /** The language kept for the event under "event_lang_" + id, else the device's. */
    public String getEventLang(long eventId) {
        return getPreferences().getString("event_lang_" + eventId, Locale.getDefault().getLanguage());
    }

    /** The app database, opened on the first call. */
    public synchronized DaoSession getCurrentDaoSession() {
        if (mDaoSession == null) {
            SQLiteDatabase db = new DaoMaster.DevOpenHelper(this, "app.db", null).getWritableDatabase();
            mDaoSession = new DaoMaster(db).newSession();
        }
        return mDaoSession;
    }
}
