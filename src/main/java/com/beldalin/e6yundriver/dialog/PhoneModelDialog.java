/*
 * Shows a dialog with a grid of choices built from any list, each cell labelled by the item's
 * toString(), plus an optional free-text field that a link reveals when type is 1. Tapping a cell
 * dismisses the dialog and passes the item to OnItemSelectListener. The submit button passes the
 * typed text to OnInputListener and then calls close(). Every way of dismissing runs the OnDismiss
 * callback through the dialog's dismiss listener. Set the listeners before show(), and use each
 * instance once, since close() drops the dialog reference.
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

import java.util.ArrayList;

public class PhoneModelDialog {

	private Dialog mDialog;
	private GridView mListView;
	private OnItemSelectListener mItemSelectListener;
	private OnInputListener inputListener;
	private OnDismiss onDismiss;

	private LinearLayout lay_main, lay_carlength;
	private TextView tv_title;
	/** 车长 **/
	private TextView tv_length;
	/** 车长输入框 **/
	private EditText carlength;
	private InputMethodManager imm;
	private MyAdapter adapter;

	public PhoneModelDialog(final Activity activity, ArrayList<?> list, int type) {
		mDialog = new Dialog(activity, R.style.dialog);

		View view = LayoutInflater.from(activity).inflate(R.layout.dlg_car_model, null);
		mDialog.setContentView(view);

		// Runs for item taps, close() and any other dismissal alike, so OnDismiss is the one place
		// to learn that the dialog went away.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (onDismiss != null) {
					onDismiss.onDismiss();
				}
			}
		});

		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		lay_main = (LinearLayout) view.findViewById(R.id.lay_main);

		mListView = (GridView) view.findViewById(R.id.gridview);
		final TextView tv_extra = (TextView) view.findViewById(R.id.tv_extra);
		lay_carlength = (LinearLayout) view.findViewById(R.id.lay_carlength);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_length = (TextView) view.findViewById(R.id.tv_vechile_length);
		carlength = (EditText) view.findViewById(R.id.tv_activity_user_profile_car_length);

		final Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
		// With a null or empty list, no adapter, click handlers or text watcher are attached, so
		// the grid is blank and submit stays disabled for the dialog's lifetime.
		if (list != null && !list.isEmpty()) {
			adapter = new MyAdapter(activity, list);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(mOnItemClickListener);
			tv_title.setText("请选择机型");
			// Only type 1 shows the link that opens the length field; other types hide it, which
			// leaves the grid as the only way to answer.
			if (type == 1) {

				tv_extra.setVisibility(View.VISIBLE);

			} else {
				tv_extra.setVisibility(View.GONE);
			}

			tv_extra.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					tv_length.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							tv_length.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					});

					// Shows the input row and hides the link so it can be used once; focus is
					// requested now and again after the posted keyboard toggle.
					lay_carlength.setVisibility(View.VISIBLE);
					tv_extra.setVisibility(View.GONE);
					carlength.requestFocus();
					// Posting defers the keyboard toggle and the second focus request until this
					// click handler has returned, on the UI thread's message queue.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							// 切换软键盘
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							// 请求焦点
							carlength.requestFocus();
						}
					});
				}
			});

			carlength.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The text is trimmed, so input of only spaces keeps submit disabled: "  "
					// stays disabled and " 12" enables it, yet the untrimmed " 12" is what onInput
					// receives.
					if ("".equals(carlength.getText().toString().trim())) {
						btn_submit.setEnabled(false);
					} else {
						btn_submit.setEnabled(true);
					}

				}
			});
		}
		// Starts disabled whatever the list; only the watcher above can enable it.
		btn_submit.setEnabled(false);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (inputListener != null) {
					// Sends the raw text, spaces included; close() runs even when no listener is
					// set.
					inputListener.onInput(carlength.getText().toString());
				}
				close();
			}
		});
	}

	/**
	 * Item taps dismiss without hiding the soft keyboard, unlike close(), and pass
	 * getItem(position), which is the original list element and not its label.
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

	public void setOnItemSelectedListener(OnItemSelectListener listener) {
		this.mItemSelectListener = listener;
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

	public void close() {
		// Uses the input field's window token, which belongs to this dialog's window, to hide the
		// keyboard before dismissing.
		imm.hideSoftInputFromWindow(carlength.getWindowToken(), 0); // 隐藏软键盘
		mDialog.dismiss();
		// After this the instance can't be reused: show(), item taps and a second close() all need
		// a fresh PhoneModelDialog.
		mDialog = null;
	}

	public interface OnItemSelectListener {
		public void onItemSelect(Object item);
	}

	public interface OnDismiss {
		public void onDismiss();
	}

	public interface OnInputListener {
		public void onInput(String str);
	}

	/**
	 * Adapter over the caller's list. setList swaps the reference without notifying the grid, and
	 * getItemId is just the position.
	 */
	class MyAdapter extends BaseAdapter {

		public MyAdapter(Activity activity, ArrayList<?> list) {
			this.activity = activity;
			this.list = list;
		}

		private Activity activity;

		private ArrayList<?> list;

		public int getCount() {
			return list.size();
		}

		public ArrayList<?> getList() {
			return list;
		}

		public void setList(ArrayList<?> list) {
			this.list = list;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a cell only when the grid offers none to recycle; the label is always
			// reset, so a recycled cell never shows an earlier item's text.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.spinner_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_spinner_item_name);
			tv.setText(list.get(position).toString());
			return convertView;
		}
	}
}
