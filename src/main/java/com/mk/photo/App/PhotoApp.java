/*
 * Sets up app-wide services when the process starts: it keeps a static reference to the
 * application, configures the image loader's memory cache, and owns an HTTP server and a WebSocket
 * server bound to the local IP on port 55557. startServer starts the HTTP server and, on its first
 * call only, creates and starts the WebSocket server; stopServer stops only the HTTP server.
 * sendSocketMsg broadcasts text to every open WebSocket connection.
 */
package com.mk.photo.App;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.mk.photo.model.Server.PWebSocketServer;
import com.mk.photo.model.Server.PhotoHttpServer;
import com.mk.utils.NetUtil;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.InetSocketAddress;
import java.util.Collection;

import org.java_websocket.WebSocket;

public class PhotoApp extends Application
{
    private PWebSocketServer mPWebSocketServer;
    public static Context    getGlobalContext()
                             {
                                 return _instance;
                             }

    private PhotoHttpServer  mPhotoHttpServer;
    private static PhotoApp _instance;

    public static PhotoApp getApp()
    {
        return _instance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so getApp and getGlobalContext return this instance from
        // here on; they return null before onCreate runs.
        _instance = this;
        super.onCreate();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .denyCacheImageMultipleSizesInMemory()
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024 * 15)).memoryCacheSize(2 * 1024 * 1024 * 15)
                .build();
        ImageLoader.getInstance().init(config);
        initHttpServer();
    }

    public void startServer()
    {
        if (mPhotoHttpServer == null)
        {
            initHttpServer();
        }
        mPhotoHttpServer.startServer();
        // The WebSocket server is created and started only once, and stopServer leaves it running.
        if (mPWebSocketServer == null)
        {
            initWebSocket();
            mPWebSocketServer.start();
        }
    }
    private void initWebSocket()
    {
        InetSocketAddress aInetSocketAddress = new InetSocketAddress(NetUtil.getLocalIPAddress(),55557);
        mPWebSocketServer = new PWebSocketServer(aInetSocketAddress);
    }

    public void stopServer()
    {
        if (mPhotoHttpServer == null)
        {
            initHttpServer();
        }
        mPhotoHttpServer.stopServer();
    }

    private void initHttpServer()
    {
        mPhotoHttpServer = new PhotoHttpServer();
    }

    public void sendSocketMsg(final String aMsg)
    {
        Log.e("websocket msg", aMsg);
        // Before startServer has run, the message is only logged.
        if (mPWebSocketServer!=null)
        {
            Collection<WebSocket> cons = mPWebSocketServer.connections();
            for (WebSocket aSocket:cons)
            {
                if (aSocket != null)
                    aSocket.send(aMsg);
            }
        }
    }
}
