/*
 * Replaces the "Rs." currency mark in a price string with a symbol chosen from a country-code
 * table. India keeps its text unchanged, and an unknown country gets "Rs ".
 */
package com.norrelix.imo7;

public class Currency {
    private static String LOG_TAG = "Currency";
    /**
     * Loop bound for both tables, which are read with the same index i; it must not exceed either
     * array's length.
     */
    private static int CUR_COUNT = 44;      // Number of countries

    // Currency Lookup Table
    private static String[] country = { "AR", "AU", "BH", "BR", "CA", "FJ", "GY", "HK", "LR", "NA", "NZ", "SG", "SR", "US", "AT",
                                        "BE", "CY", "DE", "EE", "ES", "FI", "FR", "GR", "IE", "IT", "LU", "LV", "MT", "NL", "PT",
                                        "BR", "CH", "GB", "EG", "DK", "SA", "OM", "QA", "ZA", "CH", "ID", "IN", "JM", "MY"};

    private static String[] currency = { " $ ", " $ ", " $ ", " $ ", " $ ", " $ ", " $ ", " $ ", " $ ", " $ ", " $ ", " $ ", " $ ", " $ ",
                                        "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR","EUR", "EUR", "EUR", "EUR", "EUR",
                                        "R$ ", "EUR", "EUR", "EUR", "Kr ", "SAR", "OMR", "QAR", "R  ", "CHR", "Rp ",  "Rs.", "J$ ", "RM "
                                      };

    public static String changeCurrency(String countryCode, String unitAmount) {
        // A null amount returns null, and a null country returns the amount untouched.
        if (unitAmount == null) return null;
        if (countryCode == null) return unitAmount;
        if (Utils.stringCompare("IN", countryCode)) return unitAmount;   // No need to touch India rupees

        int i;
        String newCurrency = "Rs "; // Desired currency

        // There is no break, so for a code listed twice, like "BR" or "CH", the last matching
        // entry wins. Every table entry is three characters long, so the length test accepts all
        // of them.
        for (i=0; i<CUR_COUNT; i++) {
            if (Utils.stringCompare(countryCode, country[i])) {
                // Found country, change its currency
                if (currency[i].length() == 3) {
                    newCurrency = currency[i];
                }
            }
        }

        // Try changing the notation to the new currency
        for (i=0; i<=(unitAmount.length()-3); i++) {
            if ( (unitAmount.charAt(i) == 'R') && (unitAmount.charAt(i+1) == 's') && (unitAmount.charAt(i+2) == '.') ) {
                // Construct a new amount string
                unitAmount = unitAmount.substring(0, i) + newCurrency + unitAmount.substring(i+3, unitAmount.length());
            }
        }
        return unitAmount;
    }

} // END: Class
