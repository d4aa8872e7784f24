/*
 * Lazily created singleton that copies text to, and reads plain text from, the Android system
 * clipboard. Copying posts its work to the activity's UI thread and stores the ClipboardManager in
 * a shared static field, which reads then reuse. Because the copy is asynchronous, a read made
 * right after it may still see the old clip.
 */
package com.tools.ClipboardTools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;

import com.valvilix.unity.EnjoyUnityPlayerproxyActivity;

public class ClipboardTools
{
   private static ClipboardTools instance = null;
	private ClipboardTools(){}

	public static synchronized ClipboardTools getInstance()
	{
		if(instance == null)
			instance = new ClipboardTools();

		return instance;
	}

	static public ClipboardManager clipboard = null;

	@SuppressLint("NewApi")
	public void copyTextToClipboard(final Activity activity, final String str) throws Exception
	{
		// The copy runs later on the UI thread, so this method returns before the clipboard
		// changes.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				clipboard = (ClipboardManager)activity.getSystemService(Activity.CLIPBOARD_SERVICE);
				ClipData textCd = ClipData.newPlainText("data", str);
				clipboard.setPrimaryClip(textCd);
			}
		});
	}

	/** Returns the plain text on the clipboard, or the string "null" if there is none. */
	@SuppressLint("NewApi")
	public String getTextFromClipboard()
	{
		String txt = "null";
		// Before any copy has run, the clipboard is taken from the running Unity host activity.
		if (clipboard == null && EnjoyUnityPlayerproxyActivity._mActivity != null)
			clipboard = (ClipboardManager)EnjoyUnityPlayerproxyActivity._mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
		if (clipboard != null)
		{
			if (!(clipboard.hasPrimaryClip()))
			{

			}
			else if (!(clipboard.getPrimaryClipDescription()
					.hasMimeType("text/plain")))
			{

			}
			else
			{
				// Only the first item is read. If its text is null, String.valueOf yields "null",
				// the same result as an empty clipboard.
				ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
				txt = String.valueOf(item.getText());
			}
		}

		return txt;
	}
}
