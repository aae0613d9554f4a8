/*
 * Turns two kinds of server responses into display-ready CouponTicket objects. It first picks the
 * voucher entries out of a response, then builds the discount, threshold, maximum-discount, scope,
 * usage-limit and expiry texts through shared helpers that divide amount values by 100 before
 * display. Type codes 1, 2, 5 and 7 choose the wording, and entries whose discount text comes out
 * empty are dropped. Expiry text and urgency both depend on the remaining time, measured in whole
 * days.
 */
package com.nearme.play.sdk.model;

import android.text.TextUtils;
import android.util.Log;

import com.heytap.game.instant.platform.proto.activity.welfare.KebiVoucherConfigSummaryDTO;
import com.heytap.game.instant.platform.proto.activity.welfare.WelfareRewardPopupDTO;
import com.heytap.game.instant.platform.proto.activity.welfare.WelfareRewardPopupRsp;
import com.heytap.game.instant.platform.proto.response.KebiVoucherInfo;
import com.heytap.game.instant.platform.proto.response.QueryUserVoucherPageRsp;
import com.heytap.instant.game.web.proto.card.BuoyVoucherTabDto;
import com.nearme.play.sdk.SdkResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CouponTicketUtil {
    /**
     * 24 * 60 * 60 * 1000 milliseconds.
     */
    private static long one_day_millis = 86400000;

    /**
     * Dispatches on the runtime class of t; any other type, null included, gives an immutable
     * empty list, so callers must not add to the result.
     */
    public static <T> List<CouponTicket> parseCoupons(T t) {
        if (t instanceof WelfareRewardPopupRsp) {
            // 最多两张
            return parseRewardPopupRsp((WelfareRewardPopupRsp) t);
        } else if (t instanceof BuoyVoucherTabDto) {
            //userVoucher
            return parseBuoyVoucherTab((BuoyVoucherTabDto) t);
        }
        return Collections.emptyList();
    }

    /**
     * Reward type that marks a voucher reward in a popup entry; entries of other reward types are
     * ignored.
     */
    private static String kebiVoucherRewardType = "kebi_quan";

    /**
     * Collects popup entries of the voucher reward type whose data really is a
     * KebiVoucherConfigSummaryDTO, then builds tickets from at most the first two. An entry with a
     * null type, id or expiry time, or an empty discount text, is skipped without pulling in a
     * third one, so the result holds zero, one or two tickets. These tickets are never marked
     * available, stackable or shared.
     */
    private static List<CouponTicket> parseRewardPopupRsp(WelfareRewardPopupRsp rsp) {
        List<WelfareRewardPopupDTO> rewardPopups = rsp.getRewardPopupDTOList();
        List<KebiVoucherConfigSummaryDTO> list = new ArrayList<>();
        if (rewardPopups != null && rewardPopups.size() > 0) {
            for (WelfareRewardPopupDTO r : rewardPopups) {
                if (kebiVoucherRewardType.equals(r.getRewardType())) {
                    Object o = r.getRewardData();
                    if (o instanceof KebiVoucherConfigSummaryDTO) {
                        list.add((KebiVoucherConfigSummaryDTO) o);
                    }
                }
            }
        }

        if (list.size() < 1) {
            return Collections.emptyList();
        }

        // Example: four matching entries give realSize 2; if the second lacks an id, only one
        // ticket is returned.
        int realSize = Math.min(list.size(), 2);
        List<CouponTicket> couponTickets = new ArrayList<>();
        for (int idx = 0; idx < realSize; idx++) {
            KebiVoucherConfigSummaryDTO espDto = list.get(idx);
            Integer type = espDto.getVouType();
            if (type == null) {
                continue;
            }

            Long id = espDto.getId();
            if (id == null) {
                continue;
            }

            // May be null; describeExpiry and getExpiryStatus then fall back to the absolute date
            // and normal urgency.
            Long leftExpireTime = espDto.getRemainingExpireTime();

            String discount = describeDiscount(type, espDto.getMaxAmount(), espDto.getVouDiscount());
            if (TextUtils.isEmpty(discount)) {
                // value is not valid
                continue;
            }

            String threshold = describeThreshold(type, espDto.getMinConsume());
            String maxRebate = describeMaxDiscount(type, espDto.getMaxAmount());
            Long valid2 = espDto.getExpireTime();
            if (valid2 == null) {
                continue;
            }

            String scope = describeScope(type, espDto.getScopeType(), espDto.getScope());
            String usageLimit = describeUsageLimit(type, espDto.getMaxAmount());
            String title = espDto.getVouName();
            String expiryDesc = describeExpiry(leftExpireTime, valid2);
            int expiryState = getExpiryStatus(leftExpireTime, valid2);
            // Type, id and expire time are all checked above.
            CouponTicket ticket = new CouponTicket.Builder().setId(id.longValue()).setAvailable(false).setStackable(false)
                    .setShared(false).setTicketType(discount, type.intValue()).setRuleText(threshold)
                    .setDiscountText(maxRebate).setLimitText(usageLimit, type.intValue()).setUsageRule(scope)
                    .setRemark(title).setExpire(valid2.longValue(), expiryDesc, expiryState).build();
            couponTickets.add(ticket);
        }

        return couponTickets;
    }

    /**
     * Builds one ticket per user voucher; a missing page or an empty voucher list gives an
     * immutable empty list. Unlike the popup path there is no count limit, availability comes from
     * getNewVoucher, and stackable is set whenever a remaining time is present.
     */
    private static List<CouponTicket> parseBuoyVoucherTab(BuoyVoucherTabDto rsp) {
        QueryUserVoucherPageRsp uv = rsp.getUserVoucherPageRsp();
        if (uv == null) {
            return Collections.emptyList();
        }

        List<KebiVoucherInfo> vouchers = uv.getVouchers();
        if (vouchers == null || vouchers.size() <= 0) {
            return Collections.emptyList();
        }

        List<CouponTicket> couponTickets = new ArrayList<>();
        for (KebiVoucherInfo kvi : vouchers) {
            Long leftExpireTime = kvi.getLeftTime();
            int type = kvi.getType();

            long valueOrId = kvi.getId();

            String discount = describeDiscount(type, Integer.valueOf(kvi.getCount()), Float.valueOf(kvi.getVouDiscount()));
            String threshold = describeThreshold(type, Integer.valueOf(kvi.getMinConsumption()));
            String maxRebate = describeMaxDiscount(type, Integer.valueOf(kvi.getMaxCounteract()));
            if (TextUtils.isEmpty(discount)) {
                // value is not valid
                continue;
            }

            String scope = describeScope(type, kvi.getScopeType(), kvi.getScope());
            String usageLimit = describeUsageLimit(type, kvi.getBalance());

            String title = kvi.getName();
            String valid = kvi.getExpireTime();
            // The expiry arrives as text in this pattern and is parsed in the device's default
            // time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = sdf.parse(valid);
                long valid2 = d.getTime();

                String expiryDesc = describeExpiry(leftExpireTime, valid2);
                int expiryState = getExpiryStatus(leftExpireTime, valid2);
                CouponTicket ticket = new CouponTicket.Builder().setId(valueOrId).setAvailable(kvi.getNewVoucher())
                        .setStackable(kvi.getLeftTime() != null).setShared(false)
                        .setTicketType(discount, type).setRuleText(threshold).setDiscountText(maxRebate).setUsageRule(scope)
                        .setLimitText(usageLimit, type).setRemark(title).setExpire(valid2, expiryDesc, expiryState)
                        .build();
                if (ticket != null) {
                    couponTickets.add(ticket);
                }
            } catch (Exception e) {
                // An expiry string that fails to parse drops only this voucher; the loop goes on
                // with the next.
                Log.e("CouponTicketUtil", "parse expire time error , please check it");
            }
        }

        return couponTickets;
    }

    /**
     * Types 1 and 2 show value / 100, as an integer when whole: 1200 gives "12", 1250 gives
     * "12.5", 0 gives "0", and null or negative gives "". Types 5 and 7 show value2 times ten only
     * when it lies strictly between 0 and 1, e.g. 0.5 gives "5.0". Any other type or out-of-range
     * value gives "", which makes both callers skip the voucher.
     */
    private static String describeDiscount(int type, Integer value, Float value2) {
        String discount = "";
        if (1 == type || 2 == type) {
            // 消费券、抵扣券：value值除以100，能被整除时显示整数，否则显示小数
            if (null != value && value >= 0) {
                float floatVal = value / 100.0f;
                // Subtracting the truncated part tests for a whole number; the helpers below use
                // the same test.
                if (floatVal - ((int) floatVal) == 0.0f) {
                    discount = String.valueOf((int) floatVal);
                } else {
                    discount = String.valueOf(floatVal);
                }
            }
        } else if ((5 == type || 7 == type) && null != value2) {
            if (value2 > 0 && value2 < 1) {
                discount = String.valueOf(value2 * 10);
            }
        }
        return discount;
    }

    /**
     * Example: type 2 with 1999 gives "满19.99元可用", with 2000 gives "满20元可用", and with null or 0
     * gives the no-threshold text; types other than 1, 2, 5 and 7 give "".
     */
    private static String describeThreshold(int type, Integer value) {
        // 消费券  无消费门槛
        // 抵扣券、折扣券、消费折扣券：  满xx元可用，value除以100，如果能被整除展示xx元 不能被整除则xx.xx元
        String threshold = "";
        if (1 == type) {
            threshold = "无消费门槛";
        } else if ((2 == type || 5 == type || 7 == type)) {
            if (value != null && value > 0) {
                float floatVal = value / 100.0f;
                if (floatVal - ((int) floatVal) == 0.0f) {
                    threshold = String.format("满%d元可用", (int) floatVal);
                } else {
                    threshold = String.format("满%.2f元可用", floatVal);
                }
            } else {
                threshold = "无消费门槛";
            }
        }
        return threshold;
    }

    /**
     * Example: 26835 gives "最高抵扣268.35元", or the 可币 unit for type 7; 2000 gives "最高抵扣20元" for
     * every listed type, since the whole-number format always uses 元. Null or non-positive values
     * give "".
     */
    private static String describeMaxDiscount(int type, Integer value) {
        // 抵扣券、折扣券：展示最高抵扣xx元 ，value除以100，如果能被整除展示xx元 不能被整除则xxx.xx元 例如268.35元
        // 消费折扣券  返回xx.xx可币
        String maxRebate = "";
        if (1 == type || 2 == type || 5 == type || 7 == type) {
            if (value == null || value <= 0) {
                return maxRebate;
            }

            float floatVal = value / 100.0f;
            if (floatVal - ((int) floatVal) == 0.0f) {
                maxRebate = String.format("最高抵扣%d元", (int) floatVal);
            } else {
                String unit = 7 == type ? "可币" : "元";
                maxRebate = String.format("最高抵扣%.2f%s", floatVal, unit);
            }
        }
        return maxRebate;
    }

    /**
     * value is the scope type; null and unknown values add no prefix.
     * Example: a 20-character game name under scope 1 becomes its first 14 characters plus "..."
     * inside 《》, followed by the coupon kind.
     */
    private static String describeScope(int type, Integer value, String scope) {
        StringBuilder sb = new StringBuilder("");
        // The result is the scope prefix followed by the coupon kind, e.g. scope type 0 with type
        // 2 gives "全场通用抵扣券"; when both codes are unknown the result is empty.
        switch (value == null ? -1 : value) {
            case 0:
                // 全场；
                sb.append("全场通用");
                break;
            case 1:
                // 单个游戏；
                // 需要前端判断长度展示
                if (TextUtils.isEmpty(scope)) {
                    // With no name the 《》 wrapping below is skipped, so only the coupon kind is
                    // shown.
                    scope = "";
                } else if (scope.length() > 14) {
                    scope = scope.substring(0, 14) + "...";
                }

                if (!TextUtils.isEmpty(scope)) {
                    scope = String.format("《%s》", scope);
                }

                sb.append(scope);
                break;
            case 2:
                // 部分游戏；
                sb.append("部分游戏");
                break;

        }

        switch (type) {
            case 1:
                //消费券 返回 消费券
                sb.append("消费券");
                break;
            case 2:
                //抵扣券 返回 抵扣券
                sb.append("抵扣券");
                break;
            case 5:
                // 折扣券  返回 折扣券
                sb.append("折扣券");
                break;
            case 7:
                // 消费折扣券  返回 消费折扣券
                sb.append("消费折扣券");
                break;
        }

        return sb.toString();
    }

    /**
     * Only types 1 and 7 get a text; a null or zero balance gives "", while any other value,
     * negatives included, is shown as value / 100, e.g. 150 gives "可使用多次,剩余1.50可币".
     */
    private static String describeUsageLimit(int type, Integer value) {
        String usageLimit = "";

        if (1 == type || 7 == type) {
            // 判断余额  value不为空且不为0
            // 消费券/消费折扣券显示：可使用多次,剩余xx可币 value值除以100 如果能被整除则展示整数  不能被整除则展示xx.xx可币

            if (value == null || value == 0) {
                return usageLimit;
            }

            float floatVal = value / 100.0f;
            if (floatVal - ((int) floatVal) == 0.0f) {
                usageLimit = String.format("可使用多次,剩余%d可币", (int) floatVal);
            } else {
                usageLimit = String.format("可使用多次,剩余%.2f可币", floatVal);
            }
        }
        return usageLimit;
    }

    /**
     * valid is the absolute expiry time in milliseconds and is unboxed when building a Date, so it
     * must not be null; both callers pass a checked or primitive value. A null leftTime gives the
     * absolute date form.
     */
    private static String describeExpiry(Long leftTime, Long valid) {
        String expireDesc = "";
        if (null == leftTime) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date d = new Date(valid);
            expireDesc = String.format("有效期至： %s", sdf.format(d));
        } else {
            // 返回结果小于86400000 (24:00:00)则 今日/明日 HH:mm 过期
            // 大于 86400000 小于 345600000(4 day)  则 n 天后过期 ( n = left / 86400000 )
            // 大于 345600000 则  有效期至  yyyy/MM/dd
            long days = leftTime / one_day_millis;
            if (days == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date date = new Date(valid);
                // Moves the expiry to local midnight of the same day, so over24 is how far into
                // that day the expiry falls.
                date.setHours(0);
                date.setMinutes(0);
                date.setSeconds(0);
                long v2 = date.getTime();
                long over24 = valid - v2;
                String t = sdf.format(new Date(valid));
                // If more time remains than has passed since that midnight, the expiry is on the
                // next calendar day. Example: expiry at 02:00 with 5 hours left gives over24 of 2
                // hours, so the text is "明日02:00过期"; with 1 hour left it is "今日02:00过期".
                boolean today = leftTime > over24;
                expireDesc = String.format("%s%s过期", today ? "明日" : "今日", t);
            } else {
                if (days > 3) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    Date d = new Date(valid);
                    expireDesc = String.format("有效期至： %s", sdf.format(d));
                } else {
                    expireDesc = String.format("%d天后过期", days);
                }
            }
        }
        return expireDesc;
    }

    /**
     * Soon only for a remaining time strictly between 0 and four days; null, zero, negative or
     * longer times count as normal.
     */
    private static int getExpiryStatus(Long left, Long valid) {
        int notUrgent = SdkResourceIds.VoucherConstants.expiryNormal;
        if (left != null && left > 0 && left < one_day_millis * 4) {
            return SdkResourceIds.VoucherConstants.expirySoon;
        } else {
            return notUrgent;
        }
    }

}
