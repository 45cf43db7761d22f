/*
 * Chained setters over an AlertDialog.Builder, used in order: builder() first, then the setters,
 * then show(). The builder field is null until builder() runs, and the dialog field, which the
 * wrapped button listeners read, is set only by show().
 */
package com.galvedex.zqg.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * A dialog whose message keeps its spans, clickable ones included. A button runs its listener,
 * then the dialog closes.
 */
public class AlterDialogHint {

    private final Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    public AlterDialogHint(Context context) {
        this.context = context;
    }

    /**
     * Makes a fresh builder, so calling it again drops every earlier setting.
     */
    public AlterDialogHint builder() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public AlterDialogHint setCancelable(boolean cancel) {
        builder.setCancelable(cancel);
        return this;
    }

    public AlterDialogHint setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * Takes a CharSequence so a Spanned text reaches the dialog with its spans intact.
     */
    public AlterDialogHint setMsg(CharSequence msg) {
        builder.setMessage(msg);
        return this;
    }

    public AlterDialogHint setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, wrap(listener));
        return this;
    }

    public AlterDialogHint setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, wrap(listener));
        return this;
    }

    public void show() {
        dialog = builder.show();
        // The message view can only be found once the dialog is shown; LinkMovementMethod lets
        // taps reach ClickableSpans in it, which a plain TextView does not do.
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // which is the dialog's button constant, such as BUTTON_POSITIVE (-1), so
                // getButton hands the listener the Button that was tapped.
                listener.onClick(dialog.getButton(which));
            }
        };
    }
}
