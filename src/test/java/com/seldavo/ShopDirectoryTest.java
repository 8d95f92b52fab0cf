/*
 * Checks the shop directory in Shop. Three radio buttons switch TabHost tabs that list shops by
 * floor, by name and by category. Header rows open nothing, shop rows open their details, and
 * touching the search field opens shop search. Before each test, Shop is opened from the SyncedApp
 * rule and the category list's adapter is awaited. rows turns any list's StoreDetail items into
 * text for comparison.
 */
package com.seldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.seldavo.model.StoreDetail;
import com.seldavo.shop.SearchViewShopActivity;
import com.seldavo.shop.StoreDetailViewActivity;
import com.seldavo.shop.category.CategoryDetailActivity;
import com.seldavo.sungeiwang.R;
import com.seldavo.sungeiwang.Shop;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopDirectoryTest {

	@Rule
	public SyncedApp app = new SyncedApp();

	/**
	 * Set in openDirectory and reassigned by a test that reopens Shop after changing data.
	 */
	Shop shop;

	@Before
	public void openDirectory() {
		shop = app.openShop(R.id.shop);
		AppTestSupport.waitFor(() -> ((ListView) shop.findViewById(R.id.listCategary)).getAdapter() != null);
	}

	/** The rows of a list, headers in brackets. */
	static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every item must be a StoreDetail; isTitle decides whether it is shown as a bracketed
			// header or a plain shop name.
			StoreDetail row = (StoreDetail) adapter.getItem(i);
			rows.add(row.isTitle ? "[" + row.title + "]" : row.title);
		}
		return rows;
	}

	ListView list(int id) {
		return (ListView) shop.findViewById(id);
	}

	@Test
	public void radioButtonsSwitchTabsListedByFloorNameAndCategory() {
		TabHost tabs = (TabHost) shop.findViewById(R.id.tabHostId);
		// Floor headers appear even for floors without shops, as [4] and [6] at the end show.
		assertEquals("[[C/B1], 7-Eleven, [LG], Bata Shoes, [G], Apple Corner, [1], Coffee Bean, [2], Zara Kids, [3], Digital Hub, [4], [6]]",
				rows(list(R.id.listFloor)).toString());
		((RadioButton) shop.findViewById(R.id.radiobutton_2)).performClick();
		assertEquals(1, tabs.getCurrentTab());
		List<String> names = rows(list(R.id.expandableListView));
		assertEquals("[[7], 7-Eleven, [A], Apple Corner, [B], Bata Shoes, [C], Coffee Bean, [D], Digital Hub, [E]]", names.subList(0, 11).toString());
		// 33 rows: the [7] header with 7-Eleven, 26 letter headers present even when empty, and
		// five more shops.
		assertEquals(2 + 26 + 5, names.size());
		assertEquals("[Z], Zara Kids", names.get(names.size() - 2) + ", " + names.get(names.size() - 1));
		((RadioButton) shop.findViewById(R.id.radiobutton_3)).performClick();
		assertEquals(2, tabs.getCurrentTab());
		assertEquals("[Electronics, Fashion, Food & Beverage]", rows(list(R.id.listCategary)).toString());
		// Category row 1 is Fashion; its details list only that category's shops.
		list(R.id.listCategary).performItemClick(null, 1, 0);
		CategoryDetailActivity category = SyncedApp.opened(shop, CategoryDetailActivity.class);
		assertEquals("[Bata Shoes, Zara Kids]", rows((ListView) category.findViewById(R.id.list)).toString());
		((RadioButton) shop.findViewById(R.id.radiobutton_1)).performClick();
		assertEquals(0, tabs.getCurrentTab());
	}

	@Test
	public void shopsOfOneLetterAreListedByName() {
		// Two more B shops are added and Shop is reopened so the new rows load; they must sort by
		// name after Bata Shoes.
		AppTestSupport.execute("INSERT INTO UnitList (InternalID, UnitName, FloorID, Type) VALUES ('201', 'Buffet House', '3', 'SHOP'), ('202', 'Body Shop', '3', 'SHOP')");
		shop = app.openShop(R.id.shop);
		AppTestSupport.waitFor(() -> list(R.id.listCategary).getAdapter() != null);
		List<String> names = rows(list(R.id.expandableListView));
		assertEquals("[[B], Bata Shoes, Body Shop, Buffet House, [C]]", names.subList(4, 9).toString());
	}

	@Test
	public void shopRowOpensItsDetailsAndHeaderRowOpensNothing() {
		// Row 0 of the floor list and row 2 of the name list are headers, so neither starts an
		// activity.
		list(R.id.listFloor).performItemClick(null, 0, 0);
		assertNull(shadowOf(shop).getNextStartedActivity());
		list(R.id.expandableListView).performItemClick(null, 2, 0);
		assertNull(shadowOf(shop).getNextStartedActivity());
		list(R.id.listFloor).performItemClick(null, 5, 0);
		StoreDetailViewActivity details = SyncedApp.opened(shop, StoreDetailViewActivity.class);
		assertEquals("Apple Corner", ((android.widget.TextView) details.findViewById(R.id.shopName)).getText().toString());
	}

	@Test
	public void touchingTheSearchFieldOpensShopSearch() {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (5, 5) is enough to open search; no up event is sent.
		shop.findViewById(R.id.search_text).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		SyncedApp.opened(shop, SearchViewShopActivity.class);
	}
}
