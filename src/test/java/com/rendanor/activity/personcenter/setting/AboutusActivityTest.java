/*
 * Opens the about screen without logging in, checks that the version reads 1.0, and checks the
 * toast shown after tapping update.
 */
package com.rendanor.activity.personcenter.setting;

import android.widget.TextView;

import com.rendanor.StubServerTest;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class AboutusActivityTest extends StubServerTest {

    @Test
    public void showsTheVersionAndChecksForUpdates() {
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.current_version)).getText().toString());
        about.findViewById(R.id.update_version).performClick();
        // The toast is read straight after the click with no polling, so the answer is already
        // shown by the time performClick returns.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
