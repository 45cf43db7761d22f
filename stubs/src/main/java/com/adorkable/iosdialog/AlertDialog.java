// Stand-in for the iOS-style dialog com.adorkable.iosdialog.AlertDialog (library not served by any registry).
package com.adorkable.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A rounded dialog: title, message and up to two buttons; a button runs its listener, then closes it. */
public class AlertDialog {

    private final Context context;
    private final Dialog dialog;
    private String title;
    private String msg;
    private String negativeText;
    private View.OnClickListener negativeListener;
    private String positiveText;
    private View.OnClickListener positiveListener;

    public AlertDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public AlertDialog builder() {
        return this;
    }

    public AlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    /** The middle argument (a text colour) only changes looks; the default colour is kept. */
    public AlertDialog setPositiveButton(String text, String color, View.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public void show() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(pad / 2f);
        root.setBackground(background);
        if (title != null) {
            TextView titleView = text(title, 18, Color.BLACK, pad);
            titleView.getPaint().setFakeBoldText(true);
            root.addView(titleView);
        }
        if (msg != null) {
            root.addView(text(msg, 15, Color.DKGRAY, pad));
        }
        // With neither button set, this stub shows no button at all, so a dialog made
        // non-cancelable cannot be closed; the library adds a default 确定 button in that case.
        LinearLayout buttons = new LinearLayout(context);
        if (negativeText != null) {
            buttons.addView(button(negativeText, negativeListener, pad));
        }
        if (positiveText != null) {
            buttons.addView(button(positiveText, positiveListener, pad));
        }
        root.addView(buttons);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new GradientDrawable());
        window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView text(String value, int sizeSp, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, 0);
        return view;
    }

    private TextView button(String value, final View.OnClickListener listener, int pad) {
        TextView view = text(value, 17, Color.rgb(0x00, 0x7a, 0xff), pad);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return view;
    }
}
