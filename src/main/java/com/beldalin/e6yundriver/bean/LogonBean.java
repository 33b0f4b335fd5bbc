package com.beldalin.e6yundriver.bean;

/**
 * 登录司机信息，由 UserSharedPreferences 按账号保存
 */
public class LogonBean {

	private String driverID;// 司机id
	private String driverName;// 司机姓名
	private String driverPhone;// 司机手机号
	private String regName;
	private String auditStatus;// 审核状态 0:待审核 1:审核通过 3:冻结
	private String token;
	private String secret;
	private String beforeTime;
	private String hasRunningBill;
	private String hasForceBill;
	private String forceReqNo;
	private String forceCompany;
	private int carModel;// 车型
	private int carLengthInMm;// 车长(毫米)
	private int carCarryInGram;// 载重(克)
	private String carPlateNumber;
	private String realName;
	private String merchantId;
	private String hdbUserId;
	private String headUrl;// 头像地址
	private String gradeValue;// 经验值
	private String grade;// 等级名称
	private String gid;// 等级id
	private String nextGrade;// 下一等级
	private String upgradeValue;// 升级还需经验值
	private String carCarryTiji;// 载货体积
	private int isJianguan;// 是否监管
	private int isShuangjia;// 是否双驾
	private int gouzao;// 车辆构造
	private String carWidth;
	private String carHeight;
	private int dtp;// 是否允许换车，2 为允许

	public String getDriverID() {
		return driverID;
	}

	public void setDriverID(String driverID) {
		this.driverID = driverID;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public String getRegName() {
		return regName;
	}

	public void setRegName(String regName) {
		this.regName = regName;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getBeforeTime() {
		return beforeTime;
	}

	public void setBeforeTime(String beforeTime) {
		this.beforeTime = beforeTime;
	}

	public String getHasRunningBill() {
		return hasRunningBill;
	}

	public void setHasRunningBill(String hasRunningBill) {
		this.hasRunningBill = hasRunningBill;
	}

	public String getHasForceBill() {
		return hasForceBill;
	}

	public void setHasForceBill(String hasForceBill) {
		this.hasForceBill = hasForceBill;
	}

	public String getForceReqNo() {
		return forceReqNo;
	}

	public void setForceReqNo(String forceReqNo) {
		this.forceReqNo = forceReqNo;
	}

	public String getForceCompany() {
		return forceCompany;
	}

	public void setForceCompany(String forceCompany) {
		this.forceCompany = forceCompany;
	}

	public int getCarModel() {
		return carModel;
	}

	public void setCarModel(int carModel) {
		this.carModel = carModel;
	}

	public int getCarLengthInMm() {
		return carLengthInMm;
	}

	public void setCarLengthInMm(int carLengthInMm) {
		this.carLengthInMm = carLengthInMm;
	}

	public int getCarCarryInGram() {
		return carCarryInGram;
	}

	public void setCarCarryInGram(int carCarryInGram) {
		this.carCarryInGram = carCarryInGram;
	}

	public String getCarPlateNumber() {
		return carPlateNumber;
	}

	public void setCarPlateNumber(String carPlateNumber) {
		this.carPlateNumber = carPlateNumber;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getHdbUserId() {
		return hdbUserId;
	}

	public void setHdbUserId(String hdbUserId) {
		this.hdbUserId = hdbUserId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getGradeValue() {
		return gradeValue;
	}

	public void setGradeValue(String gradeValue) {
		this.gradeValue = gradeValue;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getNextGrade() {
		return nextGrade;
	}

	public void setNextGrade(String nextGrade) {
		this.nextGrade = nextGrade;
	}

	public String getUpgradeValue() {
		return upgradeValue;
	}

	public void setUpgradeValue(String upgradeValue) {
		this.upgradeValue = upgradeValue;
	}

	public String getCarCarryTiji() {
		return carCarryTiji;
	}

	public void setCarCarryTiji(String carCarryTiji) {
		this.carCarryTiji = carCarryTiji;
	}

	public int getIsJianguan() {
		return isJianguan;
	}

	public void setIsJianguan(int isJianguan) {
		this.isJianguan = isJianguan;
	}

	public int getIsShuangjia() {
		return isShuangjia;
	}

	public void setIsShuangjia(int isShuangjia) {
		this.isShuangjia = isShuangjia;
	}

	public int getGouzao() {
		return gouzao;
	}

	public void setGouzao(int gouzao) {
		this.gouzao = gouzao;
	}

	public String getCarWidth() {
		return carWidth;
	}

	public void setCarWidth(String carWidth) {
		this.carWidth = carWidth;
	}

	public String getCarHeight() {
		return carHeight;
	}

	public void setCarHeight(String carHeight) {
		this.carHeight = carHeight;
	}

	public int getDtp() {
		return dtp;
	}
}
