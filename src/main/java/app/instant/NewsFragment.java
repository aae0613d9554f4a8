/*
 * Shows a detail page for one news notice. It reads a snippet id from the notice payload, requests
 * that snippet, builds components from it with SnippetFormatter and hands them to a
 * ComponentListAdapter on the root layout. While waiting it swaps the list for a loading layout.
 * It falls back to an empty or network-error layout on failure, on an empty result, or when
 * nothing has loaded within three seconds. onViewCreated sets the views that every show method
 * needs and then starts loadNews, so the view must exist before loading. The dataLoaded flag, set
 * once components arrive, blocks further loads and makes the timed fallback do nothing.
 */
package app.instant;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.snippet.Snippet;
import com.nearme.play.module.preview.components.widget.ComponentListAdapter;
import com.nearme.play.module.preview.components.widget.ComponentRootLayout;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.utils.NetworkUtil;
import com.nearme.transaction.RequestCallback;

import java.util.List;

public class NewsFragment extends Fragment {

    private final String tag = "DetailGameNews";

    /**
     * Notice whose payload holds the snippet id; set by the constructor and replaced when loadNews
     * starts a request.
     */
    private FloatingNotice newsItem;
    private View contentView;
    private ImageView closeButton;
    private ComponentListAdapter adapter;
    private ComponentRootLayout rootLayout;
    /**
     * Called when the close button is pressed, just before this fragment removes itself.
     */
    private FloatingView.ContentReadyListener closeListener;
    /**
     * Set true only in showSnippet when at least one component was built; once true, loadNews
     * ignores further calls and the loading timeout does nothing.
     */
    private boolean dataLoaded = false;

    /**
     * The no-argument constructor leaves newsItem null, so the first loadNews from initViews shows
     * the empty state.
     */
    public NewsFragment() {

    }

    public NewsFragment(FloatingNotice newsItem) {
        this.newsItem = newsItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied.
        return inflater.inflate(SdkResourceIds.LayoutRes.news_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        contentView = view;

        initViews();
    }

    private void initViews() {
        rootLayout = contentView.findViewById(SdkResourceIds.ViewIdRes.component_root_layout);

        closeButton = contentView.findViewById(SdkResourceIds.ViewIdRes.close_button);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fragment with no fragment manager ignores the click: neither the listener
                    // nor the removal runs.
                    if (NewsFragment.this.getFragmentManager() != null) {
                        if (closeListener != null) {
                            closeListener.onContentReady();
                        }
                        NewsFragment.this.getFragmentManager().beginTransaction().remove(NewsFragment.this).commit();
                        FloatingReporter.reportFrameDetailHide(NewsFragment.this.getContext(), true);
                    }
                }
            });
        }

        // SnippetFormatter is initialised here because showSnippet later calls buildSnippetModel
        // on it.
        SnippetFormatter.init(getContext());

        adapter = new ComponentListAdapter(getContext(), rootLayout);
        rootLayout.setAdapter(adapter);

        loadNews(newsItem);
    }

    /**
     * Starts a request only for a non-null notice whose payload is an Integer, and only while
     * nothing has loaded; any other call shows the empty state. For example, a notice from
     * NewsTabTransformer with snippet id 42 as payload sends a request for "42".
     */
    public void loadNews(FloatingNotice item) {
        if (item != null && !dataLoaded) {
            Object payload = item.getPayload();
            if (payload instanceof Integer) {
                newsItem = item;
                Integer snippetId = (Integer) payload;
                SnippetRequest request = new SnippetRequest(String.valueOf(snippetId));
                request.request(new RequestCallback() {
                    // The status code arrives in currentSize, and anything but 200 is a failure. A
                    // null response, a non-success response code and null data are failures too,
                    // each with its own message.
                    public void handleResponse(int resultCode, int totalSize, int currentSize, Response<Snippet> result) {
                        if (currentSize != 200) {
                            onTransactionFailed(resultCode, totalSize, currentSize, "request code is not 200");
                            return;
                        }

                        if (result == null) {
                            onTransactionFailed(resultCode, totalSize, currentSize, "response is null");
                            return;
                        }

                        if (!ResponseCode.SUCCESS.getCode().equals(result.getCode())) {
                            onTransactionFailed(resultCode, totalSize, currentSize, "response code is not success, current is " + result.getCode() + " , msg is " + result.getMsg());
                            return;
                        }

                        Snippet snippet = result.getData();
                        if (snippet == null) {
                            onTransactionFailed(resultCode, totalSize, currentSize, "response data is null");
                            return;
                        }

                        showSnippet(snippet);
                    }

                    @Override
                    public void onTransactionFailed(int resultCode, int totalSize, int currentSize, Object result) {
                        // A currentSize of 201 selects the network-error view; every other failure
                        // shows the empty view.
                        Logger2.logError(tag, "refreshData; onTransactionFailed; " + (result == null ? "" : result.toString()));

                        showLoading(false);
                        if (201 == currentSize) {
                            showNetError(true);
                        } else {
                            showEmpty(true);
                        }
                    }


                    @Override
                    public void onTransactionSuccess(int resultCode, int totalSize, int currentSize, Object result) {
                        // The untyped result is cast and run through the same checks as a direct
                        // handleResponse call.
                        handleResponse(resultCode, totalSize, currentSize, (Response<Snippet>) result);
                    }

                });
                // Runs once the request is issued: hides any empty view and shows loading, which
                // also arms the three-second timeout.
                showEmpty(false);
                showLoading(true);
                return;
            }
        }

        showLoading(false);
        showEmpty(true);
    }

    /**
     * Does nothing before contentView and rootLayout exist. Otherwise it toggles the list against
     * the loading layout, running at once on the main thread and posting to contentView from other
     * threads.
     */
    private void showLoading(final boolean show) {
        if (contentView == null) {
            return;
        }

        if (rootLayout == null) {
            return;
        }

        final RelativeLayout pb = contentView.findViewById(SdkResourceIds.ViewIdRes.loading_layout);
        final ComponentRootLayout rv = rootLayout;
        Runnable runnable =  new Runnable() {
            @Override
            public void run() {
                if (rv != null) {
                    rv.setVisibility(show ? View.GONE : View.VISIBLE);
                }
                if (pb != null) {
                    pb.setVisibility(show ? View.VISIBLE : View.GONE);
                    if (show) {
                        // fall back to the empty state if nothing was loaded within 3 seconds
                        pb.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each call with show true posts its own check; any of them
                                // finding nothing loaded reverts to the empty state.
                                if (!dataLoaded) {
                                    showLoading(false);
                                    showEmpty(true);
                                }
                            }
                        }, 3000l);

                    }
                }
            }
        };

        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            contentView.post(runnable);
        }
    }

    /**
     * Toggles the list against the empty layout on the UI thread and does nothing with no
     * activity. When showing, it switches to the network-error view if no network is available.
     */
    private void showEmpty(final boolean show) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (contentView == null) {
                    return;
                }

                if (rootLayout == null) {
                    return;
                }

                RelativeLayout emptyLayout = contentView.findViewById(SdkResourceIds.ViewIdRes.empty_layout);
                rootLayout.setVisibility(show ? View.GONE : View.VISIBLE);

                if (emptyLayout != null) {
                    emptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                    if (show) {
                        boolean hasNet = NetworkUtil.isNetworkAvailable(getContext());
                        if (hasNet) {
                            TextView textView = emptyLayout.findViewById(SdkResourceIds.ViewIdRes.empty_text);
                            if (textView != null) {
                                String text = getResources().getString(SdkResourceIds.StringRes.empty_content);
                                // If the empty text is already shown, it returns here so the
                                // animation is not restarted.
                                if (!textView.getText().toString().equals(text)) {
                                    textView.setText(text);
                                } else {
                                    return;
                                }
                            }

                            ImageView image = emptyLayout.findViewById(SdkResourceIds.ViewIdRes.empty_image);
                            if (image instanceof LottieAnimationView) {
                                LottieAnimationView animationView = (LottieAnimationView) image;
                                animationView.e();
                                animationView.setAnimation("lottie/eg_sdk_empty_content.json");
                                animationView.a();
                            }
                        } else {
                            // Without a network the empty request becomes the network-error view,
                            // which reuses the same layout with other text and animation.
                            showNetError(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same structure as showEmpty, but with the network-error text and animation and no network
     * check.
     */
    private void showNetError(final boolean show) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (contentView == null) {
                    return;
                }

                if (rootLayout == null) {
                    return;
                }

                RelativeLayout emptyLayout = contentView.findViewById(SdkResourceIds.ViewIdRes.empty_layout);
                rootLayout.setVisibility(show ? View.GONE : View.VISIBLE);

                if (emptyLayout != null) {
                    emptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                    if (show) {
                        ImageView image = emptyLayout.findViewById(SdkResourceIds.ViewIdRes.empty_image);
                        TextView textView = emptyLayout.findViewById(SdkResourceIds.ViewIdRes.empty_text);
                        if (textView != null) {
                            String text = getResources().getString(SdkResourceIds.StringRes.network_error);
                            if (!textView.getText().toString().equals(text)) {
                                textView.setText(text);
                            } else {
                                return;
                            }
                        }

                        if (image instanceof LottieAnimationView) {
                            LottieAnimationView animationView = (LottieAnimationView) image;
                            animationView.e();
                            animationView.setAnimation("lottie/eg_sdk_empty_net.json");
                            animationView.a();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds components from the snippet and applies them on the UI thread; nothing happens if the
     * activity is gone or finishing.
     */
    private void showSnippet(Snippet snippet) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        List<SnippetComponent> items = null;
        if (snippet != null) {
            items = SnippetFormatter.buildSnippetModel(snippet).getComponents();
        }

        if (items != null && items.size() > 0) {
            // Set before the UI update is posted, so a pending timeout that runs first still sees
            // the data as loaded.
            dataLoaded = true;
            final List<SnippetComponent> list = items;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading(false);
                    showEmpty(false);
                    adapter.setItems(list);
                }
            });

            // Both reports run right away, alongside the posted UI update.
            FloatingReporter.reportFrameDetailShow(getContext());
            FloatingReporter.reportFrameDetailComplete(getContext(), true);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading(false);
                    showEmpty(true);
                }
            });
        }
    }


    public void setCloseListener(FloatingView.ContentReadyListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports the detail as shown again on each start, but only once data has loaded and the
        // adapter has at least one view type.
        if (adapter != null && adapter.getViewTypeCount() > 0 && dataLoaded) {
            FloatingReporter.reportFrameDetailShow(getContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
