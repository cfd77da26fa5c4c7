package com.mk.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The phone's side for the host (Robolectric): wifi, the media store, the camera and the servers. */
public class Phone {
    public static void wifi(boolean aOn) throws Exception {
        Context aContext = PhotoApp.getGlobalContext();
        ConnectivityManager aManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(aManager).setActiveNetworkInfo(aOn ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        WifiInfo aInfo = ShadowWifiInfo.newInstance();
        shadowOf(aInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) aContext.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(aInfo);
    }

    /** Serves the folder's images as the phone's photos. */
    public static void photos(File aFolder) {
        // External storage is reported as mounted, and the stub provider is registered under the
        // "media" authority.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").serveFolder(aFolder);
    }

    /**
     * The order matters: index 0 belongs to a.jpg. Newest first, the list shows DATES[1] before
     * DATES[0].
     */
    public static final String[] DATES = {"2026-11-01", "2026-12-01"};

    /** The phone's photos from now on: a.jpg (id 1) and b.jpg (id 2), taken at noon on DATES. */
    public static File[] twoPhotos() throws Exception {
        File aFolder = Files.createTempDirectory("photos").toFile();
        File[] aFiles = {new File(aFolder, "a.jpg"), new File(aFolder, "b.jpg")};
        for (int i = 0; i < 2; i++) {
            // An 80x60 solid colour, so each file is a small valid JPEG that can be told apart
            // from the other.
            Bitmap aBitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            aBitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream aOut = new FileOutputStream(aFiles[i])) {
                aBitmap.compress(Bitmap.CompressFormat.JPEG, 90, aOut);
            }
            // The modification time stands for the time the photo was taken. It is parsed in the
            // host's default time zone, and noon keeps the same date after any zone shift of up to
            // 12 hours.
            aFiles[i].setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(DATES[i] + " 12:00").getTime());
        }
        photos(aFolder);
        return aFiles;
    }

    /**
     * Every Client is kept here so that stopServers closes them all, including ones a test never
     * closed.
     */
    private static final List<Client> sClients = new ArrayList<Client>();

    /** A PC's client of the WebSocket server on 55557, once the server has taken it on (its echo came back). */
    public static Client pc() throws Exception {
        Client aPc = new Client("ws://127.0.0.1:55557");
        aPc.send("ready");
        // The echo shows that the server has taken this client on before a test relies on
        // receiving messages.
        if (!"ready".equals(aPc.next())) {
            throw new AssertionError("no echo from 55557");
        }
        return aPc;
    }

    /** A PC's WebSocket client, connected; keeps what the server sends. */
    public static class Client extends WebSocketClient {
        /**
         * Messages arrive on the client's own thread and wait here for next().
         */
        private final BlockingQueue<String> mReceived = new LinkedBlockingQueue<String>();

        public Client(String aUri) throws Exception {
            super(new URI(aUri));
            // Added before connecting, so a client that fails to connect is still closed by
            // stopServers.
            sClients.add(this);
            if (!connectBlocking()) {
                throw new AssertionError("not connected: " + aUri);
            }
        }

        /** The next message, or null after 5 s without one. */
        public String next() throws InterruptedException {
            // Gives null rather than throwing, so an assertEquals on the result fails with a
            // readable message.
            return mReceived.poll(5, TimeUnit.SECONDS);
        }

        @Override
        public void onMessage(String aMessage) {
            mReceived.add(aMessage);
        }

        @Override
        public void onOpen(ServerHandshake aHandshake) {
        }

        @Override
        public void onClose(int aCode, String aReason, boolean aRemote) {
        }

        @Override
        public void onError(Exception aError) {
        }
    }

    /** The activity that the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity aFrom, Class<T> aClass) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent aIntent = shadowOf(aFrom).getNextStartedActivity();
        if (aIntent == null || !aIntent.getComponent().getClassName().equals(aClass.getName())) {
            throw new AssertionError("not started: " + aClass.getSimpleName() + ", but " + aIntent);
        }
        // setup() creates, starts and resumes the activity.
        return Robolectric.buildActivity(aClass, aIntent).setup().get();
    }

    /** Shows the scanner's camera a 640x480 NV21 frame, holding a QR code of the text unless it is null. */
    public static void frame(CaptureActivity aScanner, String aText) throws Exception {
        // NV21 size: 640x480 luma bytes plus half as many chroma bytes, 460800 in all.
        byte[] aFrame = new byte[640 * 480 * 3 / 2];
        // Filled with 255 so the luma plane reads as white around the code.
        Arrays.fill(aFrame, (byte) 255);
        if (aText != null) {
            BitMatrix aCode = new QRCodeWriter().encode(aText, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    // Centred in the frame: x runs from 170 to 469 of 640 and y from 90 to 389 of
                    // 480. Only luma bytes are written.
                    aFrame[(y + 90) * 640 + x + 170] = aCode.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        // The field is read by name, so renaming mCamera breaks this.
        Camera aCamera = ReflectionHelpers.getField(aScanner, "mCamera");
        // onPreviewFrame runs before this call returns, so a test can assert right after.
        shadowOf(aCamera).invokePreviewCallback(aFrame);
    }

    /** Whether a server listens on 127.0.0.1 at the port, waiting up to 5 s for it to get there. */
    public static boolean listening(int aPort, boolean aExpected) throws InterruptedException {
        // Starts opposite to the expected state so the loop runs at least once. 50 tries 100 ms
        // apart give the 5 s. Returns the last state seen.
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
        for (Client aClient : sClients) {
            // Clients are closed before the server stops, so no connection is still closing when
            // stop() runs.
            aClient.closeBlocking();
        }
        sClients.clear();
        if (aSocketServer != null) {
            listening(55557, true); // stop() may throw while the server is still starting
            // stop() can deadlock with a connection that is closing at the same time
            for (int i = 0; i < 50 && !aSocketServer.connections().isEmpty(); i++) {
                Thread.sleep(100);
            }
            aSocketServer.stop();
            // Java-WebSocket 1.3.0 leaves its selector open, which keeps the port bound
            ((java.nio.channels.Selector) ReflectionHelpers.getField(aSocketServer, "selector")).close();
        }
        // PhotoHandler keeps a static instance; clearing it makes the next test read its own
        // photos.
        ReflectionHelpers.setStaticField(PhotoHandler.class, "_this", null);
        // Waits until the HTTP port has closed before the next test binds it.
        listening(55556, false);
    }
}
