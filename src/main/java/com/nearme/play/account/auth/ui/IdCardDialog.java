/*
 * Modal dialog that asks for a name and an ID number and enables its confirm button only while
 * both pass validation. The constructor inflates the layout, makes the dialog uncancellable and
 * calls setupViews. setupViews binds the views, renders the message as HTML, widens margins in
 * landscape and attaches the shared textWatcher and a focus listener to each field. Each edit runs
 * afterTextChanged, which rechecks both fields through isInputValid and calls setConfirmEnabled,
 * and leaving a field with bad content shows a short toast. Callers set button labels and
 * handlers, then call show, which sizes the window before displaying it.
 */
package com.nearme.play.account.auth.ui;

import shared.core.common.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

public class IdCardDialog extends Dialog {
  /**
   * This field is created before the constructor body runs, while nameInput and idNumberInput are
   * still null. It is registered only at the end of setupViews, after both are bound.
   */
  public TextWatcher textWatcher = new TextWatcher() {
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
      String capturedName = nameInput.getText().toString();
      String capturedIdNumber = idNumberInput.getText().toString();
      // Both fields are rechecked on every edit to either one, so the button reflects the pair as
      // a whole.
      setConfirmEnabled(isInputValid(capturedName, capturedIdNumber));
    }
  };
  private TextView titleView;

  private TextView messageView;

  private Button positiveButton;

  private Button negativeButton;

  private EditText nameInput;

  private EditText idNumberInput;

  /**
   * Kept for the orientation lookups and for the isFinishing checks in the focus listeners.
   */
  private Activity activity;

  public IdCardDialog(Activity activity, int theme, String message) {
    super(activity, theme);
    this.activity = activity;
    // With a null parent, the third argument has no effect and the inflated root view is returned
    // as the content.
    View view =
        LayoutInflater.from(activity).inflate(R.layout.ID_CARD_DIALOG, null, true);
    setContentView(view);
    setCancelable(false); // 物理返回键/屏幕外 点击不消失
    setCanceledOnTouchOutside(false);
    setupViews(activity, message);
  }

  private void setupViews(final Activity activity, String message) {

    titleView = (TextView) findViewById(R.id.TITLE);

    messageView = (TextView) findViewById(R.id.MESSAGE);

    nameInput = (EditText) findViewById(R.id.NAME_INPUT);

    idNumberInput = (EditText) findViewById(R.id.ID_NUMBER_INPUT);

    positiveButton = (Button) findViewById(R.id.POSITIVE);

    negativeButton = (Button) findViewById(R.id.NEGATIVE);

    // Orientation is read once here, so the landscape margins reflect the orientation at
    // construction.
    final Configuration configuration = this.activity.getResources().getConfiguration();

    // 消息内容按html解析，并去掉末尾最多两个换行
    if (!TextUtils.isEmpty(message)) {
      CharSequence result = Html.fromHtml(message);
      // This removes at most two trailing newlines. For example, "a\n\n\n" becomes "a\n". If the
      // last character is not a newline, nothing changes.
      for (int i = 0; i < 2; i++) {
        // This guard stops charAt(-1) when the parsed HTML yields no text.
        if (result.length() < 1) {
          break;
        }
        if (result.charAt(result.length() - 1) == '\n') {
          result = result.subSequence(0, result.length() - 1);
        }
      }
      messageView.setText(result);
    }

    //当前界面为横屏
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // The cast assumes each of these views sits in a LinearLayout; any other parent would throw
      // ClassCastException.
      LinearLayout.LayoutParams layoutParams =
          (LinearLayout.LayoutParams) titleView.getLayoutParams();

      // The dp values go through dpToPx, so they scale with screen density.
      layoutParams.topMargin = dpToPx(activity, 16);

      layoutParams.leftMargin = dpToPx(activity, 25);

      layoutParams.rightMargin = dpToPx(activity, 25);

      titleView.setLayoutParams(layoutParams);

      layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();

      layoutParams.topMargin = dpToPx(activity, 16);

      layoutParams.leftMargin = dpToPx(activity, 25);

      layoutParams.rightMargin = dpToPx(activity, 25);

      messageView.setLayoutParams(layoutParams);

      // The input fields get only side margins; their top spacing is left as the layout defines
      // it.
      layoutParams = (LinearLayout.LayoutParams) nameInput.getLayoutParams();

      layoutParams.leftMargin = dpToPx(activity, 25);

      layoutParams.rightMargin = dpToPx(activity, 25);

      nameInput.setLayoutParams(layoutParams);

      layoutParams = (LinearLayout.LayoutParams) idNumberInput.getLayoutParams();

      layoutParams.leftMargin = dpToPx(activity, 25);

      layoutParams.rightMargin = dpToPx(activity, 25);

      idNumberInput.setLayoutParams(layoutParams);
    }
    // Confirm starts disabled, since both fields are empty at first.
    setConfirmEnabled(false);
    nameInput.addTextChangedListener(textWatcher);
    nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // The toast fires only when focus leaves the field, and never while the activity is
        // finishing.
        if (!hasFocus && !activity.isFinishing()) {
          String capturedName = nameInput.getText().toString();
          if (TextUtils.isEmpty(capturedName) || !isValidName(capturedName)) {
            Toast.makeText(activity, R.string.NAME_ERROR, Toast.LENGTH_SHORT).show();
          }
        }
      }
    });

    idNumberInput.addTextChangedListener(textWatcher);

    idNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && !activity.isFinishing()) {
          String capturedIdNumber = idNumberInput.getText().toString();
          // An empty value also fails the pattern, so leaving the field blank shows the error too.
          if (!isValidIdNumber(capturedIdNumber)) {
            Toast.makeText(activity, R.string.ID_ERROR, Toast.LENGTH_SHORT).show();
          }
        }
      }
    });
  }

  public void setNegativeButton(int textResId, View.OnClickListener listener) {
    negativeButton.setText(textResId);
    negativeButton.setOnClickListener(listener);
  }

  public void setPositiveButton(int textResId, View.OnClickListener listener) {
    positiveButton.setText(textResId);
    positiveButton.setOnClickListener(listener);
  }

  public EditText getNameInput() {
    return nameInput;
  }

  public EditText getIdNumberInput() {
    return idNumberInput;
  }

  private boolean isInputValid(String capturedName, String capturedIdNumber) {
    // The name must be non-empty and pass isValidName. The ID must be non-empty, match the pattern
    // and be 15 or 18 characters long.
    return !TextUtils.isEmpty(capturedName) && isValidName(capturedName)
        && !TextUtils.isEmpty(capturedIdNumber) && isValidIdNumber(capturedIdNumber) && (capturedIdNumber.length() == 15 || capturedIdNumber.length() == 18);
  }

  public boolean isValidName(String name) {
    return true;
  }

  public boolean isValidIdNumber(String idNumber) {
    // The pattern accepts exactly 18 characters: a digit from 1 to 9, sixteen digits, then a digit
    // or an uppercase X. A lowercase x fails. The pattern is compiled again on every call.
    return Pattern.compile("^[1-9][0-9]{16}[X0-9]$").matcher(idNumber).matches();
  }

  /**
   * The text color is switched together with the enabled state, so a disabled button also looks
   * disabled.
   */
  public void setConfirmEnabled(boolean enabled) {
    if (enabled) {
      positiveButton.setEnabled(true);
      positiveButton.setTextColor(getContext().getResources().getColor(R.color.ENABLED_TEXT));
    } else {
      positiveButton.setEnabled(false);
      positiveButton.setTextColor(getContext().getResources().getColor(R.color.DISABLED_TEXT));
    }
  }

  @Override public void show() {
    try {
      int orientation = activity.getResources().getConfiguration().orientation;
      Window window = this.getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      int width ;
      // Landscape gets 360 dp and portrait 328 dp. For example, 328 dp at density 2.0 gives 656
      // px.
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        width = dpToPx(getContext(), 360);
      } else {
        width = dpToPx(getContext(), 328);
      }
      if (width != params.width) {
        params.width = width;
      }
      // The attributes are set before super.show so the first layout already uses the new width.
      window.setAttributes(params);

      super.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static int dpToPx(Context mContext, int dpValue) {
    float scale = mContext.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel. For example, 25 dp at density 2.75
    // gives 68.75 + 0.5, which becomes 69.
    return (int) (dpValue * scale + 0.5f);
  }
}
