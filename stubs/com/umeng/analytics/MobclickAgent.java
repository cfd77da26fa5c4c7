// Stand-in for the Umeng analytics service's MobclickAgent, which is not served here: the methods
// the app calls, doing nothing and sending nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context aContext) {
    }

    public static void onPause(Context aContext) {
    }

    public static void updateOnlineConfig(Context aContext) {
    }

    public static void onKillProcess(Context aContext) {
    }
}
