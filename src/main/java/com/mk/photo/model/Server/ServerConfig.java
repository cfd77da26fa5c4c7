/*
 * Port and path prefixes shared by the HTTP server's routing; onRequest matches request paths
 * against these prefixes.
 */
package com.mk.photo.model.Server;

public class ServerConfig {
    public static final int HTTP_SERVER_PORT = 55556;
    public static final String REQUEST_SERVER_PATH_TIMELINE = "/timeline";
    public static final String REQUEST_SERVER_PATH_DOWNLOAD = "/download";
    public static final String REQUEST_SERVER_PATH_PREVIEW = "/preview";
    /**
     * This is also the prefix of every id in the timeline JSON.
     */
    public static final String REQUEST_SERVER_PATH_THUMB = "/android";
    public static final String REQUEST_SERVER_PATH_COMPRESS = "/startcompressing";
    public static final String REQUEST_SERVER_PATH_WEBSOCKET = "/service";
}
