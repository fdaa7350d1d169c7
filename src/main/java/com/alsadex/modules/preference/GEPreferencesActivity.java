/*
 * Preferences screen that shows either the stock toolbar or a custom top bar built from a stored
 * TopBar record. On create it inflates the layout, reads the single TopBar row from the current
 * DAO session and either installs the support action bar or builds the custom bar. Building sets
 * the bar background first, from an image fetched on a worker thread or from a parsed colour, then
 * adds the item whose tp equals 6 plus a filler view, and hides the action bar. Clicks on that
 * item come back through the RedirectListener callback, where redirect type 1 navigates back.
 */
package com.alsadex.modules.preference;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.alsadex.Application;
import com.alsadex.common.actions.RedirectListener;
import com.alsadex.common.ui.views.topbar.TopBarItemView;
import com.alsadex.common.ui.views.topbar.TopBarView;
import com.alsadex.models.Redirect;
import com.alsadex.models.TopBar;
import com.alsadex.models.TopBarItem;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.utils.CollectionsUtils;
import com.alsadex.utils.ColorUtils;
import com.heidelberg.rtd.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class GEPreferencesActivity extends GEBaseActivity implements RedirectListener {

    /**
     * Null when no TopBar row exists; populateTopBar dereferences it without a check, so it must
     * be loaded before the bar is built.
     */
    protected TopBar mTopBar;
    protected TopBarView mTopBarView;

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);

        setContentView(R.layout.preferences_activity);

        mTopBarView = findViewById(R.id.topBarView);

        // Check if there is a topBar in db
        mTopBar = getTopBar();

        // With no stored record only the toolbar is used; otherwise the custom bar is built, which
        // can still fall back to installActionBar.
        if (mTopBar == null) {
            installActionBar();
        } else {
            initTopBar();
        }
    }

    /**
     * Supplies the preference-specific themes for the light and dark variants the base class asks
     * for.
     */
    @Override
    protected int getReadyThemeLightActionBarId() {
        return R.style.GoomeoThemeLight_Preferences;
    }

    @Override
    protected int getReadyThemeDarkActionBarId() {
        return R.style.GoomeoTheme_Preferences;
    }

    private void installActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
        }
        // Styling goes to whatever support action bar is current, either the toolbar just
        // installed or the one from the theme.
        getSupportActionBar().setElevation(getResources().getDimensionPixelSize(R.dimen.toolbar_elevation));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ge_actionbar_background));

        // Hides the custom bar so only one bar is visible.
        if (mTopBarView != null)
            mTopBarView.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate)
    {
        // Reapplies the event's language before state is saved, but only when the application flag
        // says a language was set.
        if (Application.mAppLangSet)
            GEMainActivity.setLocaleLang(Application.getInstance().getEventLang(getEventID()));

        super.onSaveInstanceState(outstate);
    }

    public TopBar getTopBar() {
        // Expects at most one TopBar row; unique() gives null on an empty table, which sends
        // onCreate down the toolbar path.
        return Application.getInstance().getCurrentDaoSession().getTopBarDao().queryBuilder().unique();
    }

    protected void initTopBar() {
        // Returning when the view already has children keeps repeated calls from adding duplicate
        // item views.
        if (mTopBarView == null || mTopBarView.getChildCount() > 0) {
            return;
        }
        populateTopBar();
    }

    protected void populateTopBar() {

        if (mTopBarView != null) {
            mTopBarView.reset();

            // first set bg then item so than the item bg can cover the partial background
            final String bg = mTopBar.getBg();
            if (!TextUtils.isEmpty(bg)) {
                // Network I/O must stay off the UI thread, so the image is decoded on a new thread
                // and the drawable is posted back. Any failure is only printed, and the background
                // stays as it was.
                if (URLUtil.isValidUrl(bg)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                try (InputStream in = new URL(bg).openConnection().getInputStream()) {
                                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                                    final BitmapDrawable d = new BitmapDrawable(getResources(),bitmap);
                                    // Views may only be touched on the UI thread
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTopBarView.setBackgroundDrawable(d);
                                        }
                                    });
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // Any non-URL string is parsed as a colour with 0 as the fallback, so an
                    // unparsable value gives a fully transparent background.
                    int color = ColorUtils.parseColor(bg, 0);
                    mTopBarView.setBackgroundColor(color);
                }
            }

            // With an empty item list the bar keeps only its background, and no action bar is
            // installed here.
            if (!CollectionsUtils.isEmpty(mTopBar.getTopBarItemList())) {

                // Fill Logo
                TopBarItem logoItem = null;
                // Takes the first non-null item whose tp equals 6; equals compares the boxed
                // value, so a null tp is skipped by the check before it.
                for (TopBarItem item : mTopBar.getTopBarItemList()) {
                    if (item != null && item.getTp() != null && item.getTp().equals(6)) {
                        logoItem = item;
                        break;
                    }
                }
                if (logoItem != null) {
                    TopBarItemView itemViewLogo = new TopBarItemView(this);
                    TopBarItemView itemViewTitle = new TopBarItemView(this);

                    // Only this view gets the listener, so only its clicks reach
                    // onRedirectViewClicked.
                    itemViewLogo.addRedirectListener(this);

                    // Each optional attribute is applied only when present, and init() runs after
                    // all of them.
                    if (!TextUtils.isEmpty(logoItem.getBg())) {
                        itemViewLogo.setBackground(logoItem.getBg());
                    }
                    if (!TextUtils.isEmpty(logoItem.getBgSel())) {
                        itemViewLogo.setSelectedBackground(logoItem.getBgSel());
                    }
                    if (!TextUtils.isEmpty(logoItem.getIcon())) {
                        itemViewLogo.setIcon(logoItem.getIcon());
                    }
                    if (!TextUtils.isEmpty(logoItem.getSelIcon())) {
                        itemViewLogo.setSelectedIcon(logoItem.getSelIcon());
                    }
                    if (logoItem.getRedirect() != null) {
                        itemViewLogo.setRedirect(logoItem.getRedirect());
                    }
                    if (logoItem.getTp() != null) {
                        itemViewLogo.setType(logoItem.getTp());
                    }

                    itemViewLogo.init();
                    mTopBarView.addView(itemViewLogo, logoItem);

                    // Fill the remaining TopBarItem with the logo's background colour
                    if (!TextUtils.isEmpty(logoItem.getBg())) {
                        itemViewTitle.setBackgroundColor(ColorUtils.parseColor(logoItem.getBg(), 0));
                    }
                    itemViewTitle.init();
                    // The filler is paired with an empty TopBarItem because it carries no data of
                    // its own.
                    mTopBarView.addView(itemViewTitle, new TopBarItem());

                    // The action bar is hidden so the custom bar takes its place.
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null)
                        actionBar.hide();
                } else {
                    // Without a logo item the screen falls back to the standard toolbar.
                    installActionBar();
                }

            }
        } else {
            installActionBar();
        }
    }

    @Override
    public void onRedirectViewClicked(View view, Redirect redirect) {
        // Only redirect type 1 is handled; null redirects, null types and other types do nothing.
        if (redirect != null && redirect.getType() != null) {
            switch (redirect.getType()) {
                case 1:
                    onBackPressed();
                    break;
            }
        }
    }

    @Override
    public void onRedirectViewClicked(View view, Redirect redirect, int type) {

    }
}
