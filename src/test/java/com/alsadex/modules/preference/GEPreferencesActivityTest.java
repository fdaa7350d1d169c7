package com.alsadex.modules.preference;

import static org.junit.Assert.*;

import android.view.View;

import com.heidelberg.rtd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GEPreferencesActivityTest {

    @Test
    public void withoutTopBarTheToolbarIsTheActionBar() {
        GEPreferencesActivity activity = Robolectric.buildActivity(GEPreferencesActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.topBarView).getVisibility());
    }
}
