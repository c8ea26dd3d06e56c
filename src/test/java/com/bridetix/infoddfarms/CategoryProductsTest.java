/*
 * Checks the home category grid and a category's product list against a backend seeded from the
 * shared data file with no tables added. The grid test expects five categories whose fill and
 * border colours cycle through four pairs, and a tap opens that category's products. The product
 * test logs in, lists the Fruits products, adds two to the cart and checks the stored rows, then
 * opens a product's details.
 */
package com.bridetix.infoddfarms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.bridetix.infoddfarms.Shop.ShowProductDetailsActivity;
import com.bridetix.infoddfarms.Shop.ViewCategoryProductActivity;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The category grid from the backend, and the products of a category. */
public class CategoryProductsTest extends AppTest {

  @Test
  public void categoriesFillTheGridWithCyclingColoursAndOpenTheirProducts() throws Exception {
    backendWith("{}");
    MainActivity activity = launch(MainActivity.class, new Intent());
    RecyclerView grid = activity.findViewById(R.id.MainActivityCategoryRecyclerView);
    // The shared data file yields five categories.
    await(() -> grid.getChildCount() == 5);
    // The fifth cell wraps back to the first colour pair: index 4 mod 4 = 0.
    int[] fills = {R.color.category_grid1, R.color.category_grid2, R.color.category_grid3, R.color.category_grid4,
        R.color.category_grid1};
    int[] borders = {R.color.category_border1, R.color.category_border2, R.color.category_border3,
        R.color.category_border4, R.color.category_border1};
    String[] names = {"Vegetables", "Fruits", "Dairy", "Poultry", "Bakery"};
    for (int i = 0; i < 5; i++) {
      MaterialCardView cell = (MaterialCardView) grid.getChildAt(i);
      assertEquals(names[i], ((TextView) cell.findViewById(R.id.RecyclerCategoryGridViewTitle)).getText().toString());
      assertEquals(ContextCompat.getColor(activity, fills[i]),
          ((ColorDrawable) cell.findViewById(R.id.RecyclerCategoryGridViewLayout).getBackground()).getColor());
      assertEquals(ContextCompat.getColor(activity, borders[i]), cell.getStrokeColor());
    }
    grid.getChildAt(1).performClick();
    // Starting the activity happens inside the click, so the intent is read right away without
    // awaiting.
    Intent opened = next(activity);
    assertEquals(ViewCategoryProductActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("Fruits", opened.getStringExtra("Category"));
  }

  @Test
  public void categoryListsItsProductsAddsToCartAndOpensDetails() throws Exception {
    backendWith("{}");
    login();
    ViewCategoryProductActivity activity = launch(ViewCategoryProductActivity.class,
        new Intent().putExtra("Category", "Fruits"));
    RecyclerView list = activity.findViewById(R.id.ViewCategoryProductRecyclerView);
    // The Fruits category has two products in the shared data.
    await(() -> list.getChildCount() == 2);
    assertEquals("Banana", ((TextView) list.getChildAt(0).findViewById(R.id.RecyclerProductListTitle)).getText().toString());
    assertEquals("₹ 250", ((TextView) list.getChildAt(1).findViewById(R.id.RecyclerProductListPrice)).getText().toString());

    list.getChildAt(0).findViewById(R.id.RecyclerProductListbtnAddCart).performClick();
    await(() -> backend.table("carts").size() == 1);
    JsonObject cart = backend.table("carts").get(0);
    assertEquals("Banana", cart.get("ProductName").getAsString());
    // The price is stored as a decimal string, "55.0", and the mobile number comes from login().
    assertEquals("55.0", cart.get("ProductPrice").getAsString());
    assertEquals("Fruits", cart.get("ProductCategory").getAsString());
    assertEquals("9876543210", cart.get("Mobile").getAsString());
    await(() -> "Added to Cart".equals(ShadowToast.getTextOfLatestToast()));
    // A kilo product goes to the cart in grams, as the details screen sends it and the cart shows it.
    list.getChildAt(1).findViewById(R.id.RecyclerProductListbtnAddCart).performClick();
    await(() -> backend.table("carts").size() == 2);
    assertEquals("1000", backend.table("carts").get(1).get("ProductQuantity").getAsString());

    list.getChildAt(1).performClick();
    Intent details = next(activity);
    assertEquals(ShowProductDetailsActivity.class.getName(), details.getComponent().getClassName());
    // The second Fruits product, id 22, is the kilo-unit one whose unit passes through to the
    // details screen.
    assertEquals("22", details.getStringExtra("productID"));
    assertEquals("kilo", details.getStringExtra("productUnit"));
  }
}
