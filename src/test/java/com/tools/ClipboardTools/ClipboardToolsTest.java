package com.tools.ClipboardTools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardToolsTest {
    @Test
    public void copiedTextIsReadBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipboardTools.getInstance().copyTextToClipboard(activity, "invite code 42");

        assertEquals("invite code 42", ClipboardTools.getInstance().getTextFromClipboard());
    }
}
