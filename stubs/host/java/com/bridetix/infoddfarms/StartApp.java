/*
 * The host's start of the app (Robolectric is its host here): starts the backend stand-in on
 * stubs/host/sample-data.json (or the file named by -Dshop.data), launches MainActivity, lets its
 * requests finish, prints the texts on screen and writes target/start.png.
 * Not matched by surefire's default includes; run with: mvn -B test -Dtest=StartApp
 */
package com.bridetix.infoddfarms;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
  @Test
  public void start() throws Exception {
    Path data = Path.of(System.getProperty("shop.data", "stubs/host/sample-data.json"));
    try (ShopBackend backend = new ShopBackend(Files.readString(data))) {
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      RecyclerView categories = activity.findViewById(R.id.MainActivityCategoryRecyclerView);
      // The backend answers on other threads, and Robolectric's paused main looper runs the
      // callbacks posted to it only when idled, unlike a device's looper. This loop therefore
      // idles and sleeps in turns, at most 300 times of 50 ms, about 15 s.
      for (int i = 0; i < 300 && categories.getChildCount() == 0; i++) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
      }
      View root = activity.getWindow().getDecorView();
      StringBuilder texts = new StringBuilder();
      collectTexts(root, texts);
      System.out.println("StartApp: MainActivity on " + data + " shows:" + texts);
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      try (OutputStream out = new FileOutputStream("target/start.png")) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("StartApp: screen written to target/start.png");
    }
  }

  private static void collectTexts(View view, StringBuilder texts) {
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
      texts.append("\n  ").append(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
