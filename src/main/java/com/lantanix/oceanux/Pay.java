package com.lantanix.oceanux;

/**
 * The game's side of in-app purchases: the products "oceanix.gold1" to "oceanix.gold5" (coin
 * packs, used up) and "oceanix.red" (the deep world, owned once paid).
 */
public class Pay {
    static Store store;

    public static void Init() {
        store = new Store();
    }

    public static void purchase(String id) {
        Global.spinner.show();
        boolean paid = store.purchase(id);
        Global.spinner.hide();
        if (paid) grant(id);
    }

    /**
     * Grants again what the store says is owned; only the deep world can be.
     */
    public static void restore() {
        Global.spinner.show();
        Iterable<String> owned = store.owned();
        Global.spinner.hide();
        for (String id : owned)
            if (id.equals("oceanix.red")) grant(id);
    }

    /**
     * The store's price text, or "+" when it has none.
     */
    public static String getPrice(String id) {
        String price = store.price(id);
        return price == null ? "+" : price;
    }

    static void grant(String id) {
        if (id.startsWith("oceanix.gold"))
            Global.player.coins += Global.value_gold[Integer.parseInt(id.substring(12)) - 1];
        if (id.equals("oceanix.red") && Global.player.level < 201) {
            Global.unlocked_red = true;
            for (int a = Global.player.level + 1; a <= 201; a++) Global.player.score.put(a, 0);
            Global.player.level = 201;
            Global.map.sel = Global.player.level;
            Global.map.reMap("reset");
        }
        Global.player.Save();
    }
}
