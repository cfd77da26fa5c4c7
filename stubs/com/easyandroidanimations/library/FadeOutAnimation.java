// Replacement for easyandroidanimations' FadeOutAnimation, which is not served here: fades the view
// out, then leaves it invisible.
package com.easyandroidanimations.library;

import android.view.View;

public class FadeOutAnimation {
    private final View mView;

    public FadeOutAnimation(View aView) {
        mView = aView;
    }

    public void animate() {
        mView.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                mView.setVisibility(View.INVISIBLE);
            }
        });
    }
}
