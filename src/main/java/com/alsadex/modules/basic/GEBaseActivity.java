package com.alsadex.modules.basic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.heidelberg.rtd.R;

/**
 * Base of the app's screens: applies the light theme, or the dark one in night mode, then lets
 * the screen build itself in internalOnCreate.
 */
public class GEBaseActivity extends AppCompatActivity {

    /** The intent extra that carries the event's id. */
    public static final String EXTRA_EVENT_ID = "eventId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        setTheme(night ? getReadyThemeDarkActionBarId() : getReadyThemeLightActionBarId());
        super.onCreate(savedInstanceState);
        internalOnCreate(savedInstanceState);
    }

    protected void internalOnCreate(Bundle savedInstanceState) {
    }

    protected int getReadyThemeLightActionBarId() {
        return R.style.GoomeoThemeLight;
    }

    protected int getReadyThemeDarkActionBarId() {
        return R.style.GoomeoTheme;
    }

    public long getEventID() {
        return getIntent().getLongExtra(EXTRA_EVENT_ID, 0);
    }
}
