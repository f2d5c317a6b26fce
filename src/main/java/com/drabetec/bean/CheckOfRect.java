package com.drabetec.bean;

/**
 * Areas of a camera frame of the given size (sensor orientation, landscape). The card frame
 * drawn on the preview covers the middle 80% of the frame's width with an ID card's 85.6:54
 * proportions; the portrait photo sits in the right part of a card's front. A face counts as the
 * card's portrait only when it lies wholly inside the photo area.
 */
public class CheckOfRect {
    private int cardLeft, cardTop, cardRight, cardBottom;
    private int idLeft, idTop, idRight, idBottom;

    public CheckOfRect(int width, int height) {
        int cardW = width * 8 / 10;
        int cardH = Math.min(height * 9 / 10, cardW * 54 / 86);
        cardLeft = (width - cardW) / 2;
        cardTop = (height - cardH) / 2;
        cardRight = cardLeft + cardW;
        cardBottom = cardTop + cardH;
        idLeft = cardLeft + cardW * 55 / 100;
        idRight = cardLeft + cardW * 97 / 100;
        idTop = cardTop + cardH * 5 / 100;
        idBottom = cardTop + cardH * 90 / 100;
    }

    public int getIdTop() {
        return idTop;
    }

    public int getIdRight() {
        return idRight;
    }

    public int getIdleft() {
        return idLeft;
    }

    public int getIdBottom() {
        return idBottom;
    }

    public int getCardLeft() {
        return cardLeft;
    }

    public int getCardTop() {
        return cardTop;
    }

    public int getCardRight() {
        return cardRight;
    }

    public int getCardBottom() {
        return cardBottom;
    }
}
