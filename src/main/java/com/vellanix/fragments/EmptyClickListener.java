/*
 * Click listener that does nothing, so taps are absorbed without effect.
 */
package com.vellanix.fragments;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick (View v) { }
}
