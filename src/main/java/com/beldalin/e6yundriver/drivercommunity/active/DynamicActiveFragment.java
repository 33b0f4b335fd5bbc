/*
 * Shows one activity banner from the ActiveBean passed in the fragment arguments: a title, a
 * participant count and a banner image. The image comes from a local "Active" cache folder when
 * the file is already there. Otherwise it is downloaded into that folder and shown when the
 * download finishes, with the default layout visible until then. A receiver registered in init and
 * unregistered in onDestroyView rewrites the count when a matching broadcast names this activity's
 * id. Tapping the banner opens DynamicActiveActivity for that id.
 */
package com.beldalin.e6yundriver.drivercommunity.active;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.ActiveBean;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.util.FileUtils;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

public class DynamicActiveFragment extends Fragment {

    /**
     * Host activity, set in onCreateView. It is used for the cache path, for registering and
     * unregistering the receiver, and for launching the detail screen.
     */
    private Activity mContext;
    private LinearLayout layDefault;
    private FrameLayout layActive;
    private ImageView imgActive;
    private TextView tvTitle, tvCount, tvActive;
    /**
     * Bitmap decoded either from the cache or after a download. It is recycled in onDestroyView.
     */
    private Bitmap bitmap;
    private ActiveBean bean;
    private MyBroadcast receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_dynamic_active, null);
        layDefault = (LinearLayout) view.findViewById(R.id.lay_default);
        layActive = (FrameLayout) view.findViewById(R.id.lay_active);
        imgActive = (ImageView) view.findViewById(R.id.img_active);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCount = (TextView) view.findViewById(R.id.tv_count);
        tvActive = (TextView) view.findViewById(R.id.tv_active);
        init();
        return view;
    }

    private void init() {
        // The argument key is spelled "acitve" and must match the key the creator used.
        // getArguments() must not be null here. With a null bean the labels keep their layout
        // defaults, but the click listener and receiver are still set up.
        bean = getArguments().getParcelable("acitve");
        if (bean != null) {
            tvTitle.setText(bean.getTl());
            tvCount.setText(bean.getCnt() + "人参与 >");
            tvActive.setText("点击参与");
            // The placeholder shows and the image stays hidden until a bitmap is available.
            layDefault.setVisibility(View.VISIBLE);
            imgActive.setVisibility(View.GONE);
            String spicPath = FileUtils.getCachePath(mContext) + File.separator + "Active";
            File itemPath = new File(spicPath);
            if (!itemPath.exists()) {// 图片文件路径
                itemPath.mkdirs();
            }
            if (!StringUtils.isNull(bean.getSpic())) {
                // The cached file is named with FileUtils.getFileName of the URL, the same name
                // downLoad saves under. A downloaded banner is therefore found here on the next
                // view instead of being fetched again.
                File simpage = new File(spicPath, FileUtils.getFileName(bean.getSpic()));
                if (simpage.exists()) {
                    bitmap = ImageUtil.getPathBitMap(simpage.getAbsolutePath(), 720, 350);
                    imgActive.setImageBitmap(bitmap);
                    // FIT_XY stretches the decoded bitmap to fill the ImageView, ignoring its
                    // aspect ratio.
                    imgActive.setScaleType(ImageView.ScaleType.FIT_XY);
                    layDefault.setVisibility(View.GONE);
                    imgActive.setVisibility(View.VISIBLE);
                } else {
                    downLoad(bean.getSpic(), spicPath);
                }
            }
        }
        layActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicActiveActivity.startMe(mContext, bean.getMid());
            }
        });
        receiver = new MyBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTIVE_THEME_COUNT");
        receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
            @Override
            public void onReceiver(Context context, Intent intent) {
                if ("ACTIVE_THEME_COUNT".equals(intent.getAction())) {
                    // The count changes only when the intent's "id" extra equals the bean's mid; a
                    // missing id reads as -1. A missing count reads as 0, giving "0人参与 >".
                    if (bean.getMid() == intent.getIntExtra("id", -1)) {
                        tvCount.setText(intent.getIntExtra("count", 0) + "人参与 >");
                    }
                }
            }
        });
        // The receiver is registered on the activity, so onDestroyView must unregister it through
        // the same context.
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * 图片下载
     */
    private void downLoad(String url, String path) {

        String fileName = FileUtils.getFileName(url);

        // Only success is handled, so the placeholder stays up until a download completes. The
        // view work runs in the callback.
        HttpUtils.getSSLFinalClinet().download(url, path + File.separator + fileName, new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                layDefault.setVisibility(View.GONE);
                imgActive.setVisibility(View.VISIBLE);
                bitmap = ImageUtil.getPathBitMap(t.getAbsolutePath(), 720, 350);
                imgActive.setImageBitmap(bitmap);
                imgActive.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // receiver is non-null once init has run, which pairs this unregister with the
        // registration there.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }

        // Recycling releases the bitmap's pixel memory. Nulling the field keeps later code from
        // reusing a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

}
