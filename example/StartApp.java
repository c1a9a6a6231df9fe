/*
 * The start example: the host's part only. It starts the feed stand-in on stubs/www, launches
 * MainActivity under Robolectric as a launcher would, waits for the quotes, prints what the home
 * screen shows and saves a picture of the screen as target/home.png.
 * Run: mvn -q test -Dtest=StartApp
 */
package com.peltebex.bulliontrackerlite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltebex.bulliontrackerlite.stubs.FeedServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer feeds = FeedServer.start(new File("stubs/www"));
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ListView metals = (ListView) activity.findViewById(R.id.metals_list_view);
			for (int i = 0; i < 300 && metals.getChildCount() < 4; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			for (int i = 0; i < metals.getChildCount(); i++) {
				View row = metals.getChildAt(i);
				System.out.println(((TextView) row.findViewById(R.id.metal_name_text_view)).getText()
						+ "  " + ((TextView) row.findViewById(R.id.metal_price_text_view)).getText());
			}
			System.out.println("Gold/Silver Ratio: " + ((TextView) activity
					.findViewById(R.id.homelayout_textview_goldsilver)).getText());

			View screen = activity.getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
					Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			FileOutputStream png = new FileOutputStream("target/home.png");
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
			png.close();
			System.out.println("Screen saved as target/home.png");
		} finally {
			feeds.stop(0);
		}
	}
}
