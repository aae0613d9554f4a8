/*
 * Inflates or reuses a title row and binds a TitleComponentModel: title and subtitle are always
 * set, while a number label and a line are shown only for a non-zero level, with the level padded
 * to two digits and inserted into the title_number string resource as HTML.
 */
package app.instant;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.play.sdk.SdkResourceIds;

import java.text.DecimalFormat;

public class TitleRenderer extends ComponentRenderer {

    public TitleRenderer(Context context, int width) {
        super(context, width);
    }

    /**
     * A reused convertView must carry this class's ViewHolder; models of other types leave the
     * view unbound, and a null component fails the instanceof check.
     */
    public View createView(LayoutInflater layoutInflater, int type, View convertView, ViewGroup parent, SnippetComponent component) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(SdkResourceIds.LayoutRes.snippet_title, parent, false);
            holder.titleText = convertView.findViewById(SdkResourceIds.ViewIdRes.title);
            holder.numberText = convertView.findViewById(SdkResourceIds.ViewIdRes.number);
            holder.describeText = convertView.findViewById(SdkResourceIds.ViewIdRes.describe);
            holder.numberContainer = convertView.findViewById(SdkResourceIds.ViewIdRes.number_container);
            holder.lineView = convertView.findViewById(SdkResourceIds.ViewIdRes.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (component instanceof TitleComponentModel) {
            bindTitle((TitleComponentModel) component, holder.titleText, holder.lineView, holder.numberText, holder.describeText);
        }
        return convertView;
    }

    public void bindTitle(TitleComponentModel model, TextView title, View lineView, TextView num, TextView subTitle) {
        // 创建一个DecimalFormat实例并设置格式
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // Both views are hidden first so a recycled row that showed a number does not keep it when
        // the level is 0.
        num.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        if (model.getLevel() != 0) {
            num.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            String formattedNumber = decimalFormat.format(model.getLevel());
            String numberContent = title.getResources().getString(SdkResourceIds.StringRes.title_number, formattedNumber);
            num.setText(Html.fromHtml(numberContent));
        }
        title.setText(model.getTitle());
        subTitle.setText(model.getSubtitle());
    }

    private static class ViewHolder {
        TextView numberText, describeText,titleText;
        View lineView, numberContainer;
    }
}
