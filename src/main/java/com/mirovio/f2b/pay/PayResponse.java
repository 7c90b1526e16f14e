/*
 * A serializable holder for the fields read from a payment response. Each field starts as an empty
 * string, so a getter returns "" rather than null until its setter runs.
 */
package com.mirovio.f2b.pay;

import java.io.Serializable;

public class PayResponse implements Serializable {

    /**
     * Fixed serialVersionUID: changing it makes streams written with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5889575678145494419L;

    /**
     * Setters store whatever they are given, including null. ResponseParser sets this field from
     * an attribute lookup that yields null when the attribute is absent.
     */
    private String application = "";

    private String merchantId = "";

    private String merchantOrderId = "";

    private String merchantOrderTime = "";

    private String respCode = "";

    private String respDesc = "";

    public PayResponse() {
        super();
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public String getMerchantOrderTime() {
        return merchantOrderTime;
    }

    public void setMerchantOrderTime(String merchantOrderTime) {
        this.merchantOrderTime = merchantOrderTime;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

}
