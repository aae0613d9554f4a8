/*
 * Turns hand-built text and title components into their render models through the formatter and
 * checks the fields each model exposes. The formatter is initialised with the application before
 * any model is built.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.google.gson.Gson;
import com.heytap.instant.game.web.proto.snippet.component.text.TextCompProps;
import com.heytap.instant.game.web.proto.snippet.component.text.TextCompStyles;
import com.heytap.instant.game.web.proto.snippet.component.text.TextComponent;
import com.heytap.instant.game.web.proto.snippet.component.title.TitleCompProps;
import com.heytap.instant.game.web.proto.snippet.component.title.TitleComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A news snippet's components become the models its renderers draw. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SnippetFormatterTest {

    /**
     * Gson's fromJson parses leniently, which lets the test JSON use unquoted names and
     * single-quoted strings.
     */
    private static final Gson GSON = new Gson();

    @Test
    public void textAndTitleComponentsBecomeModels() {
        SnippetFormatter.init(RuntimeEnvironment.getApplication());

        TextComponent text = new TextComponent();
        // In the Java source the JSON holds a backslash followed by n, which Gson decodes to a
        // newline, giving the text "a\nb" asserted below.
        text.setProps(GSON.fromJson("{text:'a\\nb'}", TextCompProps.class));
        text.setStyles(GSON.fromJson("{bold:true,textAlignment:'center',bgColor:'#FF0000',textSize:0}",
                TextCompStyles.class));
        TextComponentModel textModel = (TextComponentModel) SnippetFormatter.buildComponentModel(text);
        assertEquals("a\nb", textModel.getText());
        assertTrue(textModel.isBold());
        assertEquals(TextView.TEXT_ALIGNMENT_CENTER, textModel.getAlign());
        // The model reports the background colour through getType: "#FF0000" must come back as
        // Color.RED, the opaque value 0xFFFF0000.
        assertEquals(Color.RED, textModel.getType());

        // without styles the text keeps the start alignment and no background colour
        TextComponent plain = new TextComponent();
        // A component with neither props nor styles set must still build a model rather than fail
        // on the missing parts.
        TextComponentModel plainModel = (TextComponentModel) SnippetFormatter.buildComponentModel(plain);
        assertEquals(TextView.TEXT_ALIGNMENT_VIEW_START, plainModel.getAlign());
        assertEquals(0, plainModel.getType());

        TitleComponent title = new TitleComponent();
        title.setProps(GSON.fromJson("{title:'News',describe:'today',number:'3'}", TitleCompProps.class));
        // The title's number field is parsed but not checked; only title and describe are
        // asserted, with describe exposed as the subtitle.
        TitleComponentModel titleModel = (TitleComponentModel) SnippetFormatter.buildComponentModel(title);
        assertEquals("News", titleModel.getTitle());
        assertEquals("today", titleModel.getSubtitle());
    }
}
