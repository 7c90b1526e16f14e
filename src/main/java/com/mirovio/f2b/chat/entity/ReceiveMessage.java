package com.mirovio.f2b.chat.entity;

/**
 * The JSON body of an incoming chat message, as MessageFormatter.buildChatJson writes it; only the
 * keys parseReceivedMessage reads.
 */
public class ReceiveMessage {
    private String msg;
    private String orderCode;
    private String shopId;
    private String productId;
    private String roomName;
    private String name;
    private String image;
    private String time;

    public String getMsg() {
        return msg;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getShopId() {
        return shopId;
    }

    public String getProductId() {
        return productId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }
}
