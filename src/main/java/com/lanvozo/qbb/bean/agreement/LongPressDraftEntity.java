/*
 * Pairs a cntrtno string with an int position; the empty constructor leaves them null and 0, while
 * the second constructor sets both at once.
 */
package com.lanvozo.qbb.bean.agreement;

public class LongPressDraftEntity {

    private String cntrtno;
    private int position;

    public LongPressDraftEntity(){

    }

    public LongPressDraftEntity(String cntrtno,int position) {
        this.cntrtno = cntrtno;
        this.position = position;
    }

    public String getCntrtno() {
        return cntrtno;
    }

    public void setCntrtno(String cntrtno) {
        this.cntrtno = cntrtno;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
