package app.instant;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.heytap.nearx.uikit.widget.edittext.NearEditText;

/**
 * Limits an edit text to a number of characters and draws the "count/max" counter in its bottom
 * right corner.
 */
public class MaxWordsHelper {

    private final NearEditText editText;
    private final int maxWords;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaxWordsHelper(NearEditText editText, AttributeSet attrs, int maxWords, int rectColor) {
        this.editText = editText;
        this.maxWords = maxWords;
        paint.setColor(rectColor);
        paint.setTextSize(editText.getTextSize() * 0.75f);
        paint.setTextAlign(Paint.Align.RIGHT);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxWords)});
    }

    public int getMaxWords() {
        return maxWords;
    }

    public void draw(Canvas canvas) {
        String counter = editText.length() + "/" + maxWords;
        float x = editText.getScrollX() + editText.getWidth() - editText.getPaddingRight();
        float y = editText.getScrollY() + editText.getHeight() - paint.descent();
        canvas.drawText(counter, x, y, paint);
    }
}
