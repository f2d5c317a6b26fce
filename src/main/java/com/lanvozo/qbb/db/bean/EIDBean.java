/*
 * Holds one EIDBEAN row: a Long id that stays null until the DAO fills it in after insert, a
 * private_key string and an int user_sn.
 */
package com.lanvozo.qbb.db.bean;

public class EIDBean {
    private Long id;
    private String private_key;
    private int user_sn;

    /**
     * The argument order id, private_key, user_sn is the order EIDBeanDao.readEntity passes.
     */
    public EIDBean(Long id, String private_key, int user_sn) {
        this.id = id;
        this.private_key = private_key;
        this.user_sn = user_sn;
    }

    public EIDBean() {
    }

    public String getPrivate_key() {
        return this.private_key;
    }

    public void setPrivate_key(String private_key) {
        this.private_key = private_key;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUser_sn() {
        return this.user_sn;
    }

    public void setUser_sn(int user_sn) {
        this.user_sn = user_sn;
    }
}
