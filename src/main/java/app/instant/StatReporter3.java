/*
 * Sends statistics events under page "2501" through EventTracker.createEvent and builds the
 * position string for a list of StatPositionData. buildStatString writes one header from the first
 * item, then groups consecutive items that share a rank id. Each group opens with first-level
 * fields ended by "#", its items' second-level fields are joined with "&", and groups are
 * separated by ";".
 */
package app.instant;

import android.content.Context;

import java.util.List;

public class StatReporter3 {

    /**
     * 上报事件结果，失败时附带错误信息
     */
    public static void reportResult(Context context, String eventName, String pkg, boolean success, String errorMessage) {
        // is_success is "0" on success and "1" on failure.
        StatEvent event = EventTracker.getInstance().createEvent(context, "2501", eventName)
                .addParam("p_k", pkg)
                .addParam("game_pkg_name", pkg)
                .addParam("is_success", success ? "0" : "1");
        if (!success) {
            // String.valueOf turns a null message into the text "null" instead of throwing.
            event.addParam("remark", String.valueOf(errorMessage));
        }
        // Event "101" also gets is_auto and is_plugin, both "0".
        if ("101".equals(eventName)) {
            event.addParam("is_auto", "0");
            event.addParam("is_plugin", "0");
        }
        event.send();
    }

    /**
     * 其他类型上报
     */
    public static void reportSimple(Context context, String eventName, String pkg, String params, String key) {
        // Adds only the package name, under p_k and game_pkg_name, to the common fields.
        EventTracker.getInstance().createEvent(context, "2501", eventName)
                .addParam("p_k", pkg)
                .addParam("game_pkg_name", pkg)
                .send();
    }


    /**
     * list构造对应的位置字符串
     */
    public static String buildStatString(List<StatPositionData> listPosData) {
        // Null or empty input returns "" rather than a header-only string.
        if (listPosData == null || listPosData.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int pos = 0;
        int size = listPosData.size();
        for (; pos < size; pos++) {
            StatPositionData positionData = listPosData.get(pos);
            {
                String pageId = positionData.getPageId();
                String moduleId = positionData.getModuleId();
                String rankId = positionData.getRankId();
                String rankPosition = positionData.getRankPosition();
                String ts = positionData.getTimestamp();
                String cardCode = positionData.getCardCode();
                String traceId = positionData.getTraceId();
                String appId = positionData.getAppId();

                String versionId = positionData.getVersionId();
                String positionInParent = positionData.getPositionInParent();
                String srcKey = positionData.getSrcKey();
                String odsId = positionData.getOdsId();
                String relativeAppId = positionData.getRelativeAppId();
                String targetId = positionData.getTargetId();
                String experimentId = positionData.getExperimentId();

                boolean isNewRankId = true;
                // The header uses only the first item's moduleId, pageId and timestamp, followed
                // by two literal zeros; pageId and moduleId are not normalized, so a null appears
                // as "null".
                if (pos == 0) {
                    builder.append(moduleId).append("-")
                            .append(pageId).append("-")
                            .append(ts).append("-")
                            .append(0).append("-")
                            .append(0)
                            .append("|");
                } else {
                    //判断是否是新的一组数据
                    StatPositionData prePosData = listPosData.get(pos - 1);
                    String preRank = prePosData.getRankId();
                    // Only the previous item is compared, so items with the same rank id that are
                    // separated by another rank form separate groups; getRankId never returns
                    // null, so this equals call cannot throw.
                    if (preRank.equals(rankId)) {
                        isNewRankId = false;
                    }
                }

                // Example for rank ids 5, 5, 6: "M-P-T-0-0|5-r-c-t#<13 values>&<13
                // values>;6-r-c-t#<13 values>".
                if (isNewRankId) {
                    //新的一组，加;分割
                    if (pos != 0) {
                        builder.append(";");
                    }
                    //拼接一级
                    builder.append(rankId).append("-")
                            .append(rankPosition).append("-")
                            .append(cardCode).append("-")
                            .append(traceId)
                            .append("#");

                    //拼接二级
                    builder.append(versionId).append("-")
                            .append(positionInParent).append("-")
                            .append(srcKey).append("-")
                            .append(odsId).append("-")
                            .append("0").append("-")
                            .append("1").append("-")
                            //关联应用id
                            .append(relativeAppId).append("-")
                            .append("0").append("-")
                            .append(appId).append("-")
                            .append(targetId).append("-")
                            .append("0").append("-")
                            .append("0").append("-")
                            .append(experimentId);


                } else {
                    // Uses the same 13-value layout, with literal placeholders in fixed slots, as
                    // the second level of a new group; the two branches must keep the same order.
                    builder.append("&");

                    //同组数据以&拼接
                    builder.append(versionId).append("-")
                            .append(positionInParent).append("-")
                            .append(srcKey).append("-")
                            .append(odsId).append("-")
                            .append("0").append("-")
                            .append("1").append("-")
                            .append(relativeAppId).append("-")
                            .append("0").append("-")
                            .append(appId).append("-")
                            .append(targetId).append("-")
                            .append("0").append("-")
                            .append("0").append("-")
                            .append(experimentId);

                }
            }

        }
        return builder.toString();
    }
}
