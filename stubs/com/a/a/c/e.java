package com.a.a.c;

/**
 * Stand-in for the obfuscated HTTP library's string callback (see com.a.a.b_2): a(request) before
 * the call, a(response) on success or b(response) on failure, then a() at the end; all on the main
 * thread.
 */
public abstract class e {

    public void a(com.a.a.k.a.e<String, ? extends com.a.a.k.a.e> request) {
    }

    public abstract void a(com.a.a.j.f<String> response);

    public void b(com.a.a.j.f<String> response) {
    }

    public void a() {
    }
}
