// Replacement for easyandroidanimations' FadeInAnimation, which is not served here: shows the view
// and fades it in.
package com.easyandroidanimations.library;

import android.view.View;

public class FadeInAnimation {
    private final View mView;

    public FadeInAnimation(View aView) {
        mView = aView;
    }

    public void animate() {
        mView.setAlpha(0f);
        mView.setVisibility(View.VISIBLE);
        mView.animate().alpha(1f).setDuration(500);
    }
}
