/*
 * Builds a fixed catalogue of panel descriptions and returns one by its model name. Static
 * DitherPalette constants come first. Each pairs a list of ARGB colours with a same-length list of
 * integer codes, plus further numeric arguments. EPDInfo records then combine a model string, a
 * list of those palettes, several numbers and a flag, a power profile from PowerProfiles and a
 * driver script from EPDDriverScripts. After each record, a static block puts it into a shared
 * HashMap keyed by its model string, so the map is filled once, in textual order, while the class
 * initialises. getEPDInfo is the only public method, and it reads that map using a ScreenType's
 * type name.
 */
package com.velrifen.entities;

import com.velrifen.ImageProcess.DitherPalette;
import com.velrifen.driver.bean.EPDInfo;
import com.velrifen.driver.screen.ScreenType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Every member is static, so the class is used without creating instances. All of its state is
 * built during class initialisation, and no code here writes it again afterwards.
 */
public class EPDs {
    private static EPDInfo epdInfoDEPG0370RYT163F12HP;

    /**
     * The key is the model string passed as each EPDInfo's first constructor argument and read
     * back through its model field, not the Java field name: epdInfoJDF075, for example, is stored
     * under "YS4750JS094". HashMap.put replaces an existing value, so a second record with the
     * same model string would hide the first; the model strings registered here are all distinct.
     * This field must be declared above the first static block, because a static block that reads
     * a later-declared field by its simple name fails to compile.
     */
    private static final HashMap<String, EPDInfo> epdMap = new HashMap<>();


    // Palette colours are ARGB ints
    private static final DitherPalette BW_Palette = new DitherPalette(
            "BW",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF)),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1)), 1);

    /**
     * Same two colours as BW_Palette, but the code list is swapped. The two lists pair up by
     * position, so black gets code 1 and white gets code 0, whereas BW_Palette gives black 0 and
     * white 1.
     */
    private static final DitherPalette WB_Palette = new DitherPalette(
            "WB",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF)),
            new ArrayList<>(
                    Arrays.asList(
                            1,
                            0)), 1);
    /**
     * Three colours but only two distinct codes: black maps to 1, while white and red both map to
     * 0. These are the same black and white codes as WB_Palette, and the trailing int stays 1, as
     * in the two-colour palettes.
     */
    private static final DitherPalette BWR_Palette = new DitherPalette(
            "BWR",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFFFF0000)),
            new ArrayList<>(
                    Arrays.asList(
                            1,
                            0,
                            0)), 1);

    /**
     * Mirror of BWR_Palette: black 0, white 1 and red 0. Red now shares black's code instead of
     * white's, and the black and white codes match BW_Palette.
     */
    private static final DitherPalette WBR_Palette = new DitherPalette(
            "WBR",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFFFF0000)),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            0)), 1);
    /**
     * Black takes 0 and yellow takes 1, the same code as white, so there are again only two
     * distinct codes, with the trailing int 1.
     */
    private static final DitherPalette BWY_Palette = new DitherPalette(
            "BWY",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFFFFFF00)),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            1)), 1);

    /**
     * First palette here with a distinct code per colour, 0 to 3 in list order (black, white,
     * yellow, red), and the trailing int rises to 2.
     */
    private static final DitherPalette BWYR_Palette = new DitherPalette(
            "BWYR",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFFFFFF00,
                            0xFFFF0000)),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            2,
                            3)), 2);


    /**
     * Registered under the name "Photo". The extra list of four 1f values before the codes, plus
     * the trailing 1f, selects the constructor whose third argument is a float list; the colours
     * and codes equal BWYR_Palette's.
     */
    private static final DitherPalette BWYR_Round4_Palette = new DitherPalette(
            "Photo",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFFFFFF00,
                            0xFFFF0000)),
            new ArrayList<>(
                    Arrays.asList(
                            1f,
                            1f,
                            1f,
                            1f)),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            2,
                            3)), 2,1f);

    /**
     * Its name string is "BWR", the same as BWR_Palette's, yet the codes differ. Black 0, white 1
     * and red 3 reuse BWYR_Palette's codes for those colours and leave out 2, which is yellow's
     * code there; the trailing int is the same 2. Records below list it beside BWYR_Palette, so
     * red has code 3 in either palette.
     */
    private static final DitherPalette BWxYR_Palette = new DitherPalette(
            "BWR",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFFFF0000)),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            3)), 2);
    /**
     * Seven colours, each with its own code, 0 to 6 in list order, then trailing int 4. A second
     * code list identical to the first and a further int 3 select the longer constructor that has
     * no float list.
     */
    private static final DitherPalette ACeP_Palette = new DitherPalette(
            "Default",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFF00FF00,
                            0xFF0000FF,
                            0xFFFF0000,
                            0xFFFFFF00,
                            0xFFFF8000)),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            2,
                            3,
                            4,
                            5,
                            6)), 4,
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            2,
                            3,
                            4,
                            5,
                            6)), 3
    );
    /**
     * Identical to ACeP_Palette except the seventh colour, which is 0 instead of 0xFFFF8000; read
     * as an ARGB int, 0 has an alpha byte of 0. Code 6 is still paired with that seventh entry.
     */
    private static final DitherPalette ACeP7_Palette = new DitherPalette(
            "Default",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFF00FF00,
                            0xFF0000FF,
                            0xFFFF0000,
                            0xFFFFFF00,
                            0)),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            2,
                            3,
                            4,
                            5,
                            6)), 4,
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            2,
                            3,
                            4,
                            5,
                            6)), 3
    );

    /**
     * Six colours whose codes skip 4: black 0, white 1, yellow 2, red 3, then blue 5 and green 6,
     * so from blue onward each code is the colour's list index plus one. The float list gives
     * yellow 1.5f and every other colour 1f, and the trailing float is 1.1f.
     * Spectra6_E6Real_Palette, declared on this palette's closing line, keeps these floats and
     * codes, but it is named "Photo", changes the yellow, red, blue and green ARGB values, and
     * ends with 1.2f.
     */
    private static final DitherPalette Spectra6_Palette = new DitherPalette(
            "Default",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFFFFFF00,
                            0xFFFF0000,
                            0xFF0000FF,
                            0xFF00FF00
                    )),
            new ArrayList<>(
                    Arrays.asList(
                            1f,
                            1f,
                            1.5f,
                            1f,
                            1f,
                            1f
                    )),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            2,
                            3,
                            5,
                            6)), 4,
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            2,
                            3,
                            5,
                            6)), 3
            ,1.1f
    );private static final DitherPalette Spectra6_E6Real_Palette = new DitherPalette(
            "Photo",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFFFFEC13,
                            0xFF830000,
                            0xFF02489C,
                            0xFF1F501E
                    )),
            new ArrayList<>(
                    Arrays.asList(
                            1f,
                            1f,
                            1.5f,
                            1f,
                            1f,
                            1f
                    )),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            2,
                            3,
                            5,
                            6)), 4,
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            2,
                            3,
                            5,
                            6)), 3
            ,1.2f
    );
    /**
     * Named "Sharp". Yellow is left out, and the remaining colours keep their Spectra6_Palette
     * codes (red 3, blue 5, green 6), so 2 appears in neither code list. All five floats are 1f,
     * and the trailing float is 1.1f.
     */
    private static final DitherPalette Spectra6_BWRGB_Palette = new DitherPalette(
            "Sharp",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFFFF0000,
                            0xFF0000FF,
                            0xFF00FF00
                    )),
            new ArrayList<>(
                    Arrays.asList(
                            1f,
                            1f,
                            1f,
                            1f,
                            1f
                    )),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            3,
                            5,
                            6)), 4,
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            3,
                            5,
                            6)), 3
            ,1.1f
    );

    /**
     * Holds the first four Spectra6_Palette colours with the same codes 0 to 3 and the same ints 4
     * and 3. It passes no float list and no trailing float, so it uses the same constructor form
     * as ACeP_Palette.
     */
    private static final DitherPalette Spectra6_BWRY_Palette = new DitherPalette(
            "Default",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFFFFFF00,
                            0xFFFF0000
                    )),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            2,
                            3)), 4,
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            2,
                            3)), 3
    );
    /**
     * Named "Sharp", like Spectra6_BWRGB_Palette. Black, white and red keep their Spectra6 codes
     * 0, 1 and 3, so red is code 3 here as well.
     */
    private static final DitherPalette Spectra6_BWR_Palette = new DitherPalette(
            "Sharp",
            new ArrayList<>(
                    Arrays.asList(
                            0xFF000000,
                            0xFFFFFFFF,
                            0xFFFF0000
                    )),
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            3)), 4,
            new ArrayList<>(
                    Arrays.asList(
                            0,
                            1,
                            3)), 3
    );


    /**
     * Every record passes its arguments in the same order: model string (the map key), an int, the
     * palette list, an int, a pair of ints, a boolean, an int, two longs, a power profile and a
     * driver script. The palette list keeps the order written, so here BWYR_Palette precedes
     * BWxYR_Palette, and the two share codes 0, 1 and 3. In every record of this class, the first
     * long is no greater than the second.
     */
    private static final EPDInfo epdInfoE040A01_A0 = new EPDInfo(
            "E040A01_A0",
            4,
            new ArrayList<>(
                    Arrays.asList(
                            BWYR_Palette,
                            BWxYR_Palette)),
            0,
            768,
            528, false, 0, 5000L,  21000L, PowerProfiles.epdPowerProfileE040A01_A0, EPDDriverScripts.epdDriverE040A01_A0_test);






    static {
        // Each static block sits right after its record because field initialisers and static
        // blocks run top to bottom. The record, the palettes and epdMap above it are therefore
        // already assigned when put runs. Moving a block above its field turns the read of that
        // field into a forward-reference compile error.
        epdMap.put(epdInfoE040A01_A0.model, epdInfoE040A01_A0);
    }

    /**
     * The same BWR_Palette and BW_Palette objects passed here are also passed to several other
     * records, in this order.
     */
    private static final EPDInfo epdInfoHE0154203Y = new EPDInfo(
            "HE0154203Y",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette,
                            BW_Palette)),
            1,
            152,
            152, false, 1, 0L, 20000L, PowerProfiles.epdPowerProfileHE0154203Y, EPDDriverScripts.epdDriverHE0154203Y);

    static {
        epdMap.put(epdInfoHE0154203Y.model, epdInfoHE0154203Y);
    }

    private static final EPDInfo epdInfoDEPG0097BNS800F1HP = new EPDInfo(
            "DEPG0097BNS800F1HP",
            1,
            new ArrayList<>(
                    Arrays.asList(
                            BW_Palette)),
            0,
            88,
            184, false, 1, 10000L, 10000L, PowerProfiles.epdPowerProfileDEPG0097BNS800F1HP, EPDDriverScripts.epdDriverDEPG0097BNS800F1HP);

    static {
        epdMap.put(epdInfoDEPG0097BNS800F1HP.model, epdInfoDEPG0097BNS800F1HP);
    }




    private static final EPDInfo epdInfoHINKE013A02 = new EPDInfo(
            "HINKE013A02",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            144,
            200
            , false, 1, 2000L, 30000L, PowerProfiles.epdPowerProfileHINKE013A02, EPDDriverScripts.epdDriverHINKE013A02);

    static {
        epdMap.put(epdInfoHINKE013A02.model, epdInfoHINKE013A02);
    }

    /**
     * Registered under its own model string, but it passes the same power profile and driver
     * script constants as the HINK-E0154A07-A1 record below.
     */
    private static final EPDInfo epdInfoEL015TR1 = new EPDInfo(
            "EL015TR1",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            160,
            160, false, 1, 3000L, 15000L, PowerProfiles.epdPowerProfileHINKE0154A07A1, EPDDriverScripts.epdDriverHINKE0154A07);

    static {
        epdMap.put(epdInfoEL015TR1.model, epdInfoEL015TR1);
    }




    /**
     * Reuses the power profile constant named for HINK-E0154A07-A1 with its own driver script, as
     * do the YS4150CS0D1 and E0154A66 records below.
     */
    private static final EPDInfo epdInfoSE2154JS0C1 = new EPDInfo(
            "SE2154JS0C1",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            152,
            152
            , false, 0, 0L, 15000L, PowerProfiles.epdPowerProfileHINKE0154A07A1, EPDDriverScripts.epdDriverSE2154JS0C1);

    static {
        epdMap.put(epdInfoSE2154JS0C1.model, epdInfoSE2154JS0C1);
    }

    private static final EPDInfo epdInfoYS4150CS0D1 = new EPDInfo(
            "YS4150CS0D1",
            1,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            200,
            200, false, 1, 3000L, 15000L, PowerProfiles.epdPowerProfileHINKE0154A07A1, EPDDriverScripts.epdDriverYS4150CS0D1);

    static {
        epdMap.put(epdInfoYS4150CS0D1.model, epdInfoYS4150CS0D1);
    }







    /**
     * The key "HINK-E0154A07-A1" contains hyphens that the field name lacks, so a ScreenType must
     * report that exact hyphenated string for getEPDInfo to find this record.
     */
    private static final EPDInfo epdInfoHINKE0154A07A1 = new EPDInfo(
            "HINK-E0154A07-A1",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette,
                            BW_Palette)),
            1,
            200,
            200, false, 1, 0L, 15000L, PowerProfiles.epdPowerProfileHINKE0154A07A1, EPDDriverScripts.epdDriverHINKE0154A07);

    static {
        epdMap.put(epdInfoHINKE0154A07A1.model, epdInfoHINKE0154A07A1);
    }

    /**
     * Lists BWYR_Palette and then BWR_Palette, whose black and white codes (1 and 0) are the
     * reverse of BWYR's (0 and 1).
     */
    private static final EPDInfo epdInfoE0154A66 = new EPDInfo(
            "E0154A66",
            4,
            new ArrayList<>(
                    Arrays.asList(
                            BWYR_Palette,
                            BWR_Palette)),
            0,
            200,
            200, false, 0, 0L, 20000L, PowerProfiles.epdPowerProfileHINKE0154A07A1, EPDDriverScripts.epdDriverHE0154A66);

    static {
        epdMap.put(epdInfoE0154A66.model, epdInfoE0154A66);
    }

    /**
     * Has its own power profile but passes epdDriverE0154A66, a different constant from the
     * epdDriverHE0154A66 that the E0154A66 record above passes.
     */
    private static final EPDInfo epdInfoE0154A252 = new EPDInfo(
            "E0154A252",
            4,
            new ArrayList<>(
                    Arrays.asList(
                            BWYR_Palette,
                            BWR_Palette)),
            0,
            200,
            200, false, 0, 0L, 15000L, PowerProfiles.epdPowerProfileHINKE0154A252, EPDDriverScripts.epdDriverE0154A66);

    static {
        epdMap.put(epdInfoE0154A252.model, epdInfoE0154A252);
    }




    private static final EPDInfo epdInfoWFT0213CZ16 = new EPDInfo(
            "WFT0213CZ16",
            1,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            0,
            104,
            212
            , false, 0, 0L, 15000L, PowerProfiles.epdPowerProfileWFT0213CZ16, EPDDriverScripts.epdDriverWFT0213CZ16);

    static {
        epdMap.put(epdInfoWFT0213CZ16.model, epdInfoWFT0213CZ16);
    }




    /**
     * Only record using BWY_Palette, in which yellow shares white's code 1.
     */
    private static final EPDInfo epdInfoDEPG0290YNS75BF6CP = new EPDInfo(
            "DEPG0290YNS75BF6CP",
            3,
            new ArrayList<>(
                    Arrays.asList(
                            BWY_Palette)),
            1,
            128,
            296
            , false, 1, 6000L, 24000L, PowerProfiles.epdPowerProfileDEPG0290YNS75BF6CP, EPDDriverScripts.epdDriverDEPG0290YNS75BF6CP);

    static {
        epdMap.put(epdInfoDEPG0290YNS75BF6CP.model, epdInfoDEPG0290YNS75BF6CP);
    }

    private static final EPDInfo epdInfoDEPG0370RWU253F7 = new EPDInfo(
            "DEPG0370RWU253F7",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette,
                            BW_Palette)),
            1,
            240,
            416, false, 0, 5000L, 30000L, PowerProfiles.epdPowerProfileDEPG0370RWU253F7, EPDDriverScripts.epdDriverDEPG0370RWU253F7);

    static {
        epdMap.put(epdInfoDEPG0370RWU253F7.model, epdInfoDEPG0370RWU253F7);
    }


    /**
     * Stored under the key "Unknown0352". It shares the DEPG0370RWU253F7 palette list and power
     * profile, but has its own driver script and 360 instead of 416 as the second number of the
     * pair.
     */
    private static final EPDInfo epdInfo0352 = new EPDInfo(
            "Unknown0352",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette,
                            BW_Palette)),
            1,
            240,
            360, false, 0, 5000L, 30000L, PowerProfiles.epdPowerProfileDEPG0370RWU253F7, EPDDriverScripts.epdDriverUnknown0352);

    static {
        epdMap.put(epdInfo0352.model, epdInfo0352);
    }

    /**
     * Only record using WBR_Palette and WB_Palette. Each reverses the black and white codes of
     * BWR_Palette and BW_Palette, which the DEPG0370RWU253F7 record lists in the same positions.
     */
    private static final EPDInfo epdInfoYS4370JS0C2 = new EPDInfo(
            "YS4370JS0C2",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            WBR_Palette,
                            WB_Palette)),
            1,
            240,
            416, false, 0, 5000L, 12000L, PowerProfiles.epdPowerProfileYS4370JS0C2, EPDDriverScripts.epdDriverYS4370JS0C2);

    static {
        epdMap.put(epdInfoYS4370JS0C2.model, epdInfoYS4370JS0C2);
    }


    /**
     * Takes the same palette list as E040A01_A0 and the power profile constant of YS4370JS0C2,
     * with its own driver script.
     */
    private static final EPDInfo epdInfoE037A49 = new EPDInfo(
            "E037A49",
            4,
            new ArrayList<>(
                    Arrays.asList(
                            BWYR_Palette,
                            BWxYR_Palette)),
            0,
            240,
            416, false, 0, 5000L, 21000L, PowerProfiles.epdPowerProfileYS4370JS0C2, EPDDriverScripts.epdDriverE037A49);

    static {
        epdMap.put(epdInfoE037A49.model, epdInfoE037A49);
    }

    private static final EPDInfo epdInfoDEPG0420RWS830F0 = new EPDInfo(
            "DEPG0420RWS830F0",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            400,
            300, false, 1, 30000L, 30000L, PowerProfiles.epdPowerProfileDEPG0420RWS830F0, EPDDriverScripts.epdDriverDEPG0420RWS830F0);

    static {
        epdMap.put(epdInfoDEPG0420RWS830F0.model, epdInfoDEPG0420RWS830F0);
    }




    /**
     * Same palettes, pair, longs and power profile as DEPG0420RWS830F0 above. Only the model
     * string, the int after the boolean (0 instead of 1) and the driver script differ.
     */
    private static final EPDInfo epdInfoYS4417JS012 = new EPDInfo(
            "YS4417JS012",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            400,
            300, false, 0, 30000L, 30000L, PowerProfiles.epdPowerProfileDEPG0420RWS830F0, EPDDriverScripts.epdDriverYS4417JS012);

    static {
        epdMap.put(epdInfoYS4417JS012.model, epdInfoYS4417JS012);
    }






    /**
     * Its power profile constant is also passed by the EL040, PEN034F0, AC040TC1,
     * DEPG0397RYS677F3HP and EL036 records further down.
     */
    private static final EPDInfo epdInfoSE0400NW08TNGA0 = new EPDInfo(
            "SE0400NW08TNGA0",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette,
                            BW_Palette)),
            1,
            800,
            480, true, 1, 0L, 30000L, PowerProfiles.epdPowerProfileSE0400NW08TNGA0, EPDDriverScripts.epdDriverSE0400NW08TNGA0_fast);

    static {
        epdMap.put(epdInfoSE0400NW08TNGA0.model, epdInfoSE0400NW08TNGA0);
    }

    private static final EPDInfo epdInfoHINKE042A47RF07D0 = new EPDInfo(
            "HINKE042A47RF07D0",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            400,
            300, false, 1, 0L, 30000L, PowerProfiles.epdPowerProfileHINKE042A47RF07D0, EPDDriverScripts.epdDriverHINKE042A47RF07D0);

    static {
        epdMap.put(epdInfoHINKE042A47RF07D0.model, epdInfoHINKE042A47RF07D0);
    }


    private static final EPDInfo epdInfoDEPG0583RWF686F0 = new EPDInfo(
            "DEPG0583RWF686F0",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            648,
            480, true, 0, 5000L, 30000L, PowerProfiles.epdPowerProfileDEPG0583RWF686F0, EPDDriverScripts.epdDriverDEPG0583RWF686F0);

    static {
        epdMap.put(epdInfoDEPG0583RWF686F0.model, epdInfoDEPG0583RWF686F0);
    }


    private static final EPDInfo epdInfoHINKE075A41A0 = new EPDInfo(
            "HINKE075A41A0",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            800,
            480, true, 0, 0L, 45000L, PowerProfiles.epdPowerProfileHINKE075A41A0R47, EPDDriverScripts.epdDriverHINKE075A41);

    static {
        epdMap.put(epdInfoHINKE075A41A0.model, epdInfoHINKE075A41A0);
    }


    /**
     * The field name and driver constant say JDF075, but the map key is "YS4750JS094", so lookups
     * must use that string. Its power profile constant also differs from the one HINKE075A41A0
     * passes above.
     */
    private static final EPDInfo epdInfoJDF075 = new EPDInfo(
            "YS4750JS094",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            800,
            480, true, 0, 2000L, 45000L, PowerProfiles.epdPowerProfileHINKE075A41A01R0, EPDDriverScripts.epdDriverJDF075);

    static {
        epdMap.put(epdInfoJDF075.model, epdInfoJDF075);
    }


    private static final EPDInfo epdInfoHINKE102A04N9CF06 = new EPDInfo(
            "HINKE102A04N9CF06",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            960,
            640, true, 1, 0L, 30000L, PowerProfiles.epdPowerProfileHINKE102A04N9CF06, EPDDriverScripts.epdDriverHINKE102A04N9CF06);

    static {
        epdMap.put(epdInfoHINKE102A04N9CF06.model, epdInfoHINKE102A04N9CF06);
    }


    /**
     * Same pair, 960 and 640, as HINKE102A04N9CF06 above, but this record passes false for the
     * boolean where that one passes true.
     */
    private static final EPDInfo epdInfoHINKE116A04A0SLH = new EPDInfo(
            "HINKE116A04A0SLH",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            960,
            640, false, 1, 0L, 30000L, PowerProfiles.epdPowerProfileHINKE116A04A0SLH, EPDDriverScripts.epdDriverHINKE116A04A0SLH);

    static {
        epdMap.put(epdInfoHINKE116A04A0SLH.model, epdInfoHINKE116A04A0SLH);
    }


    private static final EPDInfo epdInfoHINKE133A01RF05E001 = new EPDInfo(
            "HINKE133A01RF05E001",
            2,
            new ArrayList<>(
                    Arrays.asList(
                            BWR_Palette)),
            1,
            960,
            680, true, 1, 0L, 30000L, PowerProfiles.epdPowerProfileHINKE133A01RF05E001, EPDDriverScripts.epdDriverHINKE133A01RF05E001);

    static {
        epdMap.put(epdInfoHINKE133A01RF05E001.model, epdInfoHINKE133A01RF05E001);
    }

    /**
     * This record and EL036 are the only ones with three palettes. Spectra6_Palette comes first,
     * then the "Photo" and "Sharp" variants.
     */
    private static final EPDInfo epdInfoEL040 = new EPDInfo(
            "EL040",
            6,
            new ArrayList<>(
                    Arrays.asList(
                            Spectra6_Palette,
                            Spectra6_E6Real_Palette,
                            Spectra6_BWRGB_Palette
                    )
            ),
            0,
            400,
            600, true, 0, 0L, 30000L, PowerProfiles.epdPowerProfileSE0400NW08TNGA0, EPDDriverScripts.epdDriverEL040);

    static {
        epdMap.put(epdInfoEL040.model, epdInfoEL040);
    }

    private static final EPDInfo epdInfoPEN034 = new EPDInfo(
            "PEN034F0",
            6,
            new ArrayList<>(
                    Arrays.asList(
                            Spectra6_Palette
                    )
            ),
            0,
            360,
            360, true, 0, 0L, 30000L, PowerProfiles.epdPowerProfileSE0400NW08TNGA0, EPDDriverScripts.epdDriverPEN034);

    static {
        epdMap.put(epdInfoPEN034.model, epdInfoPEN034);
    }

    /**
     * Only record using ACeP7_Palette, and the only one whose int before the palette list is 7.
     */
    private static final EPDInfo epdInfoAC040TC1 = new EPDInfo(
            "AC040TC1",
            7,
            new ArrayList<>(
                    Arrays.asList(
                            ACeP7_Palette
                    )
            ),
            0,
            640,
            400, true, 0, 0L, 30000L, PowerProfiles.epdPowerProfileSE0400NW08TNGA0, EPDDriverScripts.epdDriverAC040TC1);

    static {
        epdMap.put(epdInfoAC040TC1.model, epdInfoAC040TC1);
    }



    /**
     * Passes a driver script constant whose name ends in F3H, while the model string, which is the
     * key, ends in F3HP.
     */
    private static final EPDInfo epdInfoDEPG0397RYS677F3HP = new EPDInfo(
            "DEPG0397RYS677F3HP",
            4,
            new ArrayList<>(
                    Arrays.asList(
                            BWYR_Palette
                    )
            ),
            0,
            800,
            480, true, 0, 0L, 30000L, PowerProfiles.epdPowerProfileSE0400NW08TNGA0, EPDDriverScripts.epdDriverDEPG0397RYS677F3H);

    static {
        epdMap.put(epdInfoDEPG0397RYS677F3HP.model, epdInfoDEPG0397RYS677F3HP);
    }


    /**
     * Matches EL040 in every argument except the model string and the driver script, so the two
     * records are told apart only by key.
     */
    private static final EPDInfo epdInfoEL036 = new EPDInfo(
            "EL036",
            6,
            new ArrayList<>(
                    Arrays.asList(
                            Spectra6_Palette,
                            Spectra6_E6Real_Palette,
                            Spectra6_BWRGB_Palette
                    )
            ),
            0,
            400,
            600, true, 0, 0L, 30000L, PowerProfiles.epdPowerProfileSE0400NW08TNGA0, EPDDriverScripts.epdDriverEL036);

    static {
        epdMap.put(epdInfoEL036.model, epdInfoEL036);
    }

    /**
     * Looks up a record by the ScreenType's type name, which must equal the string the record was
     * stored under. It returns the object held in epdMap, so every call for a given model yields
     * that same instance.
     */
    public static EPDInfo getEPDInfo(ScreenType type){
        // HashMap.get matches keys with String.equals, so the match is exact and case-sensitive.
        // An unknown name returns null, which callers must handle, and a null type throws
        // NullPointerException at getTypeName.
        return  epdMap.get(type.getTypeName());
    }
}
