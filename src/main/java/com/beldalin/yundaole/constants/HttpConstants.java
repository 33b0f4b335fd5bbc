/*
 * Collects the string keys used in HTTP request and response JSON, plus two integer status codes,
 * grouped by the call or screen they serve. The values are exact wire names, so case and spelling
 * must match what the server sends and expects. Several keys differ only in case or form, such as
 * vehicleNO and vehicleNo, message and msg, or startTime, beginTime and bTime. These are separate
 * keys, not aliases.
 */
package com.beldalin.yundaole.constants;

public interface HttpConstants {


    String RESULT = "result";

    /** 正确
     */
    int STATUS_OK = 1;
    /** 错误
     */
    int STATUS_ERROR = 0;


    /** 单一参数描述文本
     */
    String DATA = "data";
    /** 集合参数描述文本
     */
    String ARRAY = "array";
    /**
     * LIST ('list') and ARRAY ('array') are distinct collection keys; a response read with one
     * will not find data sent under the other.
     */
    String LIST = "list";

    String STATUS = "status";
    /**
     * MESSAGE and MSG are two separate keys, 'message' and 'msg', not aliases of one field.
     */
    String MESSAGE = "message";
    String MSG = "msg";

    /**
     * rightToken is its own key, separate from token below.
     */
    String RIGHT_TOKEN = "rightToken";

    /*****************************************************全文参数描述文本******************************************************/
    String TIME_STAMP = "timestamp";
    String SIGN = "sign";
    String TOKEN = "token";
    String SECRET = "secret";
    String CODE = "code";
    String CUR_PAGE = "curPage";
    /**
     * This is the key name 'pageSize', not the integer AppConstants.PAGE_SIZE, which is 20.
     */
    String PAGE_SIZE = "pageSize";
    String TOTAL_RECORDS = "totalRecords";


    String TOP_NUM = "topNum";


    /**
     * 修改用户密码/登录
     * */
    //密码
    String PASSWORD = "password";
    String REG_NAME = "regName";

    /**
     * 登录返回参数
     */
    String CORPS = "corps";
    String HAS_VEHICLE = "hasVehicle";
    /**
     * 'vehicleNO' has an uppercase NO; VEHICLE_NO_SMALL holds 'vehicleNo', and since JSON keys are
     * case-sensitive the two never match each other.
     */
    String VEHICLE_NO = "vehicleNO";
    String MEDIA_TYPE = "mediaType";
    String MEDIA_URL = "mediaUrl";
    String STATISTICS_VO = "statisticsVO";
    String PAGE_PARAM_VO = "pageParamVO";

    String CORP_NAME = "corpName";

    String DRIVER_NAME = "driverName";

    String SEVEN_DAY_SCORE = "sevenDayScore";

    String SEVEN_DAY_INCREMENT_SCORE = "sevenDayIncrementScore";

    String YESTERDAY_SCORE = "yesterdayScore";

    String YESTERDAY_INCREMENT_SCORE = "yesterdayIncrementScore";

    /**
     * 查询参数
     */
    //开始时间
    String START_TIME = "startTime";
    /**
     * beginTime and bTime are further spellings next to startTime; all three are distinct strings,
     * so the one used must be the one the call expects.
     */
    String BEGIN_TIME = "beginTime";
    String BTIME = "bTime";
    //结束时间
    String END_TIME = "endTime";
    /**
     * eTime is the short end key, as bTime is the short start key.
     */
    String ETIME = "eTime";
    //分页对象参数
    String PAGE_PARAM_NEWVO = "pageParamNewVO";
    String CHART_MAP = "chartMap";
    String HIGH_RISK_EVENT_NAME = "highRiskEventName";
    String HIGH_RISK_TIMES = "highRiskTimes";
    String MIDDLE_RISK_TIMES = "middleRiskTimes";
    String LOW_RISK_TIMES = "lowRiskTimes";
    String HIGH_TIMES_EVENT_NAME = "highTimesEventName";

    String BEGIN_PLACE_NAME = "beginPlaceName";
    String RUN_DURATION = "runDuration";
    String END_HOUR = "endHour";
    String BEGIN_HOUR = "beginHour";
    String END_PLACE_NAME = "endPlaceName";

    String LON = "lon";
    String LAT = "lat";


    String MAC = "mac";
    String FIRST_TYPE = "firstType";
    String TYPE = "type";
    String ID = "id";
    String IMEI = "imei";
    String NAME = "name";
    String VALUE = "value";
    String SORT_INDEX = "sortIndx";
    String SORT_DIR = "sortDir";

    String ALARM_LINE_LIST = "alarmLineList";
    String SECOND_TYPE = "secondType";

    // 违规事件列表

    String EVENT_LEVEL_VIEW = "eventLevelView";
    String EVENT_COUNT = "eventCount";
    String EVENT_TYPE_LIST = "eventTypeList";
    String SAFE_TYPE_NAME = "safeTypeName";
    String EVENT_TYPE_ID = "eventTypeID";
    String EVENT_TYPE_NAME = "eventTypeName";


    String REASONS = "reasons";
    String REASON_TYPE_ID = "reasonTypeId";
    String REASON_TYPE_NAME = "reasonTypeName";

    String CLASSIFIED_DATA = "classifiedData";
    String CORP_ID = "corpId";
    String CORPS_SIMPLE_NAME = "corpSimName";
    String DRIVER_ID = "driverId";
    String EQUIPS = "equips";
    String ADD_TIME = "addTime";
    String EVENT_TYPE = "eventType";
    String PLACE_NAME = "placeName";
    String SPEED = "speed";
    String REMARK = "remark";
    String GPS_TIME = "gpsTime";
    String EVENT_TIMES = "eventTimes";

    String VIDEO_SOURCE = "videoSource";
    String VOICE_NAME = "voiceName";

    /**
     * 上传文件
     */
    String FILE_URL  = "fileUrl";

    /**
     * 开锁结果
     * */
    //车辆 ID
    String VEHICLE_ID = "vehicleId";
    String DATE = "date";

    String VEHICLES = "vehicles";

    String VEHICLE_NO_SMALL = "vehicleNo";

    String FILE_0 = "file0";
    String FILE_1 = "file1";

    String PICTURE_DATA = "pictureData";

    String FACE_PIC_NUM = "facePicNum";
    String FACE_PIC_URL = "facePicUrl";

    String VOICE_URL = "voiceUrl";
}
