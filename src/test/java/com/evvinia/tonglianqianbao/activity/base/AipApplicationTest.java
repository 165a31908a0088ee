/*
 * Checks that AipApplication.finishAllActivities marks every live activity as finishing and leaves
 * one that was already destroyed untouched.
 */
package com.evvinia.tonglianqianbao.activity.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AipApplicationTest {

    @Test
    public void finishAllActivitiesFinishesTheOpenOnesOnly() {
        AipApplication app = (AipApplication) RuntimeEnvironment.getApplication();
        // Created and destroyed before the call, so finishAllActivities must not finish it again.
        Activity closed = Robolectric.buildActivity(Activity.class).create().destroy().get();
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();

        app.finishAllActivities();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(closed.isFinishing());
    }
}
