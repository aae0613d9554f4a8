/*
 * Turns a server Snippet and its components into renderer models: buildSnippetModel walks the
 * body's component list, and buildComponentModel maps each known component subtype to its model,
 * then copies the shared styles (background colour and URL, gravity, spacing arrays, corner
 * radii). The static helpers turn strings and dp values into Android colours, alignments,
 * gravities and pixels. init must run first to store the application context; until then every dp
 * conversion yields 0 and valueOrDefault always returns its default.
 */
package app.instant;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.heytap.instant.game.web.proto.snippet.Body;
import com.heytap.instant.game.web.proto.snippet.Snippet;
import com.heytap.instant.game.web.proto.snippet.component.CompStyles;
import com.heytap.instant.game.web.proto.snippet.component.Component;
import com.heytap.instant.game.web.proto.snippet.component.discuss.DiscussCompProps;
import com.heytap.instant.game.web.proto.snippet.component.discuss.DiscussComponent;
import com.heytap.instant.game.web.proto.snippet.component.discuss.UserDiscuss;
import com.heytap.instant.game.web.proto.snippet.component.divide.DividerComponent;
import com.heytap.instant.game.web.proto.snippet.component.image.ImageCompProps;
import com.heytap.instant.game.web.proto.snippet.component.image.ImageComponent;
import com.heytap.instant.game.web.proto.snippet.component.logo.LogoCompProps;
import com.heytap.instant.game.web.proto.snippet.component.logo.LogoComponent;
import com.heytap.instant.game.web.proto.snippet.component.text.TextCompProps;
import com.heytap.instant.game.web.proto.snippet.component.text.TextCompStyles;
import com.heytap.instant.game.web.proto.snippet.component.text.TextComponent;
import com.heytap.instant.game.web.proto.snippet.component.title.TitleCompProps;
import com.heytap.instant.game.web.proto.snippet.component.title.TitleComponent;
import com.nearme.play.sdk.common.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SnippetFormatter {
    /**
     * Application context used for dp-to-pixel conversion; null until init runs.
     */
    private static Context appContext;
    private static ComponentRegistry2 sharedConfig;
    /**
     * Returned as-is by convertDpArray when input is missing, so models may share these very array
     * instances; writing into one model's array would change the default seen by all.
     */
    public static final int[] defaultPadding = {0, 0, 0, 0};
    public static final int[] defaultMargin = {0, 0, 0, 0};
    /**
     * The same sharing applies to convertCornerRadius when radius is null.
     */
    public static final float[] defaultCornerRadius = {0f, 0f, 0f, 0f};

    public static void init(Context context) {
        // Only the application context is kept, so the static field never holds an activity passed
        // in.
        appContext = context.getApplicationContext();
        sharedConfig = new ComponentRegistry2();
    }

    /**
     * A null snippet, a null body or a null component list yields a page with an empty list;
     * components that build to null are dropped, keeping only recognised ones in input order.
     */
    public static SnippetPage buildSnippetModel(Snippet snippet) {
        SnippetPage snippetModel = new SnippetPage();
        List<SnippetComponent> components = new ArrayList<>();
        if (snippet != null) {
            Body body = snippet.getBody();
            if ((body != null) && (body.getComponents() != null)) {
                for (Component component : body.getComponents()) {
                    SnippetComponent model = buildComponentModel(component);
                    if (model != null) {
                        components.add(model);
                        // The layout type ends as the number of kept models plus one, e.g. three
                        // models give 4; it is never set when nothing is kept.
                        snippetModel.setLayoutType(components.size() + 1);
                    }
                }
            }
        }
        snippetModel.setSnippet(snippet);
        snippetModel.setComponents(components);
        return snippetModel;
    }


    /**
     * Each instanceof check runs independently, so the last matching branch decides the model; an
     * unrecognised or null component returns null and skips the shared style step.
     */
    public static SnippetComponent buildComponentModel(Component component) {
        SnippetComponent model = null;
        if (component != null) {
            Log.w("TAG", "formatComponent component " + component.getClass().getSimpleName());
            if (component instanceof TextComponent) {
                TextComponent textComponent = (TextComponent) component;
                TextComponentModel textModel = new TextComponentModel(textComponent);
                model = textModel;
                TextCompProps props = textComponent.getProps();
                // Missing props or styles are replaced by fresh default objects so the getters
                // below run without null checks.
                textModel.setText((props == null ? new TextCompProps() : props).getText());
                TextCompStyles textStyles = textComponent.getStyles();
                textStyles = textStyles == null ? new TextCompStyles() : textStyles;
                textModel.setBold(textStyles.isBold());
                textModel.setColor(-1);
                textModel.setAlign(parseAlignment(textStyles.getTextAlignment()));
                // Text size falls back to 14 when it is 0 or negative or when init has not run.
                textModel.setFontSize(valueOrDefault(textStyles.getTextSize(), 14));
                textModel.setBorderColor(parseColor(textStyles.getBorderColor(), 0));
                textModel.setBorderSize(textStyles.getBorderSize());
                textModel.setLetterSpacing(textStyles.getLetterSpacing());
                textModel.setLineSpacing(textStyles.getLineSpacing());
            }
            if (component instanceof ImageComponent) {
                ImageComponent imageComponent = (ImageComponent) component;
                ImageComponentModel imageModel = new ImageComponentModel(imageComponent);
                model = imageModel;
                ImageCompProps props = imageComponent.getProps();
                props = props == null ? new ImageCompProps() : props;
                imageModel.setHeight(props.getImageHeight());
                imageModel.setWidth(props.getImageWidth());
                imageModel.setUrl(props.getImageUrl());
            }
            boolean divideMode = component instanceof DividerComponent;
            if (divideMode) {
                DividerComponent dividerComponent = (DividerComponent) component;
                DividerComponentModel dividerModel = new DividerComponentModel(dividerComponent);
                model = dividerModel;
                // Without props the divider keeps its model defaults; its colour goes into type,
                // with 0 (transparent) when missing or unparsable.
                if (dividerComponent.getProps() != null) {
                    dividerModel.setHeight(dividerComponent.getProps().getHeight());
                    dividerModel.setWidth(dividerComponent.getProps().getWidth());
                    dividerModel.setType(parseColor(dividerComponent.getProps().getColor(), 0));
                }
            }
            if (component instanceof LogoComponent) {
                LogoComponent logoComponent = (LogoComponent) component;
                LogoComponentModel logoModel = new LogoComponentModel(logoComponent);
                model = logoModel;
                LogoCompProps props = logoComponent.getProps();
                if (props != null) {
                    logoModel.setVisible(props.getShow());
                }
            }
            if (component instanceof TitleComponent) {
                TitleComponent titleComponent = (TitleComponent) component;
                TitleComponentModel titleModel = new TitleComponentModel(titleComponent);
                model = titleModel;
                TitleCompProps props = titleComponent.getProps();
                if (props != null) {
                    titleModel.setSubtitle(props.getDescribe());
                    titleModel.setNum(props.getNumber());
                    titleModel.setTitle(props.getTitle());
                }
            }
            if (component instanceof DiscussComponent) {
                DiscussComponent discussComponent = (DiscussComponent) component;
                DiscussComponentModel discussModel = new DiscussComponentModel(discussComponent);
                model = discussModel;
                DiscussCompProps props = discussComponent.getProps();
                if (props != null) {
                    discussModel.setTitle(props.getDiscussTitle());
                    discussModel.setSub(props.getJumpDetail());
                    discussModel.setCoin(props.getJumpType());
                    discussModel.setAd(props.getJumpUrl());
                    // Only the first entry of the user discussion list is copied, into a single
                    // reply.
                    if (props.getUserDiscusses() != null && props.getUserDiscusses().size() > 0) {
                        List<DiscussReply> replies = new ArrayList<>();
                        DiscussReply reply = new DiscussReply();
                        reply.setText(props.getUserDiscusses().get(0).getAvatar());
                        reply.setImg(props.getUserDiscusses().get(0).getDiscussContent());
                        reply.setBtn(props.getUserDiscusses().get(0).getDiscussTime());
                        reply.setIsTop(props.getUserDiscusses().get(0).getNickName());
                        replies.add(reply);
                        discussModel.setReplies(replies);
                    }
                }
            }
            if (model != null) {
                // The cast requires getStyles to return a CompStyles; a null style object falls
                // back to an empty CompStyles.
                CompStyles styles = (CompStyles) component.getStyles();
                styles = styles == null ? new CompStyles() : styles;
                // Dividers skip the background colour because their type already holds the line
                // colour set above.
                if (!divideMode) {
                    model.setType(parseColor(styles.getBgColor(), 0));
                }
                model.setKey(styles.getBgUrl());
                model.setContentMode(parseGravity(styles.getGravity()));
                model.setPadding(convertDpArray(styles.getMargin(), defaultMargin));
                model.setMargin(convertDpArray(styles.getPadding(), defaultPadding));
                // Radii are converted twice from the same input: raw values go into scales and
                // pixel values into weights.
                float[] rawCornerRadius = convertCornerRadius(styles.getConnerRadius(), defaultCornerRadius, true); // 圆角原始值，不做转换
                float[] cornerRadiusPx = convertCornerRadius(styles.getConnerRadius(), defaultCornerRadius, false); // 圆角dp转换为px
                model.setScales(rawCornerRadius);
                model.setWeights(cornerRadiusPx);
            }
        }
        return model;
    }

    /**
     * 解析颜色字符串为整型颜色值
     *
     * @param color        颜色字符串
     * @param defaultColor 默认颜色值
     * @return 解析后的颜色值
     */
    public static int parseColor(String color, int defaultColor) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultColor;
    }

    /**
     * 转换dp数组为px数组
     *
     * @param dp           dp数组
     * @param defaultValue 默认数组
     * @return 转换后的px数组
     */
    public static int[] convertDpArray(int[] dp, int[] defaultValue) {
        // Only the first four entries are converted; null or shorter input returns the default
        // array itself, not a copy, and values of 0 or less become 0 pixels.
        if ((dp != null) && (dp.length >= 4)) {
            int[] returnDp = new int[4];
            for (int i = 0; i < 4; i++) {
                returnDp[i] = dpToPx(dp[i]);
            }
            return returnDp;
        }
        return defaultValue;
    }

    /**
     * 转换圆角dp数组为px数组
     *
     * @param radius       圆角dp数组
     * @param defaultValue 默认px数组
     * @param clean        为true时保留原值，不做px转换
     * @return 转换后的数组
     */
    public static float[] convertCornerRadius(int[] radius, float[] defaultValue, boolean clean) {
        // Expects at most four entries; with fewer, the remaining corners stay 0. With clean the
        // values are copied unchanged, negatives included, otherwise each goes through dpToPx,
        // which maps 0 or less to 0.
        float[] returnRadius = defaultValue;
        if (radius != null) {
            returnRadius = new float[4];
            for (int i = 0; i < radius.length; i++) {
                if (clean) {
                    returnRadius[i] = radius[i];
                    continue;
                }
                returnRadius[i] = dpToPx(radius[i]);
            }
        }
        return returnRadius;
    }

    /**
     * 获取有效值或默认值
     *
     * @param value        待检查的值
     * @param defaultValue 默认值
     * @return 有效值或默认值
     */
    public static int valueOrDefault(int value, int defaultValue) {
        // appContext is checked so the default also applies before init: (0, 14) and (20, 14)
        // before init both give 14, while (20, 14) after init gives 20.
        return ((appContext == null) || (value <= 0)) ? defaultValue : value;
    }

    /**
     * 根据对齐标识解析对齐方式
     *
     * @param alignment 对齐标识
     * @return 对应的对齐方式
     */
    public static int parseAlignment(String alignment) {
        // Matching is exact and case-sensitive: "center" and "viewEnd" are recognised, and
        // anything else, null included, yields view-start alignment.
        int mode = TextView.TEXT_ALIGNMENT_VIEW_START;
        if (!TextUtils.isEmpty(alignment)) {
            if ("center".equals(alignment)) {
                mode = TextView.TEXT_ALIGNMENT_CENTER;
            } else if ("viewEnd".equals(alignment)) {
                mode = TextView.TEXT_ALIGNMENT_VIEW_END;
            }
        }
        return mode;
    }

    /**
     * 解析对齐方式
     *
     * @param gravity 对齐方式标识
     * @return 对应的重力值
     */
    public static int parseGravity(String gravity) {
        // Only exact "left" and "right" change the result; null, empty or any other string gives
        // Gravity.CENTER.
        int mode = Gravity.CENTER;
        if (!TextUtils.isEmpty(gravity)) {
            if ("left".equals(gravity)) {
                mode = Gravity.LEFT;
            } else if ("right".equals(gravity)) {
                mode = Gravity.RIGHT;
            }
        }
        return mode;
    }


    private static int dpToPx(int dp) {
        // Returns 0 instead of converting when init has not run or dp is not positive; otherwise
        // DisplayUtil scales with the application context.
        return ((appContext == null) || (dp <= 0)) ? 0 : DisplayUtil.dpToPx(appContext, dp);
    }
}
