/*
 * Stores and clears the logged-in user's profile in the "user_info" store of SharedPrefrencesUtil,
 * and keeps a first-use flag in "user_experience". save_user_info copies fields from a
 * UserInfoBean.DataBean. del_user_info overwrites the same keys with -1 or "" and then deletes
 * every EIDBean row through the DAO session. ReturnErrorCodeUtil also runs del_user_info when it
 * gets code 30008.
 */
package com.lanvozo.qbb.utils;

import com.lanvozo.qbb.api.bean.user_login.UserInfoBean;
import com.lanvozo.qbb.db.DBManager;
import com.lanvozo.qbb.db.DaoMaster;
import com.lanvozo.qbb.db.DaoSession;
import com.lanvozo.qbb.db.EIDBeanDao;
import com.lanvozo.qbb.db.bean.EIDBean;
import com.lanvozo.qbb.ui.app.MyApp;

import java.util.List;

public class UserInfoUtils {
    /**
     * 保存用户登录信息
     * @param data
     */
    public static void save_user_info(UserInfoBean.DataBean data){
        // data must not be null, since every line calls a getter on it.
        SharedPrefrencesUtil.getInstance().saveData("user_info", "user_sn", data.getUserSn());
        SharedPrefrencesUtil.getInstance().saveData("user_info", "sign_times_left", data.getSignTimesLeft());
        SharedPrefrencesUtil.getInstance().saveData("user_info", "default_stamp", data.getDefaultStamp());
        SharedPrefrencesUtil.getInstance().saveData("user_info", "default_ca", data.getDefaultCa());

        SharedPrefrencesUtil.getInstance().saveData("user_info", "real_name", data.getRealName());
        SharedPrefrencesUtil.getInstance().saveData("user_info", "id_car_nbr", data.getIDCardNbr());
        SharedPrefrencesUtil.getInstance().saveData("user_info", "e-mail", data.getEmail());
        SharedPrefrencesUtil.getInstance().saveData("user_info", "auth-token", data.getAuthtoken());
        SharedPrefrencesUtil.getInstance().saveData("user_info", "mobile", data.getMobile());

        SharedPrefrencesUtil.getInstance().saveData("user_info", "default_stamp", data.getDefaultStamp());
    }

    public static void del_user_info(){
        // Logout overwrites rather than removes: numeric fields become -1 and text fields become
        // "".
        SharedPrefrencesUtil.getInstance().saveData("user_info", "user_sn", Integer.valueOf(-1));
        SharedPrefrencesUtil.getInstance().saveData("user_info", "sign_times_left", -1);
        SharedPrefrencesUtil.getInstance().saveData("user_info", "default_stamp", -1);
        SharedPrefrencesUtil.getInstance().saveData("user_info", "default_ca", -1);

        SharedPrefrencesUtil.getInstance().saveData("user_info", "real_name", "");
        SharedPrefrencesUtil.getInstance().saveData("user_info", "id_car_nbr", "");
        SharedPrefrencesUtil.getInstance().saveData("user_info", "e-mail", "");
        SharedPrefrencesUtil.getInstance().saveData("user_info", "auth-token", "");
        SharedPrefrencesUtil.getInstance().saveData("user_info", "mobile", "");
        SharedPrefrencesUtil.getInstance().saveData("user_info", "default_stamp", -1);

        //退出登录的时候,删除本地保存EID数据
        DaoMaster daoMaster = new DaoMaster(DBManager.getInstance(MyApp.mContext).getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        EIDBeanDao eidBeanDao = daoSession.getEIDBeanDao();
        List<EIDBean> totalList = eidBeanDao.queryBuilder().list();
        // deleteAll runs only when the query found rows; an empty table is left as it is.
        if(totalList!=null && totalList.size()!=0){
            eidBeanDao.deleteAll();
        }
    }

    /**
     * 保存是否是第一次使用
     */
    public static void save_experience(){
        SharedPrefrencesUtil.getInstance().saveData("user_experience", "is_first", false);
    }

    /**
     * 获取是否第一次使用
     * @return
     */
    public static boolean get_experience(){
        // The default is true, so this reads true until save_experience stores false.
        return (boolean) SharedPrefrencesUtil.getInstance().getData("user_experience","is_first", true);
    }
}
