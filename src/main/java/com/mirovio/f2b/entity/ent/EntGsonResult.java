package com.mirovio.f2b.entity.ent;

/**
 * A shop's customer service reply: "data" holds the service account and its name.
 */
public class EntGsonResult {
    private EntCustomer data;

    public EntCustomer getData() {
        return data;
    }

    public static class EntCustomer {
        private String account;
        private String userName;

        public String getAccount() {
            return account;
        }

        public String getUserName() {
            return userName;
        }
    }
}
