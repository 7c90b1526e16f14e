/*
 * Serializable wrapper around one Data object stored as datas, with no logic beyond the getter and
 * setter.
 */
package com.mirovio.f2b.entity.common;

import java.io.Serializable;

public class Page implements Serializable {

    private static final long serialVersionUID = 6227501505202080312L;

    private Data datas;

    public Data getDatas() {
        return datas;
    }

    public void setDatas(Data data) {
        this.datas = data;
    }

}
