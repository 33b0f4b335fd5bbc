package com.beldalin.e6yundriver.view;

import android.content.Context;
import android.util.AttributeSet;

import com.beldalin.e6yundriver.etms.chooseimageview.NoScrollGridView;

/**
 * 按全部内容的高度显示的 GridView：即 NoScrollGridView，放在滚动控件或列表项里时不再自己滚动
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
