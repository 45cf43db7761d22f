/*
 * An AppCompatEditText that only passes the context and XML attributes on to its parent and adds
 * nothing else.
 */
package com.galvedex.zqg.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class PLEditText extends AppCompatEditText {

    public PLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
