/*
 * Checks ShoppingCart's store ownership, merging of lines and total through UpdateProduct,
 * getShoppingCartItems, getShoppingCartItemsNum and getTotalCost. Before each test, freshCart
 * replaces the cart with one from ShoppingCart.newInstance. Each test builds items with item() and
 * reads the cart back as text through lines().
 */
package com.gartevia.app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartevia.AppTestCase;
import com.gartevia.app.GarteViaApp;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShoppingCartTest extends AppTestCase {

    private ShoppingCart cart;

    @Before
    public void freshCart() throws Exception {
        cart = ShoppingCart.newInstance(GarteViaApp.getInstance());
    }

    /**
     * Makes an item of store sid for good id, with relation_type fixed at "2". The tests use num
     * as the change in units that UpdateProduct applies, so it may be negative or zero.
     */
    private static ShoppingCartItem item(String sid, String id, String cost, int num) {
        ShoppingCartItem i = new ShoppingCartItem();
        i.sid = sid;
        i.relation_id = id;
        i.relation_type = "2";
        i.name = "g" + id;
        i.cost = cost;
        i.num = num;
        return i;
    }

    /**
     * Writes each line as id×units@price, in cart order, so a single assertion checks order,
     * merged count and kept price.
     */
    private List<String> lines() {
        List<String> lines = new ArrayList<String>();
        for (ShoppingCartItem i : cart.getShoppingCartItems()) {
            lines.add(i.relation_id + "×" + i.num + "@" + i.cost);
        }
        return lines;
    }

    @Test
    public void onlyAnotherStoresCartCountsAsDifferent() {
        assertFalse(cart.isTheSidDifferent("1"));
        assertNull(cart.getSid());
        cart.UpdateProduct(item("1", "101", "3.0", 1), false);
        // Once an item is in, the cart belongs to store "1" and only a different sid counts as
        // different; an empty cart reports no sid as different.
        assertFalse(cart.isTheSidDifferent("1"));
        assertTrue(cart.isTheSidDifferent("2"));
        assertEquals("1", cart.getSid());
        cart.clearShoppingCart();
        assertFalse(cart.isTheSidDifferent("2"));
    }

    @Test
    public void addingMergesByGoodAndCountsDropLinesAtZero() {
        cart.UpdateProduct(item("1", "101", "3.0", 1), false);
        cart.UpdateProduct(item("1", "102", "2.5", 1), false);
        // This call merges into the existing 101 line: 1 + 1 = 2 units, and the newer price 3.5
        // replaces 3.0. The line keeps its first position, and the unit count is 2 + 1 = 3.
        cart.UpdateProduct(item("1", "101", "3.5", 1), false);
        assertEquals(Arrays.asList("101×2@3.5", "102×1@2.5"), lines());
        assertEquals(3, cart.getShoppingCartItemsNum());

        cart.UpdateProduct(item("1", "101", "3.5", -1), false);
        assertEquals(Arrays.asList("101×1@3.5", "102×1@2.5"), lines());
        cart.UpdateProduct(item("1", "102", "2.0", 0), false); // a price update keeps the count
        assertEquals(Arrays.asList("101×1@3.5", "102×1@2.0"), lines());
        // 1 + (-1) leaves 0 units, which removes the line.
        cart.UpdateProduct(item("1", "101", "3.5", -1), false);
        assertEquals(Arrays.asList("102×1@2.0"), lines());
        cart.UpdateProduct(item("1", "103", "1.0", 0), false); // a new line needs units
        assertEquals(Arrays.asList("102×1@2.0"), lines());
    }

    @Test
    public void totalIsTheSumOfPriceTimesUnits() {
        assertEquals("0.0", cart.getTotalCost());
        cart.UpdateProduct(item("1", "101", "2.5", 4), false);
        assertEquals("10.0", cart.getTotalCost());
        cart.clearShoppingCart();
        cart.UpdateProduct(item("1", "113", "9.9", 3), false);
        // 9.9 × 3 as a raw double product is 29.700000000000003, so this passes only if
        // getTotalCost does not print that raw product.
        assertEquals("29.7", cart.getTotalCost());
    }
}
