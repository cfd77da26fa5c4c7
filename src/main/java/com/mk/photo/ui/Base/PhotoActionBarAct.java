/*
 * Base activity that keeps the screen on, inflates the subclass's layout and installs a custom
 * action bar with a title, a back button and a right-hand button, then hands control to the
 * subclass's no-argument onCreate. Subclasses supply the layout id through getContentViewResid and
 * their own setup through onCreate(). setTitle, setBackBtnHidden and setItemRBtn act on views that
 * setActionBar finds, so they work only after it has run. Clicks on the back button finish the
 * activity, and onResume and onPause report the session to MobclickAgent.
 */
package com.mk.photo.ui.Base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mk.photo.R;
import com.umeng.analytics.MobclickAgent;

public abstract class PhotoActionBarAct extends Activity implements View.OnClickListener {

    private TextView mTitleView;
    private Button mBackBtn;
    private Button mItemRBtn;

    public abstract int getContentViewResid();
    /**
     * Subclass setup hook. It is called last in onCreate(Bundle), so the content view and the
     * action-bar views already exist.
     */
    public abstract void onCreate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing the flag as both value and mask keeps the display on while any of these
        // activities is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getContentViewResid());
        // Must run before onCreate() so subclass calls to setTitle or setBackBtnHidden find
        // non-null views. A subclass that overrides this with an empty body leaves all three view
        // fields null.
        this.setActionBar();
        onCreate();
    }

    public void setBackBtnHidden() {
        mBackBtn.setVisibility(View.GONE);
    }

    protected void setActionBar() {
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);//隐藏应用程序图标和标题名
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.photo_action_bar_title_layout);
        // The title, back and right buttons are looked up in the custom action-bar view, not in
        // the content layout.
        mTitleView = (TextView) getActionBar().getCustomView().findViewById(R.id.title);
        mBackBtn = (Button) getActionBar().getCustomView().findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mItemRBtn = (Button) getActionBar().getCustomView().findViewById(R.id.item_r);
    }

    public void setTitle(String aTitle) {
        mTitleView.setText(aTitle);
    }



    @Override
    public void onClick(View aView) {
        // Subclasses that override onClick, as HomeAct does, replace this back-button handling
        // unless they call super.
        switch (aView.getId()) {
            case R.id.back_btn: {
                this.finish();
                break;
            }
        }
    }

    public void setItemRBtn(String aText, View.OnClickListener listener) {
        // The null check lets this be called even when the custom layout has no item_r button.
        // Each call replaces any earlier text and listener.
        if (mItemRBtn != null) {
            mItemRBtn.setOnClickListener(listener);
            mItemRBtn.setText(aText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
