/*
 * Lists FacePhotoModel entries as a photo with a check mark, a vehicle number and a picture time.
 * onBindViewHolder loads the photo from its URL with FinalBitmap and draws the check mark from the
 * model's isSelect flag. It also tags both the photo and the check mark with the row position. A
 * click on either image reaches the listener as the bare view, so the receiver reads the position
 * from that tag and tells the two images apart by the view. Flipping the selection and refreshing
 * the row are left to that receiver.
 */
package com.beldalin.yundaole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.data.model.FacePhotoModel;
import com.beldalin.yundaole.listener.E6OnClickListener;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FacePhotoAdapter extends RecyclerView.Adapter<FacePhotoAdapter.ViewHolder> {
    public static final String TAG = "HomeAdapter";
    private List<FacePhotoModel> mListData;
    private Context mContext;
    private E6OnClickListener mListener;

    //定义一个构造函数来获取传递进来的数据
    public FacePhotoAdapter(Context context, List<FacePhotoModel> data, E6OnClickListener listener) {
        mListData = data;
        mContext = context;
        mListener = listener;
    }

    @Override  //获取数据的数量
    public int getItemCount() {
        return mListData.size();
    }

    @Override   //创建新view，被LayoutManager所调用
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_face_photo, viewGroup, false);

        return new ViewHolder(view, mListener);
    }

    @Override  //将数据与界面绑定
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        FacePhotoModel model = mListData.get(position);

        // Both images carry the position because both forward clicks. The tags are rewritten on
        // each bind because holders are reused.
        viewHolder.getIv().setTag(position);
        viewHolder.getIvSelect().setTag(position);
        // A FinalBitmap instance is obtained on every bind and loads the picture URL into the
        // photo view.
        FinalBitmap mFinalBitmap = FinalBitmap.create(mContext);
        mFinalBitmap.display(viewHolder.getIv(), model.getPicUrl(), true);
        // Both branches set the icon, so a recycled holder never keeps the previous row's check
        // state.
        if (model.isSelect()) {
            viewHolder.getIvSelect().setImageResource(R.mipmap.ic_check_checked);
        } else {
            viewHolder.getIvSelect().setImageResource(R.mipmap.ic_check_normal);
        }

        viewHolder.getTvVehicle().setText(model.getVehicleNo());
        viewHolder.getTvDate().setText(model.getPicTime());

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iv;
        private final ImageView ivSelect;
        private final TextView tvVehicle;
        private final TextView tvDate;

        private E6OnClickListener mListener;

        public ViewHolder(View itemView, E6OnClickListener listener) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_item_face);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_item_face_select);
            tvVehicle = (TextView) itemView.findViewById(R.id.tv_item_face_vehicle);
            tvDate = (TextView) itemView.findViewById(R.id.tv_item_face_date);
            // Only the two images respond to clicks; the vehicle and date texts do not.
            iv.setOnClickListener(this);
            ivSelect.setOnClickListener(this);
            mListener = listener;
        }

        //点击事件
        @Override
        public void onClick(View v) {
            // No position is passed along; the listener gets only the clicked view and must read
            // its tag.
            mListener.onClick(v);
        }


        public ImageView getIv() {
            return iv;
        }

        public ImageView getIvSelect() {
            return ivSelect;
        }

        public TextView getTvVehicle() {
            return tvVehicle;
        }

        public TextView getTvDate() {
            return tvDate;
        }

    }
}
