/*
 * Text snippet model wrapping a TextComponent with text, style and spacing settings. The text
 * color is reached through getColor and setColor, and prepareText rewrites the stored text in
 * place.
 */
package app.instant;

import com.heytap.instant.game.web.proto.snippet.component.text.TextComponent;

public class TextComponentModel extends SnippetComponent {
    private String text;
    private int textColor;
    private int fontSize;
    private boolean bold;
    private int maxLines;
    private int align;
    private int maxWidth;
    private float spacing;
    /**
     * Its own float padding, apart from the inherited int[] padding; setPadding(float) overloads
     * the inherited setPadding(int[]) rather than replacing it, so the argument type decides which
     * field is set.
     */
    private float padding;

    public TextComponentModel(TextComponent component) {
        super(component);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getColor() {
        return this.textColor;
    }

    public void setColor(int color) {
        this.textColor = color;
    }

    public boolean isBold() {
        return this.bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getAlign() {
        return align;
    }

    /**
     * Turns line breaks into <br/>, so they survive when the text is shown as HTML.
     */
    public void prepareText() {
        // Null text is left as is. For "a\nb" the result is "a<br/>b"; a second call finds no line
        // feeds and changes nothing, and in "\r\n" only the "\n" is replaced.
        if (text != null) {
            text = text.replace("\n", "<br/>");
        }
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    private int borderColor;

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    private int borderSize;

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    private float letterSpacing;

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    private float lineSpacing;

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
}
