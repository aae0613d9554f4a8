package app.instant;

/**
 * A floating panel tab filled from one server tab dto. The tab's items are whatever its
 * transformer makes of the dto, so the panel keeps them untyped.
 */
public abstract class TabItem<R, D> extends FloatingTab {
    private int type;
    private String title;

    /**
     * Fills label, position and items from dto; false when the dto gives no usable tab.
     */
    public abstract boolean transformDto2Bean(R dto);

    public boolean parse(R dto) {
        return dto != null && transformDto2Bean(dto);
    }

    /**
     * Kind of the tab when it is only a reminder of new content (1 coupons, 2 news).
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
