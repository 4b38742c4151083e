/*
 * Single-method callback that hands a ScreenType to its implementer.
 */
package com.velrifen.callback;

import com.velrifen.driver.screen.ScreenType;

public interface ChangeScreenTypeListener {
    void onScreenTypeChange(ScreenType screenType);
}
