/*
 * Draws a CircularProgressDrawable into a real bitmap with Robolectric's native graphics and
 * checks pixel colours for a quarter-level arc, then checks that the spinner variant refuses a
 * level and starts and stops running.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** CircularProgressDrawable: the level's arc over the ring, and the spinning ring's animator. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularProgressDrawableTest {

    @Test
    public void levelDrawsItsArcFromTwelveOClockAndSpinnerRunsUntilStopped() {
        CircularProgressDrawable ring = new CircularProgressDrawable(RuntimeEnvironment.getApplication(), false);
        ring.setStrokeWidth(10f);
        ring.setArcColor(Color.RED);
        ring.setBackgroundColor(Color.BLUE);
        ring.setBounds(0, 0, 100, 100);
        // A quarter: from 12 to 3 o'clock on the ring of radius 45 around (50, 50).
        assertTrue(ring.setLevel(2500));
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // Point (82, 18) is 32 right and 32 up from the centre, about 45.3 away, so it lies on the
        // ring inside the 12-to-3 o'clock arc. (18, 18) and (82, 82) lie on the ring outside the
        // arc and show the background, and the centre stays transparent.
        assertEquals(Color.RED, bitmap.getPixel(82, 18));
        assertEquals(Color.BLUE, bitmap.getPixel(18, 18));
        assertEquals(Color.BLUE, bitmap.getPixel(82, 82));
        assertEquals(0, bitmap.getPixel(50, 50));

        CircularProgressDrawable spinner = new CircularProgressDrawable(RuntimeEnvironment.getApplication(), true);
        // False: the spinner reports no change for a level.
        assertFalse(spinner.setLevel(2500));
        spinner.start();
        assertTrue(spinner.isRunning());
        spinner.stop();
        assertFalse(spinner.isRunning());
    }
}
