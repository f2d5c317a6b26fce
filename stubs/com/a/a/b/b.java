package com.a.a.b;

/**
 * Stand-in for the obfuscated HTTP library's cache mode (see com.a.a.b_2). The SDK uses only
 * NO_CACHE: every request goes to the network and nothing is stored.
 */
public enum b {
    NO_CACHE
}
