package com.norrovel.dating.usercenter;

import static org.junit.Assert.assertEquals;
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

    /** From Splash to the first step, gender and looking-for picked from their dictionaries. */
    private static AppDriver firstStep() throws Exception {
        RegisterBean.getInstance().clear();
        RegisterBean.getInstance().setCountry(null); // clear() keeps the location
        AppDriver app = StandIns.boot();
        app.tap("Sign up");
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

    private static String shown(AppDriver app, String id) {
        TextView content = (TextView) ((android.view.ViewGroup) app.find(id)).getChildAt(1);
        return content.getText().toString();
    }

    @Test
    public void dictionariesShowTheirOptionsAndThePickShowsOnThePage() throws Exception {
        AppDriver app = firstStep();
        app.tap("ibDone"); // the age range dialog that follows
        app.settle();
        assertEquals("Man", shown(app, "btvRegisterGender"));
        assertEquals("Women", shown(app, "btvRegisterLookingFor"));
    }

    @Test
    public void theAgeRangeShowsOnThePageAndAMinimumAboveTheMaximumLiftsTheMaximum() throws Exception {
        AppDriver app = firstStep();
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

    private static void waitFor(AppDriver app, String text) throws InterruptedException {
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
        AppDriver app = firstStep();
        app.tap("ibDone");
        app.settle();
        app.tap("btnRegisterContinue");
        app.settle();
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
}
