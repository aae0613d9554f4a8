/*
 * Feeds a ViewPager with one rounded, center-cropped image view per FloatingBanner, loading each
 * banner's title string as the image URL through Glide with a placeholder. The page view itself
 * serves as the page key, which isViewFromObject checks by identity and destroyItem removes. A
 * click forwards the banner to the listener set by setItemListener and then reports it; with no
 * listener set, clicks do nothing.
 */
package app.instant;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.heytap.nearx.uikit.widget.NearRoundImageView;
import com.nearme.play.sdk.SdkResourceIds;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * May be null; getCount then reports zero pages and getItem returns null.
     */
    private List<FloatingBanner> items;
    private FloatingView.BannerClickListener itemListener;

    public ImagePagerAdapter(List<FloatingBanner> imageItems) {
        super();
        items = imageItems;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NearRoundImageView imageView = new NearRoundImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setType(1);
        imageView.setBorderRectRadius((int) container.getResources().getDimension(SdkResourceIds.DimenRes.banner_corner_radius));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FloatingBanner item = items.get(position);
        // The banner's title, not a separate field, is used as the image URL.
        String imgUrl = item.getTitle();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onBannerClick(v, item);
                    // Bounds are re-checked against the current list before reading the banner to
                    // report.
                    if (items != null && items.size() > position) {
                        FloatingBanner bannerItem = items.get(position);
                        FloatingReporter.reportFrameBannerClick(v.getContext(), position, bannerItem);
                    }
                }
            }
        });

        RequestOptions options = new RequestOptions(). a(SdkResourceIds.DrawableRes.banner_placeholder);
        Glide.with(imageView).i().a(options).a(imgUrl).a(imageView);
        container.addView(imageView, params);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof ImageView) {
            ImageView v =(ImageView) object;
            // Clearing the listener drops the click handler's hold on the banner and position once
            // the page is gone.
            v.setOnClickListener(null);
        }
        container.removeView((View) object);
    }

    public void setItemListener(FloatingView.BannerClickListener listener) {
        this.itemListener = listener;
    }

    public FloatingBanner getItem(int index) {
        if (items == null) {
            return null;
        }

        // An index at or past the end returns null instead of throwing.
        if (index >= items.size()) {
            return null;
        }

        FloatingBanner item = items.get(index);
        return item;
    }
}
