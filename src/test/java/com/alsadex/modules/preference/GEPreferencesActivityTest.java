/*
 * Robolectric tests for GEPreferencesActivity. They store TopBar rows before the activity starts,
 * then check whether the screen shows the custom top bar view or falls back to the toolbar as its
 * action bar. storeTopBar writes a bar with two items, so each test can vary the second item's
 * type, colours, icon and redirect. Other tests click the logo, load images from a local WebServer
 * while polling the main looper, save instance state to see the stored event language applied, and
 * read the theme chosen by day and by night.
 */
package com.alsadex.modules.preference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsadex.Application;
import com.alsadex.WebServer;
import com.alsadex.dao.DaoSession;
import com.alsadex.models.Redirect;
import com.alsadex.models.TopBar;
import com.alsadex.models.TopBarItem;
import com.alsadex.modules.basic.GEBaseActivity;
import com.heidelberg.rtd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Locale;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GEPreferencesActivityTest {

    /**
     * The session from the running Application, where rows must be stored before start() for the
     * activity to see them.
     */
    private final DaoSession session = Application.getInstance().getCurrentDaoSession();

    /**
     * setup takes the activity through create, start, resume and visible, so the top bar is built
     * before any view is read.
     */
    private GEPreferencesActivity start() {
        return Robolectric.buildActivity(GEPreferencesActivity.class).setup().get();
    }

    /** Stores a top bar with an item of type tp; redirectType gives the item a redirect. */
    private void storeTopBar(String bg, int tp, Integer redirectType, String icon) {
        // topBar.getId() is read after its insert, which fills in the generated id that both items
        // then reference.
        TopBar topBar = new TopBar(null, bg);
        session.insert(topBar);
        // The redirect row is always inserted, but it is linked to the second item only when
        // redirectType is not null.
        Redirect redirect = new Redirect();
        redirect.setType(redirectType);
        session.insert(redirect);
        // The first item, type 1 in blue, is the same in every bar. Only the second item varies.
        session.insert(new TopBarItem(null, 1, "#0000FF", null, null, null, topBar.getId(), null));
        session.insert(new TopBarItem(null, tp, "#00FF00", "#FFFFFF", icon, null, topBar.getId(),
                redirectType == null ? null : redirect.getId()));
    }

    private void assertToolbarIsTheActionBar(GEPreferencesActivity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        // Testing the bit checks that the up arrow is on, whatever other display flags are set.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.GONE, activity.findViewById(R.id.topBarView).getVisibility());
    }

    @Test
    public void withoutTopBarTheToolbarIsTheActionBar() {
        assertToolbarIsTheActionBar(start());
    }

    @Test
    public void storedTopBarShowsTheLogoAndTheFiller() {
        // Type 6 is the item the tests expect to produce the logo, and here it carries a redirect
        // of type 1.
        storeTopBar("#FF0000", 6, 1, null);
        GEPreferencesActivity activity = start();

        ViewGroup topBarView = activity.findViewById(R.id.topBarView);
        assertEquals(View.VISIBLE, topBarView.getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) topBarView.getBackground()).getColor());
        // The two children are the logo and the filler, and both use the second item's green. The
        // blue first item adds no child.
        assertEquals(2, topBarView.getChildCount());
        // The logo background is read through getCurrent, so it may change with state. The
        // filler's background is cast directly.
        assertEquals(Color.GREEN, ((ColorDrawable) topBarView.getChildAt(0).getBackground().getCurrent()).getColor());
        assertEquals(Color.GREEN, ((ColorDrawable) topBarView.getChildAt(1).getBackground()).getColor());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void logoWithAColourInAnotherFormatStillShows() {
        TopBar topBar = new TopBar(null, null);
        session.insert(topBar);
        // rgb(0,255,0) is not in #RRGGBB form. The test only requires the logo and filler to be
        // added anyway, and does not check the colour.
        session.insert(new TopBarItem(null, 6, "rgb(0,255,0)", null, null, null, topBar.getId(), null));
        assertEquals(2, ((ViewGroup) start().findViewById(R.id.topBarView)).getChildCount());
    }

    @Test
    public void topBarImagesAreLoadedFromTheirUrls() throws Exception {
        // An 8x8 PNG written with ImageIO is served as both the bar background and the logo icon.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        try (WebServer server = new WebServer()) {
            String url = server.serve("/image.png", png.toByteArray());
            storeTopBar(url, 6, null, url);
            GEPreferencesActivity activity = start();
            ViewGroup topBarView = activity.findViewById(R.id.topBarView);
            ImageView logo = (ImageView) topBarView.getChildAt(0);
            // The loop polls up to 500 times 10 ms apart, about five seconds. It idles the main
            // looper each time so that loading results posted back to it get applied.
            for (int i = 0; i < 500 && !(topBarView.getBackground() instanceof BitmapDrawable
                    && logo.getDrawable() != null); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(topBarView.getBackground() instanceof BitmapDrawable);
            assertTrue(logo.getDrawable().getCurrent() instanceof BitmapDrawable);
        }
    }

    @Test
    public void topBarWithoutLogoFallsBackToTheToolbar() {
        // An item of type 2 gives no logo, so the bar is not shown and the toolbar is used.
        storeTopBar("#FF0000", 2, null, null);
        assertToolbarIsTheActionBar(start());
    }

    /** Clicks the logo of a top bar whose logo carries a redirect of the given type. */
    private GEPreferencesActivity clickLogo(int redirectType) {
        storeTopBar(null, 6, redirectType, null);
        GEPreferencesActivity activity = start();
        ((ViewGroup) activity.findViewById(R.id.topBarView)).getChildAt(0).performClick();
        return activity;
    }

    @Test
    public void logoWithABackRedirectFinishesTheScreen() {
        // A redirect of type 1 on the logo finishes the activity, as back would.
        assertTrue(clickLogo(1).isFinishing());
    }

    @Test
    public void logoWithAnotherRedirectDoesNothing() {
        assertFalse(clickLogo(3).isFinishing());
    }

    @Test
    public void savingTheStateReappliesTheEventLanguage() {
        // The language is stored under a key built from event id 7, which the intent below passes
        // as EXTRA_EVENT_ID.
        Application.getInstance().getPreferences().edit().putString("event_lang_7", "fr").apply();
        Intent intent = new Intent(Application.getInstance(), GEPreferencesActivity.class)
                .putExtra(GEBaseActivity.EXTRA_EVENT_ID, 7L);
        ActivityController<GEPreferencesActivity> controller = Robolectric.buildActivity(GEPreferencesActivity.class, intent).setup();
        // While mAppLangSet is false, saving state leaves the default locale unchanged.
        controller.saveInstanceState(new Bundle());
        assertNotEquals("fr", Locale.getDefault().getLanguage());

        // The flag is static, so finally resets it to keep it from leaking into later tests.
        Application.mAppLangSet = true;
        try {
            controller.saveInstanceState(new Bundle());
        } finally {
            Application.mAppLangSet = false;
        }
        assertEquals("fr", Locale.getDefault().getLanguage());
        // The language must reach both the default locale and the Application's resource
        // configuration.
        assertEquals("fr", Application.getInstance().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void lightThemeByDay() {
        // With default qualifiers, the activity's theme is the light preferences style.
        assertEquals(R.style.GoomeoThemeLight_Preferences, (int) shadowOf(start()).callGetThemeResId());
    }

    @Test
    @Config(qualifiers = "night")
    public void darkThemeByNight() {
        // The night qualifier switches the activity to the dark preferences style.
        assertEquals(R.style.GoomeoTheme_Preferences, (int) shadowOf(start()).callGetThemeResId());
    }
}
