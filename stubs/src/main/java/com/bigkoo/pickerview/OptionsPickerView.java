// Stand-in for Android-PickerView's OptionsPickerView (library not served by any registry).
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private boolean[] cyclic = {false, false, false};

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Looks only; the wheels keep the platform text size. */
        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final boolean[] cyclic;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final Dialog dialog;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    private OptionsPickerView(Builder builder) {
        listener = builder.listener;
        cyclic = builder.cyclic;
        LinearLayout columns = new LinearLayout(builder.context);
        for (int i = 0; i < 3; i++) {
            wheels[i] = newWheel(builder.context);
            columns.addView(wheels[i]);
        }
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillFrom(1);
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillFrom(2);
            }
        });
        dialog = createDialog(builder.context, columns, new Runnable() {
            @Override
            public void run() {
                // The view argument is always null here, where the library passes the view that
                // was clicked to confirm.
                listener.onOptionsSelect(wheels[0].getValue(),
                        items2 == null ? 0 : wheels[1].getValue(),
                        items3 == null ? 0 : wheels[2].getValue(), null);
            }
        });
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        wheels[1].setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fillFrom(0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheels[0].setValue(option1);
        fillFrom(1);
        wheels[1].setValue(option2);
        fillFrom(2);
        wheels[2].setValue(option3);
    }

    public void show() {
        // the lists may have changed since setPicker
        fillFrom(0);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Refills the wheels from column {@code first} on, each following the one before it. */
    private void fillFrom(int first) {
        if (items1 == null) {
            return;
        }
        for (int i = first; i < 3; i++) {
            List<?> items;
            if (i == 0) {
                items = items1;
            } else if (i == 1) {
                if (items2 == null) {
                    return;
                }
                items = wheels[0].getValue() < items2.size() ? items2.get(wheels[0].getValue()) : null;
            } else {
                if (items3 == null) {
                    return;
                }
                List<List<T>> level = wheels[0].getValue() < items3.size() ? items3.get(wheels[0].getValue()) : null;
                items = level != null && wheels[1].getValue() < level.size() ? level.get(wheels[1].getValue()) : null;
            }
            fill(wheels[i], items, cyclic[i]);
        }
    }

    static void fill(NumberPicker wheel, List<?> items, boolean cyclic) {
        int size = items == null ? 0 : items.size();
        String[] values = new String[Math.max(size, 1)];
        values[0] = "";
        for (int i = 0; i < size; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        int value = Math.min(wheel.getValue(), values.length - 1);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(cyclic);
    }

    static NumberPicker newWheel(Context context) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** A bottom dialog: a bar with 取消 / 确定 over the wheel columns; 确定 runs onConfirm, then both close it. */
    static Dialog createDialog(Context context, View columns, final Runnable onConfirm) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barButton(context, "取消");
        View space = new View(context);
        TextView confirm = barButton(context, "确定");
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 0, 1));
        bar.addView(confirm);
        root.addView(bar);
        root.addView(columns);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm.run();
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private static TextView barButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.rgb(0x05, 0x7d, 0xff));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }
}
