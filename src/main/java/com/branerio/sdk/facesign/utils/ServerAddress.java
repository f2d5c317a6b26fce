package com.branerio.sdk.facesign.utils;

/**
 * The one server setting. When the system property "qbb.server" is set (for example
 * "http://127.0.0.1:8080/"), every server address the app and the SDK use is pointed at it, path
 * kept; otherwise each address stays as the code gives it.
 */
public final class ServerAddress {

    private ServerAddress() {
    }

    public static String of(String url) {
        String server = System.getProperty("qbb.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart + 1);
        return (server.endsWith("/") ? server : server + "/") + path;
    }
}
