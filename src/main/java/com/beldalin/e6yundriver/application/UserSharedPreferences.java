/*
 * Stores the driver app's settings and session data in Android SharedPreferences, using two files.
 * One file is device-wide. The other is per account, and its name is fixed when the instance is
 * built. Scalar accessors map one property to one key. The share, location, logon and photo
 * accessors move a whole bean through several keys: the setters write every key in one commit and
 * keep the caller's object as a cache, and the getters refill that cached object from storage.
 * Event paths use keys built from an ID. Nothing in this class adds thread-safety beyond what
 * SharedPreferences provides.
 */
package com.beldalin.e6yundriver.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldalin.e6yundriver.bean.LocBean;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.bean.PhotoBean;
import com.beldalin.e6yundriver.bean.ShareBean;

/**
 * Holds settings in two SharedPreferences files. PREFS_NAME is shared by every account on the
 * device. PREFS_NAME_TELPHONE is per account and is the only file clearUserPrivateData() wipes.
 * Every setter uses commit(), which writes to disk on the calling
 * thread before returning; its boolean result is ignored. Getters read storage on every call
 * rather than trusting the fields.
 */
public class UserSharedPreferences {

	/**
	 * Name of the device-wide file. It has no trailing underscore, so it can never collide with
	 * the per-account name built below, even when no mobile number is appended.
	 */
	private static final String PREFS_NAME = "ETMS_E6_USER";

	/**
	 * Mutable and static, so it applies to every instance. It only affects instances built after
	 * it changes, because PREFS_NAME_TELPHONE reads it once per construction.
	 */
	public static int appType = 1;// 标识项目 0->hdc; 1->etms;

	/**
	 * Instance initializers run before either constructor body, so the prefix is chosen first and
	 * the two-argument constructor then appends the mobile. For example, appType 1 and mobile
	 * "123" give the file "ETMS_E6_USER_123".
	 */
	private String PREFS_NAME_TELPHONE = ((appType == 0) ? "HAODUOCHE_E6_USER_":"ETMS_E6_USER_");
	/**
	 * Caches reused by the bean getters, which mutate and return the same object on each call.
	 * After a bean setter runs, the cache is the caller's own object, so the next get overwrites
	 * that object's fields from storage.
	 */
	private LogonBean logonBean;
	private ShareBean shareBean;
	private LocBean locBean;
	private PhotoBean photoBean;
	private int carIconType;
	/**
	 * These initial values act only as the getter defaults for their keys; the matching setters
	 * write storage but never update these fields.
	 */
	private int startSelf = 0;
	private int isFirst = 0;
	private int curOrderType = 0;
	private int toastLongpress;
	private int toastDelete;
	private int useHdc;
	private String mPathImage;
	private String planNo;
	private long mBleLockTime;
    private String mBleLockToken;

	/**
	 * Leaves PREFS_NAME_TELPHONE as the bare prefix, so per-account getters and setters on this
	 * instance all share one file that no mobile number distinguishes.
	 */
	public UserSharedPreferences(Context ctx) { // 无登陆时，保存参数公共数据，用于重启设备等与账号无关的参数设置。
		context = ctx;
	}

	/**
	 * Appends the mobile as given; a null mobile becomes the text "null" through string
	 * concatenation, and every call with the same mobile addresses the same file.
	 */
	public UserSharedPreferences(Context ctx, String mobile) { // 有登陆的情况下，保存参数。
		context = ctx;
		PREFS_NAME_TELPHONE += mobile;
	}

	/**
	 * Used by every accessor to open the preference files. It is assigned only in the constructors
	 * and is never null-checked, so a null Context fails on first access.
	 */
	private Context context;

	public int getAppType() {
		return appType;
	}

	/**
	 * Falls back to the startSelf field, which stays 0 unless changed outside the setter, so an
	 * account with nothing stored reads 0.
	 */
	public int getStartSelf() {
		return context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).getInt("startSelf", startSelf);
	}

	public void setStartSelf(int startSelf) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putInt("startSelf", startSelf);
		editor.commit();
	}

	public int getIsFirst() {
		return context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).getInt("isFirst", isFirst);
	}

	public void setIsFirst(int isFirst) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putInt("isFirst", isFirst);
		editor.commit();
	}

	/**
	 * Kept in the per-account file, so each mobile number has its own flag, and
	 * clearUserPrivateData resets it to false.
	 */
	public boolean getIsAgreePrivacy() {
		return context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).getBoolean("isAgreePrivacy",false);
	}

	public void setIsAgreePrivacy(boolean isAgree) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putBoolean("isAgreePrivacy", isAgree);
		editor.commit();
	}

	/**
	 * Unlike the int getters above, the default here is 1, not 0. The value read is also copied
	 * into the field before it is returned.
	 */
	public int getCarIconType() {
		return carIconType = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("carIconType", 1);
	}

	public void setCarIconType(int carIconType) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt("carIconType", carIconType);
		editor.commit();
		this.carIconType = carIconType;
	}

	public int getUseHdc() {
		return context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).getInt("useHdc", 0);
	}

	public void setUseHdc(int useHdc) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putInt("useHdc", 0); // always stores 0, the argument is ignored
		editor.commit();
	}

	public int getCurOrderType() {
		return context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).getInt("curOrderType",0);
	}

	public void setCurOrderType(int curOrderType) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putInt("curOrderType", curOrderType);
		editor.commit();
	}

	/**
	 * Device-wide like the delete toast below; both default to the uninitialised int fields, which
	 * are 0.
	 */
	public int getToastLongpress() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("toastLongpress", toastLongpress);
	}

	public void setToastLongpress(int toastLongpress) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt("toastLongpress", toastLongpress);
		editor.commit();
	}

	public int getToastDetete() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("toastDelete", toastDelete);
	}

	public void setToastDetete(int toastDelete) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt("toastDelete", toastDelete);
		editor.commit();
	}

	/**
	 * Fills the cached ShareBean with four strings that default to "" when absent, so a bean is
	 * always returned even if nothing was ever saved.
	 */
	public ShareBean getShareBean() {
		if(shareBean == null)
			shareBean = new ShareBean();
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		shareBean.setTitle(settings.getString("sh_title", ""));
		shareBean.setContent(settings.getString("sh_content", ""));
		shareBean.setWebUrl(settings.getString("sh_webUrl", ""));
		shareBean.setImgUrl(settings.getString("sh_imgUrl", ""));
		return shareBean;
	}

	/**
	 * A null bean throws NullPointerException before anything is written. Android's
	 * Editor.putString with a null value removes that key, so a null title later reads back as "".
	 */
	public void setShareBean(ShareBean shareBean) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("sh_title", shareBean.getTitle());
		editor.putString("sh_content", shareBean.getContent());
		editor.putString("sh_webUrl", shareBean.getWebUrl());
		editor.putString("sh_imgUrl", shareBean.getImgUrl());
		editor.commit();
		this.shareBean = shareBean;
	}

	public String getRedBagUrl() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("RedBagUrl", "");
	}

	public void setRedBagUrl(String redBagUrl) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("RedBagUrl", redBagUrl);
		editor.commit();
	}

	public String getGoodsEvaluation() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("GoodsEvaluation", "");
	}

	public void setGoodsEvaluation(String goodsEvaluation) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("GoodsEvaluation", goodsEvaluation);
		editor.commit();
	}

	public String getAdUrl() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("AdUrl", "");
	}

	public void setAdUrl(String flowSatisUrl) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("AdUrl", flowSatisUrl);
		editor.commit();
	}

	public String getSaveTime() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("saveTime", "");
	}

	public void setSaveTime(String saveTime) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("saveTime", saveTime);
		editor.commit();
	}

	public String getVehicleName() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("vehicleName", "");
	}
	public void setVehicleName(String vehicleName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("vehicleName", vehicleName);
		editor.commit();
	}

	public int getVehicleId() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("vehicleId", 0);
	}

	public void setVehicleId(int vehicleId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt("vehicleId", vehicleId);
		editor.commit();
	}

	public boolean isHideNoCarDialog() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("nocar",false);
	}

	public void setIsHideNoCarDialog(boolean nocar) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean("nocar", nocar);
		editor.commit();
	}

	public String getFriendUrl() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("FriendUrl", "");
	}

	public void setFriendUrl(String friendUrl) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("FriendUrl", friendUrl);
		editor.commit();
	}

    /**
     * Defaults to a fixed non-empty string rather than "", so callers see text even before any
     * name is saved.
     */
    public String getShortName() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("shortName", "多多");
    }

    public void setShortName(String shortName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("shortName", shortName);
        editor.commit();
    }

	/**
	 * Returns a boxed Boolean that defaults to true when the key is absent in this account's file.
	 */
	public Boolean getPushBill() {
		return context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).getBoolean("PushBill", true);
	}

	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException and
	 * nothing is committed.
	 */
	public void setPushBill(Boolean PushBill) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putBoolean("PushBill", PushBill);
		editor.commit();
	}

	public String getLastDynamicTime() {
		return context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).getString(
				"lastDynamicTime", "");
	}

	public void setLastDynamicTime(String lastDynamicTime) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putString("lastDynamicTime", lastDynamicTime);
		editor.commit();
	}

	/**
	 * Coordinates are stored as strings and default to "0" rather than "", so a missing location
	 * reads as "0","0" with an empty address.
	 */
	public LocBean getLocBean() {
		if(locBean == null)
			locBean = new LocBean();
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE);
		locBean.setLon(settings.getString("lon", "0"));
		locBean.setLat(settings.getString("lat", "0"));
		locBean.setAdress(settings.getString("adress", ""));
		return locBean;
	}

	public void setLocBean(LocBean locBean) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putString("lon", locBean.getLon());
		editor.putString("lat", locBean.getLat());
		editor.putString("adress", locBean.getAdress());
		editor.commit();
		this.locBean = locBean;
	}

	/**
	 * The default of -1 lets callers tell "never stored" apart from any stored code, including 0.
	 */
	public int getNewVersionCode() {
		return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getInt("newVersionCode", -1);
	}

	public void setNewVersionCode(int newVersionCode) {
		context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).edit().putInt("newVersionCode", newVersionCode).commit();
	}

	public String getNewVersionName() {
		return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString("newVersionName", "");
	}

	public void setNewVersionName(String newVersionName) {
		context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).edit().putString("newVersionName", newVersionName).commit();
	}

	/**
	 * Kept in the device-wide file, so clearUserPrivateData leaves it in place, as it does the
	 * phone number below.
	 */
	public String getPassword() {
		return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString("pwd", "");
	}

	public void setPassword(String pwd) {
		context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).edit().putString("pwd", pwd).commit();
	}

	public String getPhoneNum() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(
				"phoneNum", "");
	}

	public void setPhoneNum(String phoneNum) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("phoneNum", phoneNum);
		editor.commit();
	}

	public String getAppNowCityName() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("appNowCityName", "");
	}

	public void setAppNowCityName(String nowCityName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("appNowCityName", nowCityName);
		editor.commit();
	}

	/**
	 * Rebuilds the whole logon state from the per-account file on every call. Numeric-looking IDs
	 * default to "0", and most other strings default to "". A key written with a different type,
	 * such as an int under a string key, makes SharedPreferences throw ClassCastException.
	 */
	public LogonBean getLogonBean() {
		if(logonBean == null)
			logonBean = new LogonBean();
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE);
		String driverID = settings.getString("driverID", "0");
		String driverName = settings.getString("driverName", "");
		String driverPhone = settings.getString("driverPhone", "");
		String regName = settings.getString("regName", "");
		String auditStatus = settings.getString("auditStatus", "");
		// The token default is a fixed placeholder rather than "", so an account without a stored
		// token still yields a non-empty token string.
		String token = settings.getString("token", "XXXXXXXXXXXXXXXX");
		String secret = settings.getString("secret", "");
		String beforeTime = settings.getString("beforeTime", "");
		String hasRunningBill = settings.getString("HasRunningBill", "0");
		String hasForceBill = settings.getString("HasForceBill", "0");
		String forceReqNo = settings.getString("ForceReqNo", "");
		String forceCompany = settings.getString("ForceCompany", "");

		// Car dimensions and capacity are ints that default to 0; width and height further down
		// are strings instead, so those two read "" when absent.
		int carModel = settings.getInt("carModel", 0);
		int carLengthInMm = settings.getInt("carLengthInMm", 0);
		int carCarryInGram = settings.getInt("carCarryInGram", 0);
		String carPlateNumber = settings.getString("carPlateNumber", "");
		String realName = settings.getString("realName", "");
		String merchantId = settings.getString("merchantId", "");
		String hdbUserId = settings.getString("hdbUserId", "");
		String headUrl = settings.getString("headUrl", "");

        // These short keys ("vls", "iscs", "isdd") must stay identical to the ones setLogonBean
        // writes, or values silently fall back to defaults.
        String carCarryTiji = settings.getString("vls", "");
        int isJianguan = settings.getInt("iscs", 0);
        int isShuangjia = settings.getInt("isdd", 0);

		int gouzao = settings.getInt("gouzao", 0);
        String carWidth = settings.getString("carwidth", "");
        String carHeight = settings.getString("carheight", "");

		logonBean.setDriverID(driverID);
		logonBean.setDriverName(driverName);
		logonBean.setDriverPhone(driverPhone);
		logonBean.setRegName(regName);
		logonBean.setAuditStatus(auditStatus);
		logonBean.setToken(token);
		logonBean.setSecret(secret);
		logonBean.setBeforeTime(beforeTime);
		logonBean.setHasRunningBill(hasRunningBill);
		logonBean.setHasForceBill(hasForceBill);
		logonBean.setForceReqNo(forceReqNo);
		logonBean.setForceCompany(forceCompany);
		logonBean.setCarModel(carModel);
		logonBean.setCarLengthInMm(carLengthInMm);
		logonBean.setCarCarryInGram(carCarryInGram);
		logonBean.setCarPlateNumber(carPlateNumber);
		logonBean.setRealName(realName);
		logonBean.setMerchantId(merchantId);
		logonBean.setHdbUserId(hdbUserId);
		logonBean.setHeadUrl(headUrl);
		// Grade fields are read inline with their own defaults and have no local variables, unlike
		// the fields above.
		logonBean.setGradeValue(settings.getString("gradeValue", "0"));
		logonBean.setGrade(settings.getString("grade", ""));
		logonBean.setGid(settings.getString("gid", "0"));
		logonBean.setNextGrade(settings.getString("nextGrade", ""));
		logonBean.setUpgradeValue(settings.getString("upgradeValue", "0"));
        logonBean.setCarCarryTiji(carCarryTiji);
        logonBean.setIsJianguan(isJianguan);
        logonBean.setIsShuangjia(isShuangjia);
		logonBean.setGouzao(gouzao);
        logonBean.setCarWidth(carWidth);
        logonBean.setCarHeight(carHeight);
		return logonBean;
	}

	/**
	 * Writes every logon field under the same key and type that getLogonBean reads, so adding a
	 * field means editing both methods. A null bean throws NullPointerException before any write.
	 */
	public void setLogonBean(LogonBean logonBean) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putString("driverID", logonBean.getDriverID());
		editor.putString("driverName", logonBean.getDriverName());
		editor.putString("driverPhone", logonBean.getDriverPhone());
		editor.putString("regName", logonBean.getRegName());
		editor.putString("auditStatus", logonBean.getAuditStatus());
		editor.putString("token", logonBean.getToken());
		editor.putString("secret", logonBean.getSecret());
		editor.putString("beforeTime", logonBean.getBeforeTime());
		editor.putString("HasRunningBill", logonBean.getHasRunningBill());
		editor.putString("ForceCompany", logonBean.getForceCompany());
		editor.putString("ForceReqNo", logonBean.getForceReqNo());
		editor.putString("HasForceBill", logonBean.getHasForceBill());

		// Written with putInt; getLogonBean reads these keys with getInt, so changing either
		// side's type breaks the read with ClassCastException.
		editor.putInt("carModel", logonBean.getCarModel());
		editor.putInt("carLengthInMm", logonBean.getCarLengthInMm());
		editor.putInt("carCarryInGram", logonBean.getCarCarryInGram());
		editor.putString("carPlateNumber", logonBean.getCarPlateNumber());
		editor.putString("realName", logonBean.getRealName());
		editor.putString("merchantId", logonBean.getMerchantId());
		editor.putString("hdbUserId", logonBean.getHdbUserId());
		editor.putString("hdbUserId", logonBean.getHdbUserId());
		editor.putString("headUrl", logonBean.getHeadUrl());

		editor.putString("gradeValue", logonBean.getGradeValue());
		editor.putString("grade", logonBean.getGrade());
		editor.putString("gid", logonBean.getGid());
		editor.putString("nextGrade", logonBean.getNextGrade());
		editor.putString("upgradeValue", logonBean.getUpgradeValue());

        editor.putString("vls", logonBean.getCarCarryTiji());
        editor.putInt("iscs", logonBean.getIsJianguan());
        editor.putInt("isdd", logonBean.getIsShuangjia());
		editor.putInt("gouzao", logonBean.getGouzao());
        editor.putString("carwidth", logonBean.getCarWidth());
        editor.putString("carheight", logonBean.getCarHeight());


		// One commit makes all the logon keys land together; nothing is persisted if the method
		// throws before this point.
		editor.commit();

		// From here on the cached bean is the caller's object, so a later getLogonBean mutates it
		// in place.
		this.logonBean = logonBean;
	}

	/**
	 * Sound and vibration flags are strings defaulting to "1", not booleans, so callers compare
	 * text.
	 */
	public String getHasSound() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(
				"hasSound", "1");
	}

	public void setHasSound(String hasSound) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("hasSound", hasSound);
		editor.commit();
	}

	public String getHasVibrate() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(
				"hasVibrate", "1");
	}

	public void setHasVibrate(String vib) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("hasVibrate", vib);
		editor.commit();
	}

	public int getRequestId() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("requestId",0);
	}

	public void setRequestId(int requestId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt("requestId", requestId);
		editor.commit();
	}

	public int getNotifyId() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("notifyId",0);
	}

	public void setNotifyId(int notifyId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt("notifyId", notifyId);
		editor.commit();
	}

	/**
	 * Reads the key "DrivePhoto" into the setter spelled setDivePhoto; the key names here must
	 * match setPhotoBean's exactly.
	 */
	public PhotoBean getPhotoBean() {
		if(photoBean == null)
			photoBean = new PhotoBean();
		SharedPreferences settings = context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE);
		photoBean.setDivePhoto(settings.getString("DrivePhoto", ""));
		photoBean.setLprePhoto(settings.getString("LprePhoto", ""));
		photoBean.setLbehPhoto(settings.getString("LbehPhoto", ""));
		photoBean.setVprePhoto(settings.getString("VprePhoto", ""));
		photoBean.setVbehPhoto(settings.getString("VbehPhoto", ""));
		return photoBean;
	}

	public void setPhotoBean(PhotoBean photoBean) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putString("DrivePhoto", photoBean.getDivePhoto());
		editor.putString("LprePhoto", photoBean.getLprePhoto());
		editor.putString("LbehPhoto", photoBean.getLbehPhoto());
		editor.putString("VprePhoto", photoBean.getVprePhoto());
		editor.putString("VbehPhoto", photoBean.getVbehPhoto());
		editor.commit();
		this.photoBean = photoBean;
	}

	/**
	 * Defaults to "[]" rather than "" when nothing is stored for the account.
	 */
	public String getBsBanks() {
		return context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE)
				.getString("bsBanks", "[]");
	}

	public void setBsBanks(String bsBanks) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putString("bsBanks", bsBanks);
		editor.commit();
	}

	public boolean isHdbPwdSet() {
		return context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).getBoolean("hdbPwdSet", false);
	}

	public void setHdbPwdSet(boolean hdbPwdSet) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putBoolean("hdbPwdSet", hdbPwdSet);
		editor.commit();
	}

	/**
	 * Stored as a float in the device-wide file; the default is 0.0f when unset.
	 */
	public float getMinAmt() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getFloat(
				"limitMinAmt", 0);
	}

	public void setMinAmt(float limitMinAmt) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putFloat("limitMinAmt", limitMinAmt);
		editor.commit();
	}

	public String getEnsureUrl() {
		return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString("ensureUrl", "");
	}

	public void setEnsureUrl(String ensureUrl) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("ensureUrl", ensureUrl);
		editor.commit();
	}

	public String getContacts() {
		return context.getSharedPreferences(PREFS_NAME_TELPHONE,Context.MODE_PRIVATE).getString("contacts", "");
	}

	public void setContacts(String contacts) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putString("contacts", contacts);
		editor.commit();
	}

	public String getCommonCity() {
		return context.getSharedPreferences(PREFS_NAME_TELPHONE,Context.MODE_PRIVATE).getString("commonCity", "");
	}

	public void setCommonCity(String commonCity) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
		editor.putString("commonCity", commonCity);
		editor.commit();
	}

    public String getCurBillNo() {
        return context.getSharedPreferences(PREFS_NAME_TELPHONE,Context.MODE_PRIVATE).getString("curBillNo", "");
    }

    public void setCurBillNo(String curBillNo) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit();
        editor.putString("curBillNo", curBillNo);
        editor.commit();
    }

	/**
	 * Clears only the per-account file for this instance's name; everything in PREFS_NAME, such as
	 * the phone number, password and event paths, survives. On an instance built without a mobile,
	 * it clears the bare-prefix file.
	 */
	public void clearUserPrivateData() { // 用户退出登陆时将与账号相关的参数清除。
		context.getSharedPreferences(PREFS_NAME_TELPHONE, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Builds one key per event ID by concatenation, so ID 5 is stored under "eventIDpath_5" in the
	 * device-wide file; saving the same ID again replaces the path.
	 */
	public void setEventIDPath(int eventID, String eventPath) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("eventIDpath_" + eventID, eventPath);
		editor.commit();
	}

	/**
	 * Takes the ID as a String, but builds the key the same way, so removeEventIDPath("5") removes
	 * what setEventIDPath(5, ...) wrote; removing an absent key is a no-op.
	 */
	public void removeEventIDPath(String eventID) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.remove("eventIDpath_" + eventID);
		editor.commit();
	}

	public String getEventIDPath(int eventID) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// The contains check and the "" default agree, so an unknown ID and a stored empty path
		// both return "".
		if (preferences.contains("eventIDpath_" + eventID)) {
			return preferences.getString("eventIDpath_" + eventID, "");
		}
		return "";
	}

	/**
	 * Like the plan number below, this getter copies the stored value into its field before
	 * returning it, and the setter updates the field after committing.
	 */
	public String getmPathImage() {
		return mPathImage = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString("mPathImage", "");
	}

	public void setmPathImage(String mPathImage) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).edit();
		editor.putString("mPathImage", mPathImage);
		editor.commit();
		this.mPathImage = mPathImage;
	}

	public String getPlanNo() {
		return planNo = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString("planNo", "");
	}

	public void setPlanNo(String planNo) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).edit();
		editor.putString("planNo", planNo);
		editor.commit();
		this.planNo = planNo;
	}

	/**
	 * Defaults to 0 when no lock time was stored; the read value is cached in the field, which the
	 * setter does not update.
	 */
	public long getBleLockTime() {
		return mBleLockTime = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong("blelockTime", 0);
	}

	/**
	 * Writes only to storage, so mBleLockTime keeps its previous value until getBleLockTime is
	 * called again; the lock token setter behaves the same way.
	 */
	public void setBleLockTime(long lockTime) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong("blelockTime", lockTime);
		editor.commit();
	}

	public String getBleLockToken() {
		return mBleLockToken = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("blelockToken", "");
	}

	public void setBleLockToken(String lockToken) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("blelockToken", lockToken);
		editor.commit();
	}

}
