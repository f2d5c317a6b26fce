/*
 * Models a response carrying an error code and one agreement in DataBean. The agreement holds a
 * title, a single InitiatorBean, create and expire times kept as plain strings, a remark, PreView
 * and DocKey strings, an InSequence int and a list of SignersBean entries. Each signer has its own
 * SignerSn, name, SignStatus, SignedTime and Sequence. All accessors pass values straight through,
 * so no parsing, ordering or validation happens at this level.
 */
package com.lanvozo.qbb.api.bean.agreement;

import java.util.List;

public class GetSingleAgreementBean1 {

    private int error;
    /**
     * Null whenever the response has no data object, which callers must expect on a nonzero error.
     */
    private DataBean data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String Title;
        private InitiatorBean Initiator;
        /**
         * CreateTime and ExpireTime are stored as received text; any comparison or formatting is
         * left to callers.
         */
        private String CreateTime;
        private String ExpireTime;
        private String Remark;
        private String PreView;
        private String DocKey;
        /**
         * InSequence is a bare int on the agreement, and each signer carries its own Sequence int;
         * nothing here sorts Signers by Sequence, so a caller that needs that order must sort the
         * list itself.
         */
        private int InSequence;
        /**
         * May be null or empty; the list is stored and returned as the same reference, with no
         * copy taken.
         */
        private List<SignersBean> Signers;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public InitiatorBean getInitiator() {
            return Initiator;
        }

        public void setInitiator(InitiatorBean Initiator) {
            this.Initiator = Initiator;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getExpireTime() {
            return ExpireTime;
        }

        public void setExpireTime(String ExpireTime) {
            this.ExpireTime = ExpireTime;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getPreView() {
            return PreView;
        }

        public void setPreView(String PreView) {
            this.PreView = PreView;
        }

        public String getDocKey() {
            return DocKey;
        }

        public void setDocKey(String DocKey) {
            this.DocKey = DocKey;
        }

        public int getInSequence() {
            return InSequence;
        }

        public void setInSequence(int InSequence) {
            this.InSequence = InSequence;
        }

        public List<SignersBean> getSigners() {
            return Signers;
        }

        public void setSigners(List<SignersBean> Signers) {
            this.Signers = Signers;
        }

        /**
         * Holds only the initiator's InitiatorSn and InitiatorName, and may be null if the
         * agreement arrives without an initiator object.
         */
        public static class InitiatorBean {

            private int InitiatorSn;
            private String InitiatorName;

            public int getInitiatorSn() {
                return InitiatorSn;
            }

            public void setInitiatorSn(int InitiatorSn) {
                this.InitiatorSn = InitiatorSn;
            }

            public String getInitiatorName() {
                return InitiatorName;
            }

            public void setInitiatorName(String InitiatorName) {
                this.InitiatorName = InitiatorName;
            }
        }

        public static class SignersBean {

            private int SignerSn;
            /**
             * Unlike its sibling fields, name is lowercase; with name-based JSON mapping such as
             * Gson, each field reads the key spelled exactly as the field, so renaming it changes
             * which key is read.
             */
            private String name;
            /**
             * SignStatus and Sequence are ints and default to 0 when the response omits them, so 0
             * cannot be told apart from a missing value.
             */
            private int SignStatus;
            private String SignedTime;
            private int Sequence;

            public int getSignerSn() {
                return SignerSn;
            }

            public void setSignerSn(int SignerSn) {
                this.SignerSn = SignerSn;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getSignStatus() {
                return SignStatus;
            }

            public void setSignStatus(int SignStatus) {
                this.SignStatus = SignStatus;
            }

            public String getSignedTime() {
                return SignedTime;
            }

            public void setSignedTime(String SignedTime) {
                this.SignedTime = SignedTime;
            }

            public int getSequence() {
                return Sequence;
            }

            public void setSequence(int Sequence) {
                this.Sequence = Sequence;
            }
        }
    }
}
