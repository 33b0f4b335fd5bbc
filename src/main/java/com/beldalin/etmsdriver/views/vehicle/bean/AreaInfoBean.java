package com.beldalin.etmsdriver.views.vehicle.bean;

import java.util.List;

/**
 * Filled by Gson from the server's JSON: each field name is the JSON property name.
 * lonLatCenterBaid is "lat,lon"; areaLonLatBaid is "lat,lon;lat,lon;…"; range is the radius in metres of a type "3" (circle) area.
 */
public class AreaInfoBean {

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
        private String areaName;
        private String areaAcReage;
        private String range;
        private String position;
        private String typeId;
        private String imgUrl;
        private String areaColor;
        private String lonLatCenterBaid;
        private String areaLonLatBaid;

        public String getAreaName() {
            return areaName;
        }

        public String getAreaAcReage() {
            return areaAcReage;
        }

        public String getRange() {
            return range;
        }

        public String getPosition() {
            return position;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAreaColor() {
            return areaColor;
        }

        public String getLonLatCenterBaid() {
            return lonLatCenterBaid;
        }

        public String getAreaLonLatBaid() {
            return areaLonLatBaid;
        }
    }
}
