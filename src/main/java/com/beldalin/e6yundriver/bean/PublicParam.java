/*
 * Supplies fixed pick lists as lists of PublicBean, each pairing a string id with a Chinese label.
 * Every method builds its list the same way: one array holds ids "1" upward, a second array holds
 * labels in the same order, and a loop pairs them by index. Each call builds a new ArrayList, so a
 * caller may add to or remove from the result without changing what later calls return.
 */
package com.beldalin.e6yundriver.bean;

import java.util.ArrayList;
import java.util.List;

public class PublicParam {
    /**
     * Returns two entries, traffic accident and vehicle fault, with ids "1" and "2".
     */
    public static List<PublicBean> getBreakType() {
        List<PublicBean> list = new ArrayList<PublicBean>();
        // The loop bound comes from the id array, so both arrays must be the same length: a
        // shorter label array throws ArrayIndexOutOfBoundsException, and a longer one has its
        // extra labels dropped.
        String[] sts = {"1","2"};
        String[] sts_name = {"交通事故","车辆故障"};
        for (int i = 0, length = sts.length; i < length; i++) {
            PublicBean bean = new PublicBean();
            bean.setId(sts[i]);
            bean.setName(sts_name[i]);
            list.add(bean);
        }
        return list;
    }
    /**
     * Returns three goods problems: damaged, missing and packaging, with ids "1" to "3".
     */
    public static List<PublicBean> getProblem() {
        List<PublicBean> list = new ArrayList<PublicBean>();
        String[] sts = {"1","2","3"};
        String[] sts_name = {"破损件","缺失件","包装问题"};
        for (int i = 0, length = sts.length; i < length; i++) {
            PublicBean bean = new PublicBean();
            bean.setId(sts[i]);
            bean.setName(sts_name[i]);
            list.add(bean);
        }
        return list;
    }

    /**
     * Returns two traffic control kinds: road works and road closed.
     */
    public static List<PublicBean> getControllType() {
        List<PublicBean> list = new ArrayList<PublicBean>();
        String[] sts = {"1","2"};
        String[] sts_name = {"道路施工","道路中断"};
        for (int i = 0, length = sts.length; i < length; i++) {
            PublicBean bean = new PublicBean();
            bean.setId(sts[i]);
            bean.setName(sts_name[i]);
            list.add(bean);
        }
        return list;
    }

    /**
     * Six weather or road conditions; for example index 2 pairs id "3" with the label for heavy
     * snow.
     */
    public static List<PublicBean> getWeatherType() {
        List<PublicBean> list = new ArrayList<PublicBean>();
        String[] sts = {"1", "2", "3", "4", "5", "6"};
        String[] sts_name = {"大雨", "大雾", "大雪", "狂风", "滑坡", "结冰"};
        for (int i = 0, length = sts.length; i < length; i++) {
            PublicBean bean = new PublicBean();
            bean.setId(sts[i]);
            bean.setName(sts_name[i]);
            list.add(bean);
        }
        return list;
    }

    /**
     * Returns two kinds of roadside check: by traffic police and by road administration.
     */
    public static List<PublicBean> getChachaoType() {
        List<PublicBean> list = new ArrayList<PublicBean>();
        String[] sts = {"1","2"};
        String[] sts_name = {"交警查车","路政查车"};
        for (int i = 0, length = sts.length; i < length; i++) {
            PublicBean bean = new PublicBean();
            bean.setId(sts[i]);
            bean.setName(sts_name[i]);
            list.add(bean);
        }
        return list;
    }

    /**
     * The longest list: nine update kinds with ids "1" to "9". For example index 5 pairs id "6"
     * with the label for cost, and the last, id "9", is traffic jam.
     */
    public static List<PublicBean> getUpdateType() {
        List<PublicBean> list = new ArrayList<PublicBean>();
        String[] sts = {"1","2","3","4","5","6","7","8","9"};
        String[] sts_name = {"位置上报", "货物问题","查超","异常天气","交通管制","费用","临时调度","车辆故障","堵车"};
        for (int i = 0, length = sts.length; i < length; i++) {
            PublicBean bean = new PublicBean();
            bean.setId(sts[i]);
            bean.setName(sts_name[i]);
            list.add(bean);
        }
        return list;
    }


}
