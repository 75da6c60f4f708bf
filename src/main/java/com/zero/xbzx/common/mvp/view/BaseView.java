/*
 * Links a view delegate to the fragment hosting it: the fragment is stored under the delegate's
 * own type parameter, and its activity becomes the delegate's host activity for context lookups
 * and dialogs.
 */
package com.zero.xbzx.common.mvp.view;

import androidx.fragment.app.Fragment;

/** A view delegate hosted by a fragment, which it can reach as {@code fragment}. */
public abstract class BaseView<F extends Fragment> extends ViewDelegate {
    protected F fragment;

    @SuppressWarnings("unchecked")
    public void setFragment(Fragment fragment) {
        // Unchecked because of erasure; a fragment of another class fails only where fragment is
        // used as F.
        this.fragment = (F) fragment;
        // Null while the fragment is not attached; getContext then falls back to the root view's
        // context.
        setActivity(fragment.getActivity());
    }
}
