/*
 * Serializable pair of an AdvertData ad list and an ExhibitionData under datas. The fixed
 * serialVersionUID keeps serialized forms readable while field changes stay compatible.
 */
package com.mirovio.f2b.entity.home;

import java.io.Serializable;

public class HomeData implements Serializable {
    private static final long serialVersionUID = 7879257485360741183L;
    private AdvertData adList;
    private ExhibitionData datas;

    public AdvertData getAdList() {
        return adList;
    }

    public void setAdList(AdvertData adList) {
        this.adList = adList;
    }

    public ExhibitionData getDatas() {
        return datas;
    }

    public void setDatas(ExhibitionData datas) {
        this.datas = datas;
    }
}
