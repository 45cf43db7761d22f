/*
 * Dialog showing a phone text and a close icon. setCallListener forwards taps on the phone text,
 * and setCncelListener runs its listener and then dismisses. A touch outside does not close it,
 * and dismissing resets the host Activity window's alpha to 1.
 */
package com.galvedex.zqg.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.zqg.R;

public class DialogFree extends Dialog {

    TextView tvPhone;
    ImageView iv_cancel;

    private Context mContext;

    private ItemListener mListener;

    public DialogFree(@NonNull Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_free, null, false);
        setContentView(view);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        setCanceledOnTouchOutside(false);
    }

    public interface ItemListener {
        void callPhone(String phone);
    }

    /**
     * A tap on the phone text only forwards to the given listener, and the dialog stays open;
     * returns this for chaining.
     */
    public DialogFree setCallListener(View.OnClickListener listener) {
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * The listener runs before dismiss, so it sees the dialog still showing.
     */
    public DialogFree setCncelListener(View.OnClickListener listener) {
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // mContext must be an Activity; any other Context makes dismiss throw at this cast.
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        //弹出窗口时调整背景颜色为原来的颜色
        setBackgroundAlpha(1f);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public void addListener(ItemListener listener) {
        mListener = listener;
    }
}
