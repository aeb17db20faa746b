package it.dmd.rcd;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.dmd.rcd.activity.EulaViolationActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        EulaViolationActivity a = Robolectric.buildActivity(EulaViolationActivity.class).setup().get();
        assertNotNull(a);
    }
}
