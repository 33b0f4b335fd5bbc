/*
 * Builds server endpoint URLs as plain strings by joining a host constant with a fixed path;
 * nothing is cached or mutable, and each getter builds a new string per call. Most task, order,
 * receipt and user endpoints use newBaseUrl. Fleet monitoring, tracking, alarm, face and safety
 * endpoints use javaBaseUrl, where the first path segment (/LOGIN, /BASIC, /MONITOR, /IOT-TRACK,
 * /BUSINESS, /BL-MODULE-ACTIVE-SAFETY-WEB) picks the service. SMS login and registration use
 * urlLoginPrex, and photo, position and media uploads each have their own host.
 */
package com.beldalin.yundaole.core;

public class UrlBean {
    /**
     * Public so callers can join paths to it themselves; in this class only the three SMS and
     * registration getters use it.
     */
    public static final String urlLoginPrex = "https://auth-service.example";

    /**
     * Holds the same value as newBaseUrl but is a separate constant, so changing one host does not
     * move the other; only getH5BaseUrl reads it.
     */
    private static final String h5BaseUrl = "https://transport-api.example";
    private static final String javaBaseUrl = "https://fleet-api.example";
    private static final String newBaseUrl = "https://transport-api.example";
    private static final String upd = "http://image-store.example";   //配送照片上传服务器
    private static final String addrUpd = "http://geo-service.example";
    private static final String UPLOAD = "http://media-store.example";   //行车记录仪图片上传
    public static final String lottery = "http://promo-service.example";
    /**
     * Ends with "#", so anything appended lands in the URL fragment, the part a browser keeps on
     * the client side and does not send to the server; getH5Privacy yields
     * ".../Portal/H5Page/#/privacy".
     */
    public static final String urlH5Prex = "https://web-pages.example/Portal/H5Page/#";

    public static final String walletKey = "";

    /**
     * The older etms server, whose paths hang right off the host (getUrlEtms() + "/Login").
     */
    private static final String baseUrl = "http://api.example";

    /**
     * Not the same as getEtmsUrl, which returns newBaseUrl + "/AppEtms" on another host.
     */
    public static String getUrlEtms() {
        return baseUrl;
    }

    /**
     * Uses a hard-coded portal path rather than urlH5Prex, so changing urlH5Prex does not affect
     * this page; the route sits after "#", giving ".../PortalH5_App/H5Page/#/productSafeTerminal".
     */
    public static String getH5SafeTerminal() {
        return "https://web-pages.example/PortalH5_App/H5Page/#" + "/productSafeTerminal";
    }

    public static String getH5Privacy() {
        return urlH5Prex + "/privacy";
    }

    public static String getAddrUpUrl() {
        return addrUpd + "/SignPosition";
    }

    /**
     * Delivery photos go to their own host, separate from the dashcam image host used by
     * getFildUploadWithCustomeName.
     */
    public static String getUrlUpLoad() {
        return upd + "/home";
    }

    public static String getFildUploadWithCustomeName() {
        return UPLOAD + "/api/upload/fildUploadWithCustomeName";
    }

    /**
     * Returns the bare host with no trailing slash, so callers must start their path with "/".
     */
    public static String getBaseUrl() {
        return newBaseUrl;
    }

    public static String getLoginUrl() {
        return newBaseUrl + "/Login/E6yunDriverLogin";
    }

    public static String getInfoByToken() {
        return newBaseUrl + "/Login/GetDriverInfoByToken";
    }

    /**
     * Returns the "/AppV3" prefix without a trailing slash; getGetAppVersion spells "/AppV3" out
     * itself, so changing this value does not move that endpoint.
     */
    public static String getUrlPrex() {
        return newBaseUrl + "/AppV3";
    }

    public static String getYiyouListAjax() {
        return newBaseUrl + "/App/TransportSchedule/GetMaCustomAreaList";
    }

    public static String getReportTransportEvent() {
        return newBaseUrl + "/H5/Event/ReportTransportEvent";
    }

    public static String getTaskUploadReceiptAjax() {
        return newBaseUrl + "/H5/Order/SaveTaskReceiptAjax";
    }

    public static String getCommitTempTrspt() {
        return newBaseUrl + "/App/TransportSchedule/CommitTempTrspt";
    }

    public static String getVehicleLstDataUrl() {
        return newBaseUrl + "/App/User/GetCarList";
    }

    public static String getGetPersonaldata() {
        return newBaseUrl + "/App/User/GetPersonalData";
    }

    public static String getGetMyProfile() {
        return newBaseUrl + "/App/User/GetMyProfile";
    }

    public static String getUploadFileOrImg() {
        return newBaseUrl + "/H5/UpLoad/UploadFileOrImg";
    }

    public static String getUploadBSLocation() {
        return newBaseUrl + "/H5/UpLoad/UploadBSLocation";
    }

    public static String getDdhdHistory() {
        return newBaseUrl + "/H5/Order/GetHistoryReceiptWaybills";
    }

    public static String getGetRwhdLst() {
        return newBaseUrl + "/H5/Order/GetNeedReceiptTasksAjax";
    }

    public static String getRwhdHistory() {
        return newBaseUrl + "/H5/Order/GetHistoryReceiptTasksAjax";
    }

    public static String getGetDdhddLst() {
        return newBaseUrl + "/H5/Order/GetNeedReceiptOrdersAjax";
    }

    public static String getGetHomeDataAjax() {
        return newBaseUrl + "/App/User/GetHomeDataAjax";
    }

    public static String getUploadReceiptAjax() {  //普通运单上传
        return newBaseUrl + "/H5/Order/UploadReceiptAjax";
    }

    public static String getGetReceiptInfoAjax() {
        return newBaseUrl + "/H5/Order/GetReceiptInfoAjax";
    }

    public static String getReceiptModifyAjax() {
        return newBaseUrl + "/H5/Order/ReceiptModifyAjax";
    }

    public static String getUpdPasswordAjax() {
        return newBaseUrl + "/App/User/UpdPasswordAjax";
    }

    public static String getGetHdCount() {
        return newBaseUrl + "/H5/Order/GetNeedReceiptCountAjax";
    }

    public static String getGetAfterSignOperationAjax() {
        return newBaseUrl + "/H5/Order/GetAfterSignOperationAjax";
    }

    public static String getGetConsigneeSignQRCodeAjax() {
        return newBaseUrl + "/H5/Order/GetConsigneeSignQRCodeV2Ajax";
    }
    public static String getCheckIsInElectronicFenceAjax() {
        return newBaseUrl + "/H5/Order/CheckIsInElectronicFenceAjax";
    }

    public static String getGetTransportDetail() {
        return newBaseUrl + "/App/TransportSchedule/GetTransportDetail";
    }

    public static String getGetGoodsListByWaybillNoAjax() {
        return newBaseUrl + "/H5/Order/GetGoodsListByWaybillNoAjax";
    }

    public static String getGetActualGoodsListByWbNoAjax() {
        return newBaseUrl + "/H5/Order/GetActualGoodsListByWbNoAjax";
    }

    public static String getGetTeamGoodsDetail() {
        return newBaseUrl + "/H5/Order/GetGoodsListAjax";
    }

    /**
     * Despite the similar names, this and getGetTeamGoodsDetail are separate endpoints: this one
     * is under /H5/Event/GetTeamGoodsDetail, the other under /H5/Order/GetGoodsListAjax.
     */
    public static String getGetTeamGoodsDetail2() {
        return newBaseUrl + "/H5/Event/GetTeamGoodsDetail";
    }

    public static String getGetDeliveryOrderListAjax() {
        return newBaseUrl + "/H5/Order/GetDeliveryOrderListAjax";
    }

    public static String getGetOrderDetailsAjax() {
        return newBaseUrl + "/H5/Order/GetOrderDetailsAjax";
    }

    public static String getGetOrderListByPlanNoAjax() {
        return newBaseUrl + "/H5/Order/GetOrderListByPlanNoAjax";
    }

    public static String getQryTrsptComplete() {
        return newBaseUrl + "/H5/Task/QryTrsptComplete";
    }

    public static String getQryOrdersEventInfoByType() {
        return newBaseUrl + "/H5/Event/QryOrdersEventInfoByType";
    }

    public static String getGetCoopCorpList() {
        return newBaseUrl + "/App/User/GetCoopCorpList";
    }

    public static String getUpdShowVehicleIDAjax() {
        return newBaseUrl + "/App/User/UpdShowVehicleIDAjax";
    }

    public static String getQryWaitTaskList() {
        return newBaseUrl + "/H5/Task/QryWaitTaskList";
    }

    public static String getCheckedIsRunning() {
        return newBaseUrl + "/H5/Task/CheckedIsRunning";
    }

    public static String getStartTransportPlan() {
        return newBaseUrl + "/H5/Task/StartTransportPlan";
    }

    public static String getShipmentConfirm() {
        return newBaseUrl + "/H5/Order/AppLoadingConfirmAjax";
    }

    public static String getHomeTaskCntUrl() {
        return newBaseUrl + "/App/User/GetHomeTaskCountInfo";
    }

    public static String getGetTransportEventList() {
        return newBaseUrl + "/H5/Event/GetTransportEventList";
    }

    /**
     * Points to a static image on the API host rather than an API method; it is used as-is with no
     * query added here.
     */
    public static String getSharePic() {
        return newBaseUrl + "/share.png";
    }

    public static String getGetTempTransportLine() {
        return newBaseUrl + "/App/TransportSchedule/GetTempTransportLine";
    }

    public static String getShareWxMiniUrl() {
        return newBaseUrl + "/App/User/GetShareVehicleInfo";
    }

    /**
     * The three login-service URLs all live under the "/app/" path of urlLoginPrex, while the
     * token login in getLoginUrl goes to newBaseUrl.
     */
    public static String getSmsCodeUrl() {
        return urlLoginPrex + "/app/getVerificationCode";
    }

    public static String getRegisterUrl() {
        return urlLoginPrex + "/app/registerDriverAccount";
    }

    public static String getSmsLoginUrl() {
        return urlLoginPrex + "/app/login";
    }

    public static String getTaskRunningDataUrl() {
        return newBaseUrl + "/App/User/GetRunningTrsptInfo";
    }

    public static String getNewHomeTaskCntDataUrl() {
        return newBaseUrl + "/App/User/GetHomeTaskInfo";
    }

    /**
     * This endpoint and getGetAppVersion both carry app-version data but sit on different hosts
     * (javaBaseUrl under /LOGIN versus newBaseUrl under /AppV3); each caller chooses one.
     */
    public static String getAppVersionUrl() {
        return javaBaseUrl + "/LOGIN/app/softUpgrade/getUpgradeInformation";
    }

    public static String getModifyUserNameUrl() {
        return newBaseUrl + "/App/User/UpdateUserAppName";
    }

    /**
     * The Bluetooth lock endpoints all share the "/App/BluetoothLock/" prefix on newBaseUrl, so
     * moving that service means editing each of these getters.
     */
    public static String getBleCompanyUrl() {
        return newBaseUrl + "/App/BluetoothLock/getCorpList";
    }

    public static String getBleLockListUrl() {
        return newBaseUrl + "/App/BluetoothLock/getBluetoothElockList";
    }

    public static String getBleOpenRightUrl() {
        return newBaseUrl + "/App/BluetoothLock/getOpenRight";
    }

    public static String getBleProofUrl() {
        return newBaseUrl + "/App/BluetoothLock/UploadClosedPhoto";
    }

    public static String getSaveOperateUrl() {
        return newBaseUrl + "/App/BluetoothLock/InsBluetoothElockOperRecord";
    }

    public static String getBleReasonUrl() {
        return newBaseUrl + "/App/BluetoothLock/getReasonTypeList";
    }

    public static String getBleVehicleUrl() {
        return newBaseUrl + "/App/BluetoothLock/getCorpVehicleList";
    }


    public static String getUpdateLocation() {
        return newBaseUrl + "/H5/UpLoad/UpdateLocation";
    }

    /**
     * Returns h5BaseUrl itself, not newBaseUrl; the two hold equal values but are read separately.
     */
    public static String getH5BaseUrl() {
        return h5BaseUrl;
    }

    public static String getFeedBackUrl() {
        return javaBaseUrl + "/LOGIN/app/personal/module/ideaFeedback";
    }

    /**
     * The temporary transport endpoints use the "/Client/TempTrspt/" prefix, unlike
     * getCommitTempTrspt and getGetTempTransportLine, which sit under "/App/TransportSchedule/".
     */
    public static String getGetRunnigTempTrsptForApp() {
        return newBaseUrl + "/Client/TempTrspt/GetRunnigTempTrsptForApp";
    }

    public static String getStartTempTrstpSche() {
        return newBaseUrl + "/Client/TempTrspt/StartTempTrstpSche";
    }

    public static String getArrive() {
        return newBaseUrl + "/Client/TempTrspt/Arrive";
    }

    /**
     * Account removal goes to the /LOGIN service on javaBaseUrl, not to the login host
     * urlLoginPrex.
     */
    public static String getDriverLogOff() {
        return javaBaseUrl + "/LOGIN/app/driverLogOff";
    }

    public static String getMyInfoDataUrl() {
        return newBaseUrl + "/App/User/GetHomeDriverInfo";
    }

    public static String getAppConfirmDeliveryAjax() {
        return newBaseUrl + "/H5/Order/AppConfirmDeliveryAjax";
    }

    public static String getAppConfirmSignAjax() {
        return newBaseUrl + "/H5/Order/AppConfirmSignAjax";
    }

    public static String getGetAppVersion() {
        return newBaseUrl + "/AppV3/GetAppVersion";
    }

    public static String getDriverScoreDataUrl() {
        return newBaseUrl + "/App/User/GetDriverPortrait";
    }

    /**
     * Unlike getShareWxMiniUrl, which is on newBaseUrl, this share lookup goes to the /BASIC
     * service on javaBaseUrl.
     */
    public static String getShareUrl() {
        return javaBaseUrl + "/BASIC/app/shareVehicle/getVehicle"; //第三方查询车辆信息
    }

    public static String getDriverVehicleList() {
        return javaBaseUrl + "/BASIC/driverApp/vehicle/getDriverVehicleList";
    }

    /**
     * The vehicle monitoring getters share the "/MONITOR/" prefix right after javaBaseUrl, with no
     * driverApp segment, unlike the /BASIC and /IOT-TRACK driver paths.
     */
    public static String getCarDetail() {
        return javaBaseUrl + "/MONITOR/getVehicleDetail";
    }

    public static String getDriverHistory() {
        return javaBaseUrl + "/BASIC/driverApp/vehicle/getDriverVehicleHistoryList";
    }

    public static String getCarList() {
        return javaBaseUrl + "/MONITOR/listMonitorData";
    }

    /**
     * The track replay getters share "/IOT-TRACK/driverApp/replay/" on javaBaseUrl.
     */
    public static String getFindStopCarList() {
        return javaBaseUrl + "/IOT-TRACK/driverApp/replay/findStopCarList";
    }

    public static String getTempDetailsForTrack() {
        return javaBaseUrl + "/IOT-TRACK/driverApp/replay/getTempDetailsForTrack";
    }

    public static String getTrackInfoList() {
        return javaBaseUrl + "/IOT-TRACK/driverApp/replay/getTrackInfoList";
    }

    public static String getRunStatData() {
        return javaBaseUrl + "/IOT-TRACK/driverApp/replay/getRunStatData";
    }

    public static String getHumLimit() {
        return javaBaseUrl + "/MONITOR/getTempAreaDetail";
    }

    public static String getEquipAlarmSet() {
        return javaBaseUrl + "/MONITOR/getEquipAlarmSet";
    }


    /**
     * The driver face photo endpoints (list, delete, save, check) share
     * "/BASIC/driverApp/driver/".
     */
    public static String getDriverFacePicListUrl() {
        return javaBaseUrl + "/BASIC/driverApp/driver/getDriverFacePicList";
    }

    public static String getDeleteDriverFaceUrl() {
        return javaBaseUrl + "/BASIC/driverApp/driver/deleteDriverFacePic";
    }

    public static String getSaveDriverFaceUrl() {
        return javaBaseUrl + "/BASIC/driverApp/driver/saveDriverFacePicList";
    }

    public static String getIsFacePic() {
        return javaBaseUrl + "/BASIC/driverApp/driver/isFacePic";
    }


    /**
     * Alarm statistics and alarm details use "/BUSINESS/driver/alarm/", while the vehicle state
     * and count getters use "/BUSINESS/driver/app/".
     */
    public static String getAlarmList() {
        return javaBaseUrl + "/BUSINESS/driver/alarm/listStatisticsVO";
    }

    public static String getAlarmAndException() {
        return javaBaseUrl + "/BUSINESS/driver/alarm/listAlarmAndException";
    }

    public static String getDynamicsState() {
        return javaBaseUrl + "/BUSINESS/driver/app/listVehicleDynamicState";
    }

    public static String getPoliceList() {
        return javaBaseUrl + "/BUSINESS/driver/alarm/getVehicleAlarm";
    }

    public static String getAllEvent() {
        return javaBaseUrl + "/BUSINESS/app/vehicle/getFlickerPicList";
    }

    public static String getFlickerPicDetail() {
        return javaBaseUrl + "/BUSINESS/app/vehicle/getFlickerPicDetail";
    }

    /**
     * The active-safety endpoints share the long "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/"
     * prefix; it is written out in each getter rather than kept in a constant.
     */
    public static String getDeleteFamilyVoice() {
        return javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/deleteFamilyVoice";
    }

    public static String getEventTypeList() {
        return javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getEventTypeList";
    }

    public static String getDynamicDuration() {
        return javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getHighRiskTimeQuantum";
    }

    public static String getDynamicProtrayal() {
        return javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getDriverSafetyPortrait";
    }

    public static String getDynamicEvent() {
        return javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getEventsPictureList";
    }

    public static String getVehicleCount() {
        return javaBaseUrl + "/BUSINESS/driver/app/getVehicleCount";
    }

    public static String getActiveSafeDevice() {
        return javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/checkActiveSafeDevice";
    }

    /**
     * The only getter here whose name has no "get"; like getSafeVideoList and getSafeVideoDetail,
     * it points under "/BUSINESS/app/safetyTraining/".
     */
    public static String saveVideoProgress() {
        return javaBaseUrl + "/BUSINESS/app/safetyTraining/saveRecord";
    }

    public static String getVehicleState() {
        return javaBaseUrl + "/BUSINESS/driver/app/getVehicleState";
    }

    public static String getSafeVideoDianzan() {
        return javaBaseUrl + "/BUSINESS/app/safetyTraining/counts";
    }


    /**
     * Media pictures are under "/BUSINESS/driverApp/media/", not the "/BUSINESS/app/vehicle/" path
     * used by getAllEvent and getFlickerPicDetail.
     */
    public static String getActivePicList() {
        return javaBaseUrl + "/BUSINESS/driverApp/media/getActiveDriverPicList";
    }

    public static String getSafeVideoList() {
        return javaBaseUrl + "/BUSINESS/app/safetyTraining/findVideoPage";
    }

    public static String getSafeVideoDetail() {
        return javaBaseUrl + "/BUSINESS/app/safetyTraining/watchVideo";
    }


    public static String getDynamicToday() {
        return javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getTodayEventStatistics";
    }

    public static String getDynamicDanger() {
        return javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getEventDistribution";
    }

    public static String getSaveFamilyVoice() {
        return javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/saveFamilyVoice";
    }

    public static String getIsCustomDriverFigure() {
        return javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/isCustomDriverFigure";
    }

    public static String getVoiceFamilyList() {
        return javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getMyFamilyVoiceList";
    }

    public static String getMapMonitorData() {
        return javaBaseUrl + "/MONITOR/getMapMonitorData";
    }

    public static String getEtmsUrl() {
        return newBaseUrl + "/AppEtms";
    }

    /**
     * Map area info is read from the /BASIC service under "/app/mapArea/", unlike the
     * "/driverApp/" paths of the other /BASIC getters.
     */
    public static String getAreaInfo() {
        return javaBaseUrl + "/BASIC/app/mapArea/getAreaInfo";
    }

}
