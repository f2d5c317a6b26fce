/*
 * Holds one certificate's identity, signing certificate, validity window and serial number. Only
 * getters are exposed, so no code here changes a value after the object exists, and toString joins
 * the fields into one line for display or logging.
 */
package com.branerio.sdk.facesign.model;

/**
 * 证书信息。startDate、endDate 为毫秒时间戳文本。
 */
public class GdcaCertModel {

    private String uuid;
    private String certSubjectName;
    private String signCert;
    private String startDate;
    private String endDate;
    private String certSerialNumber;

    public String getUuid() {
        return uuid;
    }

    public String getCertSubjectName() {
        return certSubjectName;
    }

    public String getSignCert() {
        return signCert;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCertSerialNumber() {
        return certSerialNumber;
    }

    @Override
    public String toString() {
        // A field that was never set prints as the text null, and both dates are shown as their
        // raw timestamp text, not formatted.
        return "证书:" + certSubjectName + " 序列号:" + certSerialNumber + " 有效期:" + startDate + "-" + endDate;
    }
}
