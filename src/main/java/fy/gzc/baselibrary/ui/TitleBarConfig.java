package fy.gzc.baselibrary.ui;

/**
 * 公共的全局资源配置
 */
public class TitleBarConfig
{

    /**
     * 全局标题栏的资源ID
     */
    public static int useTitleId;

    /**
     * 是否使用标题栏
     */
    public static boolean isUseTitle;
}
