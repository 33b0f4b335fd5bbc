/*
 * Holds string key constants. Several share a value with an HttpConstants key (name, code, type,
 * lon, lat, list, startTime, endTime) but are separate constants, so editing one leaves the other
 * unchanged.
 */
package com.beldalin.yundaole.constants;

public interface IntentConstants {

    String NAME = "name";
    String URL = "url";
    String PATH = "path";
    String POSITION = "position";
    String SAFE = "safe";
    String CODE = "code";

    String VEHICLE = "vehicle";
    String TYPE = "type";
    String DATE_TYPE = "dateType";

    String LON = "lon";
    String LAT = "lat";

    String NO = "no";

    String PHONE = "phone";

    String TIME = "time";

    String IS_LOCK = "isLock";
    String ACTION = "action";
    String LOCATION = "location";
    String START_TIME = "startTime";
    String END_TIME = "endTime";
    String LIST = "list";
    String DURATION = "duration";
}
