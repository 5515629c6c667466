/*
 * Builds analytics hits and sends them through the tracker held by MyApp. screenLoad sets the
 * screen name on that shared tracker before sending, so later hits carry the name too. Product
 * actions (click, add, remove, checkout, purchase) all go through sendProductAction as a
 * screen-view hit that carries the products and the action. cartProducts turns a cart list into
 * products for checkout and purchase.
 */
package com.rendanor.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.rendanor.app.MyApp;
import com.rendanor.bean.CartItemBean;

import java.util.List;

/**
 * Analytics hits (screens, events and shop actions), sent through MyApp's tracker.
 */
public class GoogleUtils {

    /**
     * The tracker is looked up from MyApp on each call rather than kept here.
     */
    private static Tracker tracker() {
        return MyApp.getInstance().getGoogleTracker();
    }

    public static void screenLoad(String screenName) {
        Tracker tracker = tracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void event(String category, String action, String label) {
        tracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * A product tapped in the list named listName.
     */
    public static void productClick(String id, String name, String category, String brand, String listName) {
        // A click reports no price or quantity, only the product's identity and the list it was
        // tapped in.
        Product product = new Product().setId(id).setName(name).setCategory(category).setBrand(brand);
        ProductAction action = new ProductAction(ProductAction.ACTION_CLICK).setProductActionList(listName);
        sendProductAction(action, product);
    }

    public static void addToCart(String id, String name, String brand, String category, int quantity) {
        Product product = new Product().setId(id).setName(name).setBrand(brand).setCategory(category)
                .setQuantity(quantity);
        sendProductAction(new ProductAction(ProductAction.ACTION_ADD), product);
    }

    public static void removeFromCart(String id, String name, String brand, String category, int quantity) {
        Product product = new Product().setId(id).setName(name).setBrand(brand).setCategory(category)
                .setQuantity(quantity);
        sendProductAction(new ProductAction(ProductAction.ACTION_REMOVE), product);
    }

    /**
     * The cart's products at the order check step. A null list sends no hit.
     */
    public static void checkout(List<CartItemBean> cartList) {
        if (cartList == null) {
            return;
        }
        // Every item in the cart is reported with the checkout action.
        sendProductAction(new ProductAction(ProductAction.ACTION_CHECKOUT), cartProducts(cartList));
    }

    /**
     * The order with code transactionId, paid for revenue.
     */
    public static void purchase(List<CartItemBean> cartList, String transactionId, double revenue) {
        ProductAction action = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(transactionId)
                .setTransactionRevenue(revenue);
        // A null list still sends the purchase with its transaction id and revenue, but with no
        // products.
        sendProductAction(action, cartList == null ? new Product[0] : cartProducts(cartList));
    }

    private static Product[] cartProducts(List<CartItemBean> cartList) {
        Product[] products = new Product[cartList.size()];
        for (int i = 0; i < products.length; i++) {
            CartItemBean item = cartList.get(i);
            // Each cart line is sent with quantity 1; the price is parsed from sale_price by
            // NumberUtils.Double, so "12.50" gives 12.5 and unreadable text gives 0.
            products[i] = new Product().setId(String.valueOf(item.getId())).setName(item.getName())
                    .setPrice(NumberUtils.Double(item.getSale_price())).setQuantity(1);
        }
        return products;
    }

    private static void sendProductAction(ProductAction action, Product... products) {
        // Product data rides on a screen-view hit; the varargs let one product or an array share
        // this path, and an empty array sends the action alone.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        for (Product product : products) {
            builder.addProduct(product);
        }
        tracker().send(builder.setProductAction(action).build());
    }
}
