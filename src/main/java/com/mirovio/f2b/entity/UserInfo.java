/*
 * Read-only bean of account values with getters only. Each getter returns null unless something
 * outside this class writes the field directly.
 */
package com.mirovio.f2b.entity;

/**
 * Account data that UserSession.saveUserInfo stores.
 */
public class UserInfo {
    private String id;
    private String name;
    private String password;
    private String magicalNum;
    private String tag;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getMagicalNum() {
        return magicalNum;
    }

    public String getTag() {
        return tag;
    }
}
