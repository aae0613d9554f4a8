/*
 * Shows the privacy statement dialog over a plain activity and checks that its content text
 * carries a clickable span. The characters that span covers must equal the app's privacy link
 * string.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.nearme.play.sdk.SdkResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy statement dialog opens over a game with its link in the text. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyStatementDialogTest {

    @Test
    public void statementOpensWithItsLink() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyStatementDialog dialog = new PrivacyStatementDialog(game, "https://example.com/privacy");
        dialog.show();

        assertTrue(dialog.isShowing());
        // The cast to Spanned holds only if the content view keeps a styled text; a plain String
        // here would fail with a ClassCastException before any assertion runs.
        Spanned text = (Spanned) ((TextView) dialog.findViewById(SdkResourceIds.ViewIdRes.contentId)).getText();
        // Only the first span is checked, and an empty span array would throw
        // ArrayIndexOutOfBoundsException rather than fail the assertion.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(game.getString(SdkResourceIds.StringRes.privacyLinkText),
                text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
    }
}
