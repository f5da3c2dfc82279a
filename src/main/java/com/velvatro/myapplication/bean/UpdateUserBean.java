/*
 * Holds a profile change for one user; name and email are strings that stay null when unset, while
 * age and sex are ints that fall back to 0.
 */
package com.velvatro.myapplication.bean;

/**
 * Request body for changing the user's name, age, sex or email.
 */
public class UpdateUserBean {
    private String userid;
    private String username;
    private int userage;
    private int usersex;
    private String useremail;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserage(int userage) {
        this.userage = userage;
    }

    public void setUsersex(int usersex) {
        this.usersex = usersex;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }
}
