/*
 * Public int arrays of attribute ids, plus index constants that name positions in attrsFour and
 * attrsFive.
 */
package app.res;

public final class StyleableIds {

    // Styleable attribute id arrays.
    public final static int[] attrsOne = { 16843173,16843551,16844359,
            2130968665, 2130968981 };

    public final static int[] attrsTwo = { 2130968927, 2130968928,
            2130968929, 2130968930, 2130968931, 2130968932,
            2130968933 };

    public final static int[] attrsThree = { 16844082, 16844083, 16844095,
            16844143, 16844144, 2130968925, 2130968934,
            2130968935, 2130968936,
            2130969916};

    /**
     * attrsFour has three entries, addressed by the index constants 0, 1 and 2 below.
     */
    public final static int[] attrsFour = { 16842755,
            16842960, 16842961 };

    /**
     * attrsFive drops attrsFour's middle entry, so attrsFive[attrsFiveSecondIndex] and
     * attrsFour[attrsFourThirdIndex] are both 16842961.
     */
    public final static int[] attrsFive = { 16842755, 16842961 };

    public final static int[] attrsSix = { 16843165,
            16843166, 16843169, 16843170, 16843171,
            16843172, 16843265, 16843275, 16844048, 16844049,
            16844050, 16844051 };

    public final static int[] attrsSeven = { 16843173,16844052 };

    // These values refer to indexes within the above arrays.
    public final static int attrsFourFirstIndex = 0;
    /**
     * Each index must stay in step with its array's order; moving an id within attrsFour or
     * attrsFive without updating these makes them point at a different id.
     */
    public final static int attrsFourSecondIndex = 1;
    public final static int attrsFourThirdIndex = 2;
    public final static int attrsFiveFirstIndex = 0;
    public final static int attrsFiveSecondIndex = 1;

}
