package com.norrovel.dating.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.lib.bean.usercenter.RegisterBean;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.driver.AppDriver;

/** Sign-up's pickers: the dictionaries, the age range, the location dialog. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPickersTest {

    /** From Splash's button (Sign up, or Facebook's for a new member) to the first step, gender and looking-for picked from their dictionaries. */
    private static AppDriver firstStep(String button) throws Exception {
        AppDriver app = StandIns.boot();
        app.tap(button);
        return firstStep(app);
    }

    private static AppDriver firstStep(AppDriver app) {
        app.settle();
        app.tap("btvRegisterGender");
        app.settle();
        app.find("Trans woman");
        app.tap("Man");
        app.settle();
        app.tap("Women");
        app.settle();
        return app;
    }

    /** The first step done (the age range kept as the dialog offers it): the second step shows. */
    static AppDriver secondStep(String button) throws Exception {
        return secondStep(firstStep(button));
    }

    private static AppDriver secondStep(AppDriver app) {
        app.tap("ibDone");
        app.settle();
        app.tap("btnRegisterContinue");
        app.settle();
        return app;
    }

    /** What a field of the page shows (a dialog may be over it) */
    static String shown(AppDriver app, String id) {
        View field = app.front().findViewById(app.front().getResources().getIdentifier(id, "id", app.front().getPackageName()));
        return ((TextView) ((android.view.ViewGroup) field).getChildAt(1)).getText().toString();
    }

    @Test
    public void dictionariesShowTheirOptionsAndThePickShowsOnThePage() throws Exception {
        AppDriver app = firstStep("Sign up");
        app.tap("ibDone"); // the age range dialog that follows
        app.settle();
        assertEquals("Man", shown(app, "btvRegisterGender"));
        assertEquals("Women", shown(app, "btvRegisterLookingFor"));
    }

    @Test
    public void theAgeRangeShowsOnThePageAndAMinimumAboveTheMaximumLiftsTheMaximum() throws Exception {
        AppDriver app = firstStep("Sign up");
        View low = app.find("month");
        View high = app.find("year");
        NumberPicker lowPicker = (NumberPicker) low, highPicker = (NumberPicker) high;
        // the finger drags the high wheel up, then the low wheel further up
        int row = highPicker.getHeight() / 3;
        highPicker.scrollBy(0, -row * 10);
        int max = highPicker.getValue();
        assertTrue(max > 18);
        lowPicker.scrollBy(0, -row * 15);
        int min = lowPicker.getValue();
        assertTrue(min > max);
        assertEquals(min, highPicker.getValue());
        app.tap("ibDone");
        app.settle();
        assertEquals(min + " - " + min, shown(app, "btvRegisterAgeRange"));
    }

    static void waitFor(AppDriver app, String text) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            app.settle();
            try {
                app.find(text);
                return;
            } catch (IllegalArgumentException e) {
                Thread.sleep(100);
            }
        }
        app.find(text);
    }

    private static AppDriver locationDialog() throws Exception {
        AppDriver app = secondStep("Sign up");
        app.tap("register_second_region_parent");
        app.settle();
        app.tap("Cancel"); // no GPS: chosen by hand
        app.settle();
        return app;
    }

    @Test
    public void theLocationDialogListsCountriesThenStatesThenCities() throws Exception {
        AppDriver app = locationDialog();
        app.find("Canada");
        app.tap("Australia");
        app.settle();
        app.find("Victoria");
        app.tap("Queensland");
        waitFor(app, "Gold Coast"); // the cities come from the server
        app.tap("Brisbane");
        app.settle();
        app.tap("ibDone");
        app.settle();
        assertEquals("Brisbane, Queensland", shown(app, "register_second_region_parent"));
        assertEquals("12", RegisterBean.getInstance().getCountry());
    }

    @Test
    public void aZipCountryTakesOnlyAZipOfItsOwn() throws Exception {
        AppDriver app = locationDialog();
        app.tap("United States");
        app.settle();
        // the dialog itself: the zip check's progress dialog comes after it
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView zip = dialog.findViewById(R.id.zip_et), error = dialog.findViewById(R.id.error_text);
        View done = dialog.findViewById(R.id.ibDone);
        done.performClick();
        app.settle();
        assertEquals(app.front().getString(R.string.Please_input_Zip_code), error.getText().toString());

        zip.setText("SW1A 1AA"); // a London zip
        done.performClick();
        app.settle();
        assertEquals("Unknown zip code.", error.getText().toString());
        assertTrue(dialog.isShowing());

        zip.setText("90012");
        done.performClick();
        app.settle();
        assertEquals("Los Angeles, CA", shown(app, "register_second_region_parent"));
        assertEquals("90012", RegisterBean.getInstance().getGps_zip());
    }

    @Test
    public void aMultiPickDictionaryKeepsSeveralAndNeedsOne() throws Exception {
        AppDriver app = secondStep("Sign up");
        app.tap("register_second_living_with_parent");
        app.settle();
        app.tap("ivNext"); // nothing picked: the dialog stays
        app.settle();
        app.tap("HSV-1");
        app.tap("HPV");
        app.tap("HSV-2");
        app.tap("HSV-2"); // picked again: dropped
        app.settle();
        app.tap("ivNext");
        app.settle();
        app.find("Bike type"); // the next picker
        assertEquals("HSV-1, HPV", shown(app, "register_second_living_with_parent"));
        assertEquals(1 + 4, RegisterBean.getInstance().liveWithTotal);
    }

    /** A sign-up left half-way for the log-in page and started again there opens empty: no picks, no bike type ticked */
    @Test
    public void aSecondSignUpInOneProcessStartsEmpty() throws Exception {
        AppDriver app = secondStep("Sign up");
        app.tap("register_second_bike_type_parent");
        app.settle();
        app.tap("Cruiser");
        app.tap("ivNext");
        app.settle();
        app.back(); // the first step
        app.settle();
        app.back(); // the log-in page
        app.settle();
        app.tap("tvSignUp");
        app.settle();
        assertEquals("", shown(app, "btvRegisterGender"));
        secondStep(firstStep(app)).tap("register_second_bike_type_parent");
        app.settle();
        app.find("Cruiser");
        assertThrows(IllegalArgumentException.class, () -> app.find("ivSelected"));
    }
}
