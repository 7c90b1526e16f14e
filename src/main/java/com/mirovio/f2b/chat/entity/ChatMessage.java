/*
 * Holds one chat message as a plain bean. Each @Column field maps onto a column of the ChatMessage
 * table, with _id as the primary key. ChatMessageImpl reads and writes these fields by reflection
 * over the annotations, so the annotation's columnName, not the Java field name, decides storage.
 * unReadMsgCount has no @Column and is set from the computed unread column of the
 * conversation-list query. The class is Serializable so a message can travel as an Intent extra
 * under KEY.
 */
package com.mirovio.f2b.chat.entity;

import com.mirovio.f2b.sqlite.annotation.Column;
import com.mirovio.f2b.sqlite.annotation.PrimaryKey;
import com.mirovio.f2b.sqlite.annotation.Table;

import java.io.Serializable;

/**
 * One chat message: the row of the local chat store and the extra of a new-message broadcast.
 * from is "IN", "OUT" or a card type; isRead "0" or "1".
 */
@Table(tableName = "ChatMessage")
public class ChatMessage implements Serializable {
    /**
     * Fixed serial version, so serialized messages keep matching while the field set stays the
     * same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Extra key matched exactly by whoever puts or reads the message in a broadcast.
     */
    public static final String KEY = "chat.message.key";

    /**
     * saveMessage leaves this field out of the insert, and every query orders by _id treating a
     * larger id as a newer message.
     */
    @Column(columnName = "_id")
    @PrimaryKey
    private int id;
    /**
     * loginId plus relatedId is the conversation key used by every read, mark-read and delete in
     * the store.
     */
    @Column(columnName = "loginId")
    private String loginId;
    @Column(columnName = "relatedId")
    private String relatedId;
    @Column(columnName = "sendId")
    private String sendId;
    @Column(columnName = "name")
    private String name;
    @Column(columnName = "roomName")
    private String roomName;
    @Column(columnName = "msgContent")
    private String msgContent;
    @Column(columnName = "filePath")
    private String filePath;
    /**
     * The field is named from but stored as fromType; renaming the field does not touch the
     * column, while changing columnName does.
     */
    @Column(columnName = "fromType")
    private String from;
    @Column(columnName = "messageType")
    private String messageType;
    /**
     * Stored as text; unread queries match the literal '0', so a null or any other value never
     * counts as unread.
     */
    @Column(columnName = "isRead")
    private String isRead;
    @Column(columnName = "date")
    private String date;
    @Column(columnName = "price")
    private String price;
    @Column(columnName = "url")
    private String url;
    @Column(columnName = "friendMessageStatus")
    private String friendMessageStatus;
    @Column(columnName = "image")
    private String image;
    /** Unread rows of the conversation, counted by the store's conversation list. */
    private int unReadMsgCount;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFriendMessageStatus() {
        return friendMessageStatus;
    }

    public void setFriendMessageStatus(String friendMessageStatus) {
        this.friendMessageStatus = friendMessageStatus;
    }

    public String getImage() {
        return image;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }
}
