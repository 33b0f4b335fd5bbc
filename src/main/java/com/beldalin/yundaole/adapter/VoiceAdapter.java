/*
 * Lists VoiceModel entries as either a voice card with a name and a time, or an add button when
 * the entry has no voice URL. onBindViewHolder picks one by toggling the visibility of the content
 * block and the add button. It also tags both the item root and the add button with the row
 * position. Taps on either are forwarded to the listener as the bare view, so the receiver reads
 * the position tag and tells the root from the add button by the view itself.
 */
package com.beldalin.yundaole.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.data.model.VoiceModel;
import com.beldalin.yundaole.listener.E6OnClickListener;

import java.util.List;

public class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.ViewHolder> {
    public static final String TAG = "VoiceAdapter";
    private List<VoiceModel> mListData;
    private Context mContext;
    private E6OnClickListener mListener;

    //定义一个构造函数来获取传递进来的数据
    public VoiceAdapter(Context context, List<VoiceModel> data, E6OnClickListener listener) {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_voice_family, viewGroup, false);

        return new ViewHolder(view, mListener);
    }

    @Override  //将数据与界面绑定
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        VoiceModel model = mListData.get(position);

        // Both clickable views are tagged because the listener receives no position of its own.
        viewHolder.getCl().setTag(position);
        viewHolder.getIbAdd().setTag(position);


        // Each branch sets both visibilities, so a recycled holder never shows the content block
        // and the add button together.
        if (!TextUtils.isEmpty(model.getVoiceUrl())) {
            viewHolder.getClContent().setVisibility(View.VISIBLE);
            viewHolder.getIbAdd().setVisibility(View.GONE);
            viewHolder.getTvName().setText(model.getVoiceName());
            // The last three characters are dropped, e.g. "12:30:45" becomes "12:30". Times of
            // three characters or fewer are shown empty.
            if (!TextUtils.isEmpty(model.getVoiceTime()) && model.getVoiceTime().length() > 3) {
                viewHolder.getTvDate().setText(model.getVoiceTime().substring(0, model.getVoiceTime().length() - 3));
            } else {
                viewHolder.getTvDate().setText("");
            }
        } else {
            // An empty or null URL means no recording, so only the add button is shown and the
            // name and time are not set.
            viewHolder.getClContent().setVisibility(View.GONE);
            viewHolder.getIbAdd().setVisibility(View.VISIBLE);
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ConstraintLayout cl;
        private final ConstraintLayout clContent;
        private final TextView tvName;
        private final TextView tvDate;
        private final ImageButton ibAdd;

        private E6OnClickListener mListener;

        public ViewHolder(View itemView, E6OnClickListener listener) {
            super(itemView);
            // The inflated item_voice_family root must be a ConstraintLayout. The whole card is
            // one click target, alongside the add button.
            cl = (ConstraintLayout) itemView;
            clContent = itemView.findViewById(R.id.cl_item_voice_content);
            tvName = itemView.findViewById(R.id.tv_item_voice_name);
            tvDate = itemView.findViewById(R.id.tv_item_voice_date);
            ibAdd = itemView.findViewById(R.id.ib_item_voice);

            cl.setOnClickListener(this);
            ibAdd.setOnClickListener(this);
            mListener = listener;
        }


        //点击事件
        @Override
        public void onClick(View v) {
            // Forwards only the view; the position comes from the tag set in onBindViewHolder.
            mListener.onClick(v);
        }

        public ConstraintLayout getClContent() {
            return clContent;
        }

        public TextView getTvName() {
            return tvName;
        }

        public TextView getTvDate() {
            return tvDate;
        }

        public ImageButton getIbAdd() {
            return ibAdd;
        }

        public ConstraintLayout getCl() {
            return cl;
        }

        public E6OnClickListener getmListener() {
            return mListener;
        }
    }
}
