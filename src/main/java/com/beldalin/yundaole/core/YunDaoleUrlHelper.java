/*
 * Builds the absolute endpoint addresses the app calls, each by joining one of several fixed host
 * prefixes with a fixed path. The host differs per method: login, verification code, registration
 * and password reset use the login host through the APIS path constants. Most vehicle, monitoring,
 * safety and track requests use javaBaseUrl, task and order requests use newBaseUrl, and GPS and
 * file uploads use their own hosts. Nothing changes at runtime and every method only returns a
 * string, so calls may come in any order. A few methods return a bare prefix or a whole fixed page
 * instead of an endpoint.
 */
package com.beldalin.yundaole.core;

/**
 * All members are static, so callers reach every address through the class name without an
 * instance.
 */
public class YunDaoleUrlHelper {

    //线上使用服务器地址
    public static final String urlLoginPrex = "https://loginapp.fleetcloud.example";    //登录服务器


    /**
     * Prefix for the task, order and H5 form endpoints. Like the other hosts it has no trailing
     * slash, so every path appended to it must begin with '/'.
     */
    private static final String newBaseUrl = "https://tmsappv2.fleetcloud.example";

    /**
     * As a private static final String with a literal value it is a compile-time constant, so each
     * javaBaseUrl + literal below is folded into one constant string.
     */
    private static final String javaBaseUrl = "https://msapp.fleetcloud.example";

    /**
     * Holds the same text as newBaseUrl but is a separate field, so changing one does not move the
     * other; only getH5BaseUrl reads it.
     */
    private static final String h5BaseUrl = "https://tmsappv2.fleetcloud.example";              //打轨H5

    /**
     * Read only by getAddrUpUrl, which appends /SignPosition.
     */
    private static final String addrUpd = "http://lbs.geoservice.example";       // 地址上送服务器

    /**
     * Read only by getFildUploadWithCustomeName.
     */
    private static final String UPLOAD = "http://upload.fleetcloud.example";

    /**
     * Public compile-time constant, so classes that read it directly copy its value when they are
     * compiled and must be rebuilt if it changes. It ends with '#', so any route appended to it
     * becomes a URL fragment, which is not sent in the HTTP request.
     */
    public static final String urlH5Prex = "https://apppage.fleetcloud.example/FleetGuanLi/H5Page/#";     //H5总服务器






    /**
     * Host-less path constants. The interface has no access modifier, so it and its implicitly
     * public static final fields are visible only inside this package. The host is chosen by the
     * method that uses each path: UPD_DRIVER_PWD goes to javaBaseUrl, while the account paths
     * above it go to urlLoginPrex.
     */
    interface APIS{
        String LOGIN = "/app/login";                                     //登录
        String GET_VERIFICATION_CODE = "/app/getVerificationCode";       //获取验证码
        String REGISTER_DRIVER_ACCOUNT = "/app/registerDriverAccount";   //注册
        String RESET_DRIVER_PWD = "/app/resetDriverPwd";                 //重置密码
        String UPD_DRIVER_PWD = "/BASIC/app/user/updDriverPwd";          //修改密码

        String GET_DRIVER_SCOER_INFO = "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getDriverScoerInfo"; //获取车告四点信息

        String GET_HOME_DRIVER_INFO = "/BASIC/app/user/getHomeDriverInfo";            //获取首页司机信息
        String UPD_DRIVER_APP_NAME = "/BASIC/app/user/updDriverAppName";              //修改司机昵称
    }

    /**
     * 打轨H5生产重安环详情
     */
    public static String getH5SafeTerminal()
    {
        // Built from a literal host and path instead of urlH5Prex, and its path segment differs
        // from urlH5Prex's, so editing urlH5Prex or h5BaseUrl leaves this address unchanged.
        // Everything after '#' is a fragment and stays in the browser.
        return ("https://apppage.fleetcloud.example/FleetGuanLiH5_App/H5Page/#" + "/productSafeTerminal");
    }



    /**
     * 意外事件
     */
    public static String getAlarmAndException()
    {
        // Shares the /BUSINESS/driver/alarm path family on javaBaseUrl with getAlarmList and
        // getPoliceList.
        return  (javaBaseUrl + "/BUSINESS/driver/alarm/listAlarmAndException");
    }

    /**
     * 获取车辆事件报警列表
     * @return
     */
    public static String getAlarmList()
    {
        return          (javaBaseUrl + "/BUSINESS/driver/alarm/listStatisticsVO");
    }



    /**
     * 轨迹列表
     */
    public static String getTrackInfoList() {
        // The track replay methods (this one, getRunStatData, getTempDetailsForTrack and
        // getFindStopCarList) all sit under /IOT-TRACK/driverApp/replay on javaBaseUrl.
        return (javaBaseUrl + "/IOT-TRACK/driverApp/replay/getTrackInfoList");
    }

    /**
     * 时间范围内，各时间间隔运行需要
     */
    public static String getRunStatData()
    {
        return (javaBaseUrl + "/IOT-TRACK/driverApp/replay/getRunStatData");
    }

    //封装登录地址
    public static String login()
    {
        // Worked example: urlLoginPrex followed by APIS.LOGIN gives the login host plus
        // /app/login. No separator is inserted, so both parts must keep their current slash
        // convention.
        return (urlLoginPrex + APIS.LOGIN);
    }

    /**
     * 消息反馈地址
     */
    public static String getFeedBackUrl()
    {
        return (javaBaseUrl + "/LOGIN/app/personal/module/ideaFeedback");
    }

    /**
     * 获取车告四点信息
     * @return
     */
    public static String getDriverScoerInfo()
    {
        // Unlike the account paths, this APIS constant is joined to javaBaseUrl rather than the
        // login host.
        return (javaBaseUrl + APIS.GET_DRIVER_SCOER_INFO);
    }

    /**
     * 获取司机首页数据
     * */
    public static String getHomeDriverInfo(){
        return (javaBaseUrl + APIS.GET_HOME_DRIVER_INFO);
    }

    /**
     * 修改司机昵称
     * */
    public static String updDriverAppName(){
        return (javaBaseUrl + APIS.UPD_DRIVER_APP_NAME);
    }

    // 修改密码
    public static String updDriverPwd(){
        // Password change goes to javaBaseUrl, while resetDriverPwd sends the reset to
        // urlLoginPrex.
        return (javaBaseUrl + APIS.UPD_DRIVER_PWD);
    }

    // 获取验证码
    public static String getVerificationCode(){
        return (urlLoginPrex + APIS.GET_VERIFICATION_CODE);
    }

    // 注册账号
    public static String getRegisterUrl(){
        return (urlLoginPrex + APIS.REGISTER_DRIVER_ACCOUNT);
    }

    // 获取对外分享APP下载链接
    public static String getShareUrl(){
        return (javaBaseUrl + "/BASIC/app/shareVehicle/getVehicle");
    }

    // 获取APP新版本信息
    public static String getAppVersionUrl() {
        // One of two version endpoints: this one is on javaBaseUrl, and getGetAppVersion is a
        // separate address under newBaseUrl's /AppV3.
        return (javaBaseUrl + "/LOGIN/app/softUpgrade/getUpgradeInformation");
    }

    // 取区域信息
    public static String getAreaInfo() {
        return (javaBaseUrl + "/BASIC/app/mapArea/getAreaInfo");
    }

    // 重置密码
    public static String resetDriverPwd(){
        return (urlLoginPrex + APIS.RESET_DRIVER_PWD);
    }

    // 司机退出登录
    public static String getDriverLogOff() {
        return (javaBaseUrl + "/LOGIN/app/driverLogOff");
    }

    // 上传GPS坐标到地址指定服务器
    public static String getAddrUpUrl() {
        // The only method on addrUpd; the other location uploads, getUpdateLocation and
        // getUploadBSLocation, go to newBaseUrl instead.
        return (addrUpd + "/SignPosition");
    }


    /**
     * 新接口地址
     */
    public static String getNewHomeTaskCntDataUrl() {
        // Sits under /App/User on newBaseUrl beside getHomeTaskCntUrl, getGetHomeDataAjax and
        // getShareWxMiniUrl.
        return (newBaseUrl+"/App/User/GetHomeTaskInfo");

    }

    /**
     * The four face methods share /BASIC/driverApp/driver on javaBaseUrl: save, delete, list and
     * the validity check.
     */
    public static String getSaveDriverFaceUrl() {
        return (javaBaseUrl + "/BASIC/driverApp/driver/saveDriverFacePicList");
    }

    public static String getDeleteDriverFaceUrl() {
        return (javaBaseUrl + "/BASIC/driverApp/driver/deleteDriverFacePic");
    }

    public static String getDriverFacePicListUrl() {
        return (javaBaseUrl + "/BASIC/driverApp/driver/getDriverFacePicList");//获取人脸图片列表
    }

    public static String getIsFacePic() {
        return (javaBaseUrl + "/BASIC/driverApp/driver/faceValidityConfirm");
    }

    /**
     * 任务相关
     */
    public static String getTaskRunningDataUrl() {
        return (newBaseUrl+"/App/User/GetRunningTrsptInfo");
    }

    /**
     * 获取代办任务数量
     */
    public static String getHomeTaskCntUrl() {
        return (newBaseUrl + "/App/User/GetHomeTaskCountInfo");
    }




    public static String getGetHomeDataAjax() {
        return (newBaseUrl + "/App/User/GetHomeDataAjax");
    }

    // 根据token获取司机信息
    public static String getInfoByToken() {
        // The token lookup lives under /Login on newBaseUrl, not on the login host.
        return (newBaseUrl + "/Login/GetDriverInfoByToken");
    }




    public static String getGetRunnigTempTrsptForApp() {
        // Shares /DeKun/TempTrspt on newBaseUrl with getArrive and getStartTempTrstpSche.
        return (newBaseUrl + "/DeKun/TempTrspt/GetRunnigTempTrsptForApp");
    }

    public static String getGetTransportDetail() {
        return (newBaseUrl + "/App/TransportSchedule/GetTransportDetail");
    }

    //到货确认
    public static String getArrive() {
        return (newBaseUrl + "/DeKun/TempTrspt/Arrive");
    }


    public static String getTempDetailsForTrack() {
        return (javaBaseUrl + "/IOT-TRACK/driverApp/replay/getTempDetailsForTrack");
    }

    //获取一优列表
    public static String getYiyouListAjax() {
        return (newBaseUrl + "/App/TransportSchedule/GetMaCustomAreaList");

    }

    //打轨服务地址
    public static String getBaseUrl()
    {
        // Returns the bare prefix with no trailing slash, so any path a caller appends must start
        // with '/', as getEtmsUrl and getUrlPrex do.
        return  newBaseUrl;
    }

    //h5服务地址
    public static String getH5BaseUrl()
    {
        // Returns h5BaseUrl, whose text currently matches getBaseUrl's but comes from a separate
        // field.
        return  h5BaseUrl;
    }

    // Etms服务地址
    public static String getEtmsUrl() {
        // Worked example: newBaseUrl plus /AppEtms. The result has no trailing slash, so a path
        // appended by a caller must start with '/'.
        return (newBaseUrl + "/AppEtms");
    }

    //网络运单收货确认
    public static String getGetDeliveryOrderListAjax() {
        return (newBaseUrl + "/H5/Order/GetDeliveryOrderListAjax");
    }



    //获取打轨线上地址
    public static String getUrlPrex() {
        // newBaseUrl plus /AppV3. getGetAppVersion builds newBaseUrl + /AppV3/GetAppVersion
        // itself, which equals getUrlPrex() + /GetAppVersion.
        return (newBaseUrl + "/AppV3");

    }

    public static String getCarDetail() {
        // The /MONITOR endpoints, here and in getCarList, getMapMonitorData, getEquipAlarmSet and
        // getHumLimit, sit directly under javaBaseUrl with no driverApp segment.
        return (javaBaseUrl + "/MONITOR/getVehicleDetail");
    }

    /**
     * 获取车辆当前信息
     */
    public static String getVehicleState() {
        return (javaBaseUrl + "/BUSINESS/driver/app/getVehicleState");
    }

    /**
     * 获取车数量
     */
    public static String getVehicleCount() {
        return (javaBaseUrl + "/BUSINESS/driver/app/getVehicleCount");
    }


    //获取电子围栏判断
    public static String getCheckIsInElectronicFenceAjax() {
        return (newBaseUrl + "/H5/Order/CheckIsInElectronicFenceAjax");
    }

    //获取车辆状态信息
    public static String getDynamicsState() {

        return (javaBaseUrl + "/BUSINESS/driver/app/listVehicleDynamicState");
    }

    /**
     * 获取车辆列表
     */
    public static String getCarList() {
        return (javaBaseUrl + "/MONITOR/listMonitorData");
    }

    /**
     * 获取地图监控数据
     */
    public static String getMapMonitorData() {
        return (javaBaseUrl + "/MONITOR/getMapMonitorData");
    }


    //获取报警配置信息
    public static String getEquipAlarmSet() {
        return (javaBaseUrl + "/MONITOR/getEquipAlarmSet");
    }


    //获取温区详情列表
    public static String getHumLimit() {
        // The returned path is getTempAreaDetail under /MONITOR.
        return (javaBaseUrl + "/MONITOR/getTempAreaDetail");
    }

    // 获取该司机所有车辆历史车辆信息
    public static String getDriverHistory() {
        return (javaBaseUrl + "/BASIC/driverApp/vehicle/getDriverVehicleHistoryList");
    }

    // 获取该司机所有车辆信息
    public static String getDriverVehicleList() {
        return (javaBaseUrl + "/BASIC/driverApp/vehicle/getDriverVehicleList");
    }

    // 获取自定义模型信息
    public static String getIsCustomDriverFigure() {
        // This method and the safety methods below use
        // /BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active on javaBaseUrl, except getActivePicList,
        // which uses /BUSINESS/driverApp/media.
        return (javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/isCustomDriverFigure");
    }

    /**
     * 检查是否装有主动安全设备
     */
    public static String getActiveSafeDevice() {
        return (javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/checkActiveSafeDevice");

    }

    /**
     * 主动安全司机图片列表
     */
    public static String getActivePicList() {
        return (javaBaseUrl + "/BUSINESS/driverApp/media/getActiveDriverPicList");
    }

    // 滚动图片
    public static String getFlickerPicDetail() {
        // Both scrolling-picture methods share /BUSINESS/app/vehicle: this one returns the detail
        // path and getAllEvent the list path.
        return (javaBaseUrl + "/BUSINESS/app/vehicle/getFlickerPicDetail");

    }

    // 滚动图片 - 通用
    public static String getAllEvent() {
        return (javaBaseUrl + "/BUSINESS/app/vehicle/getFlickerPicList");

    }

    /**
     * 活体检测人脸上传
     */
    public static String getUploadFileOrImg() {
        // The face image upload goes to /H5/UpLoad on newBaseUrl, not to the UPLOAD host that
        // getFildUploadWithCustomeName uses.
        return (newBaseUrl + "/H5/UpLoad/UploadFileOrImg");
    }

    /**
     * 获取收货人签收二维码
     */
    public static String getGetConsigneeSignQRCodeAjax() {
        // The path points at the V2 action, GetConsigneeSignQRCodeV2Ajax.
        return (newBaseUrl + "/H5/Order/GetConsigneeSignQRCodeV2Ajax");
    }


    /**
     * 主动安全模块
     */
    //主动安全-今日获取信息获取
    public static String getDynamicToday() {
        // getDynamicToday, getDynamicDuration and the voice and portrait methods below all join
        // javaBaseUrl with the same active-safety path prefix and differ only in the final
        // segment.
        return (javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getTodayEventStatistics");
    }

    //主动安全-驾驶建议和高发时段
    public static String getDynamicDuration() {
        return (javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getHighRiskTimeQuantum");

    }

    //保存司机语音指令
    public static String getSaveFamilyVoice() {
        return (javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/saveFamilyVoice");

    }
    //删除司机语音

    public static String getDeleteFamilyVoice() {
        return (javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/deleteFamilyVoice");

    }

    /**
     * 主动安全-违规事件
     */
    public static String getEventTypeList() {
        return (javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getEventTypeList");

    }

    /**
     * 主动安全-个人画像
     */
    public static String getDynamicProtrayal() {
        return (javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getDriverSafetyPortrait");

    }

    /**
     * 主动安全-事故统计
     */
    public static String getDynamicDanger() {
        return (javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getEventDistribution");

    }

    /**
     * 主动安全-事故图片
     */
    public static String getDynamicEvent() {
        return (javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getEventsPictureList");

    }

    /**
     * 获取亲属语音列表
     */

    public static String getVoiceFamilyList() {
        return (javaBaseUrl + "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getMyFamilyVoiceList");

    }


    //上送GPS坐标
    public static String getUpdateLocation() {

        // Coordinates sent here go to newBaseUrl, separately from getAddrUpUrl's host.
        return (newBaseUrl + "/H5/UpLoad/UpdateLocation");
    }

    /**
     * 获取车辆报警
     */
    public static String getPoliceList() {

        return (javaBaseUrl + "/BUSINESS/driver/alarm/getVehicleAlarm");
    }

    /**
     * 根据运单号获取货物列表
     */
    public static String getGetGoodsListByWaybillNoAjax() {
        return (newBaseUrl + "/H5/Order/GetGoodsListByWaybillNoAjax");
    }

    /**
     * 根据运单号获取实际货物列表
     */
    public static String getGetActualGoodsListByWbNoAjax() {
        return (newBaseUrl + "/H5/Order/GetActualGoodsListByWbNoAjax");
    }

    //上送基站位置
    public static String getUploadBSLocation() {

        // Shares /H5/UpLoad on newBaseUrl with getUpdateLocation and getUploadFileOrImg.
        return (newBaseUrl + "/H5/UpLoad/UploadBSLocation");
    }

    /**
     *     终止运单
     */
    public static String getQryTrsptComplete() {
        // The /H5/Task methods (this one, getStartTransportPlan, getQryWaitTaskList and
        // getCheckedIsRunning) are all on newBaseUrl.
        return (newBaseUrl + "/H5/Task/QryTrsptComplete");
    }

    /**
     *   储分货确认
     */
    public static String getShipmentConfirm() {
        return (newBaseUrl + "/H5/Order/AppLoadingConfirmAjax");
    }

    /**
     *   开始运单
     */

    public static String getStartTransportPlan() {

        return (newBaseUrl + "/H5/Task/StartTransportPlan");
    }

    /**
     * 代办任务
     * */
    public static String getQryWaitTaskList() {

        return (newBaseUrl + "/H5/Task/QryWaitTaskList");
    }

    /**
     * 上传修改信息
     */
    public static String getReceiptModifyAjax() {

        return (newBaseUrl + "/H5/Order/ReceiptModifyAjax");
    }

    /**
     * 上传事故事件
     */

    public static String getReportTransportEvent() {

        return (newBaseUrl + "/H5/Event/ReportTransportEvent");
    }

    /**
     * 按类型查询订单事件信息
     */

    public static String getQryOrdersEventInfoByType() {

        return (newBaseUrl + "/H5/Event/QryOrdersEventInfoByType");
    }

    /**
     * The paths are crossed relative to the names: this method returns
     * /H5/Event/GetTeamGoodsDetail, while getGetTeamGoodsDetail returns
     * /H5/Order/GetGoodsListAjax.
     */
    public static String getGetTeamGoodsDetail2() {
        return (newBaseUrl + "/H5/Event/GetTeamGoodsDetail");
    }

    public static String getGetTransportEventList() {
        return (newBaseUrl + "/H5/Event/GetTransportEventList");
    }

    public static String getGetTeamGoodsDetail() {
        return (newBaseUrl + "/H5/Order/GetGoodsListAjax");
    }

    public static String getFildUploadWithCustomeName() {
        // The only method on the UPLOAD host and the only path beginning with /api.
        return (UPLOAD + "/api/upload/fildUploadWithCustomeName");
    }

    /**
     *     获取订单详情
     */
    public static String getGetOrderDetailsAjax() {
        return (newBaseUrl + "/H5/Order/GetOrderDetailsAjax");
    }


    /**
     * 上传收货确认
     */
    public static String getAppConfirmDeliveryAjax() {
        return (newBaseUrl + "/H5/Order/AppConfirmDeliveryAjax");
    }

    /**
     * 上传签收确认
     */
    public static String getAppConfirmSignAjax() {
        return (newBaseUrl + "/H5/Order/AppConfirmSignAjax");
    }

    public static String getGetDdhddLst() {
        // The receipt endpoints below all live under /H5/Order on newBaseUrl. This one returns
        // pending order receipts, getGetRwhdLst pending task receipts, getGetHdCount the pending
        // count, and getRwhdHistory and getDdhdHistory the history.
        return (newBaseUrl + "/H5/Order/GetNeedReceiptOrdersAjax");
    }

    public static String getGetRwhdLst() {
        return (newBaseUrl + "/H5/Order/GetNeedReceiptTasksAjax");
    }

    // 获取待回单数量
    public static String getGetHdCount() {
        return (newBaseUrl + "/H5/Order/GetNeedReceiptCountAjax");
    }

    public static String getGetReceiptInfoAjax() {
        return (newBaseUrl + "/H5/Order/GetReceiptInfoAjax");
    }

    public static String getTaskUploadReceiptAjax() {
        // Returns SaveTaskReceiptAjax; getUploadReceiptAjax is the separate UploadReceiptAjax
        // path.
        return (newBaseUrl + "/H5/Order/SaveTaskReceiptAjax");
    }

    public static String getRwhdHistory() {
        return (newBaseUrl + "/H5/Order/GetHistoryReceiptTasksAjax");
    }

    public static String getDdhdHistory() {
        return (newBaseUrl + "/H5/Order/GetHistoryReceiptWaybills");
    }


    public static String getUploadReceiptAjax() {
        return (newBaseUrl + "/H5/Order/UploadReceiptAjax");

    }

    public static String getFindStopCarList() {
        // Shares the /IOT-TRACK/driverApp/replay prefix with the other track replay methods.
        return (javaBaseUrl + "/IOT-TRACK/driverApp/replay/findStopCarList");
    }

    /**
     * 开始临时运输计划
     */
    public static String getStartTempTrstpSche() {
        // Starting a temporary plan uses /DeKun/TempTrspt, while getCommitTempTrspt and
        // getGetTempTransportLine use /App/TransportSchedule.
        return (newBaseUrl + "/DeKun/TempTrspt/StartTempTrstpSche");
    }

    public static String getCommitTempTrspt() {
        return (newBaseUrl + "/App/TransportSchedule/CommitTempTrspt");
    }

    public static String getCheckedIsRunning() {
        return (newBaseUrl + "/H5/Task/CheckedIsRunning");
    }

    public static String getGetTempTransportLine() {
        return (newBaseUrl + "/App/TransportSchedule/GetTempTransportLine");
    }

    public static String getGetOrderListByPlanNoAjax() {
        return (newBaseUrl + "/H5/Order/GetOrderListByPlanNoAjax");
    }

    public static String getGetAppVersion() {
        return (newBaseUrl + "/AppV3/GetAppVersion");
    }

    public static String getGetAfterSignOperationAjax() {
        return (newBaseUrl + "/H5/Order/GetAfterSignOperationAjax");
    }

    /**
     * 安全培训-视频列表
     */
    public static String getSafeVideoList() {
        // The safety training methods share /BUSINESS/app/safetyTraining on javaBaseUrl; the like
        // action's path ends in /counts.
        return (javaBaseUrl + "/BUSINESS/app/safetyTraining/findVideoPage");
    }

    /**
     * 安全培训-观看视频
     */
    public static String getSafeVideoDetail() {
        return (javaBaseUrl + "/BUSINESS/app/safetyTraining/watchVideo");
    }

    /**
     * 安全培训-点赞
     */
    public static String getSafeVideoDianzan() {
        return (javaBaseUrl + "/BUSINESS/app/safetyTraining/counts");
    }

    /**
     * 安全培训-保存观看进度
     */
    public static String saveVideoProgress() {
        return (javaBaseUrl + "/BUSINESS/app/safetyTraining/saveRecord");
    }

    /**
     * 隐私政策
     */
    public static String getH5Privacy(){
        // A fixed absolute page on its own host, independent of every prefix field, so changing
        // the bases never moves it.
        return "https://static.fleetcdn.example/fe-cdn/micro-privacy/yundaole-android-app-policy/index.html";
    }

    //分享小程序
    public static String getShareWxMiniUrl(){
        // Shares /App/User on newBaseUrl with the home task methods.
        return (newBaseUrl + "/App/User/GetShareVehicleInfo");
    }
}
