/*
 * Shows the help web page in the shared help layout's WebView, with a right action bar button that
 * opens the feedback screen.
 */
package com.mk.photo.ui.Qa;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mk.photo.R;
import com.mk.photo.ui.Base.PhotoActionBarAct;

public class HelpAct extends PhotoActionBarAct{

    @Override
    public int getContentViewResid() {
        return R.layout.activity_help_layout;
    }

    WebView mWebView;

    @Override
    public void onCreate() {
        setTitle("常见问题");
        // Each tap starts FeedbackAct through an explicit Intent built from this activity's
        // context.
        setItemRBtn("用户反馈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpAct.this,FeedbackAct.class));
            }
        });
        mWebView = (WebView) findViewById(R.id.help_web);
        mWebView.loadUrl("http://photo-site.example/help.html");
    }



}
