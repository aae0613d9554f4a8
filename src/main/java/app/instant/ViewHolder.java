/*
 * Looks up both faces of a grid item once at inflation: icon with title, and icon_alt with
 * subtitle, which GridAdapter binds and flips between.
 */
package app.instant;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.play.sdk.SdkResourceIds.ViewIdRes;

public class ViewHolder {
    final View rootView;

    final ImageView iconView;
    final TextView titleView;

    final ImageView iconViewAlt;

    final TextView subtitleView;

    public ViewHolder(View rootView) {
        this.rootView = rootView;
        this.iconView = rootView.findViewById(ViewIdRes.icon);
        this.titleView = rootView.findViewById(ViewIdRes.title);

        this.iconViewAlt = rootView.findViewById(ViewIdRes.icon_alt);
        this.subtitleView = rootView.findViewById(ViewIdRes.subtitle);
    }
}
