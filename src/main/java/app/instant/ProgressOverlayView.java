/*
 * Shows a progress bar and a text label, inflated from one layout resource inside a FrameLayout.
 * The constructor inflates and attaches the layout once. setProgress clamps the value to 0–100 and
 * updates both the bar and the label, while the other two setters touch only the bar.
 */
package app.instant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressOverlayView extends FrameLayout {
    private ProgressBar progressBar;
    private TextView progressText;

    public ProgressOverlayView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // 加载布局
        View root = inflater.inflate(
                BattleRes.BattleLayoutRes.progress_overlay,
                this,
                false
        );

        // The layout is inflated with attachToRoot false and then added once by addView below, so
        // the root is a single child. Missing ids leave these fields null, which every setter
        // checks.
        progressBar = root.findViewById(BattleRes.BattleIdRes.progress_bar);
        progressText = root.findViewById(BattleRes.BattleIdRes.progress_text);

        addView(root);
    }

    public void setProgress(int progress) {
        if (progressBar == null) return;

        // Clamps to 0..100: 150 becomes 100 and -5 becomes 0.
        int normalizedProgress = Math.max(0, Math.min(100, progress));

        // API 24 (N) and later animate the change; older versions set the value directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(normalizedProgress, true);
        } else {
            progressBar.setProgress(normalizedProgress);
        }

        // 更新进度文字
        if (progressText != null) {
            // The label is the resource string, a space, the clamped value and "%"; for example,
            // 42 gives "<label> 42%".
            String progressStr = getResources().getString(
                    BattleRes.BattleStringRes.progress_label
            ) + " " + normalizedProgress + "%";
            progressText.setText(progressStr);
        }
    }

    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            // GONE removes the bar from the layout, while the text view keeps its own visibility.
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setProgressBackgroundAndProcessDrawable(Drawable drawable) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(drawable);
        }
    }
}
