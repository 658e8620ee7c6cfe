package com.just.lzj.libs.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.just.call.AppTest;
import com.just.call.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * Runs BitmapUtils under Robolectric's native graphics mode, so decoded and drawn bitmaps hold
 * real pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest extends AppTest {

    @Test
    public void aResourceIsDecodedDownToItsTargetSizeButNotUp() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // A 24 by 24 target shrinks the head_portrait resource to exactly 24 px. A 100 by 100
        // target leaves it at its decoded 48 px instead of enlarging it.
        Bitmap small = BitmapUtils.decodeBitmapFromResource(Bitmap.Config.ARGB_8888, res, R.drawable.head_portrait, 24, 24);
        assertEquals(24, small.getWidth());
        assertEquals(24, small.getHeight());
        Bitmap whole = BitmapUtils.decodeBitmapFromResource(Bitmap.Config.ARGB_8888, res, R.drawable.head_portrait, 100, 100);
        assertEquals(48, whole.getWidth());
    }

    @Test
    public void roundCornersClearsTheCornersAndKeepsTheMiddle() {
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // With radius 10 on a 40 by 30 red bitmap, the size is kept and the outer corner pixels
        // become transparent. The centre and the middle of the top edge stay opaque red, since
        // only the corners are cut.
        Bitmap round = BitmapUtils.roundCorners(source, 10);
        assertEquals(40, round.getWidth());
        assertEquals(30, round.getHeight());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(39, 29)));
        assertEquals(Color.RED, round.getPixel(20, 15));
        assertEquals(Color.RED, round.getPixel(20, 0));
    }
}
