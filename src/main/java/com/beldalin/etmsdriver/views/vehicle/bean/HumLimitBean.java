package com.beldalin.etmsdriver.views.vehicle.bean;

import java.util.List;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 */
public class HumLimitBean {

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
        private String title;
        private String range;
        private String time;
        private String corpName;

        public String getTitle() {
            return title;
        }

        public String getRange() {
            return range;
        }

        public String getTime() {
            return time;
        }

        public String getCorpName() {
            return corpName;
        }
    }
}
