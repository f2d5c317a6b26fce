package com.lanvozo.qbb.bean;

/**
 * EventBus event for a finished download, carrying the text shown to the user.
 */
public class DownloadCompleteBean {

    private String intro;

    public DownloadCompleteBean(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }
}
