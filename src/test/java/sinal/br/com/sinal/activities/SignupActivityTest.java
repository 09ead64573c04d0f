package sinal.br.com.sinal.activities;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sinal.br.com.sinal.R;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Test
    public void signupWithoutEmailAsksForIt() {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((Button) activity.findViewById(R.id.signup)).performClick();
        assertEquals("Por favor, informe o seu email.", ShadowToast.getTextOfLatestToast());
    }
}
