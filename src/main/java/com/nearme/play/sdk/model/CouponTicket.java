/*
 * Holds one coupon's display data, built only through Builder, whose setters chain and whose build
 * copies everything into a new ticket. setTicketType maps an incoming type code to a TicketType
 * and a unit text. build returns null when no mapping was made, and it turns every unset text
 * field into an empty string, so a built ticket's text fields are never null.
 */
package com.nearme.play.sdk.model;

import com.nearme.play.sdk.SdkResourceIds;

public class CouponTicket {

    /**
     * Each constant carries its own code and label; these codes, 1 to 4, differ from the codes
     * setTicketType accepts.
     */
    public enum TicketType {
        DISCOUNT(1, "折扣券"),
        REBATE(2, "抵扣券"),
        CONSUMER(3, "消费券"),
        DISCOUNT_CONSUMER(4, "折扣消费券");

        private int mTypeCode;
        private String mTypeInfo;

        TicketType(int typeCode, String typeInfo) {
            mTypeCode = typeCode;
            mTypeInfo = typeInfo;
        }

        public int getTypeCode() {
            return mTypeCode;
        }
    }

    public static class Builder {
        private long id;
        private boolean available;
        private boolean stackable;
        private boolean shared;

        private TicketType ticketType;
        private CharSequence amountText;
        private CharSequence unit;
        private CharSequence ruleText;
        private CharSequence usageRule;
        private CharSequence discountText;
        private CharSequence limitText;
        private CharSequence remark;
        private CharSequence tag;
        /**
         * expireTime stays 0 and sourceType stays the shared default unless setExpire is called.
         */
        private long expireTime = 0;
        private int sourceType = SdkResourceIds.VoucherConstants.DEFAULT_SOURCE_TYPE;

        public Builder() {

        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setAvailable(boolean available) {
            this.available = available;
            return this;
        }

        public Builder setStackable(boolean stackable) {
            this.stackable = stackable;
            return this;
        }

        public Builder setShared(boolean shared) {
            this.shared = shared;
            return this;
        }

        /**
         * Input code 1 maps to CONSUMER and 2 to REBATE, which share one unit string; 5 maps to
         * DISCOUNT and 7 to DISCOUNT_CONSUMER, which share another. Any other code clears both
         * type and unit, so build will return null.
         */
        public Builder setTicketType(String amountText, int ticketType) {
            this.unit = "单位";
            switch (ticketType) {
                case 1:
                    this.ticketType = TicketType.CONSUMER;
                    this.unit = "可币";
                    break;
                case 2:
                    this.ticketType = TicketType.REBATE;
                    this.unit = "可币";
                    break;
                case 5:
                    this.ticketType = TicketType.DISCOUNT;
                    this.unit = "折";
                    break;
                case 7:
                    this.ticketType = TicketType.DISCOUNT_CONSUMER;
                    this.unit = "折";
                    break;
                default:
                    this.ticketType = null;
                    this.unit = null;
                    break;
            }
            this.amountText = amountText;
            return this;
        }

        /**
         * Takes the same input codes as setTicketType: the limit is kept only for 7 and 1, and any
         * other code leaves the earlier value untouched.
         */
        public Builder setLimitText(String limit, int ticketType) {
            if (7 == ticketType || 1 == ticketType) {
                this.limitText = limit;
            }
            return this;
        }

        public Builder setDiscountText(String discountText) {
            this.discountText = discountText;
            return this;
        }

        public Builder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        /**
         * Sets expiry, tag and source type together, so all three must be passed each time.
         */
        public Builder setExpire(long expireTime, String tag, int sourceType) {
            this.expireTime = expireTime;
            this.tag = tag;
            this.sourceType = sourceType;
            return this;
        }

        public Builder setRuleText(String ruleText) {
            this.ruleText = ruleText;
            return this;
        }

        public Builder setUsageRule(String usageRule) {
            this.usageRule = usageRule;
            return this;
        }

        public CouponTicket build() {
            // Null here means setTicketType was never called or was given an unknown code, and the
            // caller receives no ticket.
            if (ticketType == null) {
                return null;
            }

            CouponTicket couponTicket = new CouponTicket();
            couponTicket.id = this.id;
            couponTicket.ticketType = this.ticketType;
            couponTicket.available = this.available;
            couponTicket.stackable = this.stackable;
            couponTicket.shared = this.shared;
            // Null texts become empty strings; a builder given only setTicketType("5", 1) yields
            // amountText "5", while ruleText and limitText are "".
            couponTicket.amountText = this.amountText == null ? "" : this.amountText.toString();
            couponTicket.unit = this.unit == null ? "" : this.unit.toString();
            couponTicket.ruleText = this.ruleText == null ? "" : this.ruleText.toString();
            couponTicket.usageRule = this.usageRule == null ? "" : this.usageRule.toString();
            couponTicket.discountText = this.discountText == null ? "" : this.discountText.toString();
            couponTicket.limitText = this.limitText == null ? "" : this.limitText.toString();
            couponTicket.remark = this.remark == null ? "" : this.remark.toString();
            couponTicket.expireTime = this.expireTime;
            couponTicket.tag = this.tag == null ? "" : this.tag.toString();
            couponTicket.sourceType = this.sourceType;

            return couponTicket;
        }
    }

    public long id;
    public boolean available;
    public boolean stackable;
    public boolean shared;

    public TicketType ticketType;
    public String amountText;
    public String unit;
    public String ruleText;
    public String usageRule;
    public String remark;
    public String discountText;
    public String limitText;
    public long expireTime = 0;
    public String tag;
    public int sourceType = SdkResourceIds.VoucherConstants.DEFAULT_SOURCE_TYPE;

    /**
     * Private, so tickets come only from Builder.build, which returns null for unknown types.
     */
    private CouponTicket() {

    }
}
