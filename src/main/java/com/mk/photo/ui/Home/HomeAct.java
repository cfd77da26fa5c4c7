/*
 * Home screen that shows the scan button only while the device is on Wi‑Fi, and shows an alert
 * image otherwise. Visibility is refreshed on each resume and whenever the receiver hears a
 * connectivity change or the "com.mk.notifiy.wifi" action; both paths go through doCheckWifi.
 * Tapping scan opens CaptureActivity. The back key needs two presses within 2000 ms: the first
 * shows a toast, and the second stops the app's server and ends the process.
 */
package com.mk.photo.ui.Home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mk.photo.App.PhotoApp;
import com.mk.photo.R;
import com.mk.photo.ui.Base.PhotoActionBarAct;
import com.mk.utils.NetUtil;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.CaptureActivity;

public class HomeAct extends PhotoActionBarAct implements View.OnClickListener {
    private Button mScanButton;
    private ImageView mNotifyImg;
    private NotifyChangeReceiver mNotifyChangeReceiver;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_btn: {
                forward2Scan();
                break;
            }
        }

    }

    private void forward2Scan() {
        startActivity(new Intent(this, CaptureActivity.class));
    }

    public int getContentViewResid() {
        return R.layout.photo_home_layout;
    }

    /**
     * Runs from the base onCreate after the action bar exists, so setBackBtnHidden can reach the
     * back button.
     */
    public void onCreate() {
        mScanButton = (Button) findViewById(R.id.scan_btn);
        mScanButton.setOnClickListener(this);
        this.mNotifyImg = (ImageView) findViewById(R.id.notify_wifi);
        setBackBtnHidden();
        // The receiver is registered here and unregistered in onDestroy.
        registerNotifyChangeReceiver();
        MobclickAgent.updateOnlineConfig( this );
    }

    private void registerNotifyChangeReceiver() {
        mNotifyChangeReceiver = new NotifyChangeReceiver();
        IntentFilter aFilter = new IntentFilter("com.mk.notifiy.wifi");
        aFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNotifyChangeReceiver, aFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mNotifyChangeReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        doCheckWifi();
    }

    private void doCheckWifi() {
        // runOnUiThread runs the Runnable immediately when already on the UI thread, as in
        // onResume and onReceive, and posts it otherwise.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setNotifyWifi();
            }
        });
    }

    private void setNotifyWifi() {
        // Exactly one of the alert image and the scan button is visible after each call.
        if (NetUtil.isWifi(this)) {
            this.mNotifyImg.setVisibility(View.GONE);
            this.mScanButton.setVisibility(View.VISIBLE);
        } else {
            this.mNotifyImg.setVisibility(View.VISIBLE);
            this.mScanButton.setVisibility(View.GONE);
        }
    }

    class NotifyChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            doCheckWifi();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not finish the
        // activity.
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            return quit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Time of the last counted back press; 0 means there has been none yet.
     */
    long clickBackTime = 0;
    private boolean quit() {
        boolean ret = true;
        // Example: a press at t=10000 stores that time. A second press at t=11500, 1500 ms later,
        // exits. A second press at t=12500 only stores the new time and shows the toast again.
        if ((clickBackTime == 0)
                || (System.currentTimeMillis() - clickBackTime) > 2000) {
            clickBackTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
            ret = true;
        } else {
            ret = false;
            doExit();
        }
        return ret;
    }

    /**
     * The analytics report and the server stop come first because killProcess ends this process.
     */
    private void doExit() {
        MobclickAgent.updateOnlineConfig( this );
        MobclickAgent.onKillProcess( this );
        ((PhotoApp)getApplication()).stopServer();
        android.os.Process.killProcess(android.os.Process.myPid());
        finish();
        System.exit(0);
    }
}
