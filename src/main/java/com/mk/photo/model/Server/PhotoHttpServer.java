/*
 * Serves the photo library over HTTP with AndroidAsync: timeline JSON, thumbnails, full images,
 * downloads, zip creation and the zip files themselves, plus a WebSocket at /service. Every GET
 * route goes to onRequest, which picks a branch by path prefix, while the POST zip route has its
 * own callback. Open sockets are kept in a list so sendSocket can broadcast text to every
 * connected client. The constructor registers the routes, and startServer then listens on the
 * configured port.
 */
package com.mk.photo.model.Server;

import static com.mk.photo.model.Server.ServerConfig.HTTP_SERVER_PORT;
import static com.mk.photo.model.Server.ServerConfig.REQUEST_SERVER_PATH_DOWNLOAD;
import static com.mk.photo.model.Server.ServerConfig.REQUEST_SERVER_PATH_PREVIEW;
import static com.mk.photo.model.Server.ServerConfig.REQUEST_SERVER_PATH_THUMB;
import static com.mk.photo.model.Server.ServerConfig.REQUEST_SERVER_PATH_TIMELINE;

import android.util.Log;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.WebSocket;
import com.koushikdutta.async.http.WebSocket.StringCallback;
import com.koushikdutta.async.http.body.StringBody;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServer.WebSocketRequestCallback;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.mk.photo.App.PhotoApp;
import com.mk.photo.model.Json.TimeLineJson;
import com.mk.photo.model.PhotoHandler;
import com.mk.utils.BitmapUtils;
import com.mk.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoHttpServer implements HttpServerRequestCallback, WebSocketRequestCallback {
    /**
     * init recreates this server; startServer calls init only if the field is null.
     */
    private AsyncHttpServer mAsyncHttpServer;

    public PhotoHttpServer() {
        init();
    }

    public void init() {
        mAsyncHttpServer = new AsyncHttpServer();
        // Routes are regular expressions that must match the whole path.
        mAsyncHttpServer.get("/timeline", this);
        mAsyncHttpServer.get("/preview/.*", this);
        mAsyncHttpServer.get("/download/.*", this);
        mAsyncHttpServer.get("/android.*", this);
        mAsyncHttpServer.get("/startcompressing", this);
        mAsyncHttpServer.get(".*\\.zip", this);

        // The body is the comma-separated id list for PhotoHandler.doZip, and success replies
        // {"zip":"<name>.zip"}. A non-string or null body, or any exception, replies "error".
        // doZip finishes before the reply is sent.
        mAsyncHttpServer.post("/startcompressing", new HttpServerRequestCallback() {
            @Override
            public void onRequest(final AsyncHttpServerRequest request, final AsyncHttpServerResponse response) {
                response.getHeaders().add("Access-Control-Allow-Origin", "*");
                if (request.getBody() instanceof StringBody) {
                    StringBody body = (StringBody) request.getBody();
                    if (body.get() != null) {
                        try {
                            JSONObject aJsonObject = new JSONObject();
                            aJsonObject.put("zip", PhotoHandler.getInstance().doZip(body.get()));
                            response.send(aJsonObject);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                response.send("error");
            }
        });
        
        initWebSocket();
    }
    
    private void initWebSocket(){
        mAsyncHttpServer.websocket("/service", this);
    }

    public void stopServer() {
        if (mAsyncHttpServer != null) {
            mAsyncHttpServer.stop();
        }
    }

    public void startServer() {
        if (mAsyncHttpServer == null) {
            init();
        }
        if (mAsyncHttpServer != null) {
            mAsyncHttpServer.listen(HTTP_SERVER_PORT);
        }
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        try {
            Log.e("request get path", request.getPath());
            // Order matters here: "/android" is tested first, but "/preview/android..." and
            // "/download/android..." start differently, so they fall through to their own
            // branches.
            if (request.getPath().startsWith(REQUEST_SERVER_PATH_THUMB)) {
                // For "/android42" the id is "42", which is used to fetch the MediaStore
                // thumbnail.
                String id = request.getPath().substring(REQUEST_SERVER_PATH_THUMB.length());
                response.setContentType("image/*");
                // The thumbnail is fetched twice: once to measure its byte size for the stream
                // length, and once for the stream itself.
                long aLength = BitmapUtils.bitmapToSize(PhotoHandler.getImgThumb(PhotoApp.getGlobalContext(), id));
                response.sendStream(
                        BitmapUtils.bitmapToInputStream(PhotoHandler.getImgThumb(PhotoApp.getGlobalContext(), id)), aLength);
            } else if (request.getPath().startsWith(REQUEST_SERVER_PATH_TIMELINE)) {
                response.send(getCallBackSuccessStr(TimeLineJson.getTimeLineJson()));
            } else if (request.getPath().startsWith(REQUEST_SERVER_PATH_PREVIEW)) {
                // Skips both prefixes, so "/preview/android42" yields "42"; clients build this
                // path from the timeline id.
                String id = request.getPath().substring(
                        REQUEST_SERVER_PATH_PREVIEW.length() + REQUEST_SERVER_PATH_THUMB.length());
                response.setContentType("image/*");
                response.sendFile(PhotoHandler.getInstance().getPhotoFileById(id));
            } else if (request.getPath().startsWith(REQUEST_SERVER_PATH_DOWNLOAD)) {
                String id = request.getPath().substring(
                        REQUEST_SERVER_PATH_DOWNLOAD.length() + REQUEST_SERVER_PATH_THUMB.length());
                response.setContentType("application/octet-stream");
                // The suggested file name is the current time in milliseconds, not the photo's
                // name.
                response.getHeaders().add("Content-Disposition", "filename=\"" + System.currentTimeMillis() + ".jpg\"");
                response.sendFile(PhotoHandler.getInstance().getPhotoFileById(id));
            } else if (request.getPath().endsWith(".zip")) {
                // A path like "/123.zip" resolves under FileUtil.LOG_FILE_PATH, where doZip writes
                // its archives.
                File aZipFile = new File(FileUtil.LOG_FILE_PATH + request.getPath());
                // Only files whose canonical path lies under that folder are sent; anything else
                // gets an empty reply.
                if (isInsideFolder(new File(FileUtil.LOG_FILE_PATH), aZipFile)) {
                    response.sendFile(aZipFile);
                } else {
                    response.send("");
                }
            } else {
                // Unmatched paths, including GET /startcompressing, get an empty body.
                response.send("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in a branch, such as a non-numeric thumbnail id, becomes a 500 with
            // the body "error".
            response.code(500).send("error");
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * keeps "/data/logs2/a.zip" from counting as inside "/data/logs", and the folder itself never
     * counts.
     */
    private static boolean isInsideFolder(final File aFolder, final File aFile) throws IOException {
        String aBase = aFolder.getCanonicalPath();
        String aPath = aFile.getCanonicalPath();
        return aPath.startsWith(aBase.endsWith(File.separator) ? aBase : aBase + File.separator);
    }

    /**
     * For str {"list":[]} this returns callbackSuccess([{"list":[]}]).
     */
    private String getCallBackSuccessStr(final String str) {
        StringBuffer aSb = new StringBuffer();
        aSb.append("callbackSuccess");
        aSb.append("([");
        aSb.append(str);
        aSb.append("])");
        return aSb.toString();
    }

    @Override
    public void onConnected(final WebSocket webSocket, final AsyncHttpServerRequest request) {
        Log.e("do onConnected socket", request.getPath());
        // Each connection is tracked until its closed callback runs; the removal sits in finally
        // so the socket leaves the list even if logging throws.
        mSockets.add(webSocket);
        webSocket.setClosedCallback(new CompletedCallback() {
            @Override
            public void onCompleted(final Exception ex) {
                try {
                    Log.e("webSocket closed", "setClosedCallback  " + ex);
                    if (ex != null) {
                        Log.e("WebSocket", "Error");
                    }
                } finally {
                    mSockets.remove(webSocket);
                }
            }
        });
        // Incoming text is only logged; nothing a client sends over this socket drives the server.
        webSocket.setStringCallback(new StringCallback() {
            @Override
            public void onStringAvailable(final String s) {
                Log.e("receiver msg ===", s);
            }
        });
    }

    /**
     * Sends the same text to every socket currently in the list; with no clients it does nothing.
     */
    public void sendSocket(final String aStr) {
        Log.e("do onConnected socket", "sendSocket ==" + aStr + "   socket count ==" + mSockets.size());
        for (final WebSocket aSocket : mSockets) {
            aSocket.send(aStr);
        }
    }

    /**
     * Open WebSockets; each is added in onConnected and removed when it closes.
     */
    private ArrayList<WebSocket> mSockets = new ArrayList<WebSocket>();
}
