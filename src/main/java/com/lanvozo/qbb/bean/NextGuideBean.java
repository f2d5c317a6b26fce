package com.lanvozo.qbb.bean;

/**
 * EventBus event of the experience guide: the page index to show, or -1 to close the guide.
 */
public class NextGuideBean {

    private int position;

    public NextGuideBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
