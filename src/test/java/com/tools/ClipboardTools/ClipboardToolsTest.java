/*
 * Checks that ClipboardTools reads back text that was copied through it, and reads text that
 * reached the system clipboard some other way even before any copy through it.
 */
package com.tools.ClipboardTools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.valvilix.unity.EnjoyUnityPlayerproxyActivity;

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

    @Test
    public void textOnTheClipboardIsReadBeforeAnyCopy() {
        Activity activity = Robolectric.buildActivity(EnjoyUnityPlayerproxyActivity.class).setup().get();
        // Clears the static field ClipboardTools keeps, so this read starts without the state an
        // earlier copy left; the proxy activity's onCreate has stored itself as _mActivity by now.
        ClipboardTools.clipboard = null;
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("data", "from another app"));

        assertEquals("from another app", ClipboardTools.getInstance().getTextFromClipboard());
    }
}
