/*
 * Walks through the app's start as a user would, printing each screen it reaches. It then keeps
 * the main looper turning so a PC can use the servers until the time runs out, and shuts
 * everything down.
 */
package com.mk.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mk.photo.App.PhotoApp;
import com.mk.photo.model.PhotoHandler;
import com.mk.photo.ui.PhotoList.PhotoListAct;
import com.zbar.lib.CaptureActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host, kept out of the test run (README): a phone on wifi at 127.0.0.1 with
 * the images of -Dphotos as its photos; its user opens the app, scans a QR code, and the servers stay
 * up for -Dseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    @Test
    public void start() throws Exception {
        // Requires -Dphotos: without it getProperty gives null and new File throws a
        // NullPointerException.
        Phone.photos(new File(System.getProperty("photos")));
        Phone.wifi(true);
        Intent aIntent = PhotoApp.getApp().getPackageManager().getLaunchIntentForPackage("com.mk.photo");
        // The class is taken from the launcher intent, so whatever the manifest launches is what
        // starts.
        Activity aHome = Robolectric.buildActivity(
                Class.forName(aIntent.getComponent().getClassName()).asSubclass(Activity.class), aIntent).setup().get();
        View aScan = aHome.findViewById(R.id.scan_btn);
        System.out.println("screen: " + aHome.getClass().getSimpleName() + ", scan button "
                + (aScan.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        aScan.performClick();
        CaptureActivity aScanner = Phone.next(aHome, CaptureActivity.class);
        System.out.println("screen: CaptureActivity, camera on");
        // A frame holding a QR code of the phone's HTTP address; any decodable code would let the
        // scanner go on.
        Phone.frame(aScanner, "http://127.0.0.1:55556/");
        PhotoListAct aList = Phone.next(aScanner, PhotoListAct.class);
        System.out.println("screen: PhotoListAct, " + PhotoHandler.getInstance().getAllPhotosByOrderTime(aList).size()
                + " photos");
        System.out.println("http 127.0.0.1:55556 " + (Phone.listening(55556, true) ? "listening" : "down")
                + ", websocket 127.0.0.1:55557 " + (Phone.listening(55557, true) ? "listening" : "down"));
        // Defaults to 60 seconds; for example, -Dseconds=300 keeps the servers up for 300 000 ms.
        long aEnd = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("seconds", "60"));
        while (System.currentTimeMillis() < aEnd) {
            // Idling every 100 ms runs work posted to the main thread, which Robolectric's looper
            // holds while this thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Finishing the list stops its HTTP server and sends shutdown to connected PCs, as
        // PhotoScreensTest checks; stopServers then clears the rest.
        aList.finish();
        Phone.stopServers();
        System.out.println("servers stopped");
    }
}
