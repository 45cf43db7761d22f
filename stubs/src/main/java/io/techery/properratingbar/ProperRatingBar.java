// Stand-in for ProperRatingBar's ProperRatingBar (library not served by any registry).
package io.techery.properratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Five star ticks; a tap on a tick sets the rating to it (1-5), 0 means none chosen. */
public class ProperRatingBar extends LinearLayout {

    private static final int TICKS = 5;
    private int rating;

    /**
     * The library reads prb_ attributes from attrs for the tick count, default rating and whether
     * taps change it; this stub ignores them and always shows five tappable ticks starting at
     * rating 0.
     */
    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TICKS; i++) {
            final int tick = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(24);
            star.setPadding(4, 0, 4, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating = tick;
                    updateTicks();
                }
            });
            addView(star);
        }
        updateTicks();
    }

    public int getRating() {
        return rating;
    }

    private void updateTicks() {
        for (int i = 0; i < TICKS; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? Color.rgb(0xff, 0xb4, 0x00) : Color.LTGRAY);
        }
    }
}
