/*
 * Turns an integer error code into a Chinese message to show the user. Codes 1 to 3 cover server
 * and network failures, 555 is an internal error, and the 300xx codes are the others listed here.
 * Any code not listed, including the gap 30021 to 30024, falls to the default "未知错误". Only 30008
 * does more than pick text: it clears the stored login, opens LoginActivity over the topmost
 * activity, and then returns its message, so every call with that code repeats those steps.
 */
package com.lanvozo.qbb.utils;

import android.app.Activity;
import android.content.Intent;

import com.lanvozo.qbb.ui.activity.register_login.LoginActivity;

import fy.gzc.baselibrary.manager.ActivityManager;

import java.util.List;

/**
 * 返回错误码统一处理
 */

public class ReturnErrorCodeUtil {

    /**
     * This is a pure lookup for every code except 30008. The result is never null, since every
     * branch, the default included, assigns errorMsg.
     */
    public static  String codeInfo(int errorCode) {
        String errorMsg;
        switch (errorCode) {
            //服务器异常
            case 1:
                errorMsg = "服务器异常";
                break;
            //网络异常
            case 2:
                errorMsg = "网络异常";
                break;
            //网络未连接
            case 3:
                errorMsg = "网络未连接";
                break;
            case 555:
                errorMsg = "系统内部错误";
                break;
            case 10010:
                errorMsg = "eID注册失败";
                break;
            case 30001:
                errorMsg = "短信验证码发送失败";
                break;
            case 30002:
                errorMsg = "API合法性验证失败";
                break;
            case 30003:
                errorMsg = "非法用户";
                break;
            case 30004:
                errorMsg = "24小时内发送短信数目超过限制";
                break;
            //手机号码已经被注册
            case 30005:
                errorMsg = "手机号已经被注册";
                break;
            case 30006:
                errorMsg = "API参数校验失败，缺失或者格式错误";
                break;
            //手机验证码验证失败
            case 30007:
                errorMsg = "手机验证码验证失败";
                break;
            //登入过期
            case 30008:
                // The stored user data, local EID rows included, is wiped before LoginActivity
                // starts, so the login screen opens on the cleared state.
                UserInfoUtils.del_user_info();
                // At least one activity must be in the list; with none, the size-1 index is -1 and
                // get throws IndexOutOfBoundsException.
                List<Activity> activityList = ActivityManager.GetActivityList();
                //得到最上层的Activity
                Activity topActivity = activityList.get(activityList.size()-1);
                //Activity跳转
                Intent loginIntent = new Intent(topActivity, LoginActivity.class);
                // It is started from an Activity context, so no FLAG_ACTIVITY_NEW_TASK is needed,
                // and the current screens stay on the back stack beneath LoginActivity.
                topActivity.startActivity(loginIntent);
                errorMsg = "用户登录信息已经过期,重新登录";
                break;
            //用户不存在
            case 30009:
                errorMsg = "用户不存在";
                break;
            case 30010:
                errorMsg = "密码错误";
                break;
            //账号被冻结
            case 30011:
                errorMsg = "账号被冻结";
                break;
            //账户余额不足
            case 30012:
                errorMsg = "账户余额不足";
                break;
            //第三方账号已经绑定其他用户
            case 30013:
                errorMsg = "第三方账号已经被其他用户绑定";
                break;
            case 30014:
                errorMsg = "存储空间不足,请购买空间";
                break;
            case 30015:
                errorMsg = "文件尚未处理完成";
                break;
            case 30016:
                errorMsg = "图形验证码验证失败";
                break;
            case 30017:
                errorMsg = "操作等待时间过长";
                break;
            case 30018:
                errorMsg = "无权操作";
                break;
            case 30019:
                errorMsg = "60秒内存在尚未使用的验证码";
                break;
            case 30020:
                errorMsg = "png文件上传失败";
                break;
            case 30025:
                errorMsg = "图章总数最多为10张";
                break;
            case 30026:
                errorMsg = "联系人已存在于列表中";
                break;
            case 30027:
                errorMsg = "数据库查询信息失败";
                break;
            case 30028:
                errorMsg = "用户未认证";
                break;
            case 30029:
                errorMsg = "该合同正在签署中";
                break;
            case 30030:
                errorMsg = "不是当前顺序签署人";
                break;
            // Gives the same text as 30010.
            case 30031:
                errorMsg = "密码错误";
                break;
            case 30032:
                errorMsg = "您的签署次数不足，签署失败";
                break;

            default:
                errorMsg = "未知错误";
                break;
        }
        return errorMsg;
    }
}
