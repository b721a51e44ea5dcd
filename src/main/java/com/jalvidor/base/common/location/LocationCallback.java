/*
 * Receives the outcome of a location lookup or place search: either a fix with its places, or an
 * error with no data.
 */
package com.jalvidor.base.common.location;

import java.util.List;

public interface LocationCallback {

    /**
     * @param location 当前城市和坐标
     * @param poiList  附近或搜索到的地点，可以增删
     */
    void onLocationFound(LocationResult location, List<PoiItem> poiList);

    void onLocationError();
}
