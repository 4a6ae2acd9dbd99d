package com.dallavan.community.pub;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.guide.GuideActivity;

/**
 * The start (README): the app as a fresh install runs it under Robolectric, against the backend
 * replacement. Prints the texts the first screen shows and writes it to target/start.png.
 * Run with mvn -B test -Dtest=Start (its name keeps it out of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		IndexActivity index = TestSupport.launch();
		// A fresh install: the launcher hands on to the first-run guide.
		GuideActivity guide = TestSupport.follow(index, GuideActivity.class);
		View root = guide.getWindow().getDecorView();
		System.out.println("First screen: " + guide.getClass().getSimpleName());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	/** Prints the texts on screen; their fade-ins are taken as ended (a drawing here does not advance them). */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		v.clearAnimation();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
