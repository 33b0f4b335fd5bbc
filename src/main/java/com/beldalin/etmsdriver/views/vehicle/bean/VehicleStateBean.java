package com.beldalin.etmsdriver.views.vehicle.bean;

import java.util.List;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 * eTime holds a 1900 date while the event goes on.
 */
public class VehicleStateBean {

    private int code;
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int eventType;
        private String eventTypeName;
        private String eventSubtitle;
        private String time;
        private String bTime;
        private String eTime;
        private String continueTime;
        private String odometer;
        private boolean showETime;

        public int getEventType() {
            return eventType;
        }

        public String getEventTypeName() {
            return eventTypeName;
        }

        public String getEventSubtitle() {
            return eventSubtitle;
        }

        public String getTime() {
            return time;
        }

        public String getbTime() {
            return bTime;
        }

        public String geteTime() {
            return eTime;
        }

        public String getContinueTime() {
            return continueTime;
        }

        public String getOdometer() {
            return odometer;
        }

        public boolean isShowETime() {
            return showETime;
        }
    }
}
