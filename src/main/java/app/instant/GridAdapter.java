/*
 * Binds recommended games and native ads to a grid whose item views each carry two faces: icon
 * with title, and icon_alt with subtitle. With animation on, new data goes onto the hidden face
 * and a flip AnimatorSet is stored on the view. When the last position is bound,
 * startStaggerAnimation starts the flips row by row, turns animation off and reports exposure.
 * State between binds lives in view tags: which face is showing, the stored animator, the current
 * rotation and the title alpha. With find-more enabled, the last slot shows a fixed find-more tile
 * instead of its item and is left out of flips and exposure.
 */
package app.instant;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.SdkResourceIds.ViewIdRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridAdapter extends BaseAdapter {

    private static final String TAG = "XGame_Recommend_Resource_TAG";

    /**
     * getCount treats null as an empty list.
     */
    private List<CardItem> items;

    /**
     * Cleared after each staggered flip, so later rebinds do not flip until updateItems turns it
     * on again.
     */
    private boolean animationEnabled = false;
    /**
     * Once set, the last position becomes the find-more tile.
     */
    private boolean findMoreShown = false;

    /**
     * Passed through to the exposure and click reports.
     */
    private CardDto reportSource;
    private int sceneType;

    private AdapterView.OnItemClickListener itemClickListener;

    private View.OnClickListener clickListener;

    public GridAdapter(CardDto fromScene, int sceneType, List<CardItem> items, boolean animEnable) {
        this.reportSource = fromScene;
        this.sceneType = sceneType;
        this.items = items;
        this.animationEnabled = animEnable;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getResource(position);
    }

    public CardItem getResource(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New views start with the title/icon face marked as showing.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(SdkResourceIds.LayoutRes.recommend_grid_item, null, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setTag(ViewIdRes.tag_front_showing, true);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // true means the title/icon face is in front; every path that creates or rebinds the view
        // sets this tag to a Boolean.
        boolean viewShowSide = (Boolean) convertView.getTag(ViewIdRes.tag_front_showing);
        CardItem info = getResource(position);

        // Every item bound here is cast to GameCardItem, so bound items must be of that type.
        StatsStore.GameInfo gameInfo = ((GameCardItem) info).getGameInfo();
        if (animationEnabled) {
            // 数据绑定到当前未显示的一面，翻转后显示
            TextView textView = viewShowSide ? holder.subtitleView : holder.titleView;
            ImageView imageView = viewShowSide ? holder.iconViewAlt : holder.iconView;
            bindItem(position, convertView, textView, imageView, info, gameInfo);

            // The animator is only stored here; startStaggerAnimation later collects it from each
            // visible child and starts it.
            AnimatorSet creator = createFlipAnimator(convertView, textView, imageView);
            convertView.setTag(ViewIdRes.tag_flip_animator, creator);
            // 下次绑定时，显示的面与当前相反。
            convertView.setTag(ViewIdRes.tag_front_showing, !viewShowSide);

            // 最后一个数据设置后，开始执行依次翻面的动画效果。
            if (position == (getCount() - 1)) {
                startStaggerAnimation(parent);
            }
        } else {
            // 不翻转时，数据绑定到当前显示的一面
            convertView.setTag(ViewIdRes.tag_flip_animator, null);
            convertView.setTag(ViewIdRes.tag_front_showing, viewShowSide);
            TextView textView = viewShowSide ? holder.titleView : holder.subtitleView;
            ImageView imageView = viewShowSide ? holder.iconView : holder.iconViewAlt;
            bindItem(position, convertView, textView, imageView, info, gameInfo);
        }

        return convertView;
    }

    /**
     * The last position shows the find-more tile once enableFindMore has been called; other
     * positions get the game's name and its icon loaded by Glide. A new click listener is set on
     * each bind so it captures the current position and item.
     */
    private void bindItem(final int position, final View convertView, TextView textView, ImageView imageView, final CardItem info,
                          final StatsStore.GameInfo gameInfo) {
        boolean isLastItem = position == getCount() - 1;
        // 展示「发现更多」的试玩
        if (findMoreShown && isLastItem) {
            textView.setText(SdkResourceIds.StringRes.find_more_games);
            Glide.with(imageView.getContext())
                    .load(Integer.valueOf(SdkResourceIds.DrawableRes.find_more_icon)).into(imageView);
            imageView.setOnClickListener(getFindMoreClickListener());
        } else {
            // 显示其他的推荐试玩
            textView.setText(gameInfo.getGameName());
            Glide.with(imageView.getContext()).load(gameInfo.getIconUrl()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v, info, convertView, position, gameInfo);
                }
            });
        }
    }

    /**
     * A null list, the same list instance or an empty list leaves the adapter unchanged. Otherwise
     * the new list and animation flag take effect through notifyDataSetChanged, which makes the
     * grid rebind its views.
     */
    public void updateItems(List<CardItem> newInfoList, boolean animationEnabled) {
        if (newInfoList == null || this.items == newInfoList) {
            return;
        }

        int itemCount = newInfoList.size();
        if (itemCount > 0) {
            this.items = newInfoList;
            this.animationEnabled = animationEnabled;
            notifyDataSetChanged();
        }
    }

    /**
     * One-way switch that sends no notify, so it takes effect on the next bind.
     */
    public void enableFindMore() {
        if (!findMoreShown) {
            findMoreShown = true;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Valid ads get onAdShow on root. Recommendation items are gathered into one report, and the
     * find-more slot is skipped. Without current game info, an empty package name is reported.
     */
    public void reportExposure(View root) {
        List items = new ArrayList<>();
        StatsStore.GameInfo gameInfo = InstantGameSdk.getGameInfo();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            CardItem info = getResource(i);
            // Matches the slot that bindItem turns into the find-more tile.
            boolean findMoreItem = findMoreShown && i == (count - 1);

            if (findMoreItem) {
                Logger2.debug(TAG, "reportResourceExposure,skip,last is find more ");
            } else if (info instanceof NativeAdCardDto) {
                INativeAdData adData = ((NativeAdCardDto) info).getAdData();
                boolean adValid = adData.isAdValid();
                if (adValid) {
                    adData.onAdShow(root);
                }
                Logger2.debug(TAG, "reportResourceExposure,ad type,isAdValid=" + adValid);
            } else {
                // Non-ad items are cast to GameCardItem, as in getView.
                StatsStore.GameInfo recommendGame = ((GameCardItem) info).getGameInfo();
                Object item = StatsStore.GameInfo.buildReportItem(reportSource, sceneType,
                        info, i, recommendGame, "301", "30", gameInfo == null ? "" : gameInfo.getGameId());
                items.add(item);
            }
        }

        // One batched report per call, sent only if at least one game item was collected.
        if (!items.isEmpty()) {
            Logger2.debug(TAG, "reportResourceExposure,recommend type," + items.size() + " count");
            QuitGuideStats.reportExpose(root.getContext(), items, "301", "30");
        }
    }

    /**
     * Builds, but does not start, a flip of flip_container. It spins 200 degrees over 500 ms,
     * swings back 25 over 500 ms, then settles 5 more over 300 ms, ending 180 degrees from the
     * start. Example from rotation 0: 0 → -200 → -175 → -180. The next flip runs from -180 to
     * -360, which is stored as (int)(-360 % 360) = 0. The text and icon parameters go unused; the
     * views are looked up again by id.
     */
    private AnimatorSet createFlipAnimator(View itemView, TextView ignoreTv, ImageView ignoreIv) {
        ImageView iconView = itemView.findViewById(ViewIdRes.icon);
        TextView titleView = itemView.findViewById(ViewIdRes.title);
        ImageView iconViewAlt = itemView.findViewById(ViewIdRes.icon_alt);
        TextView subtitleView = itemView.findViewById(ViewIdRes.subtitle);

        ViewGroup rootView = itemView.findViewById(ViewIdRes.flip_container);

        // Reset for each flip so the icons swap only once, on the first frame past edge-on.
        itemView.setTag(ViewIdRes.tag_side_switched, false);
        Object tag = itemView.getTag(ViewIdRes.tag_rotation);
        if (tag == null) {
            tag = 0;
        }
        int startRotationSetting = tag instanceof Integer ? (Integer) tag : 0;
        float startRotation = startRotationSetting;
        float midRotation = startRotationSetting - 200;
        float endRotation = midRotation + 25;
        float realEndRotation = endRotation - 5;
        // Edge-on angle, 90 degrees into the spin: -90 when starting from 0, -270 when starting
        // from -180.
        float noScrollAngle = startRotationSetting - 90;

        PathInterpolator interpolator = new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f);
        ObjectAnimator spinAnim = ObjectAnimator.ofFloat(rootView, "RotationY",
                startRotation, midRotation);
        spinAnim.setDuration(500L);
        spinAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (value instanceof Float) {
                    float rotationInView = (Float) value;
                    Object flipSideTag = itemView.getTag(ViewIdRes.tag_side_switched);
                    if (flipSideTag instanceof Boolean) {
                        boolean flipSide = (Boolean) flipSideTag;
                        // Past edge-on, the two icons swap visibility so the face that was behind
                        // shows once the container has turned round. Views that are GONE are left
                        // alone.
                        if (rotationInView <= noScrollAngle && !flipSide) {
                            itemView.setTag(ViewIdRes.tag_side_switched, true);
                            // 换面
                            int visibility = iconView.getVisibility();
                            if (visibility == View.VISIBLE) {
                                iconView.setVisibility(View.INVISIBLE);
                            } else if (visibility == View.INVISIBLE) {
                                iconView.setVisibility(View.VISIBLE);
                            }

                            visibility = iconViewAlt.getVisibility();
                            if (visibility == View.VISIBLE) {
                                iconViewAlt.setVisibility(View.INVISIBLE);
                            } else if (visibility == View.INVISIBLE) {
                                iconViewAlt.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        spinAnim.setInterpolator(interpolator);

        // 反向回转25度。
        ObjectAnimator pauseAnim = ObjectAnimator.ofFloat(rootView, "RotationY",
                midRotation, endRotation);
        pauseAnim.setDuration(500L);
        pauseAnim.setInterpolator(interpolator);

        // 最后减5度还原。
        ObjectAnimator settleAnim = ObjectAnimator.ofFloat(rootView, "RotationY",
                endRotation, realEndRotation);
        settleAnim.setDuration(300L);
        settleAnim.setInterpolator(interpolator);

        // 记录当前面角度
        itemView.setTag(ViewIdRes.tag_rotation, (int) (realEndRotation % 360));

        Object tagAlpha = itemView.getTag(ViewIdRes.tag_title_alpha);
        if (tagAlpha == null) {
            tagAlpha = 1.0f;
        }
        float curAlpha = tagAlpha instanceof Float ? (Float) tagAlpha : 1.0f;
        // Alternates between 1 and 0. From 1, the title fades 1→0 while the subtitle fades 0→1
        // over 250 ms, and the stored value makes the next flip reverse this.
        float nextAlpha = curAlpha == 0.0f ? curAlpha + 1.0f : curAlpha - 1.0f;
        ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(titleView, "Alpha", curAlpha, nextAlpha);
        alphaAnim1.setDuration(250L);
        ObjectAnimator alphaAnim2 =
                ObjectAnimator.ofFloat(subtitleView, "Alpha", nextAlpha, curAlpha);
        alphaAnim2.setDuration(250L);
        itemView.setTag(ViewIdRes.tag_title_alpha, nextAlpha);

        AnimatorSet spinAnimSet = new AnimatorSet();
        spinAnimSet.playTogether(
                spinAnim,
                alphaAnim1,
                alphaAnim2
        );
        // playTogether ties the fades to the start of the spin; playSequentially then chains pause
        // and settle after the spin, so the fades run only during the spin.
        spinAnimSet.playSequentially(spinAnim, pauseAnim, settleAnim);
        return spinAnimSet;
    }

    /**
     * Runs when the last position is bound. Until the grid has a child for every item or shows the
     * last position, it re-posts itself to the view's queue and retries later.
     */
    private void startStaggerAnimation(ViewGroup parent) {
        if (!(parent instanceof GridView)) {
            return;
        }

        GridView gridView = (GridView) parent;
        int totalcount = getCount();
        int count = parent.getChildCount();
        // Below, child index i is offset by the first visible position to get the adapter
        // position. The check is posted again until the last item has a child.
        if (totalcount != count && gridView.getLastVisiblePosition() != totalcount - 1) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    startStaggerAnimation(parent);
                }
            };
            parent.post(runnable);
            return;
        }

        // 按行分组要执行的动画
        int numColumns = gridView.getNumColumns();
        List<AnimatorSet> rowlItems = null;
        // With find-more on, the last slot is skipped and its tile does not flip.
        boolean includeLast = !findMoreShown;
        List<List<AnimatorSet>> listItems = new ArrayList<>();
        int firstPosition = gridView.getFirstVisiblePosition();
        for (int i = 0; i < count; i++) {
            int position = firstPosition + i;
            if (position == (totalcount - 1) && !includeLast) {
               continue;
            }

            View child = parent.getChildAt(i);
            Object tag = child.getTag(ViewIdRes.tag_flip_animator);
            if (tag instanceof AnimatorSet) {
                AnimatorSet animatorSet = (AnimatorSet) tag;
                // 新的一行
                if (position % numColumns == 0) {
                    rowlItems = new ArrayList<>();
                    listItems.add(rowlItems);
                }

                // Children before the first row start have no list yet and are not animated. For
                // example, with 4 columns and first visible position 2, positions 2 and 3 are
                // skipped.
                if (rowlItems != null) {
                    rowlItems.add(animatorSet);
                }
            }
        }

        for (int i = 0, len = listItems.size(); i < len; i++) {
            List<AnimatorSet> animatorSets = listItems.get(i);

            for (int j = 0, len2 = animatorSets.size(); j < len2; j++) {
                AnimatorSet animatorSet = animatorSets.get(j);
                // All items in a row share one delay of 50 ms per row: with 4 columns and 8 items,
                // positions 0–3 start at 0 ms and 4–7 at 50 ms.
                animatorSet.setStartDelay(i * 50L);
                animatorSet.start();
            }
        }

        // Off after one run, so later binds, such as those from scrolling, put data on the front
        // face without flipping.
        animationEnabled = false;

        // Exposure is reported once per staggered run, after the flips start.
        reportExposure(parent);
    }

    /**
     * An ad reports the click through the ad SDK, then notifies itemClickListener with a null
     * parent and the position as id. A game sends a click report with the current game's id. When
     * an engine helper exists, it also saves a record carrying the launch extras and the last
     * trace id.
     */
    private void onItemClicked(View v, CardItem info, View convertView, int position,
                               StatsStore.GameInfo gameInfo) {

        if (info instanceof NativeAdCardDto) {
            INativeAdData adData = ((NativeAdCardDto) info).getAdData();
            adData.onAdClick(v);
            Logger2.debug(TAG, "clickIconResource; ad type ");
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, convertView, position, position);
            }
        } else {
            StatsStore.GameInfo gameInfo1 = InstantGameSdk.getGameInfo();

            String curGamePkg = gameInfo1 == null ? "" : gameInfo1.getGameId();

            QuitGuideStats.reportRecommendClick(v.getContext(), reportSource, position, gameInfo, curGamePkg);

            StatsStore engineHelper = InstantGameSdk.getEngineHelper();
            if (engineHelper != null) {
                HashMap<String, Object> extraParams = new HashMap<>();
                extraParams.put("fs", ExtraParams.extraParams);
                extraParams.put("trace_id", RecommendResourceManager.lastTraceId);
                engineHelper.saveRecord(gameInfo, extraParams);
                Logger2.debug(TAG, "clickIconResource; recommend type");
            }
        }
    }

    /**
     * Created once and reused by every find-more tile. A click sends an action report with the
     * current game's id, then calls showFullscreenAd, falling back to showTranslatedAd when that
     * returns false.
     */
    private View.OnClickListener getFindMoreClickListener() {
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    String ftc = LaunchParamUtils.getFtc();
                    StatsStore.GameInfo gameInfo = InstantGameSdk.getGameInfo();
                    String pkgName = gameInfo == null ? "" : gameInfo.getGameId();
                    QuitGuideStats.reportActionEvent(context, DetailRouter.getInstance().resolveLaunchType(null), pkgName,
                            "2", ftc);
                    if (!InstantGameSdk.showFullscreenAd(context, (HashMap) null)) {
                        InstantGameSdk.showTranslatedAd(context, null);
                    }
                }
            };
        }

        return clickListener;
    }
}
