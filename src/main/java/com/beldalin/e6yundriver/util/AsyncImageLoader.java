package com.beldalin.e6yundriver.util;

/**
 * 相册格子的图片加载器。格子的缩略图由 Picasso 加载，这里的调用方只创建它。
 */
public class AsyncImageLoader {
}
