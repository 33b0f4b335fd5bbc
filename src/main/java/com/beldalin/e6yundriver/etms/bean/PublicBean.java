package com.beldalin.e6yundriver.etms.bean;

/**
 * 下拉选项：id 和名称。toString() 返回名称，供 ArrayAdapter 显示和上报事件时取二级类型。
 */
public class PublicBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
