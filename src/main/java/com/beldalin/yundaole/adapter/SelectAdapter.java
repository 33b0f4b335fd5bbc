/*
 * Renders a list of SelectModel choices, each as a single TextView whose text is the name and
 * whose selected state follows the model's isSelect flag. A tap reports the view and its bound
 * position to the listener. Changing the flags and rebinding are left to the caller.
 */
package com.beldalin.yundaole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.data.model.SelectModel;
import com.beldalin.yundaole.listener.E6OnItemClickListener;

import java.util.List;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ViewHolder> {

    private Context mContext;
    private List<SelectModel> mListData;
    private E6OnItemClickListener mListener;

    public SelectAdapter(Context context, List<SelectModel> listData, E6OnItemClickListener listener) {
        mContext = context;
        mListData = listData;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_select, parent, false);
        return new ViewHolder(itemView, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SelectModel model = mListData.get(position);
        holder.tv.setTag(position);
        holder.tv.setText(model.getName());
        // setSelected changes only the view's selected state; how that looks depends on the
        // item_select layout's resources.
        holder.tv.setSelected(model.isSelect());
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tv;
        private E6OnItemClickListener mListener;

        public ViewHolder(@NonNull View itemView, E6OnItemClickListener listener) {
            super(itemView);

            // The inflated item_select root must itself be a TextView, or this cast throws
            // ClassCastException.
            tv = (TextView) itemView;
            tv.setOnClickListener(this);
            mListener = listener;

        }

        @Override
        public void onClick(View v) {
            // Reads the position tag written in onBindViewHolder and passes it on with the view.
            int position = (int) v.getTag();
            mListener.onItemClick(v, position);
        }
    }
}
