/*
 * Serializable holder for a payment to be collected. Its fields are public, so callers can set
 * them directly as well as through the accessors.
 */
package com.beldalin.e6yundriver.etms.bean;

import java.io.Serializable;

public class DaishoukuanBean implements Serializable {
	
	/**
	 * A new instance starts with flag 0, money "0", mode 1, status 2 and an empty remark. No
	 * setter checks its value.
	 */
	public int CollectPaymentFlag = 0;// 是否代收款(0否1是)
	public String Money = "0";// 代收款金额
	public int Mode = 1;// 支付方式
	public int Status = 2;// 状态
	public String Remark = "";// 备注
	
	

	public int getCollectPaymentFlag() {
		return CollectPaymentFlag;
	}
	public void setCollectPaymentFlag(int collectPaymentFlag) {
		CollectPaymentFlag = collectPaymentFlag;
	}
	public String getMoney() {
		return Money;
	}
	public void setMoney(String money) {
		Money = money;
	}
	public int getMode() {
		return Mode;
	}
	public void setMode(int mode) {
		Mode = mode;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	
}
