/*
 * Read-only model of one draft agreement, as needed to reopen it in the editor. data holds the
 * title, expiry text, remark, stored document key, file name, an InSequence int and the signer
 * list. There are no setters, so the values come only from however the object is filled.
 */
package com.lanvozo.qbb.api.bean.agreement;

import java.util.List;

/**
 * contracts/management/getone for a draft: what the editor needs to open it again.
 */
public class GetSingleAgreementBean2 {

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The capitalised field names are kept as they are; each getter reads its field directly.
         */
        private String Title;
        private String ExpireTime;
        private String Remark;
        private String DocKey;
        private String FileName;
        private int InSequence;
        /**
         * Null until set. Each entry pairs a SignerSn number with a name and a phone string.
         */
        private List<SignersBean> Signers;

        public String getTitle() {
            return Title;
        }

        public String getExpireTime() {
            return ExpireTime;
        }

        public String getRemark() {
            return Remark;
        }

        public String getDocKey() {
            return DocKey;
        }

        public String getFileName() {
            return FileName;
        }

        public int getInSequence() {
            return InSequence;
        }

        public List<SignersBean> getSigners() {
            return Signers;
        }

        /**
         * Each signer is identified by SignerSn, with the name and cell phone as plain text.
         */
        public static class SignersBean {

            private int SignerSn;
            private String name;
            private String cell_phone;

            public int getSignerSn() {
                return SignerSn;
            }

            public String getName() {
                return name;
            }

            public String getCell_phone() {
                return cell_phone;
            }
        }
    }
}
