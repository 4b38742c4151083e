/*
 * Exposes one static hardware description, built once from fixed constructor arguments.
 */
package com.velrifen.entities;

import epd.BoardHardwareInfo;

public class Boards {
    public static BoardHardwareInfo boardHardwareInfoTNEPDV3 = new BoardHardwareInfo(0.006600, 5.0, 2.0, 0.8, 0.000000, 0.002, 0);
}
