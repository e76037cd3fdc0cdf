/*
 * Starts the app through AppTestBase.start and prints its state: both title bar texts, every tab
 * name with the current tab in brackets, and the last URL loaded by the first fragment's web view.
 * It then draws the window's decor view into a bitmap and writes it to target/screen.png.
 */
package com.BelteVo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.BelteVo.view.WebViewFragment;

import org.junit.Test;

import java.io.FileOutputStream;

/** The start command (README): the app under Robolectric, its host here, against the backend stand-in. Not in the default test run. */
public class AppStart extends AppTestBase {

	@Test
	public void run() throws Exception {
		start();
		StringBuilder tabs = new StringBuilder();
		for (int i = 0; i < menu().getChildCount(); i++) {
			// For example, tabs A, B, C with position 1 current print as "  A [B]  C".
			tabs.append(i == main.getCurrentPosition() ? " [" : "  ").append(((TextView) menu().getChildAt(i).findViewById(R.id.tv_name)).getText())
					.append(i == main.getCurrentPosition() ? "]" : "");
		}
		System.out.println("title bar: " + ((TextView) main.findViewById(R.id.tvBaseTitle)).getText()
				+ " | " + ((TextView) main.findViewById(R.id.tv_top_left)).getText());
		System.out.println("tabs:" + tabs);
		// The cast assumes the first fragment is a WebViewFragment and fails otherwise.
		System.out.println("tab shown: " + lastUrl((WebViewFragment) main.getSupportFragmentManager().getFragments().get(0)));
		View root = main.getWindow().getDecorView();
		// Sized from the laid-out decor view; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen.png");
	}
}
