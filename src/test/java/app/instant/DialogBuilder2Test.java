package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DialogBuilder2: a list dialog across the screen, and a popup anchored to a view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogBuilder2Test {

    @Test
    public void listDialogSpansTheWidthAndAnchoredPopupWaitsForItsPosition() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        DialogBuilder2 builder = new DialogBuilder2(activity);
        builder.setTitle("Share");
        builder.setItems(new CharSequence[]{"Link", "Image", "Text"}, (dialog, which) -> { });
        AlertDialog list = builder.show();
        assertTrue(list.isShowing());
        // Plain items become the builder's own item adapter.
        assertTrue(list.getListView().getAdapter() instanceof ItemListAdapter);
        assertEquals(3, list.getListView().getAdapter().getCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.getWindow().getAttributes().width);

        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        AlertDialog popup = new DialogBuilder2(activity).setMessageText("Saved").showWithView(anchor);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, popup.getWindow().getAttributes().width);
        // Hidden until the first layout has placed it next to the anchor.
        assertEquals(View.INVISIBLE, popup.getWindow().getDecorView().getVisibility());
    }
}
