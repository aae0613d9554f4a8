package app.instant;

/**
 * An item of a recommend card, with its title.
 */
public class BaseDto {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
