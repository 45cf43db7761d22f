// Stand-in for Android-PickerView's TimePickerView (library not served by any registry).
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY_HOUR_MIN;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    // year, month (1-12), day, hour, minute
    private final NumberPicker[] wheels = new NumberPicker[5];
    private final Dialog dialog;

    private TimePickerView(final Builder builder) {
        LinearLayout columns = new LinearLayout(builder.context);
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}};
        for (int i = 0; i < 5; i++) {
            wheels[i] = OptionsPickerView.newWheel(builder.context);
            wheels[i].setMinValue(ranges[i][0]);
            wheels[i].setMaxValue(ranges[i][1]);
            if (i >= 3 && builder.type == Type.YEAR_MONTH_DAY) {
                wheels[i].setVisibility(View.GONE);
            }
            columns.addView(wheels[i]);
        }
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        wheels[0].setOnValueChangedListener(monthLength);
        wheels[1].setOnValueChangedListener(monthLength);
        dialog = OptionsPickerView.createDialog(builder.context, columns, new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue());
                if (builder.type == Type.YEAR_MONTH_DAY_HOUR_MIN) {
                    calendar.set(Calendar.HOUR_OF_DAY, wheels[3].getValue());
                    calendar.set(Calendar.MINUTE, wheels[4].getValue());
                }
                builder.listener.onTimeSelect(calendar.getTime(), null);
            }
        });
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        wheels[0].setValue(date.get(Calendar.YEAR));
        wheels[1].setValue(date.get(Calendar.MONTH) + 1);
        updateDays();
        wheels[2].setValue(date.get(Calendar.DAY_OF_MONTH));
        wheels[3].setValue(date.get(Calendar.HOUR_OF_DAY));
        wheels[4].setValue(date.get(Calendar.MINUTE));
    }

    public void show() {
        dialog.show();
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
