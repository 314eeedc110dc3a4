package com.norrovel.dating.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        AppDriver app = StandIns.boot();
        app.tap("Sign up");
        app.settle();
        app.tap("btvRegisterGender");
        app.settle();
        app.scroll("rvDataList", "Same-sex couple"); // each option reads differently
        app.find("Man and woman couple");
        app.tap("Cancel");
        firstStep(app);
        app.tap("ibDone"); // the age range dialog that follows
        app.settle();
        assertEquals("Man", shown(app, "btvRegisterGender"));
        assertEquals("Women", shown(app, "btvRegisterLookingFor"));
    }

    @Test
    public void theAgeRangeShowsOnThePageAndAMinimumAboveTheMaximumLiftsTheMaximum() throws Exception {
        AppDriver app = firstStep("Sign up");
        app.touch("year", .5f, .9f, .5f, .1f); // the finger turns the high wheel up
        int max = value(app, "year");
        assertTrue(max > 18);
        app.touch("month", .5f, .9f, .5f, .1f); // then the low wheel further up
        app.touch("month", .5f, .9f, .5f, .1f);
        int min = value(app, "month");
        assertTrue(min > max);
        assertEquals(min, value(app, "year"));
        app.tap("ibDone");
        app.settle();
        assertEquals(min + " - " + min, shown(app, "btvRegisterAgeRange"));
    }

    private static int value(AppDriver app, String wheel) {
        return ((NumberPicker) app.find(wheel)).getValue();
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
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

    /** The GPS question declined, the location is chosen by hand in the dialog: Brisbane, Queensland */
    static void chooseBrisbane(AppDriver app) throws InterruptedException {
        app.tap("Cancel");
        app.settle();
        app.tap("Australia");
        app.settle();
        app.tap("Queensland");
        waitFor(app, "Brisbane");
        app.tap("Brisbane");
        app.settle();
        app.tap("ibDone");
        app.settle();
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
        TextView ok = (TextView) app.find("ibDone"); // seen on the dialog's bar
        assertTrue(StandIns.readable(ok.getCurrentTextColor(), AppDriver.drawn((View) ok.getParent()).getPixel(1, 1)));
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
        app.tap("ibDone");
        app.settle();
        assertEquals(app.front().getString(R.string.Please_input_Zip_code), text(app, "error_text"));

        app.type("zip_et", "SW1A 1AA"); // a London zip
        app.tap("ibDone");
        app.settle();
        assertEquals("Unknown zip code.", text(app, "error_text")); // in the location dialog, the check's progress closed over it

        app.type("zip_et", "90012");
        app.tap("ibDone");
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

    /** A body type picked, the ethnicity left empty: the second step does not go on */
    @Test
    public void aBodyTypeDoesNotStandForTheEthnicity() throws Exception {
        AppDriver app = secondStep("Sign up");
        app.tap("register_second_my_age_parent"); // then the location follows
        app.settle();
        app.tap("tvAgePickDone");
        app.settle();
        chooseBrisbane(app);
        app.tap("register_second_body_type_parent"); // then height, income, living with and bike type follow
        app.settle();
        for (String pick : new String[] {"Slim", "5' 6\"", "Less than $25,000", "HPV", "ivNext", "Cruiser", "ivNext"}) {
            app.tap(pick);
            app.settle();
        }
        assertFalse(app.find("register_second_confirm_btn").isEnabled());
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
