package com.alsadex.common.actions;

import android.view.View;

import com.alsadex.models.Redirect;

/**
 * Told when a view that carries a redirect is clicked.
 */
public interface RedirectListener {

    void onRedirectViewClicked(View view, Redirect redirect);

    /** For a view without a redirect: type is the view's item type. */
    void onRedirectViewClicked(View view, Redirect redirect, int type);
}
