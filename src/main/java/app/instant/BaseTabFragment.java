/*
 * Generic base for tab fragments that each wrap a FloatingTab model. Subclasses set rootView when
 * their view is created and push go-to-top button state through scrollListener. They also
 * implement scrolling to top, empty-state toggling, visibility reporting and refresh.
 */
package app.instant;

import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseTabFragment<T extends FloatingTab> extends Fragment {
    protected View rootView;
    protected FloatingView.ButtonShowListener scrollListener;
    protected T model;

    public BaseTabFragment(T model) {
        this.model = model;
    }

    public void setScrollListener(FloatingView.ButtonShowListener listener) {
        scrollListener = listener;
    }

    public T getModel() {
        return model;
    }

    public abstract void scrollToTop(int gotoTopMode);

    protected abstract void showEmpty(boolean empty);

    public abstract void reportVisible();

    public abstract void refresh();

    public interface ClickListener<O> {
        void onClick(View view, int position, O item);
    }
}
