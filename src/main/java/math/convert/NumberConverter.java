/*
 * Exposes static double-to-int and float-to-int conversions that delegate to the inherited
 * NumberConverterBase helpers.
 */
package math.convert;

public final class NumberConverter extends NumberConverterBase {

    public static int doubleToInt(double value){
        return NumberConverterBase.convertDouble(value);
    }

    public static int floatToInt(float value) {
        return NumberConverterBase.convertFloat(value);
    }
}
