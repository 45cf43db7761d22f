/*
 * Dialog with score and cause inputs. OK passes both texts, trimmed, to the ItemListener, while
 * either cancel control runs its given listener and then dismisses. A touch outside does not close
 * it, and every dismiss resets the host Activity window's alpha to 1.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.zqg.R;

public class DialogAddIntegral extends Dialog {

    TextView tv_ok;
    ImageView iv_cancel;
    TextView tv_cancel;
    EditText et_score;
    EditText et_cause;

    private Context mContext;

    private ItemListener mListener;

    public DialogAddIntegral(@NonNull Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_integral, null, false);
        setContentView(view);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        et_score = (EditText) view.findViewById(R.id.et_score);
        et_cause = (EditText) view.findViewById(R.id.et_cause);
        setCanceledOnTouchOutside(false);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping OK does not dismiss the dialog; addListener must be called before OK is
                // tapped, as mListener is used here without a null check.
                mListener.setOk(et_score.getText().toString().trim(), et_cause.getText().toString().trim());
            }
        });
    }

    public interface ItemListener {
        void setOk(String score, String cause);
    }

    /**
     * Runs the caller's listener before dismissing, and returns this so the setters can be
     * chained.
     */
    public DialogAddIntegral setCancelListener(View.OnClickListener listener) {
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    /**
     * Works like setCancelListener but for the text cancel button; calling it again replaces the
     * earlier listener.
     */
    public DialogAddIntegral setTvCncelListener(View.OnClickListener listener) {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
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
        // mContext must be an Activity, or this cast fails when the dialog is dismissed.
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
