/*
 * Holds the temporary upload credentials: the result code, plus an access key pair, a security
 * token, a host and a bucket name in data.
 */
package com.lanvozo.qbb.bean;

/**
 * Temporary OSS credentials (STS) with the endpoint (host) and bucket to upload to.
 */
public class OssBean {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The three credential fields only work together, and they expire, so all five values should
     * be read from the same reply.
     */
    public static class DataBean {

        private String AccessKeyId;
        private String AccessKeySecret;
        /**
         * The STS token must go with the key pair. Using the key pair without it makes OSS reject
         * the request.
         */
        private String SecurityToken;
        private String host;
        private String bucket;

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }

        public String getHost() {
            return host;
        }

        public String getBucket() {
            return bucket;
        }
    }
}
