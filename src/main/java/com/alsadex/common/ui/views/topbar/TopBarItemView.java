/*
 * Shows one top bar button built from strings: a colour and an icon, each with a pressed variant,
 * plus clicks passed on to redirect listeners. Nothing is applied until init(), so callers set
 * values and add listeners first. Colours and the click handler are set on the calling thread,
 * while icons are fetched on a new thread and applied through post().
 */
package com.alsadex.common.ui.views.topbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alsadex.common.actions.RedirectListener;
import com.alsadex.models.Redirect;
import com.alsadex.utils.ColorUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * One item of the top bar. The setters keep the item's values; init() applies them.
 */
public class TopBarItemView extends ImageView implements View.OnClickListener {

    /**
     * Pressed is added before the empty set, which matches every state; StateListDrawable takes
     * the first matching entry, so the other order would never show the pressed look.
     */
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_DEFAULT = {};

    private final List<RedirectListener> mRedirectListeners = new ArrayList<RedirectListener>();
    private String mBackground;
    private String mSelectedBackground;
    private String mIcon;
    private String mSelectedIcon;
    private Redirect mRedirect;
    /**
     * Nullable; onClick reports an unset type as 0.
     */
    private Integer mType;

    public TopBarItemView(Context context) {
        super(context);
    }

    public void addRedirectListener(RedirectListener listener) {
        mRedirectListeners.add(listener);
    }

    public void setBackground(String colour) {
        mBackground = colour;
    }

    public void setSelectedBackground(String colour) {
        mSelectedBackground = colour;
    }

    public void setIcon(String url) {
        mIcon = url;
    }

    public void setSelectedIcon(String url) {
        mSelectedIcon = url;
    }

    public void setRedirect(Redirect redirect) {
        mRedirect = redirect;
    }

    public void setType(Integer type) {
        mType = type;
    }

    /**
     * Applies the colours (the selected one while pressed), loads the icons from their URLs off
     * the UI thread and listens to clicks.
     */
    public void init() {
        if (mBackground != null || mSelectedBackground != null) {
            // Missing or unparseable text falls back: bg "#FF0000" with bgSel null gives red in
            // both states, while bg null with bgSel "#00FF00" gives transparent, and green while
            // pressed.
            int colour = ColorUtils.parseColor(mBackground, Color.TRANSPARENT);
            StateListDrawable background = new StateListDrawable();
            background.addState(STATE_PRESSED, new ColorDrawable(ColorUtils.parseColor(mSelectedBackground, colour)));
            background.addState(STATE_DEFAULT, new ColorDrawable(colour));
            setBackgroundDrawable(background);
        }
        if (mIcon != null || mSelectedIcon != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The downloads run one after the other; a null URL or a failed download gives
                    // null.
                    final Bitmap icon = loadBitmap(mIcon);
                    final Bitmap selectedIcon = loadBitmap(mSelectedIcon);
                    // Views may only be touched on the UI thread
                    post(new Runnable() {
                        @Override
                        public void run() {
                            StateListDrawable icons = new StateListDrawable();
                            // With no pressed bitmap, the normal icon also shows while pressed.
                            if (selectedIcon != null) {
                                icons.addState(STATE_PRESSED, new BitmapDrawable(getResources(), selectedIcon));
                            }
                            icons.addState(STATE_DEFAULT, new BitmapDrawable(getResources(), icon));
                            setImageDrawable(icons);
                        }
                    });
                }
            }).start();
        }
        // A listener added after init is called only if clicks were already turned on.
        if (!mRedirectListeners.isEmpty()) {
            setOnClickListener(this);
        }
    }

    private static Bitmap loadBitmap(String url) {
        if (url == null) {
            return null;
        }
        // MalformedURLException is an IOException, so a bad URL is logged like a failed download.
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Timber.e(e, "Cannot load icon %s", url);
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        // Each listener gets one call per click, in the order added.
        for (RedirectListener listener : mRedirectListeners) {
            if (mRedirect != null) {
                listener.onRedirectViewClicked(view, mRedirect);
            } else {
                listener.onRedirectViewClicked(view, null, mType == null ? 0 : mType);
            }
        }
    }
}
