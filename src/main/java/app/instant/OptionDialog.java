/*
 * Wraps a themed alert dialog holding two buttons and a checkbox, and reports which button was
 * pressed together with the checkbox state. The dialog view is built on the first show and reused
 * after that. So setChecked only sets the box's starting state when called before that first show.
 * Button clicks do not close the dialog; the listener receives this OptionDialog and can call
 * dismiss. Showing and dismissing are skipped while the dialog's activity is finishing.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.heytap.nearx.uikit.internal.widget.InnerCheckBox;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog2;
import com.nearme.play.sdk.SdkResourceIds;

public class OptionDialog {

    /**
     * which is 0 for the positive button and 1 for the negative one; checked is the checkbox state
     * at the time of the click.
     */
    public interface OptionListener {
        void onOptionClick(OptionDialog dialog, int which, boolean checked);
    }

    private final NearAlertDialog2.Builder builder;
    private String positiveText;
    private String negativeText;
    /**
     * Updated by the checkbox state listener, so a click passes the box's latest state.
     */
    private boolean checked;
    private OptionListener listener;
    private NearAlertDialog dialog;

    public OptionDialog(Activity activity) {
        builder = new NearAlertDialog2.Builder(activity, SdkResourceIds.ThemeRes.option_dialog_theme);
        // Button texts are read once from resources here, before any view exists.
        positiveText = activity.getString(SdkResourceIds.StringRes.option_dialog_positive);
        negativeText = activity.getString(SdkResourceIds.StringRes.option_dialog_negative);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            Context context = builder.getContext();
            View optionView = LayoutInflater.from(context).inflate(SdkResourceIds.LayoutRes.option_dialog, null, false);
            TextView positiveBtn = optionView.findViewById(SdkResourceIds.ViewIdRes.option_positive_button);
            positiveBtn.setText(positiveText);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOptionClick(OptionDialog.this, 0, checked);
                        // The click is reported only when a listener is set, after the listener
                        // has run.
                        FloatingReporter.reportDialogClick(v.getContext(), true);
                    }
                }
            });
            TextView negativeBtn = optionView.findViewById(SdkResourceIds.ViewIdRes.option_negative_button);
            negativeBtn.setText(negativeText);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOptionClick(OptionDialog.this, 1, checked);
                        FloatingReporter.reportDialogClick(v.getContext(), false);
                    }
                }
            });
            NearCheckBox checkBox = optionView.findViewById(SdkResourceIds.ViewIdRes.option_check_box);
            checkBox.setState(checked? NearCheckBox.Companion.getCheckedState(): NearCheckBox.Companion.getUncheckedState());
            checkBox.setOnStateChangeListener(new InnerCheckBox.OnStateChangeListener() {
                @Override
                public void onStateChanged(InnerCheckBox checkBox, int state) {
                    // Any state other than the checked state counts as unchecked.
                    if (NearCheckBox.Companion.getCheckedState() == state) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                }
            });

            dialog = builder.setView(optionView).setBackgroundColor(context.getResources().getColor(SdkResourceIds.VoucherConstants.option_dialog_background)).create();

        }

        // A repeated show while visible does nothing, so the show report is not sent twice.
        if (dialog.isShowing()) {
            return;
        }

        Context context = dialog.getContext();
        // Only a finishing activity context blocks showing; other contexts skip this check.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }

        dialog.show();
        FloatingReporter.reportDialogShow(context);
    }

    public void dismiss() {
        if (dialog != null) {
            Context context = dialog.getContext();
            // A dismiss on a finishing activity is skipped, and so is any dismiss before the first
            // show.
            if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                return;
            }
            dialog.dismiss();
        }
    }
}
