/*
 * Serializable holder of shopCarNum, payCount, sendCount, overCount and refundCount as Strings and
 * messageCount as an int, with plain accessors and no logic.
 */
package com.mirovio.f2b.entity.info;

import java.io.Serializable;

public class InfoItem implements Serializable {
    private static final long serialVersionUID = -7643185409145102706L;
    /**
     * These String counts default to null and are never parsed here, so readers have to handle
     * null and non-numeric text themselves.
     */
    private String shopCarNum;
    private String payCount;
    private String sendCount;
    private String overCount;
    private String refundCount;
    /**
     * Unlike the other counts, this is an int and reads 0 when never set.
     */
    private int messageCount;

    public String getShopCarNum() {
        return shopCarNum;
    }

    public void setShopCarNum(String shopCarNum) {
        this.shopCarNum = shopCarNum;
    }

    public String getPayCount() {
        return payCount;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }

    public String getSendCount() {
        return sendCount;
    }

    public void setSendCount(String sendCount) {
        this.sendCount = sendCount;
    }

    public String getOverCount() {
        return overCount;
    }

    public void setOverCount(String overCount) {
        this.overCount = overCount;
    }

    public String getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(String refundCount) {
        this.refundCount = refundCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }


}
