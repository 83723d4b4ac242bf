/*
 * Runs the photo and recording helpers on a filter screen with no video source, then checks the
 * order of the listener calls and that nothing reaches the save folder.
 */
package com.valdelix.baselibrary.helper;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.listeners.OnRecordListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.application.MyApplication;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FunctionHelperTest {

    @Test
    public void withoutVideoNothingIsSavedAndAStopWhileIdleOnlyReportsStop() {
        TestAircraft.resetState();
        // Sets up BaseApplication.SAVE_PATH, the folder whose listing is checked at the end.
        MyApplication.getInstance().initMainSaveFilePath();
        BaseFilterActivity screen = Robolectric.buildActivity(BaseFilterActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        OnRecordListener listener = new OnRecordListener() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }

            @Override
            public void onError(Throwable t) {
                calls.add("error");
            }
        };
        // With no frame to capture, the callback must never run; the final list confirms this by
        // holding no "photo".
        FunctionHelper.photograph(screen, () -> calls.add("photo"));
        FunctionHelper.recordByGL(screen, true, false, listener);
        // The start fails asynchronously, so the test polls for the error rather than asserting
        // right away.
        TestAircraft.waitFor("the failed start", () -> calls.contains("error"));
        // Stopping while nothing records still reports stop, but no start and no second error.
        FunctionHelper.recordByGL(screen, false, false, listener);
        // Gives any late callback 200 ms to arrive before the list is compared.
        TestAircraft.run(200);
        assertEquals(Arrays.asList("error", "stop"), calls);
        assertEquals(0, new File(BaseApplication.SAVE_PATH).list().length);
    }
}
