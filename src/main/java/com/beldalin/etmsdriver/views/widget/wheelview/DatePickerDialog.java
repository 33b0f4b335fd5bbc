package com.beldalin.etmsdriver.views.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.dialog.DialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期（及时间）滚轮选择对话框。show 返回的视图里有确定、取消按钮（R.id.btn_datetime_sure、
 * R.id.btn_datetime_cancel），由调用方设置点击；确定时用 getCalendar / getDateTime 取选中的值。
 */
public class DatePickerDialog {

    private final Context context;
    private Dialog dialog;
    private Calendar calendar;
    private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;

    public DatePickerDialog(Context context) {
        this.context = context;
    }

    /**
     * @param calendar 初始值，为空时取当前时间
     * @param showTime 是否同时选择时、分
     * @return 对话框的视图
     */
    public View show(Calendar calendar, boolean showTime, String title) {
        this.calendar = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(16);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(0, 30, 0, 30);
        root.addView(titleTv);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        int year = this.calendar.get(Calendar.YEAR);
        yearPicker = addPicker(pickers, year - 10, year + 10, year);
        monthPicker = addPicker(pickers, 1, 12, this.calendar.get(Calendar.MONTH) + 1);
        dayPicker = addPicker(pickers, 1, this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                this.calendar.get(Calendar.DAY_OF_MONTH));
        if (showTime) {
            hourPicker = addPicker(pickers, 0, 23, this.calendar.get(Calendar.HOUR_OF_DAY));
            minutePicker = addPicker(pickers, 0, 59, this.calendar.get(Calendar.MINUTE));
        }
        // 年、月变了，日的范围跟着变
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        yearPicker.setOnValueChangedListener(monthChanged);
        monthPicker.setOnValueChangedListener(monthChanged);
        root.addView(pickers);

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(newButton(R.id.btn_datetime_cancel, "取消"),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(newButton(R.id.btn_datetime_sure, "确定"),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        dialog = DialogBuilder.createDialogByView(context, root, true);
        dialog.show();
        return root;
    }

    /**
     * 选中的日期时间（不选时间时保留初始值的时分）
     */
    public Calendar getCalendar() {
        Calendar c = (Calendar) calendar.clone();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        if (hourPicker != null) {
            c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            c.set(Calendar.MINUTE, minutePicker.getValue());
            c.set(Calendar.SECOND, 0);
        }
        return c;
    }

    /**
     * 选中的日期时间，yyyy-MM-dd HH:mm:ss
     */
    public String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(getCalendar().getTime());
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private NumberPicker addPicker(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker);
        return picker;
    }

    private Button newButton(int id, String text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        return button;
    }
}
