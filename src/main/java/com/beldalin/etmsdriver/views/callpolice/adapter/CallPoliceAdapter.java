/*
 * Binds a list of alarm records to rows of a list view, and keeps that list as the single data
 * source for every row. getView fills a recycled row through a ViewHolder, choosing the text and
 * which status badges and optional sections show, and wires the address taps to the listener
 * passed in. setNewList, setMoreList, clear and updateItemData change the held list and then call
 * notifyDataSetChanged so the list view rebinds. The list object given is held, not copied, so
 * appends and clear also change the caller's list.
 */
package com.beldalin.etmsdriver.views.callpolice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.views.callpolice.bean.CallPoliceBean;

import java.util.List;

public class CallPoliceAdapter extends BaseAdapter{
    /**
     * Must be non-null: getCount and getView read it with no check.
     */
    private List<CallPoliceBean.ResultBean.ListBean> list;
    /**
     * May be null; the address click handlers check it before calling showDialog.
     */
    private onItemViewClickListener listener;
    private Context context;
    public CallPoliceAdapter(Context mContext, List<CallPoliceBean.ResultBean.ListBean> list, onItemViewClickListener listener) {
        this.context = mContext;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up only once; the holder is stored as the tag
        // so a recycled row skips every findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_callpolice, null);
            viewHolder.titleTv = convertView.findViewById(R.id.item_titleTv);
            viewHolder.notOverTv = convertView.findViewById(R.id.item_notOverTv);
            viewHolder.haveHandleTv = convertView.findViewById(R.id.item_haveHandleTv);
            viewHolder.haveOverTv = convertView.findViewById(R.id.item_haveOverTv);
            viewHolder.notHandleTv = convertView.findViewById(R.id.item_notHandleTv);
            viewHolder.startAddressTv = convertView.findViewById(R.id.item_startAddressTv);
            viewHolder.endAddressTv = convertView.findViewById(R.id.item_endAddressTv);
            viewHolder.carnumberTv = convertView.findViewById(R.id.item_carnumberTv);
            viewHolder.policeTimeTv = convertView.findViewById(R.id.item_policeTimeTv);
            viewHolder.continueTimeTv = convertView.findViewById(R.id.item_continueTimeTv);
            viewHolder.policeContentTv = convertView.findViewById(R.id.item_policeContentTv);
            viewHolder.companyTv = convertView.findViewById(R.id.item_companyTv);
            viewHolder.ideaTv = convertView.findViewById(R.id.item_ideaTv);
            viewHolder.tv1 = convertView.findViewById(R.id.tv1);
            viewHolder.tv2 = convertView.findViewById(R.id.tv2);
            viewHolder.tv3 = convertView.findViewById(R.id.tv3);
            viewHolder.tv4 = convertView.findViewById(R.id.tv4);
            viewHolder.tv6 = convertView.findViewById(R.id.tv6);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.companyTv.setText(list.get(position).getCorpName());
        viewHolder.titleTv.setText(list.get(position).getAlarmName());

        //是否具备处理看法
        if (list.get(position).getHandleType()== 1) {
            viewHolder.ideaTv.setVisibility(View.VISIBLE);
            viewHolder.tv6.setVisibility(View.VISIBLE);
            viewHolder.ideaTv.setText(list.get(position).getHandleTime()+
                    list.get(position).getHandleManName() + "\n" +
                    list.get(position).getHandleRemark());

        } else {
            viewHolder.ideaTv.setVisibility(View.GONE);
            viewHolder.tv6.setVisibility(View.GONE);
        }

        //是否结束
        switch (list.get(position).getAlarmStatus()) {
            case "已结束":
                viewHolder.haveOverTv.setVisibility(View.VISIBLE);
                viewHolder.notOverTv.setVisibility(View.GONE);
                break;
            case "未结束":
                viewHolder.notOverTv.setVisibility(View.VISIBLE);
                viewHolder.haveOverTv.setVisibility(View.GONE);
                break;
            default:
                viewHolder.haveOverTv.setVisibility(View.GONE);
                viewHolder.notOverTv.setVisibility(View.GONE);
                break;
        }

        //是否处理
        switch (list.get(position).getHandleType()) {
            case 0:
                viewHolder.notHandleTv.setVisibility(View.VISIBLE);
                viewHolder.haveHandleTv.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.haveHandleTv.setVisibility(View.VISIBLE);
                viewHolder.notHandleTv.setVisibility(View.GONE);
                break;
            default:
                viewHolder.haveHandleTv.setVisibility(View.GONE);
                viewHolder.notHandleTv.setVisibility(View.GONE);
                break;
        }

        //开始地址
        viewHolder.startAddressTv.setText((TextUtils.isEmpty(list.get(position).getBPlaceName())) ? "暂无位置信息" : list.get(position).getBPlaceName());

        //结束地址
        viewHolder.endAddressTv.setText((!TextUtils.isEmpty(list.get(position).getEPlaceName())) ? list.get(position).getEPlaceName() : "暂无位置信息");

        //车牌号
        viewHolder.carnumberTv.setText(list.get(position).getRegName());

        //开始结束时间
        if (TextUtils.isEmpty(list.get(position).getETime())) {
            viewHolder.policeTimeTv.setText(list.get(position).getBTime() + "~");
        } else {
            if(list.get(position).getETime().contains("1900")){
                viewHolder.policeTimeTv.setText(list.get(position).getBTime() + "~现在");
            }else {
                viewHolder.policeTimeTv.setText(list.get(position).getBTime() + "~" + list.get(position).getETime());
            }
        }

        //持续时长
        viewHolder.continueTimeTv.setText(list.get(position).getDuration());

        //报警内容
        viewHolder.policeContentTv.setText(list.get(position).getAlarmContent());

        //根据数据判断是否显示
        viewHolder.tv3.setVisibility((TextUtils.isEmpty(list.get(position).getDuration())) ? View.GONE : View.VISIBLE);
        viewHolder.continueTimeTv.setVisibility((TextUtils.isEmpty(list.get(position).getDuration())) ? View.GONE : View.VISIBLE);
        viewHolder.tv4.setVisibility((TextUtils.isEmpty(list.get(position).getAlarmContent())) ? View.GONE : View.VISIBLE);
        viewHolder.policeContentTv.setVisibility((TextUtils.isEmpty(list.get(position).getAlarmContent())) ? View.GONE : View.VISIBLE);

        // Listeners are set again on every bind so a recycled row reports the current position's
        // names; both address views send the start and end names together.
        viewHolder.startAddressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showDialog(list.get(position).getBPlaceName(),  list.get(position).getEPlaceName());
                }
            }
        });
        viewHolder.endAddressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showDialog(list.get(position).getBPlaceName(),  list.get(position).getEPlaceName());
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 下拉加载更多
     */
    public void setMoreList(List<CallPoliceBean.ResultBean.ListBean> list) {
        // Appends into the held list, so after setNewList a new page lands in the list given
        // there.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so edits made through it show after the next
     * notifyDataSetChanged.
     */
    public List<CallPoliceBean.ResultBean.ListBean> getList() {
        return list;
    }

    /**
     * 刷新数据
     */
    public void setNewList(List<CallPoliceBean.ResultBean.ListBean> list) {
        // Replaces the reference rather than copying; later appends and clear act on this new
        // list.
        this.list = list;
        notifyDataSetChanged();
    }

    public void clear(){
        // Empties the held list in place, which also empties the caller's list object.
        this.list.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView titleTv, notOverTv, haveHandleTv, haveOverTv, notHandleTv;//报警名称
        TextView startAddressTv, endAddressTv;//起始位置
        TextView carnumberTv;//车牌号
        TextView policeTimeTv, continueTimeTv;//报警时间
        TextView ideaTv;//处理意见
        TextView policeContentTv;//报警内容
        LinearLayout addressLay;
        TextView companyTv;//公司
        TextView tv1,tv2,tv3,tv4,tv6;
    }

    /**
     * Flag 0 writes the start place name at that position; any other flag writes the end name. The
     * position must be in range of the held list.
     */
    public void updateItemData(int position,String placeName,int flag) {
        if(flag == 0) {
            list.get(position).setBPlaceName(placeName);
        }else {
            list.get(position).setEPlaceName(placeName);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives both place names of the tapped row, whichever address view was tapped.
     */
    public interface onItemViewClickListener {
        void showDialog(String  startAddress,  String endAddress);
    }
}
