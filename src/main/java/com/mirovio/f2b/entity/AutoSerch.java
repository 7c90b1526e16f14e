/*
 * Holds one PageDatas, which carries a totalSize, an int type and a list of KeyItem entries that
 * each wrap a keyword string. There are plain getters and setters only; nothing is validated or
 * derived.
 */
package com.mirovio.f2b.entity;

import java.util.List;

public class AutoSerch {

    private PageDatas datas;

    public PageDatas getDatas() {
        return datas;
    }

    public void setDatas(PageDatas datas) {
        this.datas = datas;
    }


    public static class PageDatas {
        /**
         * Stored as given and never checked against items.size().
         */
        private int totalSize;
        private int type;
        private List<KeyItem> items;

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        public void setType(int type) {
            this.type = type;
        }


        public void setItems(List<KeyItem> items) {
            this.items = items;
        }


        public int getTotalSize() {
            return totalSize;
        }

        public int getType() {
            return type;
        }


        public List<KeyItem> getItems() {
            return items;
        }


        /**
         * keyword stays null until setKeyword is called.
         */
        public static class KeyItem {
            private String keyword;

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public String getKeyword() {
                return keyword;
            }
        }
    }
}
