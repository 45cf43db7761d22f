/*
 * Checks the picture code: a Robolectric shadow replaces Canvas.drawText(String, float, float,
 * Paint), so each string drawn that way during createBitmap lands in one static buffer, and the
 * test compares that text with getCode. drawnBy empties the buffer before each drawing, so the
 * text it returns belongs to that one call only.
 */
package com.galvedex.zqg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = CodeUtilsTest.TextCanvas.class)
public class CodeUtilsTest {

    /** Keeps the text drawn on any canvas. */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        /**
         * Static and shared by all canvases, since Robolectric gives each Canvas its own shadow
         * instance; this sharing is why drawnBy must reset it first.
         */
        static final StringBuilder drawn = new StringBuilder();

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            drawn.append(text);
        }
    }

    private static String drawnBy(CodeUtils codeUtils) {
        TextCanvas.drawn.setLength(0);
        codeUtils.createBitmap();
        return TextCanvas.drawn.toString();
    }

    @Test
    public void codeIsTheLatestDrawnTextWhateverItsCase() {
        CodeUtils codeUtils = CodeUtils.getInstance();
        String first = drawnBy(codeUtils);
        assertEquals(4, first.length());
        // Both case variants must match, so the drawn text and the code may differ only in letter
        // case.
        assertTrue(codeUtils.getCode().equalsIgnoreCase(first.toLowerCase()));
        assertTrue(codeUtils.getCode().equalsIgnoreCase(first.toUpperCase()));

        String second = drawnBy(codeUtils);
        // a new picture, a new code (the same four characters once in 10^7 runs)
        assertNotEquals(first, second);
        // A fresh getInstance call reports the second drawing's code, not the first one's.
        assertEquals(second, CodeUtils.getInstance().getCode());
    }
}
