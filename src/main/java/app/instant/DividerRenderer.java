/*
 * Inflates or reuses a divider row and binds a DividerComponentModel onto it: createView builds a
 * ViewHolder or recovers it from the view's tag, then bindDivider sets the container's white
 * background and padding and the line's colour, height and margins.
 */
package app.instant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nearme.play.sdk.SdkResourceIds;

public class DividerRenderer extends ComponentRenderer {

    public DividerRenderer(Context context, int width) {
        super(context, width);
    }


    /**
     * A reused convertView must have been created here, since its tag is cast to this class's
     * ViewHolder; models of other types leave the view unbound.
     */
    public View createView(LayoutInflater layoutInflater, int type, View convertView, ViewGroup parent, SnippetComponent component) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(SdkResourceIds.LayoutRes.snippet_divider, parent, false);
            holder.divider = convertView.findViewById(SdkResourceIds.ViewIdRes.divider_line);
            holder.container = convertView.findViewById(SdkResourceIds.ViewIdRes.container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if ((component != null) && (component instanceof DividerComponentModel)) {
            bindDivider((DividerComponentModel) component, holder.container, holder.divider);
        }
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout container;
        View divider;
    }

    public void bindDivider(DividerComponentModel model, LinearLayout container, View divider) {
        if ((model != null) && (divider != null)) {
            // -1 as an ARGB int is opaque white.
            container.setBackgroundColor(-1);
            int[] margin = model.getMargin();
            int[] padding = model.getPadding();
            container.setPadding(margin[0], margin[1], margin[2], padding[3]);
            // getType holds the divider colour parsed by SnippetFormatter, 0 when no colour was
            // given.
            divider.setBackgroundColor(model.getType());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
            // A view with no layout params gets MATCH_PARENT width and WRAP_CONTENT height before
            // the model's height is applied.
            if (params == null) {
                params = new LinearLayout.LayoutParams(-1, -2);
            }
            params.height = model.getHeight();
            params.leftMargin = padding[0];
            params.topMargin = padding[1];
            params.rightMargin = padding[2];
            divider.setLayoutParams(params);
        }
    }
}
