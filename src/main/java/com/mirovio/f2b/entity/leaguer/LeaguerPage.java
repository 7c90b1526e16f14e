/*
 * Serializable wrapper carrying one LeaguerData as datas. Its serialVersionUID has the same value
 * as InfoPage's.
 */
package com.mirovio.f2b.entity.leaguer;

import java.io.Serializable;

public class LeaguerPage implements Serializable {
	private static final long serialVersionUID = -6948015647999838557L;
	private LeaguerData datas;
	
	public LeaguerData getDatas() {
		return datas;
	}
	
	public void setDatas(LeaguerData datas) {
		this.datas = datas;
	}
}
