package com.a.a.i;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the obfuscated HTTP library's logging interceptor (see com.a.a.b_2): logs each
 * request and response to java.util.logging under the given tag, as much as the print level asks.
 */
public class a implements Interceptor {

    public enum a_2 {
        NONE, BASIC, HEADERS, BODY
    }

    private final Logger logger;
    private a_2 printLevel = a_2.NONE;
    private Level colorLevel = Level.INFO;

    public a(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void a(a_2 level) {
        printLevel = level;
    }

    public void a(Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == a_2.NONE) {
            return chain.proceed(request);
        }
        logger.log(colorLevel, "--> " + request.method() + " " + request.url()
                + (printLevel == a_2.BASIC ? "" : "\n" + request.headers()));
        Response response = chain.proceed(request);
        logger.log(colorLevel, "<-- " + response.code() + " " + response.request().url()
                + (printLevel == a_2.BODY ? "\n" + response.peekBody(1024 * 1024).string()
                : printLevel == a_2.HEADERS ? "\n" + response.headers() : ""));
        return response;
    }
}
