/*
 * Tests LanguageSupport's language choices under Robolectric. They check which papers addSpinner
 * offers for a device locale, how setSpinner and getAppendCode work on a Spinner, and which daily
 * quiz file getLangFileName names for the chosen daily language.
 */
package com.norrelix.imo7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageSupportTest {
    Context app = RuntimeEnvironment.getApplication();

    boolean offered(String qualifiers, String code) {
        // Qualifiers such as "ar-rEG" set the device's language and region before the check.
        RuntimeEnvironment.setQualifiers(qualifiers);
        return LanguageSupport.addSpinner(RuntimeEnvironment.getApplication(), "qp1", code);
    }

    // Arabic and Russian papers are offered by the device's language and country
    @Test
    public void addSpinnerFollowsDeviceLocale() {
        // Arabic is offered for an Arabic locale and Russian for Kazakhstan, but not for the other
        // locales; Hindi is offered to an English US device while Telugu isn't.
        assertTrue(offered("ar-rEG", "ar"));
        assertFalse(offered("hi-rIN", "ar"));
        assertTrue(offered("kk-rKZ", "ru"));
        assertFalse(offered("en-rUS", "ru"));
        assertTrue(offered("en-rUS", "hi"));
        assertFalse(offered("en-rUS", "te"));
    }

    // a paper without language files hides the spinner; the suffix, Punjabi's too, follows the selection
    @Test
    public void spinnerAndAppendCode() {
        Spinner spinner = new Spinner(app);
        // qp2 has no language files, so the spinner is hidden and false is returned.
        assertFalse(LanguageSupport.setSpinner(app, spinner, "qp2"));
        assertEquals(View.GONE, spinner.getVisibility());

        assertTrue(LanguageSupport.setSpinner(app, spinner, "qp1"));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The first item has no suffix, so it names the base paper.
        assertEquals("", LanguageSupport.getAppendCode(spinner));
        spinner.setSelection(1);
        assertEquals("_hi", LanguageSupport.getAppendCode(spinner));
        // A one-item adapter replaces the list to check Punjabi's suffix, which is read from the
        // selected item.
        spinner.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_spinner_item,
                new String[] {LanguageSupport.LANG_PUNJABI}));
        assertEquals("_pa", LanguageSupport.getAppendCode(spinner));
    }

    // the daily quiz file follows the language picked for it
    @Test
    public void langFileNameSuffixes() {
        // English maps to the bare name; each other language adds its code.
        String[][] cases = {{LanguageSupport.LANG_HINDI, "dailyquiz_hi"}, {LanguageSupport.LANG_TELUGU, "dailyquiz_te"},
                            {LanguageSupport.LANG_RUSSIAN, "dailyquiz_ru"}, {LanguageSupport.LANG_ENGLISH, "dailyquiz"}};
        for (String[] c : cases) {
            LanguageSupport.dailyLanguage = c[0];
            assertEquals(c[1], LanguageSupport.getLangFileName("dailyquiz"));
        }
    }
}
