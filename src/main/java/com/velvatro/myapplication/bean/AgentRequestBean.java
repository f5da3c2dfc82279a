package com.velvatro.myapplication.bean;

/**
 * Request body with the user id, for the agent list and the deposit state.
 */
public class AgentRequestBean {
    /**
     * Left unset, userid stays null.
     */
    private String userid;

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
