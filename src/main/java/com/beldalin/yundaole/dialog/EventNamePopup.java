/*
 * Shows a full-width filter popup with two non-scrolling three-column grids, one for action
 * entries and one for safety entries, plus Reset and Confirm buttons. The constructor copies both
 * incoming lists into new ArrayLists, but the SelectModel objects inside are shared, so toggling
 * selection here also changes the caller's objects. Tapping a grid cell flips that entry's
 * selected flag and redraws its grid, and Reset clears every flag in both lists. Confirm joins the
 * ids of the selected entries into comma-separated strings, hands them to the OK listener in a
 * Bundle stored as the button's tag, and then dismisses.
 */
package com.beldalin.yundaole.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.adapter.SelectAdapter;
import com.beldalin.yundaole.data.model.SelectModel;
import com.beldalin.yundaole.listener.E6OnClickListener;
import com.beldalin.yundaole.listener.E6OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class EventNamePopup extends PopupWindow {

    private static final int SPAN_COUNT = 3;
    private Context mContext;
    private List<SelectModel> mListAction;
    private List<SelectModel> mListSafe;
    private RecyclerView mRvAction;
    private RecyclerView mRvSafe;
    private SelectAdapter mAdapterAction;
    private SelectAdapter mAdapterSafe;
    private Button mBtnReset;
    private Button mBtnSure;
    private E6OnClickListener mListenerOk;

    public EventNamePopup(Context context, List<SelectModel> listActions, List<SelectModel> listSafes) {
        super(context);
        mContext = context;
        // Only the list container is copied. The adapters and click handlers read these copies, so
        // later changes to the caller's lists do not add or remove cells.
        mListAction = new ArrayList<>(listActions);
        mListSafe = new ArrayList<>(listSafes);
        initView(context);
        initPopup();
    }

    private void initView(Context context) {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_event_name, null);
        this.setContentView(view);

        mRvAction = (RecyclerView) view.findViewById(R.id.rv_dialog_event_name_action);
        mRvSafe = (RecyclerView) view.findViewById(R.id.rv_dialog_event_name_safe);
        mBtnReset = (Button) view.findViewById(R.id.btn_dialog_event_name_reset);
        mBtnSure = (Button) view.findViewById(R.id.btn_dialog_event_name_sure);

        //行动
        GridLayoutManager managerAction = new GridLayoutManager(mContext, SPAN_COUNT) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mAdapterAction = new SelectAdapter(mContext, mListAction, mListenerAction);
        mRvAction.setLayoutManager(managerAction);
        mRvAction.setAdapter(mAdapterAction);
        //安全
        GridLayoutManager managerSafe = new GridLayoutManager(mContext, SPAN_COUNT) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mAdapterSafe = new SelectAdapter(mContext, mListSafe, mListenerSafe);
        mRvSafe.setLayoutManager(managerSafe);
        mRvSafe.setAdapter(mAdapterSafe);

        // Both buttons share one listener, which tells them apart by comparing the clicked view.
        mBtnSure.setOnClickListener(mOnClickListener);
        mBtnReset.setOnClickListener(mOnClickListener);


    }

    private void initPopup() {
        int ww = WindowManager.LayoutParams.MATCH_PARENT;
        int hh = WindowManager.LayoutParams.WRAP_CONTENT;
        setWidth(ww);
        setHeight(hh);
        // The empty background together with outside touch lets a tap outside close the popup
        // without calling the OK listener.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(mBtnReset)) {
                for (SelectModel model : mListAction) {
                    model.setSelect(false);
                }
                for (SelectModel model : mListSafe) {
                    model.setSelect(false);
                }
                // Both grids are fully redrawn, since every entry may have changed.
                mAdapterAction.notifyDataSetChanged();
                mAdapterSafe.notifyDataSetChanged();
            } else if (v.equals(mBtnSure)) {
                // Ids are joined in list order with commas: if entries with ids 4 and 9 are
                // selected, the result is "4,9"; with none selected, the string stays empty.
                String actionId = "";
                String safeId = "";
                for (SelectModel model : mListAction) {
                    if (model.isSelect()) {
                        actionId += TextUtils.isEmpty(actionId) ? model.getId() : "," + model.getId();
                    }
                }
                for (SelectModel model : mListSafe) {
                    if (model.isSelect()) {
                        safeId += TextUtils.isEmpty(safeId) ? model.getId() : "," + model.getId();
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("action", actionId);
                bundle.putString("safe", safeId);
                // The result travels as the button's tag, so the OK listener reads it back from
                // the view under the keys action and safe. setmListenerOk must have been called
                // before Confirm is tapped.
                v.setTag(bundle);
                mListenerOk.onClick(v);
                dismiss();
            }
        }
    };

    private E6OnItemClickListener mListenerAction = new E6OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The position indexes mListAction directly because the adapter was given this same
            // list.
            mListAction.get(position).setSelect(!mListAction.get(position).isSelect());
            mAdapterAction.notifyDataSetChanged();
        }
    };

    private E6OnItemClickListener mListenerSafe = new E6OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Same toggle as for actions, applied to the safety list and its grid.
            mListSafe.get(position).setSelect(!mListSafe.get(position).isSelect());
            mAdapterSafe.notifyDataSetChanged();
        }
    };

    public void setmListenerOk(E6OnClickListener listenerOk) {
        this.mListenerOk = listenerOk;
    }

}
