/*
 * Scales and adds ingredient amounts written at the start of an ingredient line, as whole numbers,
 * decimals, fractions such as "1/2", mixed numbers such as "1 1/2" or ranges such as "2-3".
 * getCalculatedServing reads the amount and multiplies it by the coeficient field. It then prints
 * the result as a whole number, proper fraction or mixed number through Apache Commons Math
 * Fraction. addition sets coeficient to (first + second) / first and scales the first line with
 * it, so it overwrites the factor later calls use. Ranges are shifted by the change in servings
 * instead of being multiplied.
 */
package eltefen.recipe.app.utility;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import eltefen.recipe.app.model.Recipe;

import org.apache.commons.math3.fraction.Fraction;

public class FractionCalculator {

    /**
     * Factor applied to amounts by getCalculatedServing; addition replaces it.
     */
    private float coeficient;
    private Recipe recipe;
    /**
     * Target serving count, compared with the recipe's own servings only when a range is scaled.
     */
    private int mRecalculatedServings;

    public FractionCalculator(int servings, float coeficient, Recipe recipe) {
        this.mRecalculatedServings = servings;
        this.coeficient = coeficient;
        this.recipe = recipe;
    }

    /**
     * Leaves recipe null and coeficient 0, so the zero-servings check is skipped and a range
     * amount throws in getScaledRange.
     */
    public FractionCalculator(){}

    /**
     * When the text starts with an amount, drops it and keeps the space: "2 eggs" -> " eggs",
     * "1 1/2 cup chia seeds" -> " cup chia seeds". An amount with no space makes substring throw.
     */
    public String getName(String s) {
        if(s.matches("\\d.*")){
            String decimalValue = getAmount(s);
            s = s.substring(decimalValue.length(), s.length());
        }
        return s;
    }

    // The text before the first space, or a mixed number such as "1 1/2" ahead of the name.
    private String getAmount(String s) {
        // Example: "1 1/2 cup sugar" matches the mixed pattern, so the cut falls at the second
        // space and gives "1 1/2"; "2 eggs" is cut at the first space and gives "2".
        return s.matches("\\d+ \\d+/\\d+ .*") ? s.substring(0, s.indexOf(' ', s.indexOf(' ') + 1)) : s.substring(0, s.indexOf(' '));
    }

    public boolean hasNumber(String s){
        // True when a digit appears anywhere, not only at the start.
        return s.matches(".*\\d+.*");
    }

    public String addition(String s1, String s2) throws FractionAdditionException {
        // Both texts must begin with their amount followed by a space; any exception inside is
        // logged and rethrown as FractionAdditionException, which keeps only the message.
        try {
            Crashlytics.log("addition. 1" + s1 + ", 2:" + s2);


            // When both are two-part ranges the ends are summed, "1-2 eggs" + "2-3 eggs" -> "3-5
            // eggs"; when only the first is a range it is returned as it stands, and when only the
            // second is, the second is returned.
            if (s1.contains("-")) {
                if (s2.contains("-")) {
                    String decimalValue1 = s1.substring(0, s1.indexOf(' '));
                    String decimalValue2 = s2.substring(0, s2.indexOf(' '));

                    String name = s1.substring(decimalValue1.length(), s1.length()).trim();

                    String[] values1 = decimalValue1.split("-");
                    String[] values2 = decimalValue2.split("-");

                    // An amount with a different number of dashes leaves s1 unchanged.
                    if(values1.length == 2 && values2.length == 2) {

                        int num1 = Integer.parseInt(values1[0]) + Integer.parseInt(values2[0]);
                        int num2 = Integer.parseInt(values1[1]) + Integer.parseInt(values2[1]);

                        s1 = num1 + "-" + num2 + " " + name;
                    }


                }
            } else if (s2.contains("-")) {
                s1 = s2;
            } else {

                String decimalValue1, decimalValue2;
                float float1, float2;


                if (s1.contains("/")) {
                    // Takes the slash and the two characters after it: "1/2 cup" -> "1/2 " with
                    // the trailing space cut, "1 1/2 cup" -> "1 1/2"; text that ends sooner after
                    // the slash throws.
                    decimalValue1 = s1.substring(0, s1.indexOf('/') + 3);

                    if (decimalValue1.substring(decimalValue1.length() - 1).equals(" "))
                        decimalValue1 = decimalValue1.substring(0, decimalValue1.length() - 1);

                    float1 = getFloat(decimalValue1);

                } else {
                    // Whole or decimal amount: "2.5 cups" -> 2.5.
                    decimalValue1 = s1.substring(0, s1.indexOf(' '));
                    float1 = Float.parseFloat(decimalValue1);
                }

                if (s2.contains("/")) {
                    decimalValue2 = s2.substring(0, s2.indexOf('/') + 3);

                    if (decimalValue2.substring(decimalValue2.length() - 1).equals(" "))
                        decimalValue2 = decimalValue2.substring(0, decimalValue2.length() - 1);

                    float2 = getFloat(decimalValue2);


                } else {
                    decimalValue2 = s2.substring(0, s2.indexOf(' '));
                    float2 = Float.parseFloat(decimalValue2);
                }


                // The name keeps its leading space; getCalculatedServing trims it again.
                String name = s1.substring(decimalValue1.length(), s1.length());

                // Example: "1/2 cup" + "1 cup" gives (0.5 + 1) / 0.5 = 3, and scaling the first
                // amount by 3 prints "1 1/2 cup".
                coeficient = (float1 + float2) / float1;

                Log.e("YEL", "TEST, dec1:" + decimalValue1 + ", dec2:" + decimalValue2 + ", val1:" + float1 + ", val2:" + float2 + ", c:" + coeficient);

                Crashlytics.log("TEST, dec1:" + decimalValue1 + ", dec2:" + decimalValue2 + ", val1:" + float1 + ", val2:" + float2 + ", c:" + coeficient);

                // A decimal first amount becomes a fraction string, "2.5" -> "5/2", so the integer
                // parsing in getScaledFraction can read it.
                if (decimalValue1.contains(".")) {
                    decimalValue1 = new Fraction(float1).toString().replaceAll("\\s","");
                }

                s1 = getCalculatedServing(removeSpace(decimalValue1) + " " + name);
            }

            return s1;
        }catch (Exception e){
            e.printStackTrace();
            throw new FractionAdditionException(e.getMessage());
        }
    }

    // Converts a mixed number such as "1 1/2" into an improper fraction "3/2"
    private String removeSpace(String s) {
        // The split at the slash sits outside the try, so a space needs a slash after it; a part
        // that fails to parse leaves the text unchanged.
        if(s.contains(" ")){

            String[] sarray = {s.substring(0, s.indexOf("/")), s.substring(s.indexOf("/") + 1)};
            Log.e("YEL", "TEST1, 0:"+sarray[0]+"1:"+sarray[1]);
            Crashlytics.log("TEST1, 0:" + sarray[0] + "1:" + sarray[1]);
            try{

                if(sarray[0].contains(" ")){
                    int digitalPart = Integer.parseInt(sarray[0].substring(0, sarray[0].indexOf(" ")));
                    int numericator = Integer.parseInt(sarray[0].substring(sarray[0].indexOf(" ") + 1));
                    int denominator = Integer.parseInt(sarray[1].replace(" ", ""));

                    // Example: "1 1/2" splits into "1 1" and "2", giving (1 * 2 + 1) / 2 = "3/2".
                    s = ((digitalPart * denominator) + numericator) + "/" + denominator;
                }
            }catch(Exception e){
                e.printStackTrace();
            }



        }

        return s;
    }

    /**
     * Evaluates "n/d" or "w n/d": "1 1/2" -> 1.5. Throws when a part does not parse.
     */
    private float getFloat(String decimal){
        String[] sarray = {decimal.substring(0, decimal.indexOf("/")), decimal.substring(decimal.indexOf("/") + 1)};
        Crashlytics.log("TEST, 0:" + sarray[0] + "1:" + sarray[1]);
        float value = 0;
        try {
            if(sarray[0].contains(" ")){
                value = Integer.parseInt(sarray[0].substring(0, sarray[0].indexOf(" ")))
                        + Float.parseFloat(sarray[0].substring(sarray[0].indexOf(" ") + 1)) / Float.parseFloat(sarray[1]);
            } else
                value = Float.parseFloat(sarray[0]) / Float.parseFloat(sarray[1]);
        } catch (Exception e) {
            // Rethrown after logging, so addition wraps it.
            e.printStackTrace();
            throw e;
        }
        return value;
    }

    /**
     * Returns the text unchanged when the recipe has 0 servings. Text that does not start with an
     * amount is prefixed with the whole coeficient only when coeficient is even.
     */
    public String getCalculatedServing(String s1) {

        String result = s1;

        if (recipe!= null && Integer.valueOf(recipe.getServings()) == 0) {
            return result;
        }
        else if (s1.matches("\\d.*")) {

            String decimalValue = getAmount(s1);
            String name = s1.substring(decimalValue.length(), s1.length()).trim();

            if (decimalValue.contains("/")) {
                // A mixed number becomes an improper fraction before scaling: "1 1/2 cup" ->
                // "3/2".
                return getScaledFraction(removeSpace(decimalValue), name, false);
            }
            else if (decimalValue.contains("-")) {
                String value = getScaledRange(decimalValue);
                return value + " " + name;

            }
            else {
                // The amount is scaled to decimal times coeficient, truncated to a multiple of
                // 1/(decimal * comDiv): 1 with coeficient 1.25 gives comDiv 12 and 15/12 = 5/4,
                // printed "1 1/4"; 2 with 1.5 gives 36/12 = 3. A decimal such as "2.5" fails
                // Integer.valueOf, and 0 divides by zero in getSpecialDivider.
                int decimal = Integer.valueOf(decimalValue);
                int comDiv = getSpecialDivider(decimal);

                Fraction itemFraction = new Fraction((int)((decimal * decimal * comDiv) * coeficient), decimal * comDiv);

                String fractionsString = itemFraction.toString().replaceAll("\\s","");

                if(fractionsString.contains("/"))
                    return getScaledFraction(fractionsString, name, true);
                else
                    return itemFraction.toString().replaceAll("\\s","") + " " + name;
            }
        }
        else {

            // Example: "salt" with coeficient 2 becomes "2 salt"; coeficient 0 also passes and
            // gives "0 salt".
            if(coeficient%2 == 0)
                result = String.format("%s %s", (int)coeficient, result);
        }

        return result;

    }

    /**
     * Shifts both ends by the difference in servings: with a recipe of 4 and a target of 6, "2-3"
     * -> "4-5"; fewer servings than the recipe gives "1", and equal servings keep the text. Needs
     * a recipe and a two-part range.
     */
    private String getScaledRange(String decimalValue){

            String value = decimalValue;
            int indexOf = decimalValue.indexOf("-");
            int firstNumber = Integer.parseInt(decimalValue.substring(0, indexOf));
            int secondNumber = Integer.parseInt(decimalValue.substring(indexOf + 1, decimalValue.length()));

            int servingsDifference = mRecalculatedServings - Integer.valueOf(recipe.getServings());


            if (servingsDifference < 0)
                value = "1";
            else if (mRecalculatedServings != Integer.valueOf(recipe.getServings())) {
                value = firstNumber + servingsDifference + "-" + (secondNumber + servingsDifference);
            }
            return value;
    }

    /**
     * Scales "n/d" by coeficient unless isFromDecimal, where the fraction is already scaled, then
     * splits the result into whole and fractional parts. Example: "1/2" with coeficient 3 gives
     * comDiv 6 and (int)(1 * 6 * 3) / 12 = 3/2, printed "1 1/2".
     */
    private String getScaledFraction(String fraction, String name, boolean isFromDecimal) {

            int firstNumber = Integer.valueOf(fraction.substring(0, fraction.indexOf("/")));
            int secondNumber = Integer.valueOf(fraction.substring(fraction.indexOf("/") + 1));
            int comDiv = getSpecialDivider(secondNumber);

            Fraction itemFraction;

            if (isFromDecimal) {
                itemFraction = new Fraction(firstNumber, secondNumber);
            }
            else {
                itemFraction = new Fraction((int) (firstNumber * comDiv * coeficient), secondNumber * comDiv);
            }

            int absoluteNumber = itemFraction.abs().intValue();

            // After reduction, equal numerator and denominator means exactly 1; below 1 a proper
            // fraction is printed, a zero remainder prints the whole number (3/1 -> "3"), and
            // anything else is printed as a mixed number.
            if (itemFraction.getNumerator() == itemFraction.getDenominator())
                return absoluteNumber + " " +  name;
            else if (absoluteNumber < 1)
                return itemFraction.toString().replaceAll("\\s","") + " " +  name;
            else if (itemFraction.subtract(absoluteNumber).toString().replaceAll("\\s","").equals("0"))
                return absoluteNumber + " " +  name;
            else
                return absoluteNumber + " " + itemFraction.subtract(absoluteNumber).toString().replaceAll("\\s","") + " " + name;
    }

    /**
     * Integer division gives 1 -> 12, 2 -> 6, 3 -> 4, 5 -> 2, and 7 to 12 -> 1; above 12 it is 0
     * and 4 is used instead, while 0 throws ArithmeticException.
     */
    private int getSpecialDivider(int mDecimal) {
        int specialDiv;
        if (12/mDecimal != 0)
            specialDiv = 12/mDecimal;
        else
            specialDiv = 4;
        return specialDiv;
    }


    /**
     * Declared as an inner class, so code outside an instance creates it through a
     * FractionCalculator object, as in calculator.new FractionAdditionException(message).
     */
    public class FractionAdditionException extends Exception {

        public FractionAdditionException() {
            super();
        }

        public FractionAdditionException(String message)
        {
            super(message);
        }

        public FractionAdditionException(String message, Throwable cause)
        {
            super(message, cause);
        }

        public FractionAdditionException(Throwable cause) {
            super(cause);
        }
    }
}
