/*
 * Serializable holder of seven string properties with plain getters and setters and no validation,
 * plus two public string constants; a Page carries one instance of it.
 */
package com.mirovio.f2b.entity.scanner;

import java.io.Serializable;

public class FlashMedia implements Serializable {

    private String                id;
    private String                url;
    private String                imageUrl;
    /**
     * Kept as text rather than a boolean, so callers compare the string themselves.
     */
    private String                isMultShop;
    private String                resultCode;
    private String                vedioUrl;
    private String                videoTitle;

    /**
     * The fixed serial version keeps serialized instances readable across builds; changing it
     * makes previously serialized data fail to deserialize.
     */
    private static final long     serialVersionUID = 6062889777441052757L;

    /**
     * The two constants have different values, so they never collide with each other when used as
     * keys.
     */
    public static final String    KEY              = "FlashMedia.key";
    public static final String    ITEM_KEY         = "item.key";

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setIsMultShop(String isMultShop) {
        this.isMultShop = isMultShop;
    }

    public String getIsMultShop() {
        return isMultShop;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

}
