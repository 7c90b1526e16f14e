/*
 * Serializable wrapper that carries one InfoData as datas, with no logic beyond the getter and
 * setter.
 */
package com.mirovio.f2b.entity.info;

import java.io.Serializable;

public class InfoPage implements Serializable {
    private static final long serialVersionUID = -6948015647999838557L;
    private InfoData datas;

    public InfoData getDatas() {
        return datas;
    }

    public void setDatas(InfoData datas) {
        this.datas = datas;
    }
}
