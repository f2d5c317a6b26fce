/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose implementation Retrofit
 * generates at run time. Each annotation holds an absolute URL, formed by joining a base and a
 * path from Constants, which overrides any base URL given to the Retrofit instance. Form-encoded
 * POSTs send each @Field under the exact name shown. @FieldMap methods send whatever keys the
 * caller puts into the map; each value goes out as its toString form, so apply_eid's Object values
 * become text, and a null map value makes Retrofit throw. Every method except uploadPDF returns an
 * RxJava Observable that emits one parsed reply. Two paths are each shared by two methods that
 * differ only in the bean the reply is parsed into.
 */
package com.lanvozo.qbb.api;

import com.lanvozo.qbb.Constants;
import com.lanvozo.qbb.api.bean.MyStampsBean;
import com.lanvozo.qbb.api.bean.agreement.FileHashBean;
import com.lanvozo.qbb.api.bean.agreement.GetAllAgreementBean;
import com.lanvozo.qbb.api.bean.agreement.GetSingleAgreementBean1;
import com.lanvozo.qbb.api.bean.agreement.GetSingleAgreementBean2;
import com.lanvozo.qbb.api.bean.agreement.GetSingleTypeAgreementBean;
import com.lanvozo.qbb.api.bean.agreement.SearchAgreementBean;
import com.lanvozo.qbb.api.bean.agreement.WriteAgreementInfoBean;
import com.lanvozo.qbb.api.bean.ca.GDCAGetTokenBean;
import com.lanvozo.qbb.api.bean.ca.GDCAReturnBean;
import com.lanvozo.qbb.api.bean.certificate.CertificateDetailBean;
import com.lanvozo.qbb.api.bean.certificate.CertificateListBean;
import com.lanvozo.qbb.api.bean.consume.ConsumeBean;
import com.lanvozo.qbb.api.bean.consume.OneConsumeBean;
import com.lanvozo.qbb.api.bean.eid.EidDatasEntity;
import com.lanvozo.qbb.api.bean.message.MessageDetailBean;
import com.lanvozo.qbb.api.bean.message.MessageListBean;
import com.lanvozo.qbb.api.bean.user_login.ErrorCodeBean;
import com.lanvozo.qbb.api.bean.user_login.PhoneVerBean;
import com.lanvozo.qbb.api.bean.user_login.UserInfoBean;
import com.lanvozo.qbb.api.bean.user_manager.AddStampBean;
import com.lanvozo.qbb.api.bean.user_manager.ContactInfoBean;
import com.lanvozo.qbb.api.bean.user_manager.ContactsListBean;
import com.lanvozo.qbb.api.bean.user_manager.FindContactBean;
import com.lanvozo.qbb.api.bean.user_manager.StampListBean;
import com.lanvozo.qbb.api.upload.UploadEntity;
import com.lanvozo.qbb.bean.MainPageInfoBean;
import com.lanvozo.qbb.bean.OssBean;
import com.lanvozo.qbb.bean.agreement.DelAgreementBean;
import com.lanvozo.qbb.bean.pay.ZbbRemainderBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit's RxJava adapter makes each returned Observable cold. No request goes out until
 * something subscribes, and each new subscription sends the request again.
 */
public interface APIService {
    /**
     * The only endpoint under ZBB_BASE_URL; every other method uses BASE_URL. This GET therefore
     * goes to a different root and sends no parameters.
     */
    @GET(Constants.URL.ZBB_BASE_URL + Constants.OSS)
    Observable<OssBean> getOssInfo();

    /**
     * 写入合同信息
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL+Constants.URL.AGREEMENT.WRITE_AGREEMENT_INFO)
    Observable<WriteAgreementInfoBean> write_agreement_info(@FieldMap Map<String,String>params);
    /**
     * Field names are sent verbatim and must match the server exactly, and they mix styles: "str"
     * and "cntrt_no" here, "NoticeSn" and "ReceiverSn" further down. A null String argument leaves
     * its field out of the body rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.SEARCH_AGREEMENT)
    Observable<SearchAgreementBean>search_agreement(@Field("str")String str);
    /**
     * agreement_undo, agreement_del, cunzheng and both single-agreement getters name the contract
     * by the one field "cntrt_no".
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.AGREEMENT_UNDO)
    Observable<ErrorCodeBean>agreement_undo(@Field("cntrt_no")String cntrtNo);
    /**
     * The "json" field carries a string the caller has already built. Retrofit form-encodes it
     * like any other text value and serializes no object here.
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.START)
    Observable<ErrorCodeBean>start(@Field("json")String json,@Field("cntrt_no")String cntrtNo);
    /**
     * Replies with DelAgreementBean, whereas the other contract actions in this group reply with
     * ErrorCodeBean.
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.AGREEMENT_DEL)
    Observable<DelAgreementBean> agreement_del(@Field("cntrt_no") String cntrtNo);

    /**
     * Posts the same field to the same path as get_single_agreement_not_draft below. Only the
     * response bean differs, GetSingleAgreementBean2 here against GetSingleAgreementBean1 there,
     * so the caller must pick the method whose bean fits the reply it expects.
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.GET_SINGLE_AGREEMENT)
    Observable<GetSingleAgreementBean2> get_single_agreement_draft(@Field("cntrt_no") String cntrtNo);

    /**
     * Int fields are sent as decimal text, so a type of 3 goes out as type=3.
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.GET_SINGLE_TYPE_AGREEMENT)
    Observable<GetSingleTypeAgreementBean> get_single_type_agreement(@Field("type") int type);
    // 保存草稿
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.SAVE_AGREEMENT_DRAFT)
    Observable<ErrorCodeBean> save_agreement_draft(@FieldMap Map<String, String>params);

    /**
     * Sends "key" together with "cntrt_no", the same pair that send_signed_fileHash sends along
     * with the signed hash.
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.AGREEMENT_UNLOCK)
    Observable<ErrorCodeBean> agreement_unlock(@Field("key") String key, @Field("cntrt_no") String cntrtNo);

    /**
     * Takes only the contract number and replies with the common ErrorCodeBean.
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.CUNZHENG)
    Observable<ErrorCodeBean> cunzheng(@Field("cntrt_no") String cntrtNo);
    /**
     * 已阅摘要信息并确认
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.GET_FILEHASH)
    Observable<FileHashBean> get_fileHash(@Field("cntrt_no") String cntrtNo, @Field("stamp_sn") String stamp_sn);

    /**
     * 发送签名后的文件hash
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.SEND_SIGNED_FILEHASH)
    Observable<ErrorCodeBean>send_signed_fileHash(@Field("key")String key, @Field("signed_hash")String signed_hash, @Field("cntrt_no")String cntrtNo);

    /**
     * 获取合同信息
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.GET_SINGLE_AGREEMENT)
    Observable<GetSingleAgreementBean1> get_single_agreement_not_draft(@Field("cntrt_no") String cntrtNo);

    /**
     * 获取所有合同信息
     */
    @GET(Constants.URL.BASE_URL + Constants.URL.AGREEMENT.GET_ALL_AGREEMENT)
    Observable<GetAllAgreementBean> get_all_agreement();

    /**
     * 发送提醒
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.PUSH_MESSAGE)
    Observable<ErrorCodeBean> send_remind(@Field("ReceiverSn") int receiverSn,
                                          @Field("Model") int model,
                                          @Field("CntrtNo") String cntrtNo,
                                          @Field("Jpush") int jpush);

    /**
     * 获取所有账单
     */
    @GET(Constants.URL.BASE_URL + Constants.URL.USER.GET_ALL_CONSUME)
    Observable<ConsumeBean> get_all_consume();

    /**
     * 查询式获取联系人列表
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.CONTACT_LIST)
    Observable<ContactsListBean> get_contacts(@Field("is_empty") String is_empty);

    /**
     * 获取按月消费
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.GET_MONTH_CONSUME)
    Observable<ConsumeBean> get_month_consume(@Field("date") String date);

    /**
     * 阅读消息
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.ALREADY_READ_MESSAGE)
    Observable<ErrorCodeBean>already_read_message(@Field("NoticeSn") String noticeSn);

    /**
     * 获取消息列表
     */
    @GET(Constants.URL.BASE_URL + Constants.URL.USER.MESSAGE_LIST)
    Observable<MessageListBean> get_message_list();

    /**
     * 获取消息详情
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.MESSAGE_DETAIL)
    Observable<MessageDetailBean> get_message_detail(@Field("NoticeSn") int noticeSn);

    /**
     * 发送问题反馈
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.QUESTION_BACK)
    Observable<ErrorCodeBean> question_back(@Field("text") String text,@Field("imgs") String imgs);

    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.PHONE_LOGIN)
    Observable<UserInfoBean> login(@Field("area_code") String area_code,
                                   @Field("mobile") String mobile,
                                   @Field("password") String password);

    /**
     * 退出登录
     */
    @GET(Constants.URL.BASE_URL + Constants.URL.USER.PHONE_LOGOUT)
    Observable<ErrorCodeBean> logout();

    /**
     * 获取单项账单
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.GET_ONE_CONSUME)
    Observable<OneConsumeBean> get_one_consume(@Field("CsptLogSn") String CsptLogSn);

    /**
     * 校验发送码
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.REG_VER)
    Observable<PhoneVerBean> register_ver(@Field("mobile") String mobile,
                                          @Field("code") String code);

    /**
     * 设置登录密码
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.SET_LOGIN_PWD)
    Observable<UserInfoBean> set_login_pwd(@Field("ukey") String ukey,
                                           @Field("area_code") String area_code,
                                           @Field("password") String password);

    /**
     * 修改登录密码
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.CHANGE_LOGIN_PWD)
    Observable<UserInfoBean> change_login_pwd(@Field("ukey") String ukey,
                                              @Field("password") String password);

    /**
     * 修改密码，发送短信
     */
    @GET(Constants.URL.BASE_URL + Constants.URL.USER.CHANGE_PWD_SEND_CODE)
    Observable<ErrorCodeBean> send_code();

    /**
     * 校验修改密码短信验证码
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.CHANGE_PWD_VER_CODE)
    Observable<PhoneVerBean> ver_code(@Field("code") String code);

    /**
     * 修改密码，设置新密码
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.CHANGE_PWD_SET_PWD)
    Observable<ErrorCodeBean> set_pwd(@Field("ukey") String ukey,
                                      @Field("password") String password);

    /**
     * 校验旧手机验证码
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.VER_OLD_CODE)
    Observable<PhoneVerBean> ver_old_code(@Field("code") String code);

    /**
     * 校验新手机验证码
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.VER_NEW_CODE)
    Observable<ErrorCodeBean> ver_new_code(@Field("code") String code);

    /**
     * 发送旧手机验证码
     */
    @GET(Constants.URL.BASE_URL + Constants.URL.USER.APPLY_OLD_CODE)
    Observable<ErrorCodeBean> apply_old_code();

    /**
     * 发送新手机验证码
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.APPLY_NEW_CODE)
    Observable<ErrorCodeBean> apply_new_code(@Field("ukey") String ukey,
                                             @Field("mobile") String mobile);

    /**
     * 发送证书申请信息，返回Eid
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.CA.apply_eid)
    Observable<EidDatasEntity> apply_eid(@FieldMap Map<String,Object>map);

    /**
     * 获取证书申请token
     */
    @GET(Constants.URL.BASE_URL + Constants.URL.CA.GET_TOKEN)
    Observable<GDCAGetTokenBean> get_token();

    /**
     * 提交证书申请数据
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.CA.GET_CERTINFO)
    Observable<GDCAReturnBean> send_certInfo(@FieldMap Map<String,String>map);

    /**
     * 找回密码获取验证码
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.SYSTEM.BACK_PWD)
    Observable<ErrorCodeBean> retrieve_pwd(@Field("key") String key,
                                           @Field("mobile") String mobile,
                                           @Field("code") String code,
                                           @Field("area_code") String area_code);

    /**
     * 注册获取短信验证码
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.SYSTEM.MESSAGE_VER)
    Observable<ErrorCodeBean> message_ver(@Field("key") String key,
                                          @Field("mobile") String mobile,
                                          @Field("code") String code);

    /**
     * 获取首页信息
     */
    @GET(Constants.URL.BASE_URL + Constants.URL.USER.GET_HOME_INFO)
    Observable<MainPageInfoBean> getMainPageInfo();

    /**
     * Although its path sits under zbbwallet, the balance query joins BASE_URL like the rest. It
     * is a plain GET with no parameters.
     */
    @GET(Constants.URL.BASE_URL + Constants.URL.USER.GET_ZBB_REMAINDER)
    Observable<ZbbRemainderBean> get_zbb_remainder();

    /**
     * 添加联系人
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.ADD_CONTACT)
    Observable<ContactInfoBean> add_contact(@Field("mobile") String mobile);

    /**
     * 搜索联系人
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.FIND_CONTACT)
    Observable<FindContactBean> find_contact(@Field("str")String str);

    /**
     * 删除联系人
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.DEL_CONTACT)
    Observable<ErrorCodeBean> del_contact(@Field("ctt_id") String ctt_id);

    /**
     * 获取联系人详情
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.CONTACT_INFO)
    Observable<ContactInfoBean> contact_info(@Field("CnttUserSn") String CnttUserSn);

    /**
     * 上传电子印章
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.ADD_STAMP)
    Observable<AddStampBean> add_stamp(@Field("stamp_url") String stamp_url);

    /**
     * 查询印章列表
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.STAMP_LIST)
    Observable<StampListBean> get_stamps(@Field("is_empty") String is_empty);

    /**
     * 获取我的印章
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.STAMP_LIST)
    Observable<MyStampsBean> get_my_stamps(@Field("is_empty") String is_empty);

    /**
     * 删除印章
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.DEL_STAMP)
    Observable<ErrorCodeBean> del_stamp(@Field("stamp_id") String stamp_id);

    /**
     * 设置默认印章
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.SET_DEFAULT_STAMP)
    Observable<ErrorCodeBean> set_default_stamp(@Field("stamp_sn") int stamp_sn);

    /**
     * Payment also joins BASE_URL rather than ZBB_BASE_URL, and it replies with the common
     * ErrorCodeBean.
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.ZBB_PAY)
    Observable<ErrorCodeBean> zbb_pay(@Field("password") String password, @Field("order_no") String order_no);

    @Multipart
    @POST(Constants.URL.BASE_URL + Constants.FILEUPLOAD.UPLOAD_FILE)
    Call<UploadEntity> uploadPDF(
            @Part("description") RequestBody description,
            @Part MultipartBody.Part file);

    /**
     * Sends a single id under "registration_id" and replies with the common ErrorCodeBean.
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.SEND_EQUIPMENT_ID)
    Observable<ErrorCodeBean> send_equipment_id(@Field("registration_id") String registration_id);

    /**
     * Retrofit ignores the order of these two annotations. The reply is typed as String, not a
     * bean, so this call works only if the Retrofit instance has a converter that can produce a
     * String.
     */
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.BUY_PACKAGE)
    @FormUrlEncoded
    Observable<String> buy_package(@Field("package_id") int package_id,@Field("pay_type") int pay_type);

    /**
     * Sets the email through one form field and replies with the common ErrorCodeBean.
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.SET_EMAIL)
    Observable<ErrorCodeBean> set_email(@Field("email") String email);

    /**
     * Certificate detail is fetched by the int "CaSn", sent as decimal text.
     */
    @FormUrlEncoded
    @POST(Constants.URL.BASE_URL + Constants.URL.USER.CERTIFICATE_DETAIL)
    Observable<CertificateDetailBean> get_certificate_detail(@Field("CaSn") int CaSn);

    /**
     * Plain GET with no parameters, parsed into CertificateListBean.
     */
    @GET(Constants.URL.BASE_URL + Constants.URL.USER.GET_CERTIFICATES)
    Observable<CertificateListBean> get_certificate_list();
}
