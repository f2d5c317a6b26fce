/*
 * SDK-wide constants: HTTP timeouts in milliseconds, a success code, a block of error codes, one
 * encoded string value and the name of a temporary directory.
 */
package com.branerio.sdk.facesign;

/**
 * sdk常量配置
 *
 */
public class SdkConstants {
    /**
     * 10000 ms and 30000 ms, that is 10 s to connect and 30 s to read.
     */
    public static final int CONNECT_TIMEOUT_MS = 10000;
    public static final int READ_TIMEOUT_MS = 30000;
    public static final int RESULT_OK = 0x01;
    public static final int ERR_NETWORK = 10000;
    public static final int ERR_PARAM = 10001;
    public static final int ERR_AUTH = 10002;
    public static final int ERR_SIGN_FAILED = 10003;
    public static final int ERR_SERVER = 10004;
    /**
     * Shares 10004 with ERR_SERVER, so a received code cannot tell the two apart.
     */
    public static final int ERR_SERVER_BUSY = 10004;
    public static final int ERR_CERT = 10005;
    public static final int ERR_USER_CANCEL = 10006;
    public static final int ERR_UNKNOWN = 10007;
    public static final String ENCODED_BLOB = "I/NTG31y43MTUFZVTZkWfJNxbfc5lza5+m3BEzHh1U5BopcbF1L8mZdxfES4Whe8+OjF9irHNI8FT76Br7obkBtxeOcQefJVBUQkB7bEhXqIh9DX4WWmVmbmNLT+xH8WdrdhcUf4vH2KJiaqwRVLz2O/iQynsgIV+W/al5Wk5liHyX4iSq8RefQzNSswZYBceniyNaN1mP67Svv+INWuF4DehKOC7N7FTGu1a+6rZCkStINmaO4S3mMCjVt53uCrea8OkCF9xQoUQOKVvmdnVQn7yyGEFWHfNYZ7qpbGY7Ix3LpgqwTZLBPrIG46kVAQjx5bkMBHpdaXtxKV+1DMhQ==";

    /**
     * Shares 10003 with ERR_SIGN_FAILED; a comparison against either constant matches the same
     * code.
     */
    public static final int ERR_SIGN_INVALID = 10003;
    public static final String TEMP_DIR_NAME = "temp";
}
