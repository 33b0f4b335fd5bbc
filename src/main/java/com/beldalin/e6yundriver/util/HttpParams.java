/*
 * Builds key=value query strings in two separate buffers, joining pairs with &. The eUrl flag only
 * picks the buffer; nothing is encoded here, so callers pass values already in the form to be
 * sent. getContent returns just the buffer filled by the two-argument put.
 */
package com.beldalin.e6yundriver.util;

/**
 * http参数集
 */
public class HttpParams {
    private StringBuilder encodedBuilder=new StringBuilder();
    private StringBuilder unencodedBuilder=new StringBuilder();

    /**
     * 按是否需要URlEncode分别添加参数
     * @param key 键
     * @param value 值
     * @param eUrl 是否需要URLEncode
     */
    public void put(String key,String value, boolean eUrl){
        // The & goes in only when the buffer already holds a pair; for example, put("a","1") then
        // put("b","2") gives "a=1&b=2".
        if(!eUrl){
            if(unencodedBuilder.length()>0)
                unencodedBuilder.append("&");
            unencodedBuilder.append(key);
            unencodedBuilder.append("=");
            unencodedBuilder.append(value);
        }
        else{
            if(encodedBuilder.length()>0)
                encodedBuilder.append("&");
            encodedBuilder.append(key);
            encodedBuilder.append("=");
            encodedBuilder.append(value);
        }
    }

    /**
     * 添加无需URLENcode的参数
     * @param key 键
     * @param value 值
     */
    public void put(String key, String value) {
        put(key,value,false);
    }

    /**
     * 获取消息正文（仅含无需URLEncode的参数）
     * @return
     */
    public String getContent(){
        return unencodedBuilder.toString();
    }
}
