/*
 * Stores login, version and vehicle data in one private SharedPreferences file. Password, login
 * name, user id, version code and version name are also mirrored in the PubParamsApplication
 * object. Their getters read the application copy first, fall back to the file when it is blank,
 * and copy the file value back. Setters update the field, the mirror and the file. The string-set
 * values are cached in fields and loaded from the file only while empty. Flags and numbers are
 * re-read from the file on every call. The context's application context must be a
 * PubParamsApplication or the casts throw ClassCastException.
 */
package com.beldalin.e6yundriver.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashSet;
import java.util.Set;

public class UserMsgSharedPreference {
	/**
	 * Every accessor opens this file, so renaming it leaves values saved under the old name
	 * unreachable.
	 */
	private static final String PREFS_NAME = "E6YUN_E6_USER";
	private Context context;
	private String userPassword = "";
	private String loginUserName = "";
	private String nickName = "";
	/**
	 * Defaults here match the fallbacks the getters pass to SharedPreferences, so a value that was
	 * never saved reads the same from the field and from the file.
	 */
	private boolean isFirstIn = true;
	private String versionName = "";
	private String versionCode = "";
	private int ifUploadLocation = 2;
	private String carID = "";
	/**
	 * Left at 0 until a getter runs, while getConfigVersion returns -1 for a key that was never
	 * saved.
	 */
	private int configVersion;
	private String userId = "";
	/**
	 * Sets start empty, so the first getter call loads from the file; a saved empty set makes
	 * every call read the file again.
	 */
	private Set <String> vehicleId= new HashSet <String>();
	private Set <String> vehicleNo= new HashSet <String>();
	private Set <String> driverName= new HashSet <String>();
	private Set <String> driverId= new HashSet <String>();
	private Set <String> corpId= new HashSet <String>();
	private Set <String> driverUserId= new HashSet <String>();

	public UserMsgSharedPreference(Context context) {
		this.context = context;
	}

	/**
	 * MOBILE_NUM is ignored, so this behaves exactly like the one-argument constructor.
	 */
	public UserMsgSharedPreference(Context context, String MOBILE_NUM) {
		this.context = context;
	}
	public String getNickName() {
		// "", null or "0" count as missing; nickName is cached only in this instance, so once
		// loaded it is not re-read even if another instance changes the file.
		if("".equals(nickName)||nickName==null||"0".equals(nickName)){
			nickName = context
					.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
					.getString("nickName", "");
		}
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putString("nickName", nickName);
		// commit writes synchronously and returns only after the file is updated, so a new
		// instance reads the value at once.
		spEd.commit();
	}

	public String getUserPassword() {
		// The application value wins; the file is read only when it is "", null or "0". For
		// example, if the application holds "" and the file has "abc", the call returns "abc" and
		// stores it in the application, so later calls skip the file.
		userPassword = ((PubParamsApplication)context.getApplicationContext()).getUserPassword();
		if("".equals(userPassword)||userPassword==null||"0".equals(userPassword)){
			userPassword = context
			.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
			.getString("userPassword", "");
			((PubParamsApplication)context.getApplicationContext()).setUserPassword(userPassword);
		}
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		// Passing "" clears all three copies, which is how AppExit forgets the password.
		this.userPassword = userPassword;
		((PubParamsApplication)context.getApplicationContext()).setUserPassword(userPassword);
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putString("userPassword", userPassword);
		spEd.commit();
	}

	public String getLoginUserName() {
		// Same blank-or-"0" fallback and back-fill as the password getter.
		loginUserName = ((PubParamsApplication)context.getApplicationContext()).getLoginUserName();
		if("".equals(loginUserName)||loginUserName==null||"0".equals(loginUserName)){
			loginUserName = context
					.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString("loginUserName", "");
			((PubParamsApplication)context.getApplicationContext()).setLoginUserName(loginUserName);
		}
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
		((PubParamsApplication)context.getApplicationContext()).setLoginUserName(loginUserName);
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putString("loginUserName", loginUserName);
		spEd.commit();
	}

	public boolean isFirstIn() {
		// Always read from the file, never from the cached field; a key that was never written
		// yields true.
		isFirstIn = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
				.getBoolean("isFirstIn", true);
		return isFirstIn;
	}

	public void setFirstIn(boolean isFirstIn) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putBoolean("isFirstIn", isFirstIn);
		spEd.commit();
		this.isFirstIn = isFirstIn;
	}

	public String getCarID() {
		// Read from the file on each call and "" when never saved.
		carID = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
				.getString("carID", "");
		return carID;
	}

	public void setCarID(String carID) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putString("carID", carID);
		spEd.commit();
		this.carID = carID;
	}

	public int getIfUploadLocation() {
		// A value that was never saved reads as 2, the same as the field default.
		ifUploadLocation = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).getInt("ifUploadLocation", 2);
		return ifUploadLocation;
	}

	public void setIfUploadLocation(int ifUploadLocation) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putInt("ifUploadLocation", ifUploadLocation);
		spEd.commit();
		this.ifUploadLocation = ifUploadLocation;
	}

	public int getConfigVersion() {
		// Stored under "conf_version", not the field name; -1 means nothing has been saved yet.
		configVersion = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).getInt("conf_version", -1);
		return configVersion;
	}

	public void setConfigVersion(int configVersion) {
		this.configVersion = configVersion;
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putInt("conf_version", configVersion).commit();
	}

	public String getVersionCode() {
		versionCode = ((PubParamsApplication)context.getApplicationContext()).getVersionCode();
		// Unlike the user fields, "0" is kept here and only "" or null trigger the file lookup.
		// The file default is the current value, so a missing key leaves it unchanged.
		if("".equals(versionCode)||versionCode==null){
			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			versionCode = sp.getString("versionCode", versionCode);
			((PubParamsApplication)context.getApplicationContext()).setVersionCode(versionCode);
		}
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		((PubParamsApplication)context.getApplicationContext()).setVersionCode(versionCode);
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putString("versionCode", versionCode);
		spEd.commit();
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		// Same rule as getVersionCode: only "" or null fall back to the file.
		versionName = ((PubParamsApplication)context.getApplicationContext()).getVersionName();
		if("".equals(versionName)||versionName==null){
			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			versionName = sp.getString("versionName", versionName);
			((PubParamsApplication)context.getApplicationContext()).setVersionName(versionName);
		}
		return versionName;
	}

	public void setVersionName(String versionName) {
		((PubParamsApplication)context.getApplicationContext()).setVersionName(versionName);
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putString("versionName", versionName);
		spEd.commit();
		this.versionName = versionName;
	}

	public String getUserId() {
		// Reads the mirror through getUserId_2 but back-fills it through setUserId, so both
		// application members take part in this cache.
		userId = ((PubParamsApplication)context.getApplicationContext()).getUserId_2();
		if("".equals(userId)||userId==null||"0".equals(userId)){
			userId = context
					.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getString("userId", "");
			((PubParamsApplication)context.getApplicationContext()).setUserId(userId);
		}
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		((PubParamsApplication)context.getApplicationContext()).setUserId(userId);
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putString("userId", userId);
		spEd.commit();
	}

	public Set <String> getVehicleId() {
		// Once non-empty, the cached set is returned without re-reading the file. A set obtained
		// from getStringSet must not be mutated by callers.
		if(vehicleId==null||vehicleId.size()==0){
			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			vehicleId = sp.getStringSet("vehicleId", new HashSet<String>());
		}
		return vehicleId;
	}

	public void setVehicleId(Set <String> vehicleId) {
		// The caller's set is kept by reference; later changes to it show in this cache but reach
		// the file only when a setter is called again.
		this.vehicleId = vehicleId;
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putStringSet("vehicleId", vehicleId);
		spEd.commit();
	}

	public Set <String> getVehicleNo() {
		if(vehicleNo==null||vehicleNo.size()==0){
			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			// The default passed is the current field, not a new set, so when the key is missing
			// the same empty or null value is returned.
			vehicleNo = sp.getStringSet("vehicleNo", vehicleNo);
		}
		return vehicleNo;
	}

	public void setVehicleNo(Set <String> vehicleNo) {
		this.vehicleNo = vehicleNo;
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putStringSet("vehicleNo", vehicleNo);
		spEd.commit();
	}

	public Set <String> getDriverName() {
		if(driverName==null||driverName.size()==0){
			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			driverName = sp.getStringSet("driverName", new HashSet<String>());
		}
		return driverName;
	}

	public void setDriverName(Set <String> driverName) {
		this.driverName = driverName;
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putStringSet("driverName", driverName);
		spEd.commit();
	}

	public Set <String> getDriverId() {
		if(driverId==null||driverId.size()==0){
			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			driverId = sp.getStringSet("driverId", new HashSet<String>());
		}
		return driverId;
	}

	public void setDriverId(Set <String> driverId) {
		this.driverId = driverId;
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putStringSet("driverId", driverId);
		spEd.commit();
	}

	/**
	 * The key is built from the id, e.g. eventID 42 gives "eventIDpath_42".
	 */
	public void setEventIDPath(int eventID,String path){
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putString("eventIDpath_"+eventID, path);
		spEd.commit();
	} 

	/**
	 * Takes the id as a String; "42" removes the key written by setEventIDPath(42, ...).
	 */
	public void removeEventIDPath(String eventID){
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.remove("eventIDpath_"+eventID);
		spEd.commit();
	}

	public String getEventIDPath(int eventID){
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String eventPath = "";
		// Returns "" when no path was saved for the id.
		if(sp.contains("eventIDpath_"+eventID))
			eventPath = sp.getString("eventIDpath_"+eventID, "");
		return eventPath;
	}

	public Set <String> getCorpId() {
		// Same load-while-empty caching as getVehicleId.
		if(corpId==null||corpId.size()==0){
			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			corpId = sp.getStringSet("corpId", new HashSet<String>());
		}
		return corpId;
	}

	public void setCorpId(Set <String> corpId) {
		this.corpId = corpId;
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putStringSet("corpId", corpId);
		spEd.commit();
	}

	public Set <String> getDriverUserId() {
		// Same load-while-empty caching as getVehicleId.
		if(driverUserId==null||driverUserId.size()==0){
			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			driverUserId = sp.getStringSet("driverUserId", new HashSet<String>());
		}
		return driverUserId;
	}

	public void setDriverUserId(Set <String> driverUserId) {
		// Replaces the cached set and the saved one together, so the next getter returns this set
		// without reading the file.
		this.driverUserId = driverUserId;
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
		Editor spEd = sp.edit();
		spEd.putStringSet("driverUserId", driverUserId);
		spEd.commit();
	}


}
