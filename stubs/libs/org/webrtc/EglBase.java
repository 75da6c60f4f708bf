/*
 * Stand-in for WebRTC's EglBase (org.webrtc): the shared drawing context the call's video views
 * render with. The stand-in keeps no GL state; a context is a token the views are joined by.
 */
package org.webrtc;

public interface EglBase {
    /** The context handed to the video views (SurfaceViewRenderer.init). */
    interface Context {
    }

    Context getEglBaseContext();

    void release();

    static EglBase create() {
        Context context = new Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }
}
