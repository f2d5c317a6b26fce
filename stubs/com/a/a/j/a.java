package com.a.a.j;

import java.util.LinkedHashMap;

/**
 * Stand-in for the obfuscated HTTP library's header set (see com.a.a.b_2): name to value, sent
 * with every request once added as common headers.
 */
public class a extends LinkedHashMap<String, String> {
}
