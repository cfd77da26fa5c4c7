/*
 * Tests the home screen under Robolectric: that it is the launch target, that its wifi hint
 * follows connectivity broadcasts, that a double back press exits, and that a scanned code opens
 * the photo list with both servers up. Phone fakes wifi, the camera frames and the port checks.
 * tearDown stops the servers after each test so ports 55556 and 55557 are free for the next one.
 */
package com.mk.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.mk.photo.App.PhotoApp;
import com.mk.photo.ui.Home.HomeAct;
import com.mk.photo.ui.PhotoList.PhotoListAct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zbar.lib.CaptureActivity;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @After
    public void tearDown() throws Exception {
        Phone.stopServers();
    }

    private HomeAct launch() {
        // Starting from the launcher intent also proves that HomeAct is what the app's launch
        // opens.
        Intent aIntent = PhotoApp.getApp().getPackageManager().getLaunchIntentForPackage("com.mk.photo");
        assertEquals(HomeAct.class.getName(), aIntent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeAct.class, aIntent).setup().get();
    }

    @Test
    public void startsOnHomeThatFollowsWifi() throws Exception {
        Phone.wifi(false);
        HomeAct aHome = launch();
        // Launching the app must also have set up the image loader.
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(View.GONE, aHome.findViewById(R.id.back_btn).getVisibility());
        assertEquals(View.VISIBLE, aHome.findViewById(R.id.notify_wifi).getVisibility());
        assertEquals(View.GONE, aHome.findViewById(R.id.scan_btn).getVisibility());

        Phone.wifi(true);
        // The new state shows only once the connectivity broadcast is delivered, which idling the
        // main looper does.
        aHome.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, aHome.findViewById(R.id.notify_wifi).getVisibility());
        assertEquals(View.VISIBLE, aHome.findViewById(R.id.scan_btn).getVisibility());
    }

    @Test
    public void secondBackWithinTwoSecondsStopsServerAndEndsProcess() throws Exception {
        Phone.wifi(true);
        HomeAct aHome = launch();
        PhotoApp.getApp().startServer();
        // listening polls for up to 5 s, so a server still starting up is not missed.
        assertTrue(Phone.listening(55556, true));
        KeyEvent aBack = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press is consumed: it only shows a toast, and it neither finishes the screen
        // nor kills the process.
        assertTrue(aHome.dispatchKeyEvent(aBack));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(aHome.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The second press calls System.exit(0). This manager turns that call into a
        // SecurityException, so the JVM running the tests survives. Its empty checkPermission
        // allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission aPermission) {
            }

            @Override
            public void checkExit(int aStatus) {
                throw new SecurityException("exit " + aStatus);
            }
        });
        try {
            aHome.dispatchKeyEvent(aBack);
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later code does not run under the throwing manager.
            System.setSecurityManager(null);
        }
        // The kill and the server stop must both come before the exit call, since exit threw out
        // of the key handler.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // With false expected, listening waits until connections to the port are refused.
        assertFalse(Phone.listening(55556, false));
    }

    @Test
    public void scanningQrCodeStartsServersAndOpensPhotoList() throws Exception {
        Phone.wifi(true);
        HomeAct aHome = launch();
        aHome.findViewById(R.id.scan_btn).performClick();
        CaptureActivity aScanner = Phone.next(aHome, CaptureActivity.class);

        // An all-white frame decodes to nothing: nothing is started, the scanner stays open and no
        // server is up yet.
        Phone.frame(aScanner, null);
        assertNull(shadowOf(aScanner).getNextStartedActivity());
        assertFalse(aScanner.isFinishing());
        assertFalse(Phone.listening(55556, false));

        // Any readable QR code works, since the scanner never reads the text.
        Phone.frame(aScanner, "http://127.0.0.1:55556/");
        assertTrue(aScanner.isFinishing());
        Phone.next(aScanner, PhotoListAct.class);
        assertTrue(Phone.listening(55556, true));
        // The one startServer call made by the scanner brings up both the HTTP server and the
        // WebSocket server.
        assertTrue(Phone.listening(55557, true));
    }
}
