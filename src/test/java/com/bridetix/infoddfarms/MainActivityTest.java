/*
 * Checks MainActivity's starting state and navigation. It starts with the shop's category list
 * visible and the fragment frame hidden. Each menu entry starts one activity, the bottom
 * navigation swaps the fragment in the frame, and a getIntent extra of Cart starts it on the cart
 * with that navigation item selected.
 */
package com.bridetix.infoddfarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.bridetix.infoddfarms.Cart.CartFragment;
import com.bridetix.infoddfarms.Cart.OrdersHistoryActivity;
import com.bridetix.infoddfarms.LuckyDraw.LuckyDrawActivity;
import com.bridetix.infoddfarms.Offers.OffersFragment;
import com.bridetix.infoddfarms.Privacy.PrivacyPolicyActivity;
import com.bridetix.infoddfarms.Privacy.RefundPolicyActivity;
import com.bridetix.infoddfarms.Privacy.TermsandConditionsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import org.junit.Test;

/** The app opens on the shop, reaches its other parts, and opens on the Cart when asked. */
public class MainActivityTest extends AppTest {

  @Test
  public void opensOnShopWithEntriesAndSwitchesParts() throws Exception {
    backend("{}");
    MainActivity activity = launch(MainActivity.class, new Intent());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.MainActivityCategoryRecyclerView).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.MainActivityFrame).getVisibility());

    // entries and screens are paired by index: clicking entries[i] must start screens[i], so the
    // two arrays change together.
    int[] entries = {R.id.MainActivitybtnOrders, R.id.MainActivitybtnLuckyDraw, R.id.MainActivitybtnPrivacyPolicy,
        R.id.MainActivitybtnRefundPolicy, R.id.MainActivitybtnTerms};
    Class<?>[] screens = {OrdersHistoryActivity.class, LuckyDrawActivity.class, PrivacyPolicyActivity.class,
        RefundPolicyActivity.class, TermsandConditionsActivity.class};
    for (int i = 0; i < entries.length; i++) {
      activity.findViewById(entries[i]).performClick();
      // next reads the activity started by the latest click, so each entry is checked right after
      // its own click.
      assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
    }

    BottomNavigationView navigation = activity.findViewById(R.id.MainActivityBottomNavigation);
    navigation.setSelectedItemId(R.id.MainActivityNavOffers);
    // Selecting Offers puts an OffersFragment into the frame and hides the category list.
    // Selecting Shop again shows the list without waiting.
    await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.MainActivityFrame) instanceof OffersFragment);
    assertEquals(View.GONE, activity.findViewById(R.id.MainActivityCategoryRecyclerView).getVisibility());
    navigation.setSelectedItemId(R.id.MainActivityNavShop);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.MainActivityCategoryRecyclerView).getVisibility());
  }

  @Test
  public void extraCartOpensOnTheCartPart() throws Exception {
    backend("{}");
    // The Cart extra must also mark the cart item as selected in the bottom navigation, not just
    // load the fragment.
    MainActivity activity = launch(MainActivity.class, new Intent().putExtra("getIntent", "Cart"));
    await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.MainActivityFrame) instanceof CartFragment);
    assertTrue(activity.findViewById(R.id.CartFragmentbtnBuy).isShown());
    assertEquals(R.id.MainActivityNavCart,
        ((BottomNavigationView) activity.findViewById(R.id.MainActivityBottomNavigation)).getSelectedItemId());
  }
}
