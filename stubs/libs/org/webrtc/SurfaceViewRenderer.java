/*
 * Stand-in for WebRTC's SurfaceViewRenderer (org.webrtc): a view that shows one video stream (the
 * camera's or the other side's). The stand-in has no decoder: a view showing a stream is filled
 * with the stream's colour (its "frames"), and is blank otherwise.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
    private EglBase.Context eglContext;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean mirror;
    private String stream;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        this.eglContext = sharedContext;
        // onFirstFrameRendered fires only here, and only if a stream was set before init. WebRTC
        // calls it when the first frame is drawn, so in this stub a setStream after init reports
        // nothing.
        if (events != null && stream != null) {
            events.onFirstFrameRendered();
        }
    }

    public boolean isInitialized() {
        return eglContext != null;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        setScaleX(mirror ? -1f : 1f);
    }

    public boolean isMirror() {
        return mirror;
    }

    /** Shows a stream (a name, e.g. "local" or the other user's id), or nothing for null. */
    public void setStream(String stream) {
        this.stream = stream;
        setBackgroundColor(stream == null ? Color.BLACK
                : "local".equals(stream) ? Color.rgb(0x4A, 0x90, 0xE2) : Color.rgb(0x7E, 0xD3, 0x21));
    }

    /** The stream shown, or null. */
    public String getStream() {
        return stream;
    }

    public void clearImage() {
        setStream(null);
    }

    public void release() {
        eglContext = null;
        stream = null;
    }
}
