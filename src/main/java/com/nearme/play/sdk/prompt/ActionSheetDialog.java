/*
 * A bottom action sheet dialog that shows a list of text rows and reports which row was tapped.
 * Callers set the content view first, then call setCancelClickListener, setItems and setItemColor,
 * and finally setupListView. setupListView attaches an adapter over the stored items and a click
 * listener. That listener sends {"tapIndex": n} with code 0 through the manager and then dismisses
 * the dialog.
 */
package com.nearme.play.sdk.prompt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.play.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionSheetDialog extends Dialog {

    /**
     * Rows in display order; setItems appends rather than replaces, so calling it twice shows both
     * lists one after the other.
     */
    private List<String> items = new ArrayList<>();
    private BaseAdapter adapter = null;
    /**
     * Color given to each newly created row view; stays 0 until setItemColor parses a value.
     */
    private int textColor = 0;

    public ActionSheetDialog(Context context) {
        super(context);
    }

    /**
     * The content view must already be set, otherwise the lookup returns null and
     * setOnClickListener throws.
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        View cancelView = findViewById(R.id.actionSheetCancel);
        cancelView.setOnClickListener(listener);
    }

    /**
     * Each element is stored as its toString form, e.g. a JSON number 3 becomes the row "3"; a
     * null array throws on length().
     */
    public void setItems(JSONArray itemList) {
        for (int i = 0; i < itemList.length(); i++) {
            items.add(itemList.opt(i).toString());
        }
    }

    /**
     * Any parse failure, including a null or malformed string, falls back to 0.
     */
    public void setItemColor(String color) {
        try {
            textColor = Color.parseColor(color);
        } catch (Exception e) {
            textColor = 0;
        }
    }

    public void setupListView(final Context context, final ResultCallback callback) {
        adapter =
            new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int i) {
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                @Override
                public boolean hasStableIds() {
                    return true;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    TextView textView;
                    // Recycled rows keep the size and color they were created with and only
                    // receive new text.
                    if (view == null) {
                        textView = new TextView(context);
                        // -1 is MATCH_PARENT; the height of 155 is in pixels, not dp.
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, 155);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        textView.setLayoutParams(layoutParams);
                        textView.setTextColor(textColor);
                    } else {
                        textView = (TextView) view;
                    }
                    textView.setText(items.get(i));
                    return textView;
                }
            };

        // If the list view is missing or of another type, the exception is printed and the dialog
        // stays without rows or tap handling.
        try {
            ListView listView = (ListView) ActionSheetDialog.this.findViewById(R.id.sdk_action_sheet_list);
            listView.setAdapter(adapter);
            listView.setDividerHeight(0);
            listView.setDivider(null);
            listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        JSONObject msg = new JSONObject();
                        try {
                            // The list position, e.g. tapping the third row sends {"tapIndex":2}.
                            msg.put("tapIndex", i);
                        } catch (Exception e) {}
                        PromptDialogManager.getInstance()
                            .sendCallback(context, 0, msg.toString(), callback);
                        dismiss();
                    }
                }
            );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
