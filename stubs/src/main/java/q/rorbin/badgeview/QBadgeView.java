// Stand-in for BadgeView's QBadgeView (library not served by any registry).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/** Draws a red count badge in the overlay of the target view, at the badge gravity. */
public class QBadgeView extends View implements Badge {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect badgeRect = new Rect();
    private final RectF badgeRectF = new RectF();
    private View target;
    private int gravity = Gravity.END | Gravity.TOP;
    private float padding;
    private int number;
    private boolean shown;

    private final Drawable overlay = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        padding = 4 * getResources().getDisplayMetrics().density;
    }

    /**
     * This stub draws the badge into the target's overlay and resizes it on each layout change,
     * while the library instead wraps the target in its own container view.
     */
    public Badge bindTarget(View target) {
        this.target = target;
        target.getOverlay().add(overlay);
        overlay.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                overlay.setBounds(0, 0, right - left, bottom - top);
            }
        });
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        // Any number is shown as its plain digits here, while the library hides the badge for
        // zero, shows a dot for negative values and caps large counts when not in exact mode.
        number = badgeNum;
        shown = true;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? padding * getResources().getDisplayMetrics().density : padding;
        refresh();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored in this stub, whereas the library can animate the badge
        // away.
        shown = false;
        refresh();
    }

    private void refresh() {
        if (target != null) {
            target.invalidate();
        }
    }

    private void drawBadge(Canvas canvas, Rect bounds) {
        if (!shown) {
            return;
        }
        String text = String.valueOf(number);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int height = (int) (metrics.descent - metrics.ascent + 2 * padding);
        int width = Math.max(height, (int) (textPaint.measureText(text) + 2 * padding));
        Gravity.apply(gravity, width, height, bounds, badgeRect, target.getLayoutDirection());
        badgeRectF.set(badgeRect);
        canvas.drawRoundRect(badgeRectF, height / 2f, height / 2f, badgePaint);
        canvas.drawText(text, badgeRectF.centerX(), badgeRectF.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
