/*
 * Enumerates screen models, each paired with a model name string that getTypeName returns.
 * getScreenType tests a single constant against a name and returns that constant or null, so
 * finding a model by name means calling it on each of values() until one returns non-null. Names
 * must be matched through getTypeName rather than name(), because they do not all equal the
 * identifiers.
 */
package com.velrifen.driver.screen;

/**
 * 屏的型号枚举类
 */
public enum ScreenType {
	
    DEPG0097BNS800F1HP("DEPG0097BNS800F1HP"),
    HINKE013A02("HINKE013A02"),
    EL015TR1("EL015TR1"),
    SE2154JS0C1("SE2154JS0C1"),
    YS4150CS0D1("YS4150CS0D1"),
    HE0154203Y("HE0154203Y"),
    /**
     * The only constant whose type name differs from its identifier, because of the hyphens.
     */
    HINKE0154A07A1("HINK-E0154A07-A1"),
    WFT0213CZ16("WFT0213CZ16"),
    DEPG0290YNS75BF6CP("DEPG0290YNS75BF6CP"),
    DEPG0370RWU253F7("DEPG0370RWU253F7"),
    Unknown0352("Unknown0352"),
    YS4370JS0C2("YS4370JS0C2"),
    E037A49("E037A49"),

    DEPG0420RWS830F0("DEPG0420RWS830F0"),

    YS4417JS012("YS4417JS012"),
    SE0400NW08TNGA0("SE0400NW08TNGA0"),
    HINKE042A47RF07D0("HINKE042A47RF07D0"),

    DEPG0583RWF686F0("DEPG0583RWF686F0"),


    HINKE075A41A0("HINKE075A41A0"),


    YS4750JS094("YS4750JS094"),


    HINKE102A04N9CF06("HINKE102A04N9CF06"),


    HINKE116A04A0SLH("HINKE116A04A0SLH"),


    HINKE133A01RF05E001("HINKE133A01RF05E001"),

    EL040("EL040"),
    AC040TC1("AC040TC1"),
    E040A01_A0("E040A01_A0"),

    PEN034F0("PEN034F0"),

    E0154A66("E0154A66"),
    DEPG0397RYS677F3HP("DEPG0397RYS677F3HP"),

    /**
     * The trailing comma before the semicolon is legal Java and lets new constants be appended.
     */
    EL036("EL036"),;

    public static String AUTHORIZATION = "676D5DDE542F7EAC79D1628067099650516C53F8";

    /**
     * Assigned only in the constructor, though not declared final.
     */
    private String typeName;

    /**
     * 构造方法，设置该枚举对象的型号名称
     * @param typeName 型号名称
     */
    ScreenType(String typeName) {
        this.typeName = typeName;
    }

    /**
     * 名称与本枚举对象相同时返回本对象
     * @param typeName 对应的名称
     * @return 名称相同时为本对象，否则为null
     */
    public ScreenType getScreenType(String typeName) {
        // Exact, case-sensitive match; a null argument fails equals and yields null.
        if(this.typeName.equals(typeName)) {
            return this;
        }
        return null;
    }

    public String getTypeName() {
        return typeName;
    }
}
