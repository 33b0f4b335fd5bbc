/*
 * Builds and caches, in static fields, the album list shown by the photo picker, plus the album
 * and photos currently selected. getAlbumList queries the device image store once, groups rows by
 * bucket into AlbumBean entries, adds a combined entry holding every photo, and orders them. The
 * result is kept until clear() runs. clear() also cancels pending thumbnail loads in ImageLoader
 * and drops the MemoryCache, so any getter called afterwards starts from empty state.
 */
package com.beldalin.e6yundriver.drivercommunity.photomultiselect;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlbumData {

    /**
     * Null until set or first read; the getter then fills it with an empty AlbumBean, so callers
     * never receive null.
     */
    private static AlbumBean currentSelectedAlbum;
    private static List<AlbumBean> albumList;
    private static List<PhotoBean> currentSelectedPhotos;

    /**
     * The loop reads columns by index, so this order matters: 1 is the file path, 3 the id, 4 the
     * bucket id and 5 the bucket name, while 2 (date added) is the sort column.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

    public static AlbumBean getCurrentSelectedAlbum() {
        if (currentSelectedAlbum == null) {
            currentSelectedAlbum = new AlbumBean();
        }
        return currentSelectedAlbum;
    }

    public static void setCurrentSelectedAlbum( AlbumBean bean) {
        currentSelectedAlbum = bean;
    }

    public static List<AlbumBean> getAlbumList(Context context) {
        // The query runs only while the cached list is null; later calls return the same list
        // object even if the store has changed since.
        if(albumList == null){
            albumList = new ArrayList<AlbumBean>();
            try{
                //query
                Cursor cursor = MediaStore.Images.Media.query(
                        context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        STORE_IMAGES, null, null, STORE_IMAGES[2] + " desc");

                // Keyed by bucket id, plus the fixed key "all" for the combined album; counts are
                // kept as strings and re-parsed at each increment.
                Map<String, AlbumBean> map = new HashMap<String, AlbumBean>();
                AlbumBean defaultBean = new AlbumBean();
                defaultBean.setName("全部照片");
                defaultBean.setCount("0");
                map.put("all", defaultBean);
                String path;
                String string_id;
                String bucketId;
                String bucketName;
                while(cursor.moveToNext()){
                    //原始路径
                    path = cursor.getString(1);
                    string_id = cursor.getString(3);
                    bucketId = cursor.getString(4);
                    bucketName = cursor.getString(5);
                    //分组相册
                    if(!map.containsKey(bucketId)){
                        AlbumBean bean = new AlbumBean();
                        bean.setName(bucketName);
                        bean.setPhotoId(Integer.parseInt(string_id));
                        bean.setPhotoPath(path);
                        bean.setCount("1");
                        bean.getPhotoList().add(new PhotoBean(Integer.parseInt(string_id), path));
                        map.put(bucketId, bean);
                    }else{
                        AlbumBean bean = map.get(bucketId);
                        bean.setCount(String.valueOf(Integer.parseInt(bean.getCount()) + 1));
                        bean.getPhotoList().add(new PhotoBean(Integer.parseInt(string_id), path));
                    }

                    //全部照片
                    defaultBean = map.get("all");
                    int totalCount = Integer.parseInt(defaultBean.getCount());
                    // A zero count marks the first row overall, whose photo becomes the cover of
                    // the combined album.
                    if(totalCount == 0){
                        defaultBean.setPhotoId(Integer.parseInt(string_id));
                        defaultBean.setPhotoPath(path);
                    }
                    defaultBean.setCount(String.valueOf(++totalCount));
                    defaultBean.getPhotoList().add(new PhotoBean(Integer.parseInt(string_id), path));
                }

                //关闭遍历器
                cursor.close();

                //扫尾中英文数据
                Set<String> set = map.keySet();
                String key;
                AlbumBean bean, defaultAlbum = null;
                String name;
                int fromIndex = 0;
                // HashMap order is unspecified, so placement uses indexes: each camera bucket goes
                // to the front and bumps fromIndex, and screenshots are inserted at fromIndex,
                // which keeps them after every camera bucket whichever is met first; sdcard and
                // other buckets are appended.
                for(Iterator<String> it = set.iterator(); it.hasNext();){
                    key = it.next();
                    bean = map.get(key);
                    name = bean.getName();
                    // The combined album is held back and inserted at index 0 after the loop so it
                    // ends up first; with zero photos it is left out.
                    if(key.toLowerCase().contains("all")){
                        if(Integer.parseInt(bean.getCount()) > 0){
                            defaultAlbum = bean;
                            continue;
                        }
                        defaultAlbum = null;
                    }else if(name.toLowerCase().contains("camera")){
                        bean.setName("相册");
                        albumList.add(0, bean);
                        fromIndex++;
                    }else if(name.toLowerCase().contains("screenshots")){
                        bean.setName("截图");
                        albumList.add(fromIndex, bean);
                    }else if(name.toLowerCase().contains("sdcard")){
                        bean.setName("存储卡根目录");
                        albumList.add(bean);
                    }else{
                        albumList.add(bean);
                    }
                }

                if(defaultAlbum != null){
                    albumList.add(0, defaultAlbum);
                }
            }catch(Exception e){
                // Any failure discards partial results. The list is left unset, so the next call
                // queries again.
                Log.e("AlbumData", "Failed to build album list", e);
                albumList = null;
                return new ArrayList<AlbumBean>();
            }
        }
        return albumList;
    }

    public static List<PhotoBean> getCurrentSelectedPhotos(){
    	if(currentSelectedPhotos == null){
    		currentSelectedPhotos = new ArrayList<PhotoBean>();
    	}
    	return currentSelectedPhotos;
    }

    public static void clear() {
        ImageLoader.cancelAll();
        MemoryCache.destroyInstance();
        if(currentSelectedPhotos != null){
        	currentSelectedPhotos.clear();
        	currentSelectedPhotos = null;
        }
        if(currentSelectedAlbum != null){
            currentSelectedAlbum = null;
        }
        if(albumList != null){
            // Emptying before dropping also empties the list object any caller still holds from
            // getAlbumList.
            albumList.clear();
            albumList = null;
        }
    }
}
