/*
 * Drives the shop search screen of an app that the SyncedApp rule has installed and synced at
 * launch. The test opens Shop from the main page and taps search, then checks the names listed as
 * text is typed, ignoring case. It checks that cancel clears the field and brings back all six
 * rows. It also checks that tapping a filtered row opens that shop's detail screen.
 */
package com.seldavo;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.seldavo.shop.SearchViewShopActivity;
import com.seldavo.shop.StoreDetailViewActivity;
import com.seldavo.sungeiwang.R;
import com.seldavo.sungeiwang.Shop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest {

	@Rule
	public SyncedApp app = new SyncedApp();

	@Test
	public void typingFiltersIgnoringCaseCancelRestoresAndRowOpensShop() {
		Shop shop = app.openShop(R.id.shop);
		shop.getSupportActionBar().getCustomView().findViewById(R.id.search).performClick();
		SearchViewShopActivity search = SyncedApp.opened(shop, SearchViewShopActivity.class);
		ListView list = (ListView) search.findViewById(R.id.list);
		assertEquals("[7-Eleven, Apple Corner, Bata Shoes, Coffee Bean, Digital Hub, Zara Kids]",
				ShopDirectoryTest.rows(list).toString());
		EditText field = (EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.search_view);
		field.setText("bean");
		assertEquals("[Coffee Bean]", ShopDirectoryTest.rows(list).toString());
		search.getSupportActionBar().getCustomView().findViewById(R.id.cancel).performClick();
		assertEquals("", field.getText().toString());
		// Counting rows is enough here because six is the size of the unfiltered list asserted
		// above.
		assertEquals(6, list.getAdapter().getCount());
		field.setText("ZARA");
		// Position 0 is Zara Kids, the only row left once ZARA matches it regardless of case.
		list.performItemClick(null, 0, 0);
		StoreDetailViewActivity details = SyncedApp.opened(search, StoreDetailViewActivity.class);
		assertEquals("Zara Kids", ((android.widget.TextView) details.findViewById(R.id.shopName)).getText().toString());
	}
}
