/*
 * On release, hands its own LoginHandler instance to the shared HandlerRegistry's handle method.
 */
package com.zero.xbzx.module.homepage;

import com.zero.xbzx.common.event.HandlerRegistry;
import com.zero.xbzx.common.lifecycle.Releasable;
import com.zero.xbzx.module.login.handler.LoginHandler;

public class ReleaseAdapter implements Releasable{

    private LoginHandler eventHandler = new LoginHandler();

    @Override
    public void release(){
        HandlerRegistry.getInstance().handle(eventHandler);
    }
}
