package androidx.appcompat.view.menu;

/**
 * Stand-in for AppCompat's MenuPresenter: something that shows a MenuBuilder's items. The menu
 * passes it along when an item is performed.
 */
public interface MenuPresenter {
}
