/*
 * Shows a bottom-anchored dialog with two three-column grids of selectable items, one for the list
 * set by setListAction and one for the list set by setListSafe. The caller must call
 * setListAction, setListSafe and setListenerOk before the dialog reaches onActivityCreated.
 * Tapping a cell flips the selected flag on that item's SelectModel, which is the caller's own
 * object. The confirm button collects the selected ids from each list into comma-separated
 * strings, hands them to the ok listener and closes the dialog.
 */
package com.beldalin.yundaole.ui.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.adapter.SelectAdapter;
import com.beldalin.yundaole.data.model.SelectModel;
import com.beldalin.yundaole.listener.E6OnClickListener;
import com.beldalin.yundaole.listener.E6OnItemClickListener;

import java.util.List;

/**
 * 安全事件器件
 */
public class EventNameFragment extends DialogFragment {
    /**
     * Column count shared by both grids.
     */
    private static final int SPAN_COUNT = 3;

    private Context mContext;
    private E6OnClickListener mListenerOk;
    /**
     * Held by reference, so selection flags written here remain on the caller's model objects
     * after the dialog closes.
     */
    private List<SelectModel> mListAction;
    private List<SelectModel> mListSafe;

    private SelectAdapter mAdapterAction;
    private SelectAdapter mAdapterSafe;
    private RecyclerView mRvAction;
    private RecyclerView mRvSafe;
    private Button mBtnReset;
    private Button mBtnSure;

    /**
     * One listener serves both buttons and tells them apart by comparing the clicked view with the
     * stored button fields.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reset clears every flag in both lists and redraws both grids, but leaves the dialog
            // open.
            if (v.equals(mBtnReset)) {
                for (SelectModel model : mListAction) {
                    model.setSelect(false);
                }
                for (SelectModel model : mListSafe) {
                    model.setSelect(false);
                }
                mAdapterAction.notifyDataSetChanged();
                mAdapterSafe.notifyDataSetChanged();
            } else if (v.equals(mBtnSure)) {
                String strAction = "";
                String strSafe = "";
                for (SelectModel model : mListAction) {
                    if (model.isSelect()) {
                        // The comma is added only once the string already holds an id, so selected
                        // ids 3 then 7 give "3,7".
                        strAction += TextUtils.isEmpty(strAction) ? model.getId() : "," + model.getId();
                    }
                }
                for (SelectModel model : mListSafe) {
                    if (model.isSelect()) {
                        strSafe += TextUtils.isEmpty(strSafe) ? model.getId() : "," + model.getId();
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("action", strAction);
                bundle.putString("safe", strSafe);
                // The result travels as the button's tag, so the listener reads this Bundle from
                // getTag() under the keys "action" and "safe".
                v.setTag(bundle);
                mListenerOk.onClick(v);
                // Dismissed only after the callback returns, so the listener runs while the dialog
                // is still showing.
                dismiss();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_event_name, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Recreated through the no-arg constructor (a rotation), the lists and the ok listener
        // are null: the dialog closes.
        if (mListAction == null || mListSafe == null || mListenerOk == null) {
            dismiss();
            return;
        }
        // initDialog uses getDialog() and initView uses getView(), and both exist once the
        // activity is created.
        initDialog();
        initView();
    }

    private void initView() {
        mContext = getActivity();
        mRvAction = (RecyclerView) getView().findViewById(R.id.rv_dialog_event_name_action);
        mRvSafe = (RecyclerView) getView().findViewById(R.id.rv_dialog_event_name_safe);
        mBtnReset = (Button) getView().findViewById(R.id.btn_dialog_event_name_reset);
        mBtnSure = (Button) getView().findViewById(R.id.btn_dialog_event_name_sure);
        // Vertical scrolling is turned off for this grid, and likewise for the second grid below.
        GridLayoutManager layoutManagerAction = new GridLayoutManager(mContext, SPAN_COUNT) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The adapter gets the same list that mListenerAction indexes, so the click positions
        // match list entries.
        mAdapterAction = new SelectAdapter(mContext, mListAction, mListenerAction);
        mRvAction.setLayoutManager(layoutManagerAction);
        mRvAction.setAdapter(mAdapterAction);
        GridLayoutManager layoutManagerSafe = new GridLayoutManager(mContext, SPAN_COUNT) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mAdapterSafe = new SelectAdapter(mContext, mListSafe, mListenerSafe);
        mRvSafe.setLayoutManager(layoutManagerSafe);
        mRvSafe.setAdapter(mAdapterSafe);

        mBtnSure.setOnClickListener(mOnClickListener);
        mBtnReset.setOnClickListener(mOnClickListener);
    }

    /**
     * 初始化dialog样式
     */
    private void initDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog window is stretched to the display width in pixels and pinned to the bottom
        // edge.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = dm.widthPixels;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // A tap outside cancels the dialog without calling the ok listener.
        getDialog().setCanceledOnTouchOutside(true);
    }

    public void setListenerOk(E6OnClickListener listenerOk) {
        mListenerOk = listenerOk;
    }

    public void setListAction(List<SelectModel> mListAction) {
        this.mListAction = mListAction;
    }

    public void setListSafe(List<SelectModel> mListSafe) {
        this.mListSafe = mListSafe;
    }

    /**
     * Flips the flag of the tapped item and redraws the whole grid, so the cell shows its new
     * state.
     */
    private E6OnItemClickListener mListenerAction = new E6OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // 切换选中状态
            mListAction.get(position).setSelect(!mListAction.get(position).isSelect());
            mAdapterAction.notifyDataSetChanged();
        }
    };
    private E6OnItemClickListener mListenerSafe = new E6OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // 切换选中状态
            mListSafe.get(position).setSelect(!mListSafe.get(position).isSelect());
            mAdapterSafe.notifyDataSetChanged();
        }
    };
}
