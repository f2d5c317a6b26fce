package com.a.a.j;

/**
 * Stand-in for the obfuscated HTTP library's response (see com.a.a.b_2): a() HTTP code, b() HTTP
 * message, d() true when there was no failure, e() body, f() the failure. Like the original, a()
 * and b() throw when no HTTP response came back.
 */
public class f<T> {

    private final T body;
    private final Throwable exception;
    private final okhttp3.Response raw;

    public f(T body, Throwable exception, okhttp3.Response raw) {
        this.body = body;
        this.exception = exception;
        this.raw = raw;
    }

    public int a() {
        return raw.code();
    }

    public String b() {
        return raw.message();
    }

    public boolean d() {
        return exception == null;
    }

    public T e() {
        return body;
    }

    public Throwable f() {
        return exception;
    }
}
