/*
 * Mutable title, content and button text for a notice; accessors store and return without checks,
 * so every field stays null until set.
 */
package app.instant;

public class BattleNoticeInfo {
    private String  title;
    private String  content;
    private String buttonText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
