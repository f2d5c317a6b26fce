/*
 * Serializable together with its nested FileSignHash entries. The list's element type must stay
 * Serializable, or Java serialization of a filled list throws. The status and version are plain
 * ints with no range check in this class.
 */
package com.branerio.sdk.facesign.model;

import java.io.Serializable;
import java.util.List;

/**
 * 签署序列：签署证书、协议状态（1 可签署，2 无证书）、文档版本和待签文件摘要。
 */
public class SignSerial implements Serializable {

    private String signCertUuid;
    private int protocolStatus;
    private int docVersion;
    private List<FileSignHash> fileSignHashTransferList;

    public String getSignCertUuid() {
        return signCertUuid;
    }

    public int getProtocolStatus() {
        return protocolStatus;
    }

    public int getDocVersion() {
        return docVersion;
    }

    /**
     * Returns the stored list itself, not a copy, and null if it was never set.
     */
    public List<FileSignHash> getFileSignHashTransferList() {
        return fileSignHashTransferList;
    }

    /**
     * One file's entry: its id and the digest text to be signed.
     */
    public static class FileSignHash implements Serializable {

        private String id;
        private String hash;

        public String getId() {
            return id;
        }

        public String getHash() {
            return hash;
        }
    }
}
