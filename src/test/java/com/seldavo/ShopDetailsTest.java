/*
 * Checks the shop details screen opened from the directory's by-floor list. It covers the details
 * text and the favourite toggle writing and deleting a FavouriteList row. It also covers the
 * intents of the location and promotion buttons, the dialog for a shop without promotions, and the
 * marker drawn on the shop map. Images are compared by bitmap pixels, so native graphics mode is
 * on.
 */
package com.seldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldavo.floor.ShopMapMarkActivity;
import com.seldavo.shop.StoreDetailViewActivity;
import com.seldavo.sungeiwang.PromotionActivity;
import com.seldavo.sungeiwang.R;
import com.seldavo.sungeiwang.Shop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopDetailsTest {

	@Rule
	public SyncedApp app = new SyncedApp();

	/** Opens a shop's details from the directory's by-floor list. */
	StoreDetailViewActivity details(int row) {
		Shop shop = app.openShop(R.id.shop);
		ListView floors = (ListView) shop.findViewById(R.id.listFloor);
		// The by-floor list fills after Shop opens, so the click waits for its adapter; row counts
		// floor headers as well as shops.
		AppTestSupport.waitFor(() -> floors.getAdapter() != null);
		floors.performItemClick(null, row, 0);
		return SyncedApp.opened(shop, StoreDetailViewActivity.class);
	}

	/**
	 * Reads the pixel at integer half width and height, so a 320 by 320 bitmap is read at (160,
	 * 160); the drawable must be a BitmapDrawable or the cast fails.
	 */
	static int centre(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void detailsFavouriteLocationAndPromotion() {
		// Row 5 of the by-floor list is Apple Corner, unit 101.
		StoreDetailViewActivity details = details(5);
		assertEquals("Unit: G-01,GROUND FLOOR\nContact: 03-2000 0101\nCategory: Electronics",
				((TextView) details.findViewById(R.id.detail)).getText().toString());
		ImageView favourite = (ImageView) details.findViewById(R.id.favorite);
		// Icon colour before any toggle. The first click inserts row 101 and changes the icon; the
		// second deletes the row and brings the colour back.
		int off = centre(favourite);
		favourite.performClick();
		assertEquals("[101|]", AppTestSupport.rows("SELECT InternalID FROM FavouriteList").toString());
		assertTrue(centre(favourite) != off);
		favourite.performClick();
		assertEquals(0, AppTestSupport.rows("SELECT * FROM FavouriteList").size());
		assertEquals(off, centre(favourite));

		details.findViewById(R.id.location).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(ShopMapMarkActivity.class.getName(), map.getComponent().getClassName());
		// The map intent carries floor 3 and the unit's x and y, 120 and 100, all as strings.
		assertEquals("3 120 100", map.getStringExtra(ShopMapMarkActivity.selectMap) + " " + map.getStringExtra(ShopMapMarkActivity.sX) + " "
				+ map.getStringExtra(ShopMapMarkActivity.sY));

		details.findViewById(R.id.promotion).performClick();
		Intent promotion = shadowOf(details).getNextStartedActivity();
		assertEquals(PromotionActivity.class.getName(), promotion.getComponent().getClassName());
		// The shop's promotion is passed as its ID and title.
		assertEquals("1 Year End Sale", promotion.getStringExtra(PromotionActivity.PromotionID) + " " + promotion.getStringExtra(PromotionActivity.Title));
	}

	@Test
	public void shopWithoutPromotionGetsTheDialog() {
		// Row 3 is Bata Shoes, which has no promotion, so the button shows a dialog with
		// no_promotion_message and starts nothing.
		StoreDetailViewActivity details = details(3);
		details.findViewById(R.id.promotion).performClick();
		assertEquals(null, shadowOf(details).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(details.getString(R.string.no_promotion_message), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void shopMapDrawsTheMarkerCentredOnXWithItsBottomOnY() {
		StoreDetailViewActivity details = details(5);
		details.findViewById(R.id.location).performClick();
		ShopMapMarkActivity map = SyncedApp.opened(details, ShopMapMarkActivity.class);
		PhotoView view = (PhotoView) map.findViewById(R.id.imageMap);
		assertTrue(view.canZoom());
		Bitmap plan = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// At column 120, y 92 and 70 are marker pixels and y 101 and 66 are floor, so the marker
		// ends at y 100 and rises to somewhere between 66 and 70. At row 80, x 106 and 134 are
		// floor, bounding its width around x 120.
		int floor = 0xFF388E3C, marker = 0xFFE53935;
		assertEquals(floor, plan.getPixel(10, 10));
		assertEquals(marker, plan.getPixel(120, 92));
		assertEquals(marker, plan.getPixel(120, 70));
		assertEquals(floor, plan.getPixel(120, 101));
		assertEquals(floor, plan.getPixel(120, 66));
		assertEquals(floor, plan.getPixel(106, 80));
		assertEquals(floor, plan.getPixel(134, 80));
	}
}
