package com.norrovel.dating.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.norrovel.dating.R;
import com.norrovel.dating.StandIns;
import com.norrovel.dating.usercenter.activity.LoginActivity;
import com.norrovel.dating.usercenter.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.driver.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOffersLogInAndSignUpThenTheLoginFormChecksTheUsername() throws Exception {
        AppDriver app = StandIns.boot();
        assertTrue(app.front() instanceof SplashActivity);
        app.find("Sign up");
        assertThrows(IllegalArgumentException.class, () -> app.find("btnInstagram")); // nothing signs in with Instagram

        app.tap("btnLogin");
        app.settle();
        assertTrue(app.front() instanceof LoginActivity);

        app.tap("btnLogin");
        app.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Register_Step3_No_Username),
                ShadowToast.getTextOfLatestToast());
    }
}
