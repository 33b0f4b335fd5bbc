package com.beldalin.e6yundriver.bean;

/**
 * EventBus 消息：银行卡列表需要刷新。
 */
public class RefreshHasBsBanksBean {

	private boolean refresh;

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
