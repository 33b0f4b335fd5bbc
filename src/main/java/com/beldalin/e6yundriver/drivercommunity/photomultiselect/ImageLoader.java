/*
 * Decodes photo thumbnails on a shared background pool and posts each result to the handler's
 * thread, where it is set on the view and stored in MemoryCache. Requests first go into a pending
 * list; load either runs the oldest pending one at once or leaves it waiting for beginShow, and
 * cancelAll drops whatever is still waiting.
 */
package com.beldalin.e6yundriver.drivercommunity.photomultiselect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Process;
import android.widget.ImageView;

import com.beldalin.e6yundriver.util.BitmapUtil;
import com.beldalin.e6yundriver.util.HdcUtil;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

    private static ImageLoader sInstance;
    private static final int DEFAULT_POOL_SIZE = 3;
    private static final int MAXIMUM_POOL_SIZE = 6;
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    private final ThreadPoolExecutor mThreadPool;

    private LinkedList<Runnable> mWorkList = new LinkedList<Runnable>();

    private Handler  mUiHandler;

    private ImageLoader() {
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>();
        // With an unbounded queue the executor does not grow past its core size of 3; idle
        // threads, core ones included, exit after one second.
        mThreadPool = new ThreadPoolExecutor(DEFAULT_POOL_SIZE,
                MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, queue);
        mThreadPool.allowCoreThreadTimeOut(true);
        // The no-argument Handler binds to the looper of the thread that first calls getInstance,
        // so that must be the UI thread for results to reach the views.
        mUiHandler = new Handler();
    }

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    public static void cancelAll() {
        if (sInstance == null) {
            return;
        }
        // Locks the same monitor as load and beginShow; tasks already handed to the pool still
        // run.
        synchronized (sInstance) {
            //取消还没执行的任务
            sInstance.mWorkList.clear();
        }
    }

    public synchronized void load(ImageView img, String path, boolean needAutoShow) {
        mWorkList.add(new LoadTask(img, path));
        if (!needAutoShow) {
            mThreadPool.execute(mWorkList.removeFirst());
        }
    }

    public synchronized void beginShow(int number) {
        int count = 0;
        while (mWorkList.size() > 0 && count < number) {
            // Runs the most recently queued tasks first and discards the rest, e.g. ten pending
            // with number 4 runs the last four added and drops six.
            mThreadPool.execute(mWorkList.removeLast());
            count++;
        }
        mWorkList.clear();
    }

    private class LoadTask implements Runnable{

        private ImageView img;
        private String path;
        private Thread mThread = null;
        public LoadTask(ImageView img, String path){
            this.img = img;
            this.path = path;
        }
        @Override
        public void run() {
            //降低解码线程优先级，避免影响界面
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            mThread = Thread.currentThread();
            if(Thread.interrupted()){
            	return;
            }
            // The view's context must be an Activity for this cast; the target size is half of the
            // screen width left after subtracting dip2px of 12.
            int imgWidth = (HdcUtil.getWidthPixels((Activity) img.getContext()) - HdcUtil.dip2px(img.getContext(), 12)) / 2;
            final Bitmap bitmap = BitmapUtil.getBitmap(path, imgWidth, imgWidth);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Drops the result if the view's tag no longer equals the path this task
                    // decoded.
                    if (bitmap != null && path.equals(img.getTag())) {
                        img.setImageBitmap(bitmap);
                        MemoryCache.getInstance().put(img.getTag().toString(), bitmap);
                    }
                }
            });
        }
        public Thread getThread(){
            return mThread;
        }
    }
}
