/*
 * Builds a grid picker dialog whose title and extra controls depend on the runtime type of the
 * first list element: CarModel, CarModel1, a string longer than four characters, or otherwise a
 * short value treated as a length. Tapping a cell dismisses the dialog and hands the adapter's
 * item at that position to OnItemSelectListener. In the length case, an optional extra view
 * reveals a free-entry field; non-blank text there enables submit, which passes the text to
 * OnInputListener and then calls close(). Listeners are fields read at event time, so setters can
 * be called after construction. Every dismissal notifies OnDismiss.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.CarModel;
import com.beldalin.e6yundriver.bean.CarModel1;

import java.util.ArrayList;

public class ModelDialog {
    private Dialog mDialog;
    private GridView mListView;
    private MyAdapter adapter;
    private OnItemSelectListener mItemSelectListener;
    private LinearLayout lay_carlength;
    private TextView tv_title;
    private TextView tv_length;
    private EditText carlength;
    private LinearLayout lay_main;
    private OnDismiss onDismiss;
    private InputMethodManager imm;
    private OnInputListener inputListener;
    /**
     * Dismisses before reporting. The item is read back through the grid's adapter, which holds
     * the constructor's list, so the listener receives that list's element at the tapped position.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDialog.dismiss();
            if (mItemSelectListener != null) {
                mItemSelectListener.onItemSelect(mListView.getAdapter().getItem(position));
            }
        }
    };

    /**
     * With a null or empty list no adapter, click listener or text watcher is set, the title and
     * extra views keep their layout defaults, and submit stays disabled. extraFlag only matters in
     * the length branch, where the value 1 shows tv_extra.
     */
    public ModelDialog(final Activity activity, ArrayList<?> list, final int extraFlag) {
        mDialog = new Dialog(activity, R.style.dialog);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dlg_car_model, null);
        mDialog.setContentView(rootView);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismiss != null) {
                    onDismiss.onDismiss();
                }
            }
        });
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        lay_main = (LinearLayout) rootView.findViewById(R.id.lay_main);
        mListView = (GridView) rootView.findViewById(R.id.gridview);
        final TextView tv_extra = (TextView) rootView.findViewById(R.id.tv_extra);
        lay_carlength = (LinearLayout) rootView.findViewById(R.id.lay_carlength);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_length = (TextView) rootView.findViewById(R.id.tv_vechile_length);
        carlength = (EditText) rootView.findViewById(R.id.tv_activity_user_profile_car_length);
        final Button btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
        if (list != null && !list.isEmpty()) {
            adapter = new MyAdapter(activity, list);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(mOnItemClickListener);
            // Only element 0 chooses the title and which views are visible. A mixed list still
            // gets each cell formatted by its own type in MyAdapter.getView.
            if (list.get(0) instanceof CarModel) {
                tv_title.setText("选择车型");
                tv_extra.setVisibility(View.GONE);
                lay_carlength.setVisibility(View.GONE);
            } else if (list.get(0) instanceof CarModel1) {
                tv_title.setText("选择构造");
                tv_extra.setVisibility(View.GONE);
                lay_carlength.setVisibility(View.GONE);
            } else if (list.get(0).toString().length() > 4) {
                tv_title.setText("选择车牌");
                tv_extra.setVisibility(View.GONE);
                lay_carlength.setVisibility(View.GONE);
            } else {
                tv_title.setText("请选择车长");
                if(extraFlag == 1){
                    tv_extra.setVisibility(View.VISIBLE);
                } else {
                    tv_extra.setVisibility(View.GONE);
                }

            }
            // Attached in every non-empty case, but tv_extra is only visible in the length branch
            // with extraFlag 1. A tap swaps tv_extra for the entry row and focuses the field.
            tv_extra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_length.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            tv_length.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                    lay_carlength.setVisibility(View.VISIBLE);
                    tv_extra.setVisibility(View.GONE);
                    carlength.requestFocus();
                    // Posting defers the keyboard toggle until the current click has been handled
                    // and the entry row is visible. Focus is then requested again on the field.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            carlength.requestFocus();
                        }
                    });

                }
            });
            carlength.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Whitespace-only input counts as empty: "  " trims to "" and disables submit. " 9
                // " enables it, and onInput then receives the untrimmed text.
                @Override
                public void afterTextChanged(Editable s) {
                    if ("".equals(carlength.getText().toString().trim())) {
                        btn_submit.setEnabled(false);
                    } else {
                        btn_submit.setEnabled(true);
                    }
                }
            });

        }
        // Submit starts disabled in every case and can only be enabled by the watcher above, which
        // exists only for a non-empty list.
        btn_submit.setEnabled(false);
        // close() hides the keyboard and dismisses, which also fires the OnDismiss callback
        // registered in the constructor.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    inputListener.onInput(carlength.getText().toString());
                }
                close();
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectListener mItemSelectListener) {
        this.mItemSelectListener = mItemSelectListener;
    }

    public void setInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setOnDismiss(OnDismiss onDismiss) {
        this.onDismiss = onDismiss;
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Hides the keyboard using the entry field's window token, dismisses, and then drops the
     * dialog reference, so an instance cannot be shown or closed again after this.
     */
    public void close(){
            imm.hideSoftInputFromWindow(carlength.getWindowToken(), 0);
        mDialog.dismiss();
        mDialog = null;
    }

    //声明回调接口
    public interface OnItemSelectListener {
        void onItemSelect(Object item);
    }
    //声明回调接口
    public interface OnInputListener{
        void onInput(String length);
    }

    public interface OnDismiss {
        void onDismiss();
    }

    /**
     * Adapter over the list passed to the dialog; item ids are simply the positions.
     */
    class MyAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<?> list;

        public MyAdapter(Activity activity, ArrayList<?> list) {
            this.activity = activity;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public ArrayList<?> getList() {
            return list;
        }

        /**
         * Replaces the backing list without notifying the grid, so a visible grid keeps showing
         * the old cells until it is redrawn.
         */
        public void setList(ArrayList<?> list) {
            this.list = list;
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
         * Recycles convertView when given. Text rules: CarModel and CarModel1 show getName();
         * strings longer than 4 characters and the "不限" entry show as they are; anything else gets
         * "米" appended, e.g. "9.6" becomes "9.6米".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.spinner_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_spinner_item_name);
            if (list.get(position) instanceof CarModel) {
                tv.setText(((CarModel) list.get(position)).getName());
            } else if (list.get(position) instanceof CarModel1) {
                tv.setText(((CarModel1) list.get(position)).getName());
            } else if (list.get(position).toString().length() > 4) {
                tv.setText(list.get(position).toString());
            } else if ("不限".equals(list.get(position).toString())){
                tv.setText(list.get(position).toString());
            } else {
                tv.setText(list.get(position).toString() + "米");
            }
            return convertView;
        }
    }
}
