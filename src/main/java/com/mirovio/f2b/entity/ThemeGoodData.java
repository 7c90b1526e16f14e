/*
 * Pairs a GoodsData, a list of Item with totalSize, id and type, with a GoodTheme holding image,
 * vedioUrl and startTag. Only accessors exist, so nothing is computed or checked, and every field
 * stays null or 0 until its setter runs.
 */
package com.mirovio.f2b.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class does not implement Serializable, so only the nested GoodsData and GoodTheme can
 * go through Java serialization on their own.
 */
public class ThemeGoodData {
    private GoodsData datas;
    private GoodTheme theme;

    public void setDatas(GoodsData datas) {
        this.datas = datas;
    }


    public void setTheme(GoodTheme theme) {
        this.theme = theme;
    }


    public GoodsData getDatas() {
        return datas;
    }


    public GoodTheme getTheme() {
        return theme;
    }


    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape. Serializing it
     * also serializes each Item in items, so those must be serializable at that time.
     */
    public static class GoodsData implements Serializable {
        private int totalSize;
        private String id;
        private int type;
        private List<Item> items;


        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }


        public void setItems(List<Item> items) {
            this.items = items;
        }


        public int getTotalSize() {
            return totalSize;
        }

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }


        public List<Item> getItems() {
            return items;
        }
    }


    /**
     * Also has no declared serialVersionUID, so adding or removing a field changes the derived
     * one.
     */
    public static class GoodTheme implements Serializable {
        private String image;
        private String vedioUrl;
        /**
         * An int that reads 0 when never set.
         */
        private int startTag;

        public void setImage(String image) {
            this.image = image;
        }

        public void setVedioUrl(String vedioUrl) {
            this.vedioUrl = vedioUrl;
        }

        public void setStartTag(int startTag) {
            this.startTag = startTag;
        }

        public String getImage() {
            return image;
        }

        public String getVedioUrl() {
            return vedioUrl;
        }

        public int getStartTag() {
            return startTag;
        }
    }
}
