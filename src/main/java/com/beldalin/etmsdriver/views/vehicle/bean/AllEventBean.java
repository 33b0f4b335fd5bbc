package com.beldalin.etmsdriver.views.vehicle.bean;

import java.util.List;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 */
public class AllEventBean {

    private int code;
    private String message;
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String mediaUrl;
        private String eventTypeName;
        private String speed;
        private String gpsTimeView;
        private String placeName;

        public String getMediaUrl() {
            return mediaUrl;
        }

        public String getEventTypeName() {
            return eventTypeName;
        }

        public String getSpeed() {
            return speed;
        }

        public String getGpsTimeView() {
            return gpsTimeView;
        }

        public String getPlaceName() {
            return placeName;
        }
    }
}
