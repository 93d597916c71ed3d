package com.privonia.nativ.map;

import java.io.Serializable;
import java.util.Map;

/**
 * What the page asks the map for (map.openMap), handed to MapActivity.
 * type: 0 the code is an appCode, 1 a projectCode; scene: 1 find a store (params.storeId),
 * 3 empty parking (params.emptyParkMode), 4 find a parking space (params.floor,
 * params.parkingNumber).
 */
public class MapDTO implements Serializable {
    public Integer type;
    public String url;
    public String title;
    public Integer scene;
    public String projectCode;
    public String click_share_event;
    public String click_store_event;
    public Map<String, String> params;
}
