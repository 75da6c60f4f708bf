/*
 * Forwards "serviceimstatusevent" through BusEventHandler under the same bus name, with the
 * payload unchanged.
 */
package com.zero.xbzx.module.chat.socket.handler;

/** "serviceimstatusevent": the customer-service chat's status; posted on the bus under the same name. */
public class ServiceImStatusEventHandler extends BusEventHandler {
    public ServiceImStatusEventHandler() {
        super("serviceimstatusevent", "serviceimstatusevent");
    }
}
