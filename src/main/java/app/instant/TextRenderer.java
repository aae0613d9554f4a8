/*
 * Inflates or reuses a text row and binds a TextComponentModel to it: the text is prepared, parsed
 * as HTML, drawn bold or normal and coloured, and the container's gravity is set from the model's
 * alignment.
 */
package app.instant;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.play.sdk.SdkResourceIds;

public class TextRenderer extends ComponentRenderer {

    public TextRenderer(Context context, int width) {
        super(context, width);
    }

    /**
     * A reused convertView must carry this class's ViewHolder in its tag; other model types leave
     * the view unbound.
     */
    public View createView(LayoutInflater layoutInflater, int type, View convertView, ViewGroup parent, SnippetComponent component) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(SdkResourceIds.LayoutRes.snippet_text, parent, false);
            holder.textView = convertView.findViewById(SdkResourceIds.ViewIdRes.text);
            holder.container = convertView.findViewById(SdkResourceIds.ViewIdRes.container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if ((component != null) && (component instanceof TextComponentModel)) {
            bindText((TextComponentModel) component, holder.textView, holder.container);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView textView;
        LinearLayout container;
    }

    public void bindText(TextComponentModel model, TextView textView, LinearLayout container) {
        if (model != null) {
            model.getMargin();
            if (textView != null) {
                model.prepareText();
                // Html.fromHtml interprets tags in the text, so markup such as <b> is rendered
                // rather than shown literally.
                textView.setText(Html.fromHtml(model.getText()));
                TextPaint tp = textView.getPaint();
                boolean isBold = model.isBold();
                if (tp != null) {
                    tp.setFakeBoldText(isBold);
                    // The typeface is reset for non-bold text because a recycled view may still
                    // carry an earlier row's paint settings.
                    if (!isBold) {
                        tp.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
                textView.setTextColor(model.getColor());
                // container must be non-null whenever textView is.
                container.setGravity(model.getAlign());
            }
        }
    }
}
