/*
 * Keeps one cntrt_key/cntrt_no pair in the "unlock_data" store of SharedPrefrencesUtil. saveDatas
 * writes the pair, getDatas reads it back, delDatas blanks it, and is_exist reports whether both
 * halves are set.
 */
package com.lanvozo.qbb.utils;

public class UnlockDatasUtils {
    public static void saveDatas(String cntrt_key,String cntrt_no){
        SharedPrefrencesUtil.getInstance().saveData("unlock_data", "cntrt_key",cntrt_key);
        SharedPrefrencesUtil.getInstance().saveData("unlock_data", "cntrt_no",cntrt_no);
    }

    public static String[] getDatas(){
        // Index 0 is cntrt_key and index 1 is cntrt_no; each falls back to "" when nothing is
        // stored.
        String[] datas={
                (String) SharedPrefrencesUtil.getInstance().getData("unlock_data", "cntrt_key", ""),
                (String) SharedPrefrencesUtil.getInstance().getData("unlock_data", "cntrt_no", "")
        };
        return datas;
    }

    public static void delDatas(){
        // Clearing writes empty strings instead of removing keys, and is_exist treats these the
        // same as never saved.
        SharedPrefrencesUtil.getInstance().saveData("unlock_data", "cntrt_key","");
        SharedPrefrencesUtil.getInstance().saveData("unlock_data", "cntrt_no","");
    }

    public static boolean is_exist(){
        String cntrt_key = (String) SharedPrefrencesUtil.getInstance().getData("unlock_data", "cntrt_key","") ;
        String cntrt_no = (String) SharedPrefrencesUtil.getInstance().getData("unlock_data", "cntrt_no","") ;
        // A pair with either half null or empty counts as absent.
        if (cntrt_key == null ||cntrt_no==null|| cntrt_key.equals("") || cntrt_no.equals("") ){
            return false;
        }
            return  true;
        }

}
