/*
 * Binds monitoring records to cards of two kinds, chosen by dataType: 0 fills the card from the
 * alarm fields and any other value from the exception fields. Both kinds share route, vehicle,
 * company, time range and handling status, and a handled record also shows who handled it, when,
 * and the remark. Each visibility and label is set in both branches because RecyclerView reuses
 * holders, so a row must not keep state left by the previous record.
 */
package com.beldalin.yundaole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.data.model.DynamicControlModel;

import java.util.List;

public class DynamicControlAdapter extends RecyclerView.Adapter<DynamicControlAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held as passed in; must be non-null for getItemCount.
     */
    private List<DynamicControlModel> mListData;

    public DynamicControlAdapter(Context context, List<DynamicControlModel> list) {
        this.mContext = context;
        this.mListData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_control, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DynamicControlModel model = mListData.get(position);

        holder.tvStart.setText(model.getBplaceName());
        holder.tvEnd.setText(model.getEplaceName());
        holder.tvVehicle.setText(model.getRegName());
        // handleType 0 shows the unprocessed text and any other value the processed text, but only
        // 1 marks the view selected and shows the handling section below; a value of 2 reads as
        // processed, unselected, with no handling details.
        holder.tvResult.setText(model.getHandleType() == 0 ?
                mContext.getString(R.string.no_process) : mContext.getString(R.string.processed));
        holder.tvResult.setSelected(model.getHandleType() == 1);
        // Start and end times are joined with a tilde and no spaces.
        holder.tvDuration.setText(model.getBtime() + "~" + model.getEtime());
        holder.tvCompany.setText(model.getCorpName());

        if (model.getDataType() == 0) {//报警管理
            holder.tvName.setText(model.getAlarmName());
            holder.tvState.setText(model.getAlarmStatus());
            // The status is compared with the localized finished string, so the record value must
            // match that text exactly in the current language; it must also be non-null, since
            // equals is called on it.
            holder.tvState.setSelected(model.getAlarmStatus().equals(
                    mContext.getString(R.string.finished)));

            holder.tvDurationDes.setText(mContext.getString(R.string.warm_duration));
            // The persistence row with the duration appears only for finished alarms and is hidden
            // otherwise, so a recycled row does not show a stale duration.
            if (model.getAlarmStatus().equals(mContext.getString(R.string.finished))) {
                holder.llPersistent.setVisibility(View.VISIBLE);
                holder.tvPersistent.setText(model.getDuration());
            } else {
                holder.llPersistent.setVisibility(View.GONE);
            }

            holder.tvContentDes.setText(mContext.getString(R.string.warm_content));
            holder.tvContent.setText(model.getAlarmContent());
        } else {//故障管理
            holder.tvName.setText(model.getExceptionName());
            holder.tvState.setText(model.getExceptionStatus());
            holder.tvState.setSelected(model.getExceptionStatus().equals(
                    mContext.getString(R.string.finished)));

            // Same rule as the alarm branch, with the exception status deciding the persistence
            // row.
            if (model.getExceptionStatus().equals(mContext.getString(R.string.finished))) {
                holder.llPersistent.setVisibility(View.VISIBLE);
                holder.tvPersistent.setText(model.getDuration());
            } else {
                holder.llPersistent.setVisibility(View.GONE);
            }

            holder.tvDurationDes.setText(mContext.getString(R.string.exception_duration));
            holder.tvContentDes.setText(mContext.getString(R.string.exception_content));
            holder.tvContent.setText(model.getExceptionContent());
        }

        // The divider and the handling block are shown together only for handleType 1, with the
        // handler's time and name separated by one space.
        if (model.getHandleType() == 1) {
            holder.vIdea.setVisibility(View.VISIBLE);
            holder.llIdea.setVisibility(View.VISIBLE);
            holder.tvIdea.setText(model.getHandleTime() + " " + model.getHandleManName());
            holder.tvIdeaContent.setText(model.getHandleRemark());
        } else {
            holder.vIdea.setVisibility(View.GONE);
            holder.llIdea.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * Looks up all seventeen views once per created holder, so binding only sets text and
     * visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView tvName;
        public final TextView tvState;
        public final TextView tvResult;
        public final TextView tvStart;
        public final TextView tvEnd;
        public final TextView tvVehicle;
        public final TextView tvDurationDes;
        public final TextView tvDuration;
        public final LinearLayout llPersistent;
        public final TextView tvPersistent;
        public final TextView tvContentDes;
        public final TextView tvContent;
        public final TextView tvCompany;
        public final View vIdea;
        public final LinearLayout llIdea;
        public final TextView tvIdea;
        public final TextView tvIdeaContent;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_item_dynamic_control_name);
            tvState = (TextView) view.findViewById(R.id.tv_item_dynamic_control_state);
            tvResult = (TextView) view.findViewById(R.id.tv_item_dynamic_control_result);
            tvStart = (TextView) view.findViewById(R.id.tv_item_dynamic_control_start);
            tvEnd = (TextView) view.findViewById(R.id.tv_item_dynamic_control_end);
            tvVehicle = (TextView) view.findViewById(R.id.tv_item_dynamic_control_vehicle);
            tvDurationDes = (TextView) view.findViewById(R.id.tv_item_dynamic_control_duration_des);
            tvDuration = (TextView) view.findViewById(R.id.tv_item_dynamic_control_duration);
            llPersistent = (LinearLayout) view.findViewById(R.id.ll_item_dynamic_control_persistent);
            tvPersistent = (TextView) view.findViewById(R.id.tv_item_dynamic_control_persistent);
            tvContentDes = (TextView) view.findViewById(R.id.tv_item_dynamic_control_content_des);
            tvContent = (TextView) view.findViewById(R.id.tv_item_dynamic_control_content);
            tvCompany = (TextView) view.findViewById(R.id.tv_item_dynamic_control_company);
            // Kept as a plain View, since only its visibility is changed.
            vIdea = view.findViewById(R.id.v_item_dynamic_control_idea);
            llIdea = (LinearLayout) view.findViewById(R.id.ll_item_dynamic_control_idea);
            tvIdea = (TextView) view.findViewById(R.id.tv_item_dynamic_control_idea_des);
            tvIdeaContent = (TextView) view.findViewById(R.id.tv_item_dynamic_control_idea_content);
        }
    }
}
