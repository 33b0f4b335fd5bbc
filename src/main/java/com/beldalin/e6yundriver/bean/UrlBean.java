/*
 * Serves as the central table of server endpoints. Private base hosts are held as constants, and
 * each static getter returns a new string made by appending a fixed path to one of them. Endpoints
 * group by host: the login host for registration and SMS login, newBaseUrl and h5BaseUrl for the
 * main API and H5 pages, javaBaseUrl for microservice modules whose first path segment names the
 * module, and separate hosts for uploads, photo upload and location sign-in. None of the getters
 * takes arguments or keeps state, so callers add any query parameters themselves.
 */
package com.beldalin.e6yundriver.bean;

import com.e6.hdcdes.DesUtil;

public class UrlBean {
	/**
	 * Evaluated once, when the class is initialized. That happens on the first call to any getter
	 * below, because this initializer is not a compile-time constant. If decrypt throws here, the
	 * class fails to initialize with ExceptionInInitializerError, and every URL getter in it
	 * becomes unusable.
	 */
	public static final String walletKey = DesUtil.decrypt("R1uYD6go16O09gmEHBiDPLCoVNfH8kBdcRITG4KnbuTgy8ZVn2RT0g==");
	public static final String lottery = "http://rp.example";
	private static final String addrUpd="http://lbs.example";
	private static final String upd="http://photoup.example";
	private static final String UPLOAD = "http://upload.example";
	public static final String urlH5Prex = "https://apppage.example/GuanLi/H5Page/#";


	private static final String baseUrl="http://api.example";

	private static final String h5BaseUrl="https://tms.example";//正式新域名

	private static final String javaBaseUrl="https://ms.example";//java微服务新地址

	/**
	 * This holds the same host as h5BaseUrl, so getBaseUrl() and getH5BaseUrl() return identical
	 * strings. The getters below pick one or the other, so changing only one constant would split
	 * the endpoints between two hosts.
	 */
	private static final String newBaseUrl="https://tms.example";//正式地址

	/**
	 * Public so callers can build other login-host URLs. Like every base here, it has no trailing
	 * slash, and each appended path starts with "/", which gives exactly one slash at the join.
	 */
	public static final String urlLoginPrex = "https://login.example";//登录

	public static String getRegisterUrl(){
		return urlLoginPrex+"/app/registerDriverAccount";//注册
	}

	public static String getSmsLoginUrl(){
		return urlLoginPrex+"/app/login";//短信登录
	}

	public static String getSmsCodeUrl(){
		return urlLoginPrex+"/app/getVerificationCode";//获取验证码
	}

	public static String getH5BaseUrl(){
	 	return h5BaseUrl;
	}

	public static String getBaseUrl(){
		return newBaseUrl;
	}

	/*登录接口*/
	public static String getLoginUrl(){
		return newBaseUrl+"/Login/DriverLogin";
	}
	//根据token获取司机信息
	public static String getInfoByToken(){
		return newBaseUrl+"/Login/GetDriverInfoByToken";
	}

	/*是否允许抢单*/
	public static String getQryTrsptComplete(){
		return newBaseUrl+"/H5/Task/QryTrsptComplete";
	}

	//待派单任务列表
	public static String getQryWaitTaskList(){
		// Goes through getH5BaseUrl() rather than the field, so it follows whatever that getter
		// returns.
		return  getH5BaseUrl() +"/H5/Task/QryWaitTaskList";
	}

	//获取抢单列表(外配)
	public static String getYiyouListAjax(){
		// Uses newBaseUrl, which currently resolves to the same host as the getH5BaseUrl()
		// endpoints around it.
		return  newBaseUrl +"/App/TransportSchedule/GetMaCustomAreaList";
	}

	//确认从别的车次卸货
	public static String getStartTransportPlan(){
		return  getH5BaseUrl() +"/H5/Task/StartTransportPlan";
	}

	/*开始任务*/
	public static String getCheckedIsRunning(){
		return newBaseUrl+"/H5/Task/CheckedIsRunning";
	}

	/*我的*/
	public static String getGetMyProfile(){
		return newBaseUrl+"/App/User/GetMyProfile";
	}

	//首页换车
	public static String getGetHomeDataAjax(){
		return  getH5BaseUrl() +"/App/User/GetHomeDataAjax";
	}

	//获取个人资料
	public static String getGetPersonaldata(){
		return newBaseUrl+"/App/User/GetPersonalData";
	}

	/*任务及执行情况汇总*/
	public static String getHomeTaskCntUrl(){
		return  newBaseUrl +"/App/User/GetHomeTaskCountInfo";
	}

	public static String getNewHomeTaskCntDataUrl(){
		return  newBaseUrl +"/App/User/GetHomeTaskInfo";
	}
	/*签到*/
	public static String getCheckIsInElectronicFenceAjax(){
		return getH5BaseUrl() +"/H5/Order/CheckIsInElectronicFenceAjax";
	}

	//更新版本
	public static String getGetAppVersion(){
		return getH5BaseUrl() +"/AppV3/GetAppVersion";
	}

	//修改app人员名称
	public static String getModifyUserNameUrl(){
		return  newBaseUrl +"/App/User/UpdateUserAppName";
	}

	/*运输中任务*/
	public static String getTaskRunningDataUrl(){
		return  newBaseUrl +"/App/User/GetRunningTrsptInfo";
	}
	/*车辆选择*/
	public static String getVehicleLstDataUrl(){
		return  newBaseUrl +"/App/User/GetCarList";
	}

	//临时车辆上班
	public static String getGetRunnigTempTrsptForApp(){
		return  getH5BaseUrl()+"/Custom/TempTrspt/GetRunnigTempTrsptForApp";
	}
	/*开始生成运费*/
	public static String getStartTempTrstpSche(){
		return  getH5BaseUrl() +"/Custom/TempTrspt/StartTempTrstpSche";
	}
	/*站点-签到(内配)*/
	public static String getUpdateLocation(){
		// Registers the driver's position at a station through the main H5 host, unlike
		// getAddrUpUrl, which posts to the separate location host.
		return getH5BaseUrl() +"/H5/UpLoad/UpdateLocation";
	}

	//临时车点到
	public static String getArrive(){
		return  getH5BaseUrl() +"/Custom/TempTrspt/Arrive";
	}
	//获取图片路径
	public static String getFildUploadWithCustomeName(){
		return UPLOAD +"/api/upload/fildUploadWithCustomeName";
	}

	/*带货上下班*/
	public static String getGetTempTransportLine(){
		return  getH5BaseUrl() +"/App/TransportSchedule/GetTempTransportLine";
	}

	//我的工作站点
	public static String getGetTransportDetail(){
		return  getH5BaseUrl() +"/App/TransportSchedule/GetTransportDetail";
	}

	/*获取事件列表*/
	public static String getGetTransportEventList(){
		return  getH5BaseUrl() +"/H5/Event/GetTransportEventList";
	}

	public static String getQryOrdersEventInfoByType(){
		return  getH5BaseUrl() +"/H5/Event/QryOrdersEventInfoByType";
	}

	/*获取货物列表*/
	public static String getGetTeamGoodsDetail(){
		return  getH5BaseUrl() +"/H5/Order/GetGoodsListAjax";
	}

	/*提交组板*/
	public static String getCommitTempTrspt(){
		return  getH5BaseUrl() +"/App/TransportSchedule/CommitTempTrspt";
	}

	public static String getGetTeamGoodsDetail2(){
		return  getH5BaseUrl() +"/H5/Event/GetTeamGoodsDetail";
	}

	/*上报事件*/
	public static String getReportTransportEvent(){
		return  getH5BaseUrl() +"/H5/Event/ReportTransportEvent";
	}

	/*app确认发货*/
	public static String getShipmentConfirm(){
		return  getH5BaseUrl() +"/H5/Order/AppLoadingConfirmAjax";
	}

	/*卖家线上签收接口*/
	public static String getAppConfirmDeliveryAjax(){
		return  getH5BaseUrl() +"/H5/Order/AppConfirmDeliveryAjax";
	}

	/*买家线上签收接口*/
	public static String getAppConfirmSignAjax(){
		return  getH5BaseUrl() +"/H5/Order/AppConfirmSignAjax";
	}

	/*签收获取验证码接口*/
	public static String getGetConsigneeSignQRCodeAjax(){
		return  getH5BaseUrl() +"/H5/Order/GetConsigneeSignQRCodeV2Ajax";
	}

	public static String getGetAfterSignOperationAjax(){
		return  getH5BaseUrl() +"/H5/Order/GetAfterSignOperationAjax";
	}

	/*根据计划ID获取该届拒订单*/
	public static String getGetOrderListByPlanNoAjax(){
		return  getH5BaseUrl() +"/H5/Order/GetOrderListByPlanNoAjax";
	}

	public static String getGetHdCount(){
		return  getH5BaseUrl() +"/H5/Order/GetNeedReceiptCountAjax";
	}

	/*获取带收回单订单*/
	public static String getGetDdhddLst(){
		return  getH5BaseUrl() +"/H5/Order/GetNeedReceiptOrdersAjax";
	}

	/*获取带收交货单任务*/
	public static String getGetRwhdLst(){
		return  getH5BaseUrl() +"/H5/Order/GetNeedReceiptTasksAjax";
	}

	/*上传交货单(异常)*/
	public static String getReceiptModifyAjax(){
		return  getH5BaseUrl() +"/H5/Order/ReceiptModifyAjax";
	}

	public static String getUploadReceiptAjax(){
		return  getH5BaseUrl() +"/H5/Order/UploadReceiptAjax";
	}

	/*获取签收上报订单信息*/
	public static String getGetActualGoodsListByWbNoAjax(){
		return  getH5BaseUrl() +"/H5/Order/GetActualGoodsListByWbNoAjax";
	}

	/*STW签收/上报 针对一单一签合单之间的关联*/
	public static String getGetGoodsListByWaybillNoAjax(){
		return  getH5BaseUrl() +"/H5/Order/GetGoodsListByWaybillNoAjax";
	}

	/*获取配送上下班订单*/
	public static String getGetDeliveryOrderListAjax(){
		return  getH5BaseUrl() +"/H5/Order/GetDeliveryOrderListAjax";
	}
	//回去绑定小程序二维码数据
	public static String getGetCoopCorpList(){
		return  getH5BaseUrl() +"/App/User/GetCoopCorpList";
	}

	//根据项目拉取车辆GPS
	public static String getMapMonitorData(){
		return javaBaseUrl + "/COMMON-MODULE-MONITOR-WEB/getMapMonitorData";
	}

	/*驾驶员上传位置*/
	public static String getUploadBSLocation(){
		return  getH5BaseUrl() + "/H5/UpLoad/UploadBSLocation";
	}

	/*隐藏小程序二维码选项接口*/
	public static String getUpdShowVehicleIDAjax(){
		return  getH5BaseUrl()+"/App/User/UpdShowVehicleIDAjax";
	}

	/*更改密码*/
	public static String getUpdPasswordAjax(){
		return  getH5BaseUrl()+"/App/User/UpdPasswordAjax";
	}

	/*分享图片*/
	public static String getSharePic(){
		// Points to a static image on the H5 host rather than an API action.
		return  getH5BaseUrl()+"/share.png";
	}

	/*中转信息回单地址*/
	public static String getTaskUploadReceiptAjax(){
		return  getH5BaseUrl()+"/H5/Order/SaveTaskReceiptAjax";
	}


	/*历史回单任务*/
	public static String getRwhdHistory(){
		return  getH5BaseUrl()+"/H5/Order/GetHistoryReceiptTasksAjax";
	}

	/*历史回单订单*/
	public static String getDdhdHistory(){
		return  getH5BaseUrl()+"/H5/Order/GetHistoryReceiptWaybills";
	}

	/*订单详情*/
	public static String getGetOrderDetailsAjax(){
		return  getH5BaseUrl()+"/H5/Order/GetOrderDetailsAjax";
	}

	/*回单信息*/
	public static String getGetReceiptInfoAjax(){
		return  getH5BaseUrl()+"/H5/Order/GetReceiptInfoAjax";
	}


	public static String getUrlPrex(){
		return newBaseUrl+"/AppV3";//正式新域名
	}

	public static String getUrlUpLoad(){
		return upd+"/home";
	}
	public static String getCarDetail(){
		// Vehicle detail, vehicle list and temperature area lookups all go to the monitor module,
		// and the area info lookup goes to the basic-element module, all on javaBaseUrl.
		return javaBaseUrl+"/COMMON-MODULE-MONITOR-WEB/getVehicleDetail";
	}
	public static String getCarList(){
		return javaBaseUrl+"/COMMON-MODULE-MONITOR-WEB/listMonitorData";
	}
	public static String getHumLimit(){
		return javaBaseUrl+"/COMMON-MODULE-MONITOR-WEB/getTempAreaDetail";
	}
	public static String getAreaInfo(){
		return javaBaseUrl+"/COMMON-MODULE-BASIC-ELEMENT-WEB/app/mapArea/getAreaInfo";
	}
	public static String getAllEvent(){
		return javaBaseUrl+"/COMMON-MODULE-MEDIA-WEB/app/vehicle/getFlickerPicList";
	}
	public static String getEtmsUrl(){
		// Reads the h5BaseUrl field directly instead of calling getH5BaseUrl(); both give the same
		// value while the getter returns that field.
		return h5BaseUrl+"/AppEtms";
	}
	public static String getAppVersionUrl(){
		// The app version check also appears as getGetAppVersion on the H5 host; this one targets
		// the login module on the microservice host.
		return javaBaseUrl+"/COMMON-APP-LOGIN/app/softUpgrade/getUpgradeInformation";
	}
	/**反馈
	 * **/
	public static String getFeedBackUrl(){
		return javaBaseUrl+"/COMMON-APP-LOGIN/app/personal/module/ideaFeedback";
	}
	//用户信息
	public static String getMyInfoDataUrl(){
		return newBaseUrl+"/App/User/GetHomeDriverInfo";
	}

	public static String getAddrUpUrl(){
		return addrUpd+"/SignPosition";
	}

	/*司机脸图片列表*/
	public static String getDriverFacePicListUrl() {
		// The three driver-face getters share the driverApp/driver path in the base-driver module
		// and differ only in the final action name: list, delete or save.
		return javaBaseUrl+"/COMMON-MODULE-BASE-DRIVER-WEB/driverApp/driver/getDriverFacePicList";
	}

	/**
	 * 删除司机脸图片-新
	 */
	public static String getDeleteDriverFaceUrl(){
		return javaBaseUrl+"/COMMON-MODULE-BASE-DRIVER-WEB/driverApp/driver/deleteDriverFacePic";
	}

	/**
	 * 保存司机脸图片-新
	 */
	public static String getSaveDriverFaceUrl(){
		return javaBaseUrl+"/COMMON-MODULE-BASE-DRIVER-WEB/driverApp/driver/saveDriverFacePicList";
	}

	/**
	 * 司机评分情况
	 */
	public static String getDriverScoreDataUrl() {
		return newBaseUrl+"/App/User/GetDriverPortrait";
	}
	/**
	 * 司机行为阈值
	 */
	public static String getEquipAlarmSet(){
		return javaBaseUrl+"/COMMON-MODULE-MONITOR-WEB/getEquipAlarmSet";
	}
	/**
	 * 安全中心 今日事件统计接口
	 */
	public static String getDynamicToday(){
		// The safety-center getters from here on share the BL-MODULE-ACTIVE-SAFETY-WEB module and
		// its driverApp/active path, and differ only in the action.
		return javaBaseUrl+"/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getTodayEventStatistics";
	}
	/**
	 *安全中心 高危行为时段事件占比接口
	 */
	public static String getDynamicDuration(){
		return javaBaseUrl+"/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getHighRiskTimeQuantum";
	}
	/**安全中心事件列表
	 * **/
	public static String getDynamicEvent(){
		return javaBaseUrl+"/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getEventsPictureList";
	}
	/*司机安全画像
	 * */
	public static String getDynamicProtrayal(){
		return javaBaseUrl+"/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getDriverSafetyPortrait";
	}
	/**
	 *安全中心 危险事件分布接口
	 */
	public static String getDynamicDanger(){
		return javaBaseUrl+"/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getEventDistribution";
	}



	/**蓝牙锁 保存操作记录**/
	public static String getSaveOperateUrl(){
		// All Bluetooth lock endpoints sit under "/App/BluetoothLock" on newBaseUrl, so moving
		// that controller means editing each of them.
		return newBaseUrl+"/App/BluetoothLock/InsBluetoothElockOperRecord";
	}

	public static String getUploadFileOrImg(){
		// Like getEtmsUrl, this reads the h5BaseUrl field directly rather than through the getter.
		return h5BaseUrl +"/H5/UpLoad/UploadFileOrImg";
	}

	/*蓝牙锁 获取企业列表*/
	public static String getBleCompanyUrl(){
		return newBaseUrl+"/App/BluetoothLock/getCorpList";
	}
	/*for 蓝牙锁获取蓝牙锁编号*/
	public static String getBleLockListUrl(){
		return newBaseUrl+"/App/BluetoothLock/getBluetoothElockList";
	}
	/*for 蓝牙锁关闭理由*/
	public static String getBleReasonUrl(){
		return newBaseUrl+"/App/BluetoothLock/getReasonTypeList";
	}
	/*for 蓝牙锁 上传关闭拍照*/
	public static String getBleProofUrl(){
		return newBaseUrl+"/App/BluetoothLock/UploadClosedPhoto";
	}

	/*for 蓝牙锁 获取企业车辆列表*/
	public static String getBleVehicleUrl(){
		return newBaseUrl+"/App/BluetoothLock/getCorpVehicleList";
	}

	/*for 蓝牙锁 获取开锁权限*/
	public static String getBleOpenRightUrl(){
		return newBaseUrl+"/App/BluetoothLock/getOpenRight";
	}

	public static String getDriverVehicleList(){
		// The driver vehicle list and vehicle sharing lookups both go to the TMS module on the
		// microservice host, under different path roots (driverApp and app).
		return javaBaseUrl+"/COMMON-MODULE-TMS-WEB/driverApp/vehicle/getDriverVehicleList";
	}
	public static String getShareUrl(){
		return javaBaseUrl+"/COMMON-MODULE-TMS-WEB/app/shareVehicle/getVehicle";
	}
	public static String getH5SafeTerminal(){
		return "https://apppage.example/GuanLiH5_App/H5Page/#"+"/productSafeTerminal";
	}
	public static String getFlickerPicDetail(){
		return javaBaseUrl +"/COMMON-MODULE-MEDIA-WEB/app/vehicle/getFlickerPicDetail";
	}
	public static String getShareWxMiniUrl(){
		// The mini-program sharing info comes from the H5 host, while getShareUrl fetches shared
		// vehicles from the microservice host.
		return h5BaseUrl +"/App/User/GetShareVehicleInfo";
	}
	public static String getDeleteFamilyVoice(){
		// Family voice delete, list and save share one module path and differ only in the final
		// action.
		return javaBaseUrl +"/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/deleteFamilyVoice";
	}
	public static String getVoiceFamilyList(){
		return javaBaseUrl +"/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getMyFamilyVoiceList";
	}
	public static String getSaveFamilyVoice(){
		return javaBaseUrl +"/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/saveFamilyVoice";
	}
	public static String getActivePicList(){
		// Uses the driverApp/media path of the media module, unlike getAllEvent and
		// getFlickerPicDetail, which use app/vehicle.
		return javaBaseUrl +"/COMMON-MODULE-MEDIA-WEB/driverApp/media/getActiveDriverPicList";
	}
}
