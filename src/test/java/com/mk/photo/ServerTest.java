/*
 * Exercises the phone's HTTP server on 55556 and its WebSocket endpoints over real sockets. It
 * covers the JSONP timeline, the thumbnail, preview and download routes, zipping with progress
 * messages, answers to bad requests, and message passing. setUp makes two photos, fakes wifi,
 * starts the servers and builds the list screen, then waits until the HTTP port accepts
 * connections. tearDown stops everything and forgets the photos read, so every test starts fresh.
 */
package com.mk.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.mk.photo.App.PhotoApp;
import com.mk.photo.model.Server.PhotoHttpServer;
import com.mk.photo.ui.PhotoList.PhotoListAct;
import com.mk.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private File[] mPhotos;

    @Before
    public void setUp() throws Exception {
        mPhotos = Phone.twoPhotos();
        Phone.wifi(true);
        PhotoApp.getApp().startServer();
        // Builds the list screen, as the app does right after scanning, before any request is
        // made.
        Robolectric.buildActivity(PhotoListAct.class).setup();
        assertTrue(Phone.listening(55556, true));
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopServers();
    }

    private static HttpURLConnection http(String aPath) throws IOException {
        // Each call opens a new connection; the path must start with a slash.
        return (HttpURLConnection) new URL("http://127.0.0.1:55556" + aPath).openConnection();
    }

    private static byte[] body(HttpURLConnection aConnection) throws IOException {
        try (InputStream aIn = aConnection.getInputStream()) {
            // getInputStream throws an IOException for a status of 400 or above, so an error
            // answer fails the test here.
            return aIn.readAllBytes();
        }
    }

    private static String post(String aType, String aBody) throws IOException {
        // Every POST goes to /startcompressing; the type header lets the tests vary how the body
        // is sent.
        HttpURLConnection aPost = http("/startcompressing");
        aPost.setDoOutput(true);
        aPost.setRequestProperty("Content-Type", aType);
        try (OutputStream aOut = aPost.getOutputStream()) {
            aOut.write(aBody.getBytes(StandardCharsets.UTF_8));
        }
        return new String(body(aPost), StandardCharsets.UTF_8);
    }

    @Test
    public void timelineListsPhotosByDate() throws Exception {
        String aText = new String(body(http("/timeline")), StandardCharsets.UTF_8);
        assertTrue(aText, aText.startsWith("callbackSuccess([") && aText.endsWith("])"));
        // callbackSuccess([ is 17 characters and ]) is 2, so the substring is the single object
        // inside the array.
        JSONArray aGroups = new JSONObject(aText.substring(17, aText.length() - 2)).getJSONArray("list");
        assertEquals(2, aGroups.length());
        for (int i = 0; i < 2; i++) {
            JSONObject aGroup = aGroups.getJSONObject(i);
            // Groups may come in either order, so the title decides which photo id the group must
            // hold.
            int aPhoto = aGroup.getString("title").equals(Phone.DATES[0]) ? 1 : 2;
            assertEquals(Phone.DATES[aPhoto - 1], aGroup.getString("title"));
            // Android's org.json writes / as \/, hence the escaped slash: ids look like /android1.
            assertEquals("[{\"id\":\"\\/android" + aPhoto + "\"}]", aGroup.getJSONArray("photos").toString());
        }
    }

    @Test
    public void thumbnailPreviewAndDownloadServeThePhoto() throws Exception {
        // A bare /androidN path gives a thumbnail, checked only as a decodable image whose length
        // matches the header; /preview and /download must return the file's exact bytes.
        HttpURLConnection aThumb = http("/android2");
        byte[] aImage = body(aThumb);
        assertEquals("image/*", aThumb.getContentType());
        assertEquals(aImage.length, aThumb.getContentLength());
        assertNotNull(BitmapFactory.decodeByteArray(aImage, 0, aImage.length));

        assertArrayEquals(Files.readAllBytes(mPhotos[0].toPath()), body(http("/preview/android1")));
        HttpURLConnection aDownload = http("/download/android2");
        assertArrayEquals(Files.readAllBytes(mPhotos[1].toPath()), body(aDownload));
        // The download is named by digits plus .jpg, not by the photo's own file name.
        assertTrue(aDownload.getHeaderField("Content-Disposition").matches("filename=\"\\d+\\.jpg\""));
    }

    @Test
    public void compressZipsPhotosReportingProgress() throws Exception {
        Phone.Client aPc = Phone.pc();
        // The body lists ids as plain text, 1,2; the JSON answer names the zip to fetch.
        String aZip = new JSONObject(post("text/plain", "1,2")).getString("zip");
        // prepare carries the number of photos, 2 here.
        assertEquals("compress,prepare,2", aPc.next());
        String aMessage;
        // Zero or more run messages, each counting from 0 to 2, come before end. A next() that
        // waits 5 s in vain returns null, and startsWith then throws, failing the test.
        while ((aMessage = aPc.next()).startsWith("compress,run,")) {
            assertTrue(aMessage, aMessage.matches("compress,run,[0-2]"));
        }
        assertEquals("compress,end", aMessage);

        List<String> aNames = new ArrayList<String>();
        // The zip is fetched at the root path under the name the POST returned.
        try (ZipInputStream aIn = new ZipInputStream(http("/" + aZip).getInputStream())) {
            for (ZipEntry aEntry; (aEntry = aIn.getNextEntry()) != null; ) {
                aNames.add(aEntry.getName());
            }
        }
        // The entries keep the photos' file names, in id order.
        assertEquals("[a.jpg, b.jpg]", aNames.toString());
    }

    @Test
    public void badRequestsGetErrorOrEmptyAnswers() throws Exception {
        // A JSON body gets error even though it holds the same ids.
        assertEquals("error", post("application/json", "{\"ids\":\"1,2\"}"));
        // A GET on the same path gets an empty body.
        assertEquals(0, body(http("/startcompressing")).length);

        // Creates a real file just outside the app folder, so an empty answer cannot be put down
        // to the file being absent.
        new File(FileUtil.LOG_FILE_PATH).mkdirs();
        new File(FileUtil.LOG_FILE_PATH, "../outside.zip").createNewFile();
        // The request line is written by hand so the path reaches the server exactly as
        // /../outside.zip.
        try (Socket aSocket = new Socket("127.0.0.1", 55556)) {
            // A 5 s read timeout makes a server that never answers fail the test instead of
            // hanging it.
            aSocket.setSoTimeout(5000);
            aSocket.getOutputStream().write("GET /../outside.zip HTTP/1.1\r\n\r\n".getBytes());
            BufferedReader aIn = new BufferedReader(new InputStreamReader(aSocket.getInputStream()));
            assertEquals("HTTP/1.1 200 OK", aIn.readLine());
            String aHeaders = "";
            // The headers end at the first empty line.
            for (String aLine; !(aLine = aIn.readLine()).isEmpty(); ) {
                aHeaders += aLine + "\n";
            }
            // The status is 200, but the file outside the app folder is not served: the body is
            // empty.
            assertTrue(aHeaders, aHeaders.contains("Content-Length: 0\n"));
        }
    }

    @Test
    public void webSocketsEchoAndPassOnMessages() throws Exception {
        Phone.Client aPc = new Phone.Client("ws://127.0.0.1:55557");
        // The server on 55557 echoes back whatever a client sends.
        aPc.send("hello");
        assertEquals("hello", aPc.next());
        // sendSocketMsg reaches clients of the server on 55557.
        PhotoApp.getApp().sendSocketMsg("first,/android1");
        assertEquals("first,/android1", aPc.next());

        // The HTTP server also takes WebSocket clients on the /service path.
        Phone.Client aService = new Phone.Client("ws://127.0.0.1:55556/service");
        PhotoHttpServer aHttpServer = ReflectionHelpers.getField(PhotoApp.getApp(), "mPhotoHttpServer");
        List<?> aSockets = ReflectionHelpers.getField(aHttpServer, "mSockets");
        for (int i = 0; i < 50 && aSockets.isEmpty(); i++) {
            Thread.sleep(100); // the server takes the client on after its handshake answer
        }
        // sendSocket reaches clients on /service, which are held apart from those on 55557.
        aHttpServer.sendSocket("shutdown");
        assertEquals("shutdown", aService.next());
    }
}
