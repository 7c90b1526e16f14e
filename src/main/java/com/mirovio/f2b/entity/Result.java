/*
 * Carries one parsed server reply as a mutable bean: the whole JSON body, its page object, a
 * message, a numeric state, and chat account fields. Every field stays null or 0 until its setter
 * is called.
 */
package com.mirovio.f2b.entity;

import org.json.JSONObject;

/**
 * One server reply, built by ApiResponseHandler: result is the whole body, page its "page" object
 * (null when absent).
 */
public class Result {
    private JSONObject result;
    /**
     * Check for null before reading, since a reply without a page object leaves it unset.
     */
    private JSONObject page;
    private String message;
    private int state;
    /**
     * jid, pwd and realName hold the chat account values as the server sends them, kept apart from
     * the JSON body.
     */
    private String jid;
    private String pwd;
    private String realName;

    public JSONObject getResult() {
        return result;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    public JSONObject getPage() {
        return page;
    }

    public void setPage(JSONObject page) {
        this.page = page;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
