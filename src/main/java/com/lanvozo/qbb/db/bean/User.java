/*
 * Holds one user's values: a nullable Long id plus eight ints and strings (UserSn, SignTimesLeft,
 * DefaultStamp, DefaultCa, RealName, IDCardNbr, Email, authtoken, mobile). DaoSession registers a
 * UserDao for this class. Setters store values without any checks.
 */
package com.lanvozo.qbb.db.bean;

public class User {
    private Long id;
    /**
     * The int fields default to 0 and the strings to null when the empty constructor is used.
     */
    private int UserSn;
    private int SignTimesLeft;
    private int DefaultStamp;
    private int DefaultCa;
    private String RealName;
    private String IDCardNbr;
    private String Email;
    private String authtoken;
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        // The parameter is lowercase email, so the assignment reaches the capitalized field
        // without needing this; the same pattern appears in the other capitalized setters.
        Email = email;
    }

    public String getIDCardNbr() {
        return IDCardNbr;
    }

    public void setIDCardNbr(String IDCardNbr) {
        this.IDCardNbr = IDCardNbr;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getDefaultCa() {
        return DefaultCa;
    }

    public void setDefaultCa(int defaultCa) {
        DefaultCa = defaultCa;
    }

    public int getDefaultStamp() {
        return DefaultStamp;
    }

    public void setDefaultStamp(int defaultStamp) {
        DefaultStamp = defaultStamp;
    }

    public int getSignTimesLeft() {
        return SignTimesLeft;
    }

    public void setSignTimesLeft(int signTimesLeft) {
        SignTimesLeft = signTimesLeft;
    }

    public int getUserSn() {
        return UserSn;
    }

    public void setUserSn(int userSn) {
        UserSn = userSn;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Ten arguments in field-declaration order; four of them are adjacent ints, so swapping two of
     * them, such as SignTimesLeft and DefaultStamp, still compiles.
     */
    public User(Long id, int UserSn, int SignTimesLeft, int DefaultStamp,
            int DefaultCa, String RealName, String IDCardNbr, String Email,
            String authtoken, String mobile) {
        this.id = id;
        this.UserSn = UserSn;
        this.SignTimesLeft = SignTimesLeft;
        this.DefaultStamp = DefaultStamp;
        this.DefaultCa = DefaultCa;
        this.RealName = RealName;
        this.IDCardNbr = IDCardNbr;
        this.Email = Email;
        this.authtoken = authtoken;
        this.mobile = mobile;
    }

    public User() {
    }
}
