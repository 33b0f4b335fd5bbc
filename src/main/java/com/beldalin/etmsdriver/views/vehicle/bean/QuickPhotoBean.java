package com.beldalin.etmsdriver.views.vehicle.bean;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 */
public class QuickPhotoBean {

    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int totalCount;
        private String picUrl;

        public int getTotalCount() {
            return totalCount;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
