/*
 * Pairs Baidu map OverlayOptions with an Overlay so that both can be kept in one object. The two
 * fields are independent and are set and read only through plain accessors. Either one may stay
 * null until its setter is called.
 */
package com.beldalin.etmsdriver.views.vehicle.bean;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

public class OverLayOptionBean {

    private OverlayOptions overlayOptions;
    private Overlay overlay;

    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public OverlayOptions getOverlayOptions() {
        return overlayOptions;
    }

    public void setOverlayOptions(OverlayOptions overlayOptions) {
        this.overlayOptions = overlayOptions;
    }
}
