/*
 * Holds eight string parameters, each marked with the native core Optional annotation, and
 * contains no logic.
 */
package com.privonia.jsi;

import com.privonia.nativ.core.annotation.Optional;

class ParamsDto {
    @Optional
    public String emptyParkMode;

    @Optional
    public String avatar;

    @Optional
    public String thirdUserId;

    @Optional
    public String nickName;

    @Optional
    public String deviceId;

    @Optional
    public String parkingNumber;

    @Optional
    public String storeId;

    @Optional
    public String floor;
}
