package com.beldalin.e6yundriver.bean;

/**
 * 派车单的一项货物：运单号、货物明细、件数和联系人。
 */
public class SendCarOrderBean {

	private String waybillNO;
	private String goodsDetail;
	private int goodsItemCount;
	private String contactMan;
	private String contactTel;

	public String getWaybillNO() {
		return waybillNO;
	}

	public void setWaybillNO(String waybillNO) {
		this.waybillNO = waybillNO;
	}

	public String getGoodsDetail() {
		return goodsDetail;
	}

	public void setGoodsDetail(String goodsDetail) {
		this.goodsDetail = goodsDetail;
	}

	public int getGoodsItemCount() {
		return goodsItemCount;
	}

	public void setGoodsItemCount(int goodsItemCount) {
		this.goodsItemCount = goodsItemCount;
	}

	public String getContactMan() {
		return contactMan;
	}

	public void setContactMan(String contactMan) {
		this.contactMan = contactMan;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}
}
