/*
 * Holds captured photo data in memory: a picture list and one picture string.
 */
package com.beldalin.yundaole.data.model;

import java.util.ArrayList;
import java.util.List;

/*
* 用于缓存拍照图片数据
* */
public class CheckPhotoModel {
    public List<String> picList = new ArrayList<>();
    public String pic1 = "";
}
