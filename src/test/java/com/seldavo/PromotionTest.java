/*
 * Checks the promotions section. Each test inserts one extra PromotionHeader row, opens the list
 * from the main page and waits for its adapter. It then checks list order and date text, the
 * detail pager with its pictures and page-indicator dots, and the share menu's intent. Pictures
 * are compared by one pixel against the files under stubs/cms/content/images, and dots by one
 * pixel of their background bitmap. Native graphics mode gives decoded bitmaps real pixels.
 */
package com.seldavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldavo.model.Content;
import com.seldavo.sungeiwang.PromotionActivity;
import com.seldavo.sungeiwang.R;
import com.seldavo.sungeiwang.Shop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest {

	@Rule
	public SyncedApp app = new SyncedApp();

	/** The promotions list with one more current promotion, ending before the stand-in's. */
	ListView promotions() {
		AppTestSupport.execute("INSERT INTO PromotionHeader (PromotionID, Title, PublishFrom, PublishTo, UnitID)"
				+ " VALUES ('3', 'Book Fair', '2026-03-05 00:00:00.000', '2099-06-30 00:00:00.000', '105')");
		Shop shop = app.openShop(R.id.promotion);
		ListView list = (ListView) shop.findViewById(R.id.list);
		// The test waits until the list has an adapter before any row is read.
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The centre colour of one of the stand-in's pictures. */
	static int picture(String name) {
		// Samples the source file at the same point that ShopDetailsTest.centre reads from the
		// shown bitmap, so equal colours mean that file is displayed.
		return BitmapFactory.decodeFile("stubs/cms/content/images/" + name).getPixel(160, 160);
	}

	static int dot(View dot) {
		// Reads pixel (6, 6) of a dot's background; the dot for the current page is expected to be
		// 0xFFFFFFFF and the others 0xFF333333.
		return ((BitmapDrawable) dot.getBackground()).getBitmap().getPixel(6, 6);
	}

	@Test
	public void listShowsOnlyCurrentPromotionsEndingFirstOnTop() {
		ListView list = promotions();
		// Two rows: the added promotion and the synced one. The one ending first is listed on top,
		// and its dates show as short month, dash, day, start above end.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Book Fair", text(first, R.id.itemFloor));
		assertEquals("Mar-05\nJun-30", text(first, R.id.promotionDate));
		assertEquals("Year End Sale", text(list.getAdapter().getView(1, null, list), R.id.itemFloor));
	}

	@Test
	public void pagesShowPicturesAndTitleWithDotsFollowingThePage() {
		ListView list = promotions();
		// Row 1 is the synced Year End Sale, whose two pictures make a two-page pager.
		list.performItemClick(null, 1, 0);
		PromotionActivity promotion = SyncedApp.opened((android.app.Activity) list.getContext(), PromotionActivity.class);
		ViewPager pager = (ViewPager) promotion.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Pager children may appear after setup, so the test waits for both pages before reading
		// them.
		AppTestSupport.waitFor(() -> pager.getChildCount() == 2);
		View page = pager.getChildAt(0);
		assertEquals("Year End Sale", text(page, R.id.detailText));
		assertEquals(picture("promo_sale_1.jpg"), ShopDetailsTest.centre((ImageView) page.findViewById(R.id.imagePromotion)));
		assertEquals(picture("promo_sale_2.jpg"), ShopDetailsTest.centre((ImageView) pager.getChildAt(1).findViewById(R.id.imagePromotion)));
		ViewGroup dots = (ViewGroup) promotion.findViewById(R.id.mybottomviewgroup);
		assertEquals(2, dots.getChildCount());
		assertEquals(0xFFFFFFFF, dot(dots.getChildAt(0)));
		assertEquals(0xFF333333, dot(dots.getChildAt(1)));
		// Moving to page 1 must swap the two dot colours, showing the indicator follows the pager.
		pager.setCurrentItem(1);
		assertEquals(0xFF333333, dot(dots.getChildAt(0)));
		assertEquals(0xFFFFFFFF, dot(dots.getChildAt(1)));
	}

	@Test
	public void shareSendsAllPicturesWithTheTitle() {
		ListView list = promotions();
		list.performItemClick(null, 1, 0);
		PromotionActivity promotion = SyncedApp.opened((android.app.Activity) list.getContext(), PromotionActivity.class);
		// Menu item 0 is the share action; the chooser wraps the real SEND_MULTIPLE intent in
		// EXTRA_INTENT.
		shadowOf(promotion).clickMenuItem(0);
		Intent chooser = shadowOf(promotion).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("Year End Sale", send.getStringExtra(Intent.EXTRA_SUBJECT));
		List<Uri> expected = new ArrayList<Uri>();
		// Streams are file URIs under Content.promotionPath, one for each picture, in page order.
		expected.add(Uri.parse("file://" + Content.promotionPath + "/promo_sale_1.jpg"));
		expected.add(Uri.parse("file://" + Content.promotionPath + "/promo_sale_2.jpg"));
		assertEquals(expected, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}
}
