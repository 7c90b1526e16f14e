/*
 * Serializable wrapper holding one UpdateData under the name datas, null until setDatas is called.
 */
package com.mirovio.f2b.entity.update;

import java.io.Serializable;

public class UpdatePage implements Serializable {

    private UpdateData datas;
    private static final long serialVersionUID = -6948015647999838557L;

    public UpdateData getDatas() {
        return datas;
    }

    public void setDatas(UpdateData datas) {
        this.datas = datas;
    }
}
