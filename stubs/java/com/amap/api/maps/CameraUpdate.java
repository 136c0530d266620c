// Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdate. The map draws nothing, so where the
// camera points has no effect and the update carries nothing.
package com.amap.api.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
