/*
 * Builds its own views in onCreate instead of inflating AppCompat's alert layout, so AppCompat's
 * styling and the Builder options it does not copy are absent; where behaviour differs from
 * AppCompat it is noted below.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Stand-in for AppCompat's AlertDialog: a dialog that shows, top to bottom, a title, a message, a
 * list of items, a custom view and up to three buttons, as its Builder set them. A button or list
 * click calls its listener and then dismisses the dialog (single-choice lists stay open).
 */
public class AlertDialog extends AppCompatDialog {
    private CharSequence title;
    private CharSequence message;
    private ListAdapter adapter;
    private int checkedItem = -1;
    private DialogInterface.OnClickListener itemListener;
    private View view;
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    private ListView listView;

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * listView is made only in onCreate, so this returns null until the dialog is first shown,
     * unlike AppCompat, whose Builder.create already builds the list.
     */
    public ListView getListView() {
        return listView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setPadding(padding, padding, padding, 0);
            parent.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setPadding(padding, padding, padding, 0);
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(messageView);
            parent.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Unlike AppCompat, which shows the list only when no message is set, this stub shows
        // both, each with weight 1 so they share the leftover height.
        if (adapter != null) {
            listView = new ListView(context);
            listView.setAdapter(adapter);
            if (checkedItem >= 0) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setItemChecked(checkedItem, true);
            }
            listView.setOnItemClickListener((list, item, position, id) -> {
                if (itemListener != null) {
                    itemListener.onClick(this, position);
                }
                if (checkedItem < 0) {
                    dismiss();
                }
            });
            parent.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        if (view != null) {
            parent.addView(view);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(android.view.Gravity.END);
        // BUTTON_POSITIVE is -1, BUTTON_NEGATIVE -2 and BUTTON_NEUTRAL -3: neutral, negative, positive from the left.
        for (int i = 2; i >= 0; i--) {
            if (buttonTexts[i] != null) {
                final int which = -1 - i;
                final DialogInterface.OnClickListener listener = buttonListeners[i];
                Button button = new Button(context);
                button.setText(buttonTexts[i]);
                button.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(this, which);
                    }
                    dismiss();
                });
                buttons.addView(button);
            }
        }
        if (buttons.getChildCount() > 0) {
            parent.addView(buttons);
        }
        setContentView(parent);
    }

    /** Collects what the dialog shows and makes it. */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private ListAdapter adapter;
        private int checkedItem = -1;
        private DialogInterface.OnClickListener itemListener;
        private View view;
        private int viewLayoutResId;
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            return setItems(context.getResources().getTextArray(itemsId), listener);
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            // Sets the list itself rather than through setAdapter, which a subclass may override.
            this.adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
            this.itemListener = listener;
            this.checkedItem = -1;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.itemListener = listener;
            this.checkedItem = -1;
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            setAdapter(adapter, listener);
            // A checkedItem of -1 checks the first item here, unlike AppCompat, where -1 leaves
            // every item unchecked.
            this.checkedItem = Math.max(checkedItem, 0);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(0, text, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(1, text, listener);
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(2, text, listener);
        }

        private Builder setButton(int index, CharSequence text, DialogInterface.OnClickListener listener) {
            buttonTexts[index] = text;
            buttonListeners[index] = listener;
            return this;
        }

        public Builder setView(int layoutResId) {
            this.viewLayoutResId = layoutResId;
            this.view = null;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            this.viewLayoutResId = 0;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, 0);
            dialog.title = title;
            dialog.message = message;
            dialog.adapter = adapter;
            dialog.checkedItem = checkedItem;
            dialog.itemListener = itemListener;
            dialog.view = viewLayoutResId != 0
                    ? LayoutInflater.from(dialog.getContext()).inflate(viewLayoutResId, null) : view;
            System.arraycopy(buttonTexts, 0, dialog.buttonTexts, 0, 3);
            System.arraycopy(buttonListeners, 0, dialog.buttonListeners, 0, 3);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
