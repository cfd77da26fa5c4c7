/*
 * Shows the feedback web page in a WebView held by the help layout.
 */
package com.mk.photo.ui.Qa;

import android.webkit.WebView;

import com.mk.photo.R;
import com.mk.photo.ui.Base.PhotoActionBarAct;

public class FeedbackAct extends PhotoActionBarAct{

    @Override
    public int getContentViewResid() {
        return R.layout.activity_help_layout;
    }

    WebView mWebView;

    @Override
    public void onCreate() {
        setTitle("用户反馈");
        // Works only once that layout is set as content view.
        mWebView = (WebView) findViewById(R.id.help_web);
        mWebView.loadUrl("http://photo-site.example/feedback.html");
    }



}
