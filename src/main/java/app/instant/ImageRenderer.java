/*
 * Inflates or reuses an image row and loads the model's URL into it with Glide as a bitmap, with a
 * placeholder drawable set in the request options. The view is capped at the image_max_width
 * dimension through setMaxWidth with adjusted bounds. When the decoded bitmap is wider than that
 * maximum, the view's layout height is set so the image keeps its aspect ratio at that width.
 */
package app.instant;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nearme.play.sdk.SdkResourceIds;

public class ImageRenderer extends ComponentRenderer {

    public ImageRenderer(Context context, int width) {
        super(context, width);
    }

    /**
     * A reused convertView must carry this class's ViewHolder in its tag; anything other than an
     * ImageComponentModel leaves the view unbound.
     */
    public View createView(LayoutInflater layoutInflater, int type, View convertView, ViewGroup parent, SnippetComponent component) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(SdkResourceIds.LayoutRes.snippet_image, parent, false);
            holder.image = convertView.findViewById(SdkResourceIds.ViewIdRes.image);
            holder.container = convertView.findViewById(SdkResourceIds.ViewIdRes.container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if ((component != null) && (component instanceof ImageComponentModel)) {
            bindImage((ImageComponentModel) component, holder.image, holder.container);
        }
        return convertView;
    }

    private static class ViewHolder {
        View container;
        ImageView image;
    }

    public void bindImage(ImageComponentModel model, ImageView imageView, View container) {
        if ((model != null) && (imageView != null)) {
            int[] margin = model.getMargin();
            int[] padding = model.getPadding();
            int effectiveWidth = getWidth() - padding[0] - padding[2] - margin[0] - margin[2];
            int effectiveHeight = 0;
            if (model.getWidth() != 0) {
                effectiveHeight = effectiveWidth * model.getHeight() / model.getWidth();
            }
            Resources resources = imageView.getContext().getResources();
            // The dimension is read in pixels and kept as a float; setMaxWidth receives it
            // truncated to an int.
            final float maxWidth = resources.getDimension(SdkResourceIds.DimenRes.image_max_width);
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(Float.valueOf(maxWidth).intValue());
            String url = model.getUrl();
            RequestOptions requestOptions = new RequestOptions().a(SdkResourceIds.DrawableRes.image_placeholder).f();
            // Bitmap results arrive in the callback below, which captures imageView and maxWidth
            // from this call.
            Glide.with(imageView).h().a(requestOptions).a(url).a(new ImageLoadCallback2<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> transition) {
                    if (null != bitmap) {
                        float bitmapHeight = bitmap.getHeight();
                        float bitmapWidth = bitmap.getWidth();
                        ImageView gImageView = imageView;
                        if (gImageView == null) {
                            return;
                        }
                        // Only bitmaps wider than maxWidth change the height: with maxWidth 300
                        // and a 600x400 bitmap the height becomes 300*400/600 = 200, while
                        // narrower bitmaps keep the current layout height.
                        if (bitmapWidth > maxWidth) {
                            float height = (maxWidth * bitmapHeight) / bitmapWidth;
                            if (height != 0.0F) {
                                ViewGroup.LayoutParams lp = gImageView.getLayoutParams();
                                if (null != lp) {
                                    // The height is truncated to an int and written into the
                                    // existing layout params in place; no new params object is
                                    // set.
                                    lp.height = Float.valueOf(height).intValue();
                                }
                            }
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                    // On clear, the drawable passed in replaces the image currently shown.
                    ImageView gImageView = imageView;
                    if (gImageView != null) {
                        gImageView.setImageDrawable(drawable);
                    }
                }
            });
        }
    }
}
