/*
 * Forwards "couponrefundevent" through BusEventHandler under the same bus name, with the payload
 * unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "couponrefundevent": a coupon's countdown ran out and it is refunded; posted on the bus under the same name. */
public class CouponRefundEventHandler extends BusEventHandler {
    public CouponRefundEventHandler() {
        super("couponrefundevent", "couponrefundevent");
    }
}
