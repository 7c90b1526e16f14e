package com.mirovio.f2b.entity;

import java.io.Serializable;

/**
 * A list cell and navigation target: clientOp picks the screen (see e/ItemLauncher). Field names
 * are the JSON keys; subclasses such as ProductItem must not declare the same names.
 */
public class Item implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String title;
    private String image;
    private String url;
    private String type;
    private int clientOp;
    private String isFav;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getClientOp() {
        return clientOp;
    }

    public void setClientOp(int clientOp) {
        this.clientOp = clientOp;
    }

    public String getIsFav() {
        return isFav;
    }
}
