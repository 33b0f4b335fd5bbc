/*
 * Shows a full-width popup holding a three-column grid of SelectModel entries drawn by
 * SelectAdapter. Each tap in the grid goes to an internal listener. That listener forwards the
 * position to the listener set with setListener, passing the RecyclerView as the view, and then
 * closes the popup.
 */
package com.beldalin.yundaole.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.adapter.SelectAdapter;
import com.beldalin.yundaole.data.model.SelectModel;
import com.beldalin.yundaole.listener.E6OnItemClickListener;

import java.util.List;

public class DateSelectPopup extends PopupWindow {

    private static final int SPAN_COUNT = 3;
    private Context mContext;
    private E6OnItemClickListener mOnItemClickListener;
    private List<SelectModel> mListData;
    private SelectAdapter mAdapter;
    private RecyclerView mRv;
    private int mPosition;

    public DateSelectPopup(Context context, List<SelectModel> list) {
        super(context);
        mContext = context;
        mListData = list;
        initView(context);
        initPopup();
    }

    private void initView(Context context) {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_date_select, null);
        this.setContentView(view);
        mRv = (RecyclerView) view.findViewById(R.id.rv_dialog_date);
        mAdapter = new SelectAdapter(mContext, mListData, mDialogItemClickListener);
        // The grid does not scroll; with SPAN_COUNT 3, seven entries fill rows of 3, 3 and 1.
        GridLayoutManager manager = new GridLayoutManager(mContext, SPAN_COUNT) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRv.setLayoutManager(manager);
        mRv.setAdapter(mAdapter);
    }

    private void initPopup() {
        int ww = WindowManager.LayoutParams.MATCH_PARENT;
        int hh = WindowManager.LayoutParams.WRAP_CONTENT;
        setWidth(ww);
        setHeight(hh);
        // The background drawable, together with outside touch, lets a tap outside the popup
        // dismiss it, and focusable lets it receive key events such as Back.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Built during field initialisation, so it exists before the constructor calls initView and
     * hands it to the adapter. The outer listener must be set with setListener before any item is
     * tapped.
     */
    private E6OnItemClickListener mDialogItemClickListener = new E6OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            mOnItemClickListener.onItemClick(mRv, position);
            dismiss();
        }
    };

    public void setListener(E6OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
