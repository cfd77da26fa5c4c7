package com.mk.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mk.photo.App.PhotoApp;
import com.mk.photo.model.PhotoHandler;
import com.mk.stubs.MediaStoreProvider;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

import org.java_websocket.server.WebSocketServer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The phone's side for the host (Robolectric): wifi, the media store, the camera and the servers. */
public class Phone {
    public static void wifi(boolean aOn) throws Exception {
        Context aContext = PhotoApp.getGolableContext();
        ConnectivityManager aManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(aManager).setActiveNetworkInfo(aOn ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        WifiInfo aInfo = ShadowWifiInfo.newInstance();
        shadowOf(aInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) aContext.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(aInfo);
    }

    /** Serves the folder's images as the phone's photos. */
    public static void photos(File aFolder) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").serveFolder(aFolder);
    }

    /** The activity that the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity aFrom, Class<T> aClass) {
        Intent aIntent = shadowOf(aFrom).getNextStartedActivity();
        if (aIntent == null || !aIntent.getComponent().getClassName().equals(aClass.getName())) {
            throw new AssertionError("not started: " + aClass.getSimpleName() + ", but " + aIntent);
        }
        return Robolectric.buildActivity(aClass, aIntent).setup().get();
    }

    /** Shows the scanner's camera a 640x480 NV21 frame, holding a QR code of the text unless it is null. */
    public static void frame(CaptureActivity aScanner, String aText) throws Exception {
        byte[] aFrame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(aFrame, (byte) 255);
        if (aText != null) {
            BitMatrix aCode = new QRCodeWriter().encode(aText, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    aFrame[(y + 90) * 640 + x + 170] = aCode.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        Camera aCamera = ReflectionHelpers.getField(aScanner, "mCamera");
        shadowOf(aCamera).invokePreviewCallback(aFrame);
    }

    /** Whether a server listens on 127.0.0.1 at the port, waiting up to 5 s for it to get there. */
    public static boolean listening(int aPort, boolean aExpected) throws InterruptedException {
        boolean aListening = !aExpected;
        for (int i = 0; i < 50 && aListening != aExpected; i++) {
            try (Socket aSocket = new Socket("127.0.0.1", aPort)) {
                aListening = true;
            } catch (Exception e) {
                aListening = false;
            }
            if (aListening != aExpected) {
                Thread.sleep(100);
            }
        }
        return aListening;
    }

    /** Stops both servers and forgets the photos that PhotoHandler has read. */
    public static void stopServers() throws Exception {
        PhotoApp.getApp().stopServer();
        WebSocketServer aSocketServer = ReflectionHelpers.getField(PhotoApp.getApp(), "mPWebSocketServer");
        if (aSocketServer != null) {
            aSocketServer.stop();
        }
        ReflectionHelpers.setStaticField(PhotoHandler.class, "_this", null);
        listening(55556, false);
    }
}
