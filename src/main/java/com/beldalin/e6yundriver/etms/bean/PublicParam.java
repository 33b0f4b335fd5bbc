/*
 * Supplies fixed pick lists as lists of PublicBean, each built on every call from an array of ids
 * and a parallel array of names. Each static method creates a new ArrayList and fills it in array
 * order, so callers may change the list they get without affecting other callers. The ids run "1",
 * "2", ... in order.
 */
package com.beldalin.e6yundriver.etms.bean;

import java.util.ArrayList;
import java.util.List;

public class PublicParam {

    public static List<PublicBean> getBreakType() {
        List<PublicBean> beans = new ArrayList<>();
        String[] ids = {"1", "2"};
        String[] names = {"交通事故", "车辆故障"};
        // The loop is bounded by ids.length and reads names with the same index, so both arrays
        // must stay the same length: a shorter names array throws ArrayIndexOutOfBoundsException
        // and extra names are dropped.
        for (int i = 0; i < ids.length; i++) {
            PublicBean bean = new PublicBean();
            bean.setId(ids[i]);
            bean.setName(names[i]);
            beans.add(bean);
        }
        return beans;
    }

    public static List<PublicBean> getProblem() {
        List<PublicBean> beans = new ArrayList<>();
        String[] ids = {"1", "2", "3", "4"};
        // Four entries: ids "1" to "4", each paired with the name at the same position.
        String[] names = {"物品损坏", "包装破损", "货物变质", "实际数量差异"};
        for (int i = 0; i < ids.length; i++) {
            PublicBean bean = new PublicBean();
            bean.setId(ids[i]);
            bean.setName(names[i]);
            beans.add(bean);
        }
        return beans;
    }

    public static List<PublicBean> getControllType() {
        List<PublicBean> beans = new ArrayList<>();
        String[] ids = {"1", "2"};
        String[] names = {"道路施工", "道路中断"};
        for (int i = 0; i < ids.length; i++) {
            PublicBean bean = new PublicBean();
            bean.setId(ids[i]);
            bean.setName(names[i]);
            beans.add(bean);
        }
        return beans;
    }

    public static List<PublicBean> getWeatherType() {
        List<PublicBean> beans = new ArrayList<>();
        String[] ids = {"1", "2", "3", "4", "5", "6"};
        String[] names = {"大雨", "大雾", "大雪", "狂风", "滑坡", "结冰"};
        for (int i = 0; i < ids.length; i++) {
            PublicBean bean = new PublicBean();
            bean.setId(ids[i]);
            bean.setName(names[i]);
            beans.add(bean);
        }
        return beans;
    }

    public static List<PublicBean> getChachaoType() {
        List<PublicBean> beans = new ArrayList<>();
        String[] ids = {"1", "2"};
        String[] names = {"交警查超", "路政查超"};
        for (int i = 0; i < ids.length; i++) {
            PublicBean bean = new PublicBean();
            bean.setId(ids[i]);
            bean.setName(names[i]);
            beans.add(bean);
        }
        return beans;
    }

    public static List<PublicBean> getUpdateType() {
        List<PublicBean> beans = new ArrayList<>();
        String[] ids = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
        // Nine entries; for example, i = 2 pairs id "3" with the third name, so the list order
        // matches the array order.
        String[] names = {"位置上报", "货物问题", "查超", "异常天气", "交通管制", "费用", "临时调度", "车辆故障", "堵车"};
        for (int i = 0; i < ids.length; i++) {
            PublicBean bean = new PublicBean();
            bean.setId(ids[i]);
            bean.setName(names[i]);
            beans.add(bean);
        }
        return beans;
    }
}
