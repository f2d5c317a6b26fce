/*
 * Gathers fixed values shared across the app: server base addresses, relative endpoint paths
 * grouped by feature, mode codes, and request codes for screens and permission prompts. APIService
 * builds each request URL at compile time by joining a base from URL with one of these paths, so
 * both parts must stay compile-time constants. Paths carry no leading slash because every base
 * ends with one. WX_APP_ID is the only value that is not final.
 */
package com.lanvozo.qbb;

import android.os.Environment;

public class Constants {
    /**
     * Each path is joined directly to a base, e.g. BASE_URL + PHONE_LOGIN ends in
     * "qbb/user/login". A leading slash added to a path would put a double slash into the URL.
     */
    public static class URL {
        /**
         * In this app this base is used only for the OSS path.
         */
        public static final String ZBB_BASE_URL = "https://api.service-host.example/app/v1/";

        /**
         * Root for every path in USER, CA, SYSTEM and AGREEMENT and for FILEUPLOAD.UPLOAD_FILE,
         * the zbbwallet paths included.
         */
        public static final String BASE_URL = "https://api.service-host.example/qbb/";
        /**
         * Object-storage bases, kept apart from the API host; no APIService method builds its URL
         * from them.
         */
        public static final String IMAGE_BASE_URL = "http://user-imgs.oss-cn-beijing.aliyuncs.com/";
        public static final String FILE_BASE_URL = "https://user-contract.oss-cn-beijing.aliyuncs.com/";

        public static class USER {
            public static final String MESSAGE_LIST = "user/notice/getlist";
            public static final String MESSAGE_DETAIL = "user/notice/getinfo";
            public static final String ALREADY_READ_MESSAGE="user/notice/read";
            public static final String QUESTION_BACK="user/account/feedback";
            public static final String ZBB_PAY = "zbbwallet/pay";

            public static final String REG_VER = "user/register/verfication";
            public static final String SET_LOGIN_PWD = "user/register/setpassword";
            public static final String PHONE_LOGIN = "user/login";
            public static final String PHONE_LOGOUT = "user/logout";
            public static final String CHANGE_LOGIN_PWD = "user/password/reset";
            public static final String CHANGE_PWD_SEND_CODE = "user/account/password/text";
            public static final String CHANGE_PWD_VER_CODE = "user/account/password/verfication";
            public static final String CHANGE_PWD_SET_PWD = "user/account/password/modify";
            public static final String VER_OLD_CODE = "user/account/oldmobile/verfication";
            public static final String VER_NEW_CODE = "user/account/newmobile/verfication";
            public static final String APPLY_NEW_CODE = "user/account/newmobile/set";

            public static final String GET_HOME_INFO = "user/gethomepage";

            public static final String ADD_STAMP = "user/account/stamp/add";
            /**
             * GET_MY_STAMPS and STAMP_LIST hold the same path. APIService posts to STAMP_LIST from
             * two methods that parse the reply into different beans.
             */
            public static final String GET_MY_STAMPS = "user/account/stamp/get";
            public static final String STAMP_LIST = "user/account/stamp/get";
            public static final String DEL_STAMP = "user/account/stamp/delete";
            public static final String SET_DEFAULT_STAMP = "user/account/stamp/setdefault";

            public static final String ADD_CONTACT = "user/account/contacts/add";
            public static final String CONTACT_LIST = "user/account/contacts/getall";
            public static final String CONTACT_INFO = "user/account/contacts/getone";
            public static final String FIND_CONTACT = "user/account/contacts/search";
            public static final String DEL_CONTACT = "user/account/contacts/delete";

            public static final String GET_ALL_CONSUME = "user/ConsumptionLog/getall";
            public static final String GET_MONTH_CONSUME = "user/ConsumptionLog/getmonth";
            public static final String GET_ONE_CONSUME = "user/ConsumptionLog/getone";

            public static final String GET_ZBB_REMAINDER = "zbbwallet/getbalance";

            public static final String PUSH_MESSAGE = "user/notice/send";

            public static final String SEND_EQUIPMENT_ID = "jpush/post/registrationid";

            public static final String APPLY_OLD_CODE = "user/account/oldmobile/text";

            public static final String BUY_PACKAGE = "user/account/payorder/apply";

            public static final String SET_EMAIL = "user/account/setemail";

            public static final String CERTIFICATE_DETAIL = "account/user/getcainfo";
            public static final String GET_CERTIFICATES = "account/user/getcalist";
        }

        public static class CA {
            public static final String GET_TOKEN = "user/applyca/gettoken";
            public static final String apply_eid = "user/applyca/eid";
            public static final String GET_CERTINFO = "user/applyca/livingcetify";
        }

        public static class SYSTEM {
            /**
             * Unlike the other paths, these three end with a slash. That slash stays at the end of
             * the request URL, since APIService appends nothing after them.
             */
            public static final String MESSAGE_VER = "system/register/text/";
            public static final String IMAGE_VER = "system/register/graphics/";
            public static final String BACK_PWD = "system/password/text/";

        }

        public static class AGREEMENT {
            public static final String GET_ALL_AGREEMENT = "contracts/management/getall";

            public static final String WRITE_AGREEMENT_INFO = "contracts/management/setinfo";

            public static final String GET_FILEHASH = "contracts/sign/gethash";

            public static final String SEND_SIGNED_FILEHASH = "contracts/sign/sendsignedcontract";

            public static final String GET_SINGLE_AGREEMENT = "contracts/management/getone";

            public static final String CUNZHENG = "contracts/management/save";

            public static final String SEARCH_AGREEMENT = "contracts/management/search";

            public static final String START = "contracts/management/start";

            public static final String GET_SINGLE_TYPE_AGREEMENT = "contracts/management/getonepage";

            public static final String SAVE_AGREEMENT_DRAFT = "contracts/management/setdraft";

            public static final String AGREEMENT_DEL = "contracts/management/delete";

            public static final String AGREEMENT_UNLOCK = "contracts/sign/unlock";

            public static final String AGREEMENT_UNDO = "contracts/management/undo";
        }
    }

    /**
     * Prefix for package URIs. For example, PACKAGE_URL_SCHEME + ZBB_PACKAGE gives
     * "package:com.lanvozo.zbb".
     */
    public static final String PACKAGE_URL_SCHEME = "package:";
    public static final String ZBB_PACKAGE = "com.lanvozo.zbb";
    public static final String ZBB_DOWNLOAD_URL = "https://www.download-host.example/static/app-release.apk";

    /**
     * Joined to ZBB_BASE_URL, not BASE_URL, in APIService.getOssInfo, so it resolves under a
     * different root than every other endpoint.
     */
    public static final String OSS = "aliyun/oss/sts";

    /**
     * Computed once, when Constants is first loaded, from the external storage root at that
     * moment. The trailing slash lets a file name be appended directly, e.g. DOWNLOAD_DIR +
     * "a.apk".
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory()+"/QBB/download/";

    /**
     * Mode codes 0 to 6, all distinct, so a single int can tell which of these flows is meant.
     */
    public static class Other {
        public static final int REGISTER_NEW_USER = 2;//注册新用户
        public static final int SET_LOGIN_PWD = 1;//设置登录密码
        public static final int CHANGE_LOGIN_PWD_LOGIN = 0;//通过旧密码修改密码
        public static final int CHANGE_USER_PHONE = 3;//修改手机号
        public static final int CHANGE_LOGIN_PWD_SAFE = 4;//通过手机号修改密码
        public static final int CHANGE_USER_PHONE_OLDVER=5;
        public static final int CHANGE_USER_PHONE_NEWVER=6;
    }

    public static class ConsumeListType {
        /**
         * These hold resource IDs from R.integer, not the numbers stored in those resources. The
         * actual values must be read through Resources.getInteger.
         */
        public static final int TITLE = R.integer.consume_list_title;
        public static final int CONTENT = R.integer.consume_list_message;
    }

    /**
     * Static but not final, unlike every other value here, so it can be reassigned while the app
     * runs.
     */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Request codes across these groups are 7, 9, 11, 10000 and 10001, and result codes are 8 and
     * 10, so none repeat within their kind.
     */
    public static class QuestFeed{
        public static final int REQUEST_CODE = 7;
        public static final int RESULT_CODE = 8;
    }

    public static class FILEUPLOAD{
        public static final int REQUEST_CODE = 9;
        public static final int RESULT_CODE = 10;

        /**
         * Also joined to BASE_URL, by APIService.uploadPDF, even though it sits outside the URL
         * class.
         */
        public static final String UPLOAD_FILE = "contracts/management/upload";
    }

    public static class PERMISSION{
        /**
         * Permission request codes use a separate 10000 range, away from the small request codes
         * used elsewhere.
         */
        public static final int PHONE_STATE_REQUEST_CODE=10000;
        public static final int READ_WRITE_REQUEST_CODE=10001;
    }

    public static final int REQUEST_CODE_SCAN = 11;
}
