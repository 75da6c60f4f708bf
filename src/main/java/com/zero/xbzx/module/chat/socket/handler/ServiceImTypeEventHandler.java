/*
 * Forwards "serviceimtypeevent" through BusEventHandler under the same bus name, with the payload
 * unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "serviceimtypeevent": the customer-service chat's type; posted on the bus under the same name. */
public class ServiceImTypeEventHandler extends BusEventHandler {
    public ServiceImTypeEventHandler() {
        super("serviceimtypeevent", "serviceimtypeevent");
    }
}
