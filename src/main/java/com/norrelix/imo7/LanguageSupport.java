/*
 * Offers translated quiz files through a language spinner and a daily-quiz language dialog.
 * setSpinner asks addSpinner whether each language has a raw file named base plus "_" plus code,
 * and whether it suits the device locale from getDeviceCountry and getDeviceLang. getLangCode and
 * getAppendCode turn the spinner choice back into that file suffix. dailyLanguage, set by the
 * dialog, drives getLangFileName. All state is static and shared by every caller.
 */
package com.norrelix.imo7;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageSupport {
    /**
     * Kept static so the item callback can cancel the dialog it belongs to.
     */
    public static AlertDialog alertLanguagePicker;

    public static final String LOG_TAG_LS = "LanguageSupport";

    /**
     * Set from the defaultLangCode string resource only when setSpinner finds at least one extra
     * language; getLangCode returns it for the first spinner entry.
     */
    public static String defaultLangCode = "";
    public static String LANG_ENGLISH = "English"; // Default
    public static String LANG_ARABIC = "Arabic";
    public static String LANG_TAMIL = "தமிழ்";
    public static String LANG_TELUGU = "తెలుగు";
    public static String LANG_MARATHI = "मराठी";
    public static String LANG_BENGALI = "বাংলা";
    public static String LANG_HINDI = "हिंदी";
    public static String LANG_KANNADA = "ಕನ್ನಡ";
    public static String LANG_PUNJABI = "ಪುಂಜಾಬಿ";
    public static String LANG_MALAYALAM = "ಮಲಯಾಳಂ";
    public static String LANG_RUSSIAN = "русский";

    /**
     * Chosen in showLanguageOption_DailyQuiz and read by getLangFileName; it starts as English.
     */
    public static String dailyLanguage = LANG_ENGLISH;

    public static String LOG_TAG = "LanguageSupport";

    /**
     * The spinner always starts with the default-language resource string, followed by each
     * language that addSpinner accepts, in the order checked below. It returns false and hides the
     * spinner when none qualify, so a single-entry spinner is never shown.
     */
    public static boolean setSpinner (final Context mContext, final Spinner sLang, String fileName) {
        boolean result = false;
        List<String> languageList = new ArrayList<>();
        languageList.add(mContext.getResources().getString(R.string.defaultLanguage));

        if (addSpinner(mContext, fileName, "ar")) {
            languageList.add(LANG_ARABIC);
            result = true;
        }

        if (addSpinner(mContext, fileName, "ru")) {
            languageList.add(LANG_RUSSIAN);
            result = true;
        }

        if (addSpinner(mContext, fileName, "hi")) {
            languageList.add(LANG_HINDI);
            result = true;
        }
        if (addSpinner(mContext, fileName, "ta")) {
            languageList.add(LANG_TAMIL);
            result = true;
        }
        if (addSpinner(mContext, fileName, "te")) {
            languageList.add(LANG_TELUGU);
            result = true;
        }
        if (addSpinner(mContext, fileName, "bn")) {
            languageList.add(LANG_BENGALI);
            result = true;
        }
        if (addSpinner(mContext, fileName, "mr")) {
            languageList.add(LANG_MARATHI);
            result = true;
        }
        if (addSpinner(mContext, fileName, "kn")) {
            languageList.add(LANG_KANNADA);
            result = true;
        }
        if (addSpinner(mContext, fileName, "pa")) {
            languageList.add(LANG_PUNJABI);
            result = true;
        }
        if (addSpinner(mContext, fileName, "ml")) {
            languageList.add(LANG_MALAYALAM);
            result = true;
        }

        // Returning here leaves defaultLangCode unset by this call.
        if (result == false) {
            sLang.setVisibility(View.GONE);
            return false;
        }

        sLang.setVisibility(View.VISIBLE);

        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, languageList);

        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sLang.setAdapter(adp1);
        Log.v(LOG_TAG_LS,"setSpinner: Some LANG supported, added for " + fileName);

        // Setting this after a successful build lets getLangCode and getAppendCode recognise the
        // default entry.
        LanguageSupport.defaultLangCode = mContext.getResources().getString(R.string.defaultLangCode);
        return true;
    }

    /**
     * Gives the file-name suffix for the selection: an empty string for the default language,
     * otherwise an underscore and the code. Example: choosing LANG_HINDI gives "hi", then "_hi",
     * which is the suffix addSpinner checked.
     */
    public static String getAppendCode (Spinner sLang) {
        String langCode = getLangCode(sLang);
        if (langCode.contains(defaultLangCode)) return "";
        return "_" + langCode;
    }

    /**
     * Matches the selected label by substring against the LANG_ constants, checked in this order;
     * a label matching none, such as the default entry, yields defaultLangCode.
     */
    public static String getLangCode (Spinner sLang) {
        String userSelected = sLang.getSelectedItem().toString();
        if (userSelected.contains(LANG_ARABIC)) {
            return "ar";
        }
        else if (userSelected.contains(LANG_RUSSIAN)) {
            return "ru";
        }
        else if (userSelected.contains(LANG_HINDI)) {
            return "hi";
        }
        else if (userSelected.contains(LANG_TAMIL)) {
            return "ta";
        }
        else if (userSelected.contains(LANG_TELUGU)) {
            return "te";
        }
        else if (userSelected.contains(LANG_BENGALI)) {
            return "bn";
        }
        else if (userSelected.contains(LANG_MARATHI)) {
            return "mr";
        }
        else if (userSelected.contains(LANG_MALAYALAM)) {
            return "ml";
        }
        else if (userSelected.contains(LANG_KANNADA)) {
            return "kn";
        }
        else if (userSelected.contains(LANG_PUNJABI)) {
            return "pa";
        }
        else {
            return defaultLangCode;
        }
    }

    /**
     * Adds a suffix only for Hindi, Telugu, Tamil, Arabic and Russian; any other dailyLanguage
     * returns the base name unchanged.
     */
    public static String getLangFileName (String fName) {
        if (LanguageSupport.dailyLanguage == LANG_HINDI) {
            return (fName + "_hi");
        }
        else if (LanguageSupport.dailyLanguage == LANG_TELUGU) {
            return (fName + "_te");
        }
        else if (LanguageSupport.dailyLanguage == LANG_TAMIL) {
            return (fName + "_ta");
        }
        else if (LanguageSupport.dailyLanguage == LANG_ARABIC) {
            return (fName + "_ar");
        }
        else if (LanguageSupport.dailyLanguage == LANG_RUSSIAN) {
            return (fName + "_ru");
        }
        return fName;
    }

    /**
     * Reads the first configured locale on Android 7.0 and later, and the single legacy locale
     * before that. It returns the three-letter ISO country code, the form addSpinner compares
     * against, such as "IND".
     */
    public static String getDeviceCountry (Context mContext) {
        Locale mLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mLocale = mContext.getResources().getConfiguration().getLocales().get(0);
        } else{
            mLocale = mContext.getResources().getConfiguration().locale;
        }
        return mLocale.getISO3Country();
    }

    /**
     * Same locale lookup as getDeviceCountry, but returns the three-letter ISO language code such
     * as "rus" or "ara".
     */
    public static String getDeviceLang (Context mContext) {
    Locale mLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mLocale = mContext.getResources().getConfiguration().getLocales().get(0);
        } else{
            mLocale = mContext.getResources().getConfiguration().locale;
        }
        return mLocale.getISO3Language();
    }

    /**
     * Builds a comma-separated label starting with LANG_ENGLISH and adding each language whose raw
     * file fName plus suffix exists. Unlike setSpinner it ignores the device locale, so files for
     * "_hi" and "_ru" give LANG_ENGLISH, LANG_HINDI and LANG_RUSSIAN joined by ", ".
     */
    public static String getExamListLanguages (Context mContext, String fName) {

        String strReturn = LanguageSupport.LANG_ENGLISH;
        if (Utils.isRawFileAvailable(mContext, fName + "_hi")) strReturn += ", " + LanguageSupport.LANG_HINDI;
        if (Utils.isRawFileAvailable(mContext, fName + "_te")) strReturn += ", " + LanguageSupport.LANG_TELUGU;
        if (Utils.isRawFileAvailable(mContext, fName + "_ta")) strReturn += ", " + LanguageSupport.LANG_TAMIL;

        if (Utils.isRawFileAvailable(mContext, fName + "_bn")) strReturn += ", " + LanguageSupport.LANG_BENGALI;
        if (Utils.isRawFileAvailable(mContext, fName + "_kn")) strReturn += ", " + LanguageSupport.LANG_KANNADA;
        if (Utils.isRawFileAvailable(mContext, fName + "_mr")) strReturn += ", " + LanguageSupport.LANG_MARATHI;
        if (Utils.isRawFileAvailable(mContext, fName + "_ml")) strReturn += ", " + LanguageSupport.LANG_MALAYALAM;

        if (Utils.isRawFileAvailable(mContext, fName + "_pa")) strReturn += ", " + LanguageSupport.LANG_PUNJABI;
        if (Utils.isRawFileAvailable(mContext, fName + "_ar")) strReturn += ", " + LanguageSupport.LANG_ARABIC;
        if (Utils.isRawFileAvailable(mContext, fName + "_ru")) strReturn += ", " + LanguageSupport.LANG_RUSSIAN;
        return strReturn;
    }

    /**
     * Accepts a language only if its raw file exists. Arabic and Russian are then filtered by
     * device locale, and every other code is accepted whenever its file exists.
     */
    public static boolean addSpinner (final Context mContext, String fileName, String twoLetterCode) {
        String sCountry;
        String sLang;

        sCountry = getDeviceCountry(mContext);
        sLang = getDeviceLang(mContext);

        Log.v (LOG_TAG,"addSpinner : Country="+sCountry+" Lang="+sLang);

        if (!Utils.isRawFileAvailable(mContext, fileName + "_" + twoLetterCode)) {
            return false;
        }

        // Arabic is accepted when the device language is Arabic. It is refused for India, the USA
        // or a Russian-language device, and any other locale falls through to acceptance. Example:
        // a Russian-language device in KAZ gets false here.
        if (twoLetterCode.contains("ar")) {
            if (sLang.contains("ara")) {
                return true;
            }
            else if (sCountry.contains("IND")) {
                return false;
            }
            else if (sCountry.contains("USA")) {
                return false;
            }
            else if (sLang.contains("rus")) {
                return false;
            }
        }

        // Russian is accepted for a Russian-language device or any listed country. It is refused
        // for an Arabic-language device, India or the USA, and other locales fall through to
        // acceptance.
        if (twoLetterCode.contains("ru")) {
            if (sLang.contains("rus")) {
                return true;
            }
            else if (sCountry.contains("RUS")) {
                return true;
            }
            else if (sCountry.contains("KAZ")) {
                return true;
            }
            else if (sCountry.contains("BLR")) {
                return true;
            }
            else if (sCountry.contains("UZB")) {
                return true;
            }
            else if (sCountry.contains("UKR")) {
                return true;
            }
            else if (sCountry.contains("KGZ")) {
                return true;
            }
            else if (sCountry.contains("LTU")) {
                return true;
            }
            else if (sCountry.contains("LVA")) {
                return true;
            }
            else if (sCountry.contains("ISR")) {
                return true;
            }
            else if (sCountry.contains("EST")) {
                return true;
            }
            else if (sCountry.contains("TKM")) {
                return true;
            }
            else if (sCountry.contains("TJK")) {
                return true;
            }
            else if (sLang.contains("ara")) {
                return false;
            }
            else if (sCountry.contains("IND")) {
                return false;
            }
            else if (sCountry.contains("USA")) {
                return false;
            }

        }

        Log.v (LOG_TAG,"addSpinner + " + twoLetterCode);

        return true;
    }

    /**
     * Shows the daily quiz directly when RandomQuiz says no new quiz is needed; otherwise the user
     * first picks one of three languages.
     */
    public static void showLanguageOption_DailyQuiz (final Context mContext,
                                                     final boolean compulsory) {
        final CharSequence[] languages = {
                LanguageSupport.LANG_ENGLISH,
                LanguageSupport.LANG_HINDI,
                LanguageSupport.LANG_TELUGU
        };

        if (!RandomQuiz.newQuizNeeded(mContext)) {
            RandomQuiz.showDailyQuiz(mContext, compulsory);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Today quiz has to start in");

        builder.setIcon(R.drawable.logo_par_small);

        // No item starts selected (-1). Item positions 0 to 2 follow the order of the languages
        // array, so a reorder there must be matched in the switch.
        builder.setSingleChoiceItems(languages, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case  0: LanguageSupport.dailyLanguage = LanguageSupport.LANG_ENGLISH;
                        break;
                    case  1: LanguageSupport.dailyLanguage = LanguageSupport.LANG_HINDI;
                        break;
                    case  2: LanguageSupport.dailyLanguage = LanguageSupport.LANG_TELUGU;
                        break;
                }
                // The dialog closes before the quiz is shown, so only the quiz remains on screen.
                alertLanguagePicker.cancel();
                RandomQuiz.showDailyQuiz(mContext, compulsory);
            }

        });

        alertLanguagePicker = builder.create();
        alertLanguagePicker.show();
    }
}
