/*
 * A privacy statement dialog that cannot be cancelled. It shows a title, content text whose link
 * phrase opens the given url in H5WebActivity, and agree and disagree buttons. Button taps go to
 * the StatementListener. Each button tap, the link tap and the showing of the dialog send a
 * tracking event through EventTracker. The dialog never dismisses itself, so the listener must
 * close it.
 */
package app.instant;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.webview.H5WebActivity;

public class PrivacyStatementDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView disagreeButton;
    private TextView agreeButton;
    private StatementListener listener;
    private String url;

    /**
     * Views are built in the constructor, so setListener and show can be called right after
     * construction.
     */
    public PrivacyStatementDialog(Context context, String url) {
        super(context, SdkResourceIds.StyleRes.dialogTheme);
        this.url = url;
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(SdkResourceIds.LayoutRes.privacyStatementDialog, null, false);

        setContentView(rootView);
        titleView = findViewById(SdkResourceIds.ViewIdRes.titleId);
        contentView = findViewById(SdkResourceIds.ViewIdRes.contentId);
        disagreeButton = findViewById(SdkResourceIds.ViewIdRes.disagreeId);
        agreeButton = findViewById(SdkResourceIds.ViewIdRes.agreeId);

        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        disagreeButton.setText(SdkResourceIds.StringRes.disagreeText);
        agreeButton.setText(SdkResourceIds.StringRes.agreeText);
        // Back presses and outside touches cannot close the dialog, which leaves the two buttons
        // as the only way out.
        super.setCancelable(false);
        super.setCanceledOnTouchOutside(false);

        titleView.setText(SdkResourceIds.StringRes.privacyTitle);
        String fullText = getContext().getResources().getString(SdkResourceIds.StringRes.privacyContent);
        String linkText = getContext().getResources().getString(SdkResourceIds.StringRes.privacyLinkText);
        // The content string must contain the link text, and both spans cover its first
        // occurrence. A missing phrase gives -1 here, which setSpan does not accept.
        int start = fullText.indexOf(linkText);
        SpannableString spannableString = new SpannableString(fullText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(url)) {
                    QGLog.logError("EngineAntiAddictionManagerII","statementDialog url is empty!");
                    return;
                }
                // The link text is passed along with the url, and the tap then sends event 862
                // with action 4.
                H5WebActivity.start(getContext(), url, linkText, false, false);
                EventTracker.getInstance()
                        .createEvent(getContext(), "5000", "862")
                        .put("type", "7")
                        .put("action", "4")
                        .put("button_content", "用户隐私协议")
                        .put("content_type", "app")
                        .put("content_id", InstantGameSdk.getGameName())
                        .send();
            }
        }, start, start + linkText.length(), 0);
        // This span paints the link range in the opaque color 0xff3388ff with the underline turned
        // off.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xff3388ff);
                ds.setUnderlineText(false);
            }
        }, start, start + linkText.length(), 0);

        contentView.setText(spannableString);
        // LinkMovementMethod is what lets taps reach the ClickableSpan inside the TextView.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setListener(StatementListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == disagreeButton) {
            // The listener is called before the tracking event. Disagree sends action 1 and agree
            // sends action 2, both as event 862.
            if (listener != null) {
                listener.onDisagree(PrivacyStatementDialog.this);
            }
            EventTracker.getInstance()
                    .createEvent(getContext(), "5000", "862")
                    .put("type", "7")
                    .put("action", "1")
                    .put("button_content", "拒绝")
                    .put("content_type", "app")
                    .put("content_id", InstantGameSdk.getGameName())
                    .send();
        } else if (v == agreeButton) {
            if (listener != null) {
                listener.onAgree(PrivacyStatementDialog.this);
            }
            EventTracker.getInstance()
                    .createEvent(getContext(), "5000", "862")
                    .put("type", "7")
                    .put("action", "2")
                    .put("button_content", "同意")
                    .put("content_type", "app")
                    .put("content_id", InstantGameSdk.getGameName())
                    .send();
        }
    }

    @Override
    public void show() {
        // The shown event 863 is sent only if super.show() returns normally. Any exception is
        // printed and swallowed.
        try {
            super.show();
            EventTracker.getInstance()
                    .createEvent(getContext(), "5000", "863")
                    .put("type", "7")
                    .put("content_type", "app")
                    .put("content_id", InstantGameSdk.getGameName())
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface StatementListener {
        void onDisagree(PrivacyStatementDialog dialog);

        void onAgree(PrivacyStatementDialog dialog);
    }
}
