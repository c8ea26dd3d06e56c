/*
 * Checks the lucky draw screen against seeded backend rows, and checks the static policy screens.
 * The first test seeds one running draw with three prizes, plus participants from two draws; only
 * the running draw's participants should be listed. collect walks a screen's view tree and gathers
 * the text of shown TextViews, and policyScreensShowTheirText searches that text for each screen's
 * heading.
 */
package com.bridetix.infoddfarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bridetix.infoddfarms.LuckyDraw.LuckyDrawActivity;
import com.bridetix.infoddfarms.LuckyDraw.LuckyDrawHowToParticipateActivity;
import com.bridetix.infoddfarms.Privacy.PrivacyPolicyActivity;
import com.bridetix.infoddfarms.Privacy.RefundPolicyActivity;
import com.bridetix.infoddfarms.Privacy.TermsandConditionsActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The lucky draw and the three policy screens. */
public class LuckyDrawPolicyTest extends AppTest {

  @Test
  public void runningDrawShowsNumberedParticipantsAndThreePrizes() throws Exception {
    // Participant 73 belongs to draw 60, so only two rows are expected. The first prize price
    // carries a trailing space, which the screen must show trimmed as ₹3500.
    backendWith("""
        {"luckydraws": [{"id":"61","isRunning":1,"product_name_1":"Mixer","product_price_1":"3500 ","product_image_url_1":"",
          "product_name_2":"Cooker","product_price_2":"1800","product_image_url_2":"",
          "product_name_3":"Basket","product_price_3":"500","product_image_url_3":""}],
         "luckydrawparticipants": [{"id":"71","username":"Asha","userid":"101","luckydrawid":"61","is_winner":"0"},
          {"id":"72","username":"Ravi","userid":"102","luckydrawid":"61","is_winner":"0"},
          {"id":"73","username":"Old","userid":"103","luckydrawid":"60","is_winner":"1"}]}""");
    LuckyDrawActivity activity = launch(LuckyDrawActivity.class, new Intent());
    RecyclerView participants = activity.findViewById(R.id.recyclerViewLuckyDraw);
    await(() -> participants.getChildCount() == 2);
    assertEquals(View.GONE, activity.findViewById(R.id.LuckyDrawNoDrawAvailable).getVisibility());
    View second = participants.getChildAt(1);
    // Row numbers count from one, so the second child shows 2.
    assertEquals("2", ((TextView) second.findViewById(R.id.textNumber)).getText().toString());
    assertEquals("Ravi", ((TextView) second.findViewById(R.id.Username)).getText().toString());
    assertEquals("Worth of ₹3500", ((TextView) activity.findViewById(R.id.ProductAmount)).getText().toString());
    assertEquals("Cooker", ((TextView) activity.findViewById(R.id.ProductName2)).getText().toString());
    assertEquals("Worth of ₹500", ((TextView) activity.findViewById(R.id.ProductAmount3)).getText().toString());

    activity.findViewById(R.id.LuckyDrawHowToParticipate).performClick();
    assertEquals(LuckyDrawHowToParticipateActivity.class.getName(), next(activity).getComponent().getClassName());
  }

  @Test
  public void noRunningDrawShowsTheNoDrawView() throws Exception {
    backendWith("{}");
    LuckyDrawActivity activity = launch(LuckyDrawActivity.class, new Intent());
    // An empty backend has no running draw, so the no-draw view becomes visible and the draw panel
    // stays hidden.
    await(() -> activity.findViewById(R.id.LuckyDrawNoDrawAvailable).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, activity.findViewById(R.id.LuckyDrawAvailable).getVisibility());
  }

  @Test
  public void policyScreensShowTheirText() {
    // screens and headings are paired by index, so they must keep the same order and length.
    List<Class<? extends Activity>> screens = List.of(PrivacyPolicyActivity.class, RefundPolicyActivity.class,
        TermsandConditionsActivity.class, LuckyDrawHowToParticipateActivity.class);
    String[] headings = {"Privacy Policy", "Refund Policy", "Terms and Conditions", "How to Participate"};
    for (int i = 0; i < screens.size(); i++) {
      List<String> texts = new ArrayList<>();
      collect(launch(screens.get(i), new Intent()).getWindow().getDecorView(), texts);
      // Needs the heading plus at least one other shown text, so a screen showing only its title
      // fails. The collected texts serve as the failure message.
      assertTrue(texts.toString(), texts.contains(headings[i]) && texts.size() >= 2);
    }
  }

  /**
   * Depth-first walk. A TextView counts only when isShown is true, which also requires every
   * ancestor to be visible.
   */
  private static void collect(View view, List<String> texts) {
    if (view instanceof TextView && view.isShown()) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof android.view.ViewGroup group) {
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), texts);
      }
    }
  }
}
