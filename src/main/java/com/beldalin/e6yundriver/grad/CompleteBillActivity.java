/*
 * Runs the screen where a bill is finished or rated, with up to three photos, a star score and a
 * comment. init reads the bill status, bill number and company name from the launching Intent and
 * wires the three photo slots, the rating bar and the comment box. Tapping a slot stores its tag
 * in photoTag and opens the album/camera chooser. onActivityResult decodes the picked image and
 * passes it to showPhoto, which fills the tagged slot and starts PhotoUpLoadAsyncTask; a
 * successful upload goes on to photoCallBack and then dealPhoto, which either re-enables the
 * slot's delete icon or shows a retry label. The complete button posts either the completion or
 * the evaluation request, depending on billStatus.
 */
package com.beldalin.e6yundriver.grad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.util.TimeBean;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.bean.FileBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.PhotoDialogBuilder;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.CustomMultipartEntity;
import com.beldalin.e6yundriver.util.FileUtils;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.MediaUtils;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class CompleteBillActivity extends FinalActivity implements View.OnClickListener {
    protected final String SDCARD = "/sdcard";
    /**
     * Slot codes: IMG_FIRST, IMG_SECOND and IMG_THIRD are stored in photoTag by onClick, and the
     * *_DEL codes are passed to deletePhoto, where any code other than the first two deletes slot
     * three.
     */
    private final int IMG_FIRST = 11;
    private final int IMG_FIRST_DEL = 111;
    private final int IMG_SECOND = 12;
    private final int IMG_SECOND_DEL = 122;
    private final int IMG_THIRD = 13;
    private final int IMG_THIRD_DEL = 133;
    protected String SDCARD_MNT = "/mnt/sdcard";
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Slot the next picked image goes into; -1 until a slot is tapped. It is saved and restored
     * with the instance state because the camera or album activity can cause this one to be
     * recreated.
     */
    private int photoTag = -1;
    private String billStatus = "";
    private String billNo = "";
    private String corpName = "";
    /**
     * Absolute path the camera writes to, set just before the capture Intent is launched and read
     * back for request code 8; kept in the instance state for the same reason as photoTag.
     */
    private String photoPath;
    /**
     * Star score as a string, starting at "4" to match a four-star default; scores "1" to "3" need
     * a non-blank comment before the complete button is enabled.
     */
    private String userStar = "4";
    /**
     * Comment text, copied from et_comment when the complete button is pressed.
     */
    private String poorReason;
    /**
     * Every bitmap shown in a slot, kept so onDestroy can recycle them.
     */
    private List<Bitmap> bmpList = new ArrayList<Bitmap>();
    private PhotoDialogBuilder photoDialogBuilder = new PhotoDialogBuilder(this);
    private Dialog dialog;

    /**
     * Endpoints: completion, raw photo upload, linking an uploaded photo to the bill, and
     * evaluation.
     */
    private String urlPrex = UrlBean.getUrlPrex() + "/CompleteOrder";
    private String urlUpLoaD = UrlBean.getUrlUpLoad() + "/appupload";
    private String urlUpBack = UrlBean.getUrlPrex() + "/UploadOrderImg";
    private String urlEvaluate = UrlBean.getUrlPrex() + "/EvaluateOrder";

    private Activity context;

    /*控件*/
    @ViewInject(id = R.id.lay_top)
    LinearLayout lay_top;
    @ViewInject(id = R.id.layoutcom)
    LinearLayout layoutcom;
    @ViewInject(id = R.id.btn_left)
    Button btn_left;
    @ViewInject(id = R.id.btn_center)
    Button btn_center;
    @ViewInject(click = "onCompelte", id = R.id.btn_right)
    Button btn_right;
    @ViewInject(id = R.id.lay_takephoto)
    LinearLayout lay_takephoto;
    /*图片相关*/
    @ViewInject(id = R.id.lay_bottom)
    RelativeLayout lay_bottom;
    @ViewInject(id = R.id.img_photo1)
    ImageView img_photo1;
    @ViewInject(id = R.id.img_photo2)
    ImageView img_photo2;
    @ViewInject(id = R.id.img_photo3)
    ImageView img_photo3;
    @ViewInject(id = R.id.img_photo_frame1)
    FrameLayout img_photo_frame1;
    @ViewInject(id = R.id.img_photo_frame2)
    FrameLayout img_photo_frame2;
    @ViewInject(id = R.id.img_photo_frame3)
    FrameLayout img_photo_frame3;
    @ViewInject(id = R.id.img_delete1)
    ImageView img_delete1;
    @ViewInject(id = R.id.img_delete2)
    ImageView img_delete2;
    @ViewInject(id = R.id.img_delete3)
    ImageView img_delete3;
    @ViewInject(id = R.id.tv_upfail1)
    TextView tv_upfail1;
    @ViewInject(id = R.id.tv_upfail2)
    TextView tv_upfail2;
    @ViewInject(id = R.id.tv_upfail3)
    TextView tv_upfail3;
    @ViewInject(id = R.id.progress_img1)
    ProgressBar progress_img1;
    @ViewInject(id = R.id.progress_img2)
    ProgressBar progress_img2;
    @ViewInject(id = R.id.progress_img3)
    ProgressBar progress_img3;
    @ViewInject(id = R.id.modle_Frame1)
    FrameLayout modle_Frame1;
    @ViewInject(id = R.id.modle_Frame2)
    FrameLayout modle_Frame2;
    @ViewInject(id = R.id.modle_Frame3)
    FrameLayout modle_Frame3;


    /*评论相关*/
    @ViewInject(id = R.id.layout_starscore)
    LinearLayout layout_starscore;
    @ViewInject(id = R.id.tv_line)
    TextView tv_line;
    @ViewInject(id = R.id.tv_corp)
    TextView tv_corp;
    @ViewInject(id = R.id.tv_star_score)
    TextView tv_star_score;
    @ViewInject(id = R.id.RatingBar_score)
    RatingBar RatingBar_score;
    @ViewInject(id = R.id.tv_negativeComment)
    EditText et_comment;
    @ViewInject(id = R.id.tv_textnum)
    TextView tv_textnum;
    /**
     * Maximum comment length, enforced by the TextWatcher and shown in tv_textnum as "n/200".
     */
    private final int commentNum = 200;


    @ViewInject(id = R.id.layout_combill)
    LinearLayout layout_combill;
    @ViewInject(id = R.id.layout_header)
    LinearLayout layout_header;
    @ViewInject(id = R.id.scorll_combill)
    ScrollView scorll_combill;
    private InputMethodManager imm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completebill);
        // Registers with the app's activity stack; the matching pop is in onDestroy.
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        context = this;
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// Soft Keyboard
        Topbuilder topBuilder = new Topbuilder(this, "完成运单");
        lay_top.addView(topBuilder.getTopBuilder(), topBuilder.getTilebarParam());
        btn_right.setText(getString(R.string.str_bill_complete));
        btn_left.setVisibility(View.INVISIBLE);
        btn_center.setBackgroundResource(R.drawable.btn_exit_red);
        init();
        // Restored after init so that a camera path or slot choice made before recreation is used
        // when the result arrives.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
            photoTag = savedInstanceState.getInt("photoTag", -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
        outState.putInt("photoTag", photoTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles every bitmap shown during this screen's life before the activity leaves the
        // stack.
        for (Bitmap bmp : bmpList) {
            clearBitmap(bmp);
        }
        ActivityManager.getScreenManager().popActivity(this);
    }

    public void init() {
        // The extras may be absent, so corpName is checked with StringUtils.isNull before it is
        // used.
        billStatus = getIntent().getStringExtra("billStatus");
        billNo = getIntent().getStringExtra("billNo");
        corpName = getIntent().getStringExtra("corpName");
        if (!StringUtils.isNull(corpName)) {
            String corpStr = "请评价" + corpName;
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
                    corpStr);
            // The coloured span starts at index 3, after the three-character prompt prefix, and
            // covers exactly corpName; a five-character name colours indices 3 to 8.
            spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_bg)), 3, corpName.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_corp.setText(spannableBuilder);
        }
        int padding = (int) getResources().getDimension(R.dimen.pub_img_margin);
        // Side of each square slot: screen width minus four paddings, split three ways, minus 20;
        // for a width of 1080 and a padding of 20, (1080 - 80) / 3 - 20 = 333 - 20 = 313 pixels.
        int disvalues = (HdcUtil.getWidthPixels(this) - padding * 4) / 3 - 20;

        layoutParams = new LinearLayout.LayoutParams(disvalues, disvalues);
        /*计算图片显示位置*/
        layoutParams.setMargins(0, 0, 0, 0);
        modle_Frame1.setLayoutParams(layoutParams);
        modle_Frame3.setLayoutParams(layoutParams);
        img_photo_frame1.setLayoutParams(layoutParams);
        img_photo_frame3.setLayoutParams(layoutParams);

        layoutParams.setMargins(padding, 0, padding, 0);
        modle_Frame2.setLayoutParams(layoutParams);
        img_photo_frame2.setLayoutParams(layoutParams);

        /*设置初始隐藏部分*/
        modle_Frame1.setVisibility(View.VISIBLE);
        modle_Frame2.setVisibility(View.INVISIBLE);
        modle_Frame3.setVisibility(View.INVISIBLE);
        img_photo_frame1.setVisibility(View.GONE);
        img_photo_frame2.setVisibility(View.GONE);
        img_photo_frame3.setVisibility(View.GONE);

        // Taps on the empty scroll area or the container hide the soft keyboard through
        // touchListener.
        scorll_combill.setOnClickListener(touchListener);
        layout_combill.setOnClickListener(touchListener);
        modle_Frame1.setOnClickListener(this);
        modle_Frame2.setOnClickListener(this);
        modle_Frame3.setOnClickListener(this);
        img_photo_frame1.setOnClickListener(this);
        img_photo_frame2.setOnClickListener(this);
        img_photo_frame3.setOnClickListener(this);
        img_delete1.setOnClickListener(this);
        img_delete2.setOnClickListener(this);
        img_delete3.setOnClickListener(this);
        btn_center.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toBack();
            }
        });
        //星级评价
        RatingBar_score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                userStar = (int) rating + "";
                tv_star_score.setText((int) rating + "分");
                // Example: at 2 stars with an empty comment the complete button is disabled and
                // the hint asks for a reason; at 4 or 5 stars it is always enabled.
                if (rating <= 3.0f) {
                    if ("".equals(et_comment.getText().toString().trim())) {
                        btn_right.setEnabled(false);
                    }
                    et_comment.setHint("您给出了差评，请填写理由");
                } else if (rating == 4.0f) {
                    btn_right.setEnabled(true);
                    et_comment.setHint("谢谢好评，您如实的评价非常宝贵！");
                } else {
                    btn_right.setEnabled(true);
                    et_comment.setHint("点击评价，您的评价对其他司机很有帮助！");
                }
            }
        });

        // Keeps the comment within commentNum characters, updates the counter and re-applies the
        // rule that low scores need a comment.
        et_comment.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;// 变化后的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_comment.getSelectionStart();
                selectionEnd = et_comment.getSelectionEnd();
                // When the text passes 200 characters, the character before the cursor is removed
                // and the cursor is moved to the end; typing a 201st character at the end gives
                // delete(200, 201).
                if (temp.length() > commentNum) {
                    ToastUtils.show("最多输入" + commentNum + "个字");
                    s.delete(selectionStart - 1, selectionEnd);
                    et_comment.setText(s);
                    et_comment.setSelection(et_comment.getText().toString().length());
                } else {
                    tv_textnum.setText(temp.length() + "/" + commentNum);
                }
                // For scores 1 to 3 a blank trimmed comment disables the button and returns early;
                // any other case enables it.
                if ("1".equals(userStar) || "2".equals(userStar) || "3".equals(userStar)) {
                    if ("".equals(et_comment.getText().toString().trim())) {
                        btn_right.setEnabled(false);
                        et_comment.setHint("您给出了差评，请填写理由");
                        return;
                    }
                }
                btn_right.setEnabled(true);
            }

        });

        // Album choice: any image content picker, answered in onActivityResult under request code
        // 7.
        photoDialogBuilder.setOnPhotoAlbum(new PhotoDialogBuilder.OnPhotoAlbumClickListner() {

            @Override
            public void onPhotoAlbum() {
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent,
                            7);
                } catch (Exception e) {
                    ToastUtils.show("找不到系统相册");
                }
            }
        });

        // Camera choice: creates the HDCImg folder under external storage if needed and builds a
        // timestamped file name there. The path is stored in photoPath before launch because the
        // capture result carries no path; the result arrives as request code 8.
        photoDialogBuilder.setOnPhotoCamera(new PhotoDialogBuilder.OnPhotoCameraClickListner() {
            @Override
            public void onPhotoCamera() {
                try {
                    String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
                    Intent openCameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    String fileName = "Img_" + TimeBean.getCurrentDate() + ".jpg";
                    File imgFile = new File(storage, "HDCImg");
                    if (!imgFile.exists()) {
                        imgFile.mkdirs();
                    }
                    photoPath = storage + File.separator + "HDCImg" + File.separator + fileName;
                    openCameraIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(photoPath)));
                    startActivityForResult(openCameraIntent,
                            8);
                } catch (Exception e) {
                    ToastUtils.show("找不到系统相机");
                }
            }
        });
        // Cancel only hides the chooser; photoTag keeps its last value.
        photoDialogBuilder.setOnBtncancle(new PhotoDialogBuilder.OnBtnCancleClickListner() {

            @Override
            public void onBtnCancle() {
                photoDialogBuilder.hidden();
            }
        });

    }

    /**
     * Each id is tested by its own if. A slot's add frame or its filled frame both choose that
     * slot and open the chooser, so tapping a filled photo replaces it; the delete icons ask for
     * confirmation first.
     */
    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.modle_Frame1) || (v.getId() == R.id.img_photo_frame1)) {
            photoTag = IMG_FIRST;
            photoDialogBuilder.show();
        }
        if ((v.getId() == R.id.modle_Frame2) || (v.getId() == R.id.img_photo_frame2)) {
            photoTag = IMG_SECOND;
            photoDialogBuilder.show();
        }
        if ((v.getId() == R.id.modle_Frame3) || (v.getId() == R.id.img_photo_frame3)) {
            photoTag = IMG_THIRD;
            photoDialogBuilder.show();
        }
        if ((v.getId() == R.id.img_delete1)) {
            deletePhoto(IMG_FIRST_DEL);
        }
        if ((v.getId() == R.id.img_delete2)) {
            deletePhoto(IMG_SECOND_DEL);
        }
        if ((v.getId() == R.id.img_delete3)) {
            deletePhoto(IMG_THIRD_DEL);
        }
    }

    /**
     * 删除照片
     */
    private void deletePhoto(final int type) {
        // Confirmation dialog whose submit handler picks the slot's views by type, hides the photo
        // frame, shows the add frame again, and recycles the bitmap taken from the image's drawing
        // cache.
        final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this, "删除照片",
                "删除照片");
        dialogBuilder.setCancleAble(true);
        dialogBuilder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {

            @Override
            public void onSubmitClick() {
                ImageView img_photo = null;
                FrameLayout img_addfrom = null;
                FrameLayout img_photofrom = null;
                if (type == IMG_FIRST_DEL) {
                    img_photo = img_photo1;
                    img_addfrom = modle_Frame1;
                    img_photofrom = img_photo_frame1;
                } else if (type == IMG_SECOND_DEL) {
                    img_photo = img_photo2;
                    img_addfrom = modle_Frame2;
                    img_photofrom = img_photo_frame2;
                } else {
                    img_photo = img_photo3;
                    img_addfrom = modle_Frame3;
                    img_photofrom = img_photo_frame3;
                }
                if (img_photo != null && img_addfrom != null && img_photofrom != null) {
                    img_photofrom.setVisibility(View.GONE);
                    img_addfrom.setVisibility(View.VISIBLE);
                    // The cache is enabled only long enough to get a bitmap handle, then disabled
                    // before that bitmap is recycled.
                    img_photo.setDrawingCacheEnabled(true);
                    Bitmap bmp = img_photo.getDrawingCache();
                    img_photo.setDrawingCacheEnabled(false);
                    clearBitmap(bmp);
                }
            }
        });
        dialogBuilder.show();

    }

    /**
     * 显示图片
     */
    private void showPhoto(Bitmap bitmap, String filePath) {
        // A null bitmap is ignored: no slot changes and no upload starts. The FileBean carries the
        // path and the slot's progress bar, status text and delete icon through the upload task
        // and its callbacks.
        if (bitmap != null) {
            FileBean fileBean = new FileBean();
            fileBean.setFilePath(filePath);
            if (photoTag == IMG_FIRST) {
                modle_Frame1.setVisibility(View.GONE);
                img_photo_frame1.setVisibility(View.VISIBLE);
                img_photo1.setImageBitmap(bitmap);
                img_photo1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                fileBean.setProgressBar(progress_img1);
                fileBean.setTextView(tv_upfail1);
                fileBean.setDelView(img_delete1);
                // Reveals the next slot's add frame only when that slot has no photo yet; filling
                // slot 1 while slot 2 is empty shows slot 2's add frame.
                if (img_photo_frame2.getVisibility() != View.VISIBLE) {
                    modle_Frame2.setVisibility(View.VISIBLE);
                }
            }
            if (photoTag == IMG_SECOND) {
                modle_Frame2.setVisibility(View.GONE);
                img_photo_frame2.setVisibility(View.VISIBLE);
                img_photo2.setImageBitmap(bitmap);
                img_photo2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                fileBean.setProgressBar(progress_img2);
                fileBean.setTextView(tv_upfail2);
                fileBean.setDelView(img_delete2);
                if (img_photo_frame3.getVisibility() != View.VISIBLE) {
                    modle_Frame3.setVisibility(View.VISIBLE);
                }
            }
            if (photoTag == IMG_THIRD) {
                modle_Frame3.setVisibility(View.GONE);
                img_photo_frame3.setVisibility(View.VISIBLE);
                img_photo3.setImageBitmap(bitmap);
                img_photo3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                fileBean.setProgressBar(progress_img3);
                fileBean.setTextView(tv_upfail3);
                fileBean.setDelView(img_delete3);
            }
            // The delete icon stays hidden and disabled while the upload runs, until
            // dealPhoto(true) brings it back.
            fileBean.getDelView().setEnabled(false);
            fileBean.getDelView().setVisibility(View.GONE);
            new PhotoUpLoadAsyncTask(this, fileBean).execute();

            // Tracked so onDestroy can recycle the bitmap.
            bmpList.add(bitmap);
        }
    }

    /**
     * 释放bitmap
     */
    private void clearBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Bound to btn_right through the ViewInject click attribute. A billStatus of "1" or "2"
     * completes the order; any other value, including null, only submits the evaluation.
     */
    public void onCompelte(View v) {
        poorReason = et_comment.getText().toString();
        if ("1".equals(billStatus) || "2".equals(billStatus)) {
            completeOrder();
        } else {
            priseOrder();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        /*选取图片*/
        if (requestCode == 7
                && Activity.RESULT_OK == resultCode) {
            // Album result: needs mounted external storage and non-null data. The path is resolved
            // first from a non-standard Uri, then through a media query, and only files whose
            // format maps to "photo" are shown.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Log.v("TestFile",
                        "SD card is not avaiable/writeable right now.");
                ToastUtils.show("SD卡不可用");
                return;
            }
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            String realPath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);
            if (StringUtils.isBlank(realPath)) {
                realPath = ImageUtil.getAbsoluteImagePath(CompleteBillActivity.this, uri);
            }
            //判断是否是照片
            if ("photo".equals(MediaUtils.getContentType(FileUtils.getFileFormat(realPath)))) {
                // The image is decoded at a size taken from the screen; if that fails, the system
                // micro thumbnail is used instead.
                Bitmap bitmap = ImageUtil.getPathBitMap(realPath, HdcUtil.initPhotoWidth(CompleteBillActivity.this), HdcUtil.initPhotoHeight(CompleteBillActivity.this));
                if (bitmap == null) {
                    bitmap = ImageUtil.loadImgThumbnail(this, FileUtils.getFileName(realPath), MediaStore.Images.Thumbnails.MICRO_KIND);
                }
                showPhoto(bitmap, realPath);
            }
        }
        if (requestCode == 8
                && resultCode == Activity.RESULT_OK) {
            // The camera result is read from photoPath, which comes from the saved state if the
            // activity was recreated while the camera was open.
            Bitmap bmp = ImageUtil.getPathBitMap(photoPath, HdcUtil.initPhotoWidth(CompleteBillActivity.this), HdcUtil.initPhotoHeight(CompleteBillActivity.this));
            ToastUtils.show("拍照成功");
            showPhoto(bmp, photoPath);

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 完成运单
     */
    public void completeOrder() {
        // For 4 or 5 stars an empty reason is replaced with a default praise text; low scores
        // never reach here with an empty reason because the button is disabled. The request sends
        // the bill number, the trimmed reason and the score.
        try {
            if ("4".equals(userStar) || "5".equals(userStar)) {
                if ("".equals(poorReason)) {
                    poorReason = "好评,期待下次合作";
                }
            }
            AjaxParams params = ReqParams.getParams(this);
            params.put("bNo", billNo);
            params.put("Rez", poorReason.trim());
            params.put("sc", userStar);
            dialog = LoadingDialogUtil.createLoadingDialog(
                    this,
                    getResources().getString(R.string.str_loading), false);
            dialog.show();
            HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    try {
                        JSONObject completJSONObject = JSON.parseObject(t);
                        // Response field s: "1" shows message m, posts an order-refresh event
                        // string on EventBus and closes the screen; "8" opens the invalid-login
                        // dialog with the auth value; anything else only shows m.
                        if ("1".equals(completJSONObject.getString("s"))) {
                            ToastUtils.show(completJSONObject.getString("m"));
                            EventBus.getDefault().post("com.beldalin.e6yundriver.ORDER_REFRESH");
                            toBack();
                        } else if ("8".equals(completJSONObject.getString("s"))) {
                            InvaliDailog.show(context, completJSONObject.getString("auth"));
                        } else {
                            ToastUtils.show(completJSONObject.getString("m"));
                        }
                    } catch (Exception e) {
                        Log.e("msg", e.getMessage());
                    } finally {
                        // Dismissed in finally so a malformed response still removes the loading
                        // dialog.
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    dialog.dismiss();
                    ToastUtils.show(R.string.server_error);
                }
            });

        } catch (Exception e) {
            Log.e("msg", e.getMessage());
        }
    }

    /**
     * 评分
     */
    public void priseOrder() {
        // Evaluation request with the same fields, but the reason is sent untrimmed and with no
        // default text.
        try {
            AjaxParams params = ReqParams.getParams(this);
            params.put("bNo", billNo);
            params.put("sc", userStar);
            params.put("Rez", poorReason);
            dialog = LoadingDialogUtil.createLoadingDialog(
                    this,
                    getResources().getString(R.string.str_loading), false);
            dialog.show();
            HttpUtils.getSSLFinalClinet().post(urlEvaluate, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    try {
                        org.json.JSONObject priseJSONObject = new org.json.JSONObject(t);
                        // On "1" RESULT_OK is set before finishing, so the caller's
                        // onActivityResult sees success; any other value only shows the message.
                        if ("1".equals(priseJSONObject.getString("s"))) {
                            ToastUtils.show(priseJSONObject.getString("m"));
                            setResult(RESULT_OK);
                            toBack();
                        } else {
                            ToastUtils.show(priseJSONObject.getString("m"));
                        }
                    } catch (JSONException e) {
                        Log.e("msg", e.getMessage());
                    } finally {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    dialog.dismiss();
                    ToastUtils.show(R.string.server_error);
                }
            });

        } catch (Exception e) {
            Log.e("msg", e.getMessage());
        }

    }

    /**
     * Closing path shared by the exit button, the back key and both success handlers.
     */
    public void toBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the key event is still passed to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            toBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing started in onResume.
        MobclickAgent.onPageEnd("CompleteBillActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CompleteBillActivity"); // 手动统计页面
        MobclickAgent.onResume(this);
    }

    /**
     * Uploads one slot's image off the UI thread: it compresses the image into a temporary cache
     * file, posts it as multipart form data while reporting progress, and hands the JSON reply to
     * onPostExecute.
     */
    class PhotoUpLoadAsyncTask extends AsyncTask<String, Integer, String> {
        private Activity context;
        private FileBean fileBean;
        /**
         * Full multipart length, set after all parts are added and before execute, so each
         * transferred() call can be turned into a percentage.
         */
        private long totalSize;

        public PhotoUpLoadAsyncTask(Activity context, FileBean fileBean) {
            this.context = context;
            this.fileBean = fileBean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar starts full at 100, and onProgressUpdate sets it to 100 minus the percent
            // sent, so it empties as the upload advances.
            fileBean.getTextView().setTextColor(getResources().getColor(R.color.white));
            fileBean.getProgressBar().setVisibility(View.VISIBLE);
            fileBean.getProgressBar().setProgress(100);
            fileBean.getTextView().setText("");
        }

        @Override
        protected String doInBackground(String... params) {
            // Fallback reply used when the request throws or the status is not 200; its status "0"
            // sends onPostExecute down the failure branch, which shows the message. org.json
            // accepts the single quotes.
            String jsonString = "{'status':'0','message':'" + getString(R.string.server_error) + "'}";
            HttpClient httpclient = new DefaultHttpClient();
            // Connection and socket timeouts of 30 seconds each.
            httpclient
                    .getParams().setParameter("http.connection.timeout", 30000);
            httpclient.getParams().setParameter("http.socket.timeout", 30000);
            HttpPost postMethod = new HttpPost(urlUpLoaD);
            CustomMultipartEntity multipartEntity = null;
            OutputStream out = null;
            File tempImg = null;
            try {
                multipartEntity = new CustomMultipartEntity(
                        new CustomMultipartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Bytes sent as a percentage of totalSize; 50000 of 200000 bytes
                                // publishes 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                String cachePath = FileUtils.getCachePath(context);
                String fileFormat = FileUtils.getFileFormat(fileBean.getFilePath());
                // Temporary copy in the cache directory, named with a timestamp and the source
                // file's extension.
                tempImg = new File(cachePath, "temp" + "_" + TimeBean.getCurrentDate() + "." + fileFormat);
                if (!tempImg.exists()) {
                    tempImg.createNewFile();
                }
                // Compressed stream bounded by 1080 by 1920; the copy loop is skipped when it is
                // null.
                InputStream in = ImageUtil.getCmpImg2Stream(fileBean.getFilePath(), 1080.0f, 1920.0f);
                out = new FileOutputStream(tempImg);
                if (in != null) {
                    byte buffer[] = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                // Form fields: the image file plus fixed user and photo-type values.
                multipartEntity.addPart("picStream", new FileBody(tempImg));
                multipartEntity.addPart("userID", new StringBody(0 + ""));
                multipartEntity.addPart("userType", new StringBody(0 + ""));
                multipartEntity.addPart("photoType", new StringBody("81"));
                totalSize = multipartEntity.getContentLength();
                postMethod.setEntity(multipartEntity);

                HttpResponse response = httpclient.execute(postMethod);
                // Only an HTTP 200 body replaces the fallback reply.
                if (response.getStatusLine().getStatusCode() == 200) {
                    jsonString = EntityUtils.toString(response.getEntity());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, so the output stream is closed and the temporary file is
                // removed whether the upload succeeded or not.
                FileUtils.closeOutputStream(out);
                if (tempImg != null && tempImg.exists()) {
                    tempImg.delete();
                }
            }
            return jsonString;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Example: at 30% sent the bar shows 70 and the label shows "30%".
            fileBean.getProgressBar().setProgress(100 - progress[0]);
            fileBean.getTextView().setText(progress[0] + "%");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // On status "1" the server's photoID and imgurl are stored on the FileBean and
                // photoCallBack links them to the bill; any other status, or a reply that will not
                // parse, marks the slot as failed.
                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                if ("1".equals(jsonObject.getString("status"))) {
                    String photoID = jsonObject.getString("photoID");
                    String imgUrl = jsonObject.getString("imgurl");
                    fileBean.setPhotoId(photoID);
                    fileBean.setPhotoUrl(imgUrl);
                    photoCallBack(fileBean);
                } else {
                    dealPhoto(false, fileBean);
                    ToastUtils.show(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                dealPhoto(false, fileBean);
            }
        }

        @Override
        protected void onCancelled() {
        }

    }

    /**
     * Second step of a photo upload: links the uploaded photo's id and URL to billNo. "1" marks
     * success, "8" opens the invalid-login dialog and marks failure, and any other reply,
     * exception or network failure also marks failure. Because the photo id stays on the FileBean,
     * a retry repeats only this step.
     */
    private void photoCallBack(final FileBean fileBean) {
        AjaxParams params = ReqParams.getParams(context);
        params.put("pId", fileBean.getPhotoId());
        params.put("pUrl", fileBean.getPhotoUrl());
        params.put("bNo", billNo);
        HttpUtils.getSSLFinalClinet().post(urlUpBack, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    com.alibaba.fastjson.JSONObject callBackObject = JSON.parseObject(result);
                    if ("1".equals(callBackObject.getString("s"))) {
                        dealPhoto(true, fileBean);
                    } else if ("8".equals(callBackObject.getString("s"))) {
                        InvaliDailog.show(context, callBackObject.getString("auth"));
                        dealPhoto(false, fileBean);
                    } else {
                        dealPhoto(false, fileBean);
                        ToastUtils.show(callBackObject.getString("m"));
                    }
                } catch (Exception e) {
                    dealPhoto(false, fileBean);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                dealPhoto(false, fileBean);
            }

        });
    }

    /**
     * Success clears the status text and re-enables and shows the delete icon. Failure shows a
     * retry label whose click listener, which also makes the label clickable again, restarts the
     * needed step.
     */
    private void dealPhoto(Boolean callBack, final FileBean fileBean) {
        final TextView textView = fileBean.getTextView();
        if (callBack) {
            fileBean.getTextView().setText("");
            textView.setClickable(false);
            fileBean.getDelView().setEnabled(true);
            fileBean.getDelView().setVisibility(View.VISIBLE);
        } else {
            textView.setText("重新上传");
            textView.setClickable(false);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The label is cleared and made non-clickable on tap, so a second tap cannot
                    // start a duplicate retry before the result comes back.
                    textView.setText("");
                    textView.setClickable(false);
                    // 已经上传到服务器，已有唯一标识，上传回调即可
                    if (StringUtils.isNull(fileBean.getPhotoId())) {
                        new PhotoUpLoadAsyncTask(context, fileBean).execute();
                    } else {
                        photoCallBack(fileBean);
                    }
                }
            });
        }
    }

    /**
     * 点击隐藏软键盘
     */
    private View.OnClickListener touchListener = new View.OnClickListener() {
        // Gives the tapped container focus, taking it away from the comment box, then hides the
        // keyboard using the comment box's window token.
        @Override
        public void onClick(View v) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);//强制隐藏键盘
        }
    };
}
