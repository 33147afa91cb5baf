/*
 * Stand-in for the app's own backend, which can't be had: the replacement server's handlers for
 * categories, goods, search, shops and follows, the often-buy list, the cart, checkout and
 * orders, payment (outside payments stay unpaid; balance and cash on delivery are settled here),
 * coupons, ads and the welcome page.
 */
package server;

import server.ReplacementServer.ApiError;
import server.ReplacementServer.Reply;
import server.ReplacementServer.Req;
import server.Store.CartLine;
import server.Store.Comment;
import server.Store.Coupon;
import server.Store.Goods;
import server.Store.Order;
import server.Store.OrderLine;
import server.Store.Shop;
import server.Store.Sku;
import server.Store.StoreAddress;
import server.Store.StoreRec;
import server.Store.Transfer;
import server.Store.User;
import server.Store.UserCoupon;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static server.ReplacementServer.err;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.Store.copy;
import static server.Store.each;
import static server.Store.first;
import static server.Store.flag;
import static server.Store.m;
import static server.Store.money;
import static server.Store.n;
import static server.Store.s;
import static server.Store.where;

final class ShopApi {
    private static final String[] PAY_PLATS = {"", "WEIXIN", "ALIPAY", "YE", "HUODAOPAY", "", "ABC"};
    private final Store st;

    private ShopApi(Store st) {
        this.st = st;
    }

    static void register(ReplacementServer srv) {
        ShopApi a = new ShopApi(srv.store);
        // categories, goods, search
        srv.route("goods/category/list", a::categoryList);
        srv.route("favorites/categorys/list", a::favouriteCategories);
        srv.route("goods/item/list", r -> a.goodsPage(r, a.inCategory(a.st.goods.values(), r.p("category_id")), r.p("goods_state")));
        srv.route("goods/search/list", r -> a.goodsPage(r, a.matching(a.st.goods.values(), r.p("goods_name")), r.p("goods_state")));
        srv.route("goods/item/detail/*", a::goodsDetail);
        srv.route("goods/comment/list", r -> ok(each(r.page(a.commentsOf(r.i("goods_id", -1))), a::commentJson)));
        srv.route("goods/search/keyword", r -> ok(new ArrayList<>(a.st.hotKeywords)));
        srv.route("goods/like/list", a::likeList);
        srv.route("second/activity/list", a::seckillList);
        srv.route("favorites/goods/list", a::favouriteList);
        srv.route("favorites/goods/add", a::favouriteToggle);
        srv.route("shop/search/list", r -> a.goodsPage(r, a.matching(a.st.goodsOf(r.i("shop_id", -1)), r.p("goods_name")), r.p("goods_state")));
        srv.route("shop/goods/list/*", r -> a.goodsPage(r, a.inCategory(a.st.goodsOf(r.argInt()), r.p("category_id")), r.p("sort_type")));
        // shops
        srv.route("shop/detail/*", r -> ok(a.st.shopJson(a.st.shopOr404(r.argInt()), r.user)));
        srv.route("shop/street/list", a::shopStreet);
        srv.route("shop/good/list", a::goodShops);
        srv.route("user/attention/shop", a::followToggle);
        srv.route("user/attention/shops", r -> ok(each(r.page(new ArrayList<>(r.needUser().follows)),
                id -> a.st.shopJson(a.st.shops.get(id), r.user))));
        // cart and orders
        srv.route("cart/add", a::cartAdd);
        srv.route("cart/updateNum", a::cartUpdate);
        srv.route("cart/del", a::cartDelete);
        srv.route("cart/checkedCart", a::cartCheck);
        srv.route("cart/cartList", a::cartList);
        srv.route("cart/goodsNum", a::cartCount);
        srv.route("cart/checkOrder", a::checkOrder);
        srv.route("cart/createOrder", a::createOrder);
        srv.route("cart/buyAgain", a::buyAgain);
        srv.route("user/order/list", a::orderList);
        srv.route("user/order/detail/*", r -> ok(a.orderJson(a.order(r, r.argInt()), true)));
        srv.route("user/order/cancel/*", a::orderCancel);
        srv.route("user/order/confirm/*", a::orderConfirm);
        srv.route("user/order/uncomment", a::uncommented);
        srv.route("user/comment/add", a::commentAdd);
        srv.route("user/order/statistics", a::statistics);
        srv.route("store/order/list/*", a::storeOrders);
        srv.route("dev/order/ship/*", a::ship);
        srv.route("dev/order/refund/*", a::refund);
        // payment
        srv.route("order/pay", a::orderPay);
        srv.route("order/orderpaystatusaction", a::payStatus);
        srv.route("pay/types", r -> ok(copy("TRANSFER_TO_SHOP".equals(r.p("business_tag")) ? a.st.transferPayTypes : a.st.payTypes)));
        srv.route("shop/gather/money", a::gatherMoney);
        srv.route("transfer/pay", a::transferPay);
        srv.route("mall/transfer/order/status", a::transferStatus);
        srv.route("pay/h5", a::bankPage);
        // coupons, ads
        srv.route("collar/coupons/list", a::couponCentre);
        srv.route("shop/issue/coupon/*", a::couponIssue);
        srv.route("user/coupon", a::myCoupons);
        srv.route("shop/ad/list", a::adList);
        srv.route("shop/welcome/page", r -> ok(copy(a.st.welcome)));
    }

    // ------------------------------------------------------------ categories and goods

    private Map<String, Object> category(String id) {
        return first(st.categories, c -> s(c.get("category_id")).equals(id));
    }

    private Map<String, Object> categoryJson(Map<String, Object> c) {
        Map<String, Object> j = copy(c);
        String pic = st.host + "/static/category_" + s(c.get("category_id")) + ".png";
        j.put("category_pic", pic);
        j.put("image", pic);
        j.put("is_visible", "1");
        return j;
    }

    /** The category and its ancestors, leaf first. */
    private List<String> lineage(int categoryId) {
        List<String> l = new ArrayList<>();
        for (Map<String, Object> c = category(s(categoryId)); c != null && l.size() < 5; c = category(s(c.get("pid")))) {
            l.add(s(c.get("category_id")));
        }
        return l;
    }

    private Reply categoryList(Req r) {
        Set<String> used = new LinkedHashSet<>();
        for (Goods g : st.goodsOf(r.i("shop_id", -1))) used.addAll(lineage(g.categoryId));
        return ok(each(where(st.categories, c -> !r.has("shop_id") || used.contains(s(c.get("category_id")))), this::categoryJson));
    }

    private Reply favouriteCategories(Req r) {
        Set<String> top = new LinkedHashSet<>();
        for (int id : r.needUser().favourites) {
            List<String> line = lineage(st.goods.get(id).categoryId);
            if (!line.isEmpty()) top.add(line.get(line.size() - 1));
        }
        return ok(each(top, id -> categoryJson(category(id))));
    }

    private List<Goods> inCategory(Collection<Goods> all, String id) {
        return where(all, g -> id.isEmpty() || id.equals("0") || lineage(g.categoryId).contains(id));
    }

    /** Goods whose name, extended name, description or category name holds the keyword. */
    private List<Goods> matching(Collection<Goods> all, String keyword) {
        return where(all, g -> (s(g.info.get("goods_name")) + s(g.info.get("goods_extend_name")) + s(g.info.get("goods_description"))
                + s(Store.map(category(s(g.categoryId))).get("category_name"))).toLowerCase().contains(keyword.toLowerCase()));
    }

    /** Sorts by the code of goods_state (1..6) or the sort_type text (sales_desc, price_asc, new_desc, ...). */
    private List<Goods> sort(List<Goods> l, String how) {
        Comparator<Goods> c;
        switch (how) {
            case "2": case "new_desc": c = Comparator.comparing(g -> s(g.info.get("created"))); c = c.reversed(); break;
            case "3": case "sales_desc": c = Comparator.comparingInt(g -> -g.sales); break;
            case "4": case "sales_asc": c = Comparator.comparingInt(g -> g.sales); break;
            case "5": case "price_desc": c = Comparator.comparingLong(g -> -Store.cheapest(g).real); break;
            case "6": case "price_asc": c = Comparator.comparingLong(g -> Store.cheapest(g).real); break;
            default: c = Comparator.comparingInt(g -> g.id);
        }
        List<Goods> sorted = new ArrayList<>(l);
        sorted.sort(c);
        return sorted;
    }

    private Reply goodsPage(Req r, List<Goods> l, String how) {
        return ok(each(r.page(how == null ? l : sort(l, how)), g -> st.goodsJson(g, r.user)));
    }

    private Map<String, Object> commentJson(Comment c) {
        return m("user_name", c.userName, "avatar", c.avatar, "level", c.level, "text", c.text, "updated_at", Store.date(c.time));
    }

    private List<Comment> commentsOf(int goodsId) {
        List<Comment> l = where(st.comments, c -> c.goodsId == goodsId);
        Collections.reverse(l);
        return l;
    }

    private Reply goodsDetail(Req r) {
        Goods g = st.goodsOr404(r.argInt());
        Map<String, Object> d = st.goodsJson(g, r.user);
        String img = s(d.get("image"));
        List<Object> pics = new ArrayList<>();
        for (int i = 1; i <= 3; i++) pics.add(m("image", i == 1 ? img : img.replace(".png", "_" + i + ".png")));
        d.put("pic", pics);
        d.put("description", "<p>" + s(g.info.get("goods_name")) + "</p><p>" + s(g.info.get("goods_description")) + "</p><img src=\"" + img + "\"/>");
        d.put("mansong", new ArrayList<>());
        List<Comment> comments = commentsOf(g.id);
        d.put("evaluation", each(comments.subList(0, Math.min(3, comments.size())), this::commentJson));
        d.put("coupons", each(where(st.coupons.values(), c -> c.shopId == g.shopId), c -> st.couponJson(c, null, r.user)));
        List<Sku> active = where(g.skus, st::seckillActive);
        d.put("seckill", each(active.subList(0, Math.min(1, active.size())), st::seckillJson));
        Map<String, Object> shop = st.shopJson(st.shopOr404(g.shopId), r.user);
        d.put("shop", m("id", shop.get("id"), "shop_id", shop.get("id"), "shop_name", shop.get("shop_name"),
                "goods_count", shop.get("goods_count"), "attention_count", shop.get("attention_count"),
                "sales_volume", shop.get("sales_volume"), "shop_info", shop.get("shop_info"), "avatar", shop.get("avatar"),
                "phone", shop.get("phone")));
        return ok(d);
    }

    private Reply likeList(Req r) {
        List<Goods> l = sort(new ArrayList<>(st.goods.values()), "3");
        l.sort(Comparator.comparingInt(g -> g.flags.contains("is_recommend") ? 0 : 1));
        return goodsPage(r, l, null);
    }

    private Reply seckillList(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Sku k : where(st.skus.values(), st::seckillActive)) {
            Map<String, Object> j = st.goodsJson(k.goods, r.user);
            j.putAll(st.seckillJson(k));
            j.put("real_price", money(k.seckillPrice));
            j.put("price", money(k.real));
            j.put("sku_id", s(k.id));
            all.add(j);
        }
        return ok(r.page(all));
    }

    private Reply favouriteList(Req r) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        User u = r.needUser();
        for (int id : u.favourites) {
            Goods g = st.goods.get(id);
            List<String> line = lineage(g.categoryId);
            String top = line.isEmpty() ? "0" : line.get(line.size() - 1);
            if (!groups.containsKey(top)) groups.put(top, new ArrayList<>());
            groups.get(top).add(st.goodsJson(g, u));
        }
        return ok(r.page(each(groups.entrySet(), e -> m("category_id", e.getKey(),
                "category_name", s(Store.map(category(e.getKey())).get("category_name")), "goods_list", e.getValue()))));
    }

    private Reply favouriteToggle(Req r) {
        User u = r.needUser();
        Goods g = st.goodsOr404(r.i("goods_id", -1));
        boolean added = u.favourites.add(g.id);
        if (!added) u.favourites.remove(g.id);
        return ok(added ? "已加入常购清单" : "已移出常购清单", m("is_collected", flag(added)));
    }

    // ------------------------------------------------------------ shops

    private Reply shopStreet(Req r) {
        List<Shop> l = new ArrayList<>();
        for (Shop sh : st.shops.values()) if (s(sh.info.get("shop_name")).contains(r.p("shop_name"))) l.add(sh);
        String how = r.p("shop_state");
        if (how.startsWith("sales")) {
            l.sort(Comparator.comparingInt(sh -> n(st.shopJson(sh, null).get("sales_volume"))));
            if (how.endsWith("desc")) Collections.reverse(l);
        } else if (how.startsWith("click") || how.startsWith("reviews")) {
            l.sort(Comparator.comparingInt(sh -> -st.followers(sh)));
        }
        return ok(each(r.page(l), sh -> {
            Map<String, Object> j = st.shopJson(sh, r.user);
            List<Map<String, Object>> goods = each(st.goodsOf(sh.id).stream().limit(3).collect(Collectors.toList()), g -> st.goodsJson(g, r.user));
            j.put("goods", goods);
            j.put("goodslist", each(goods, g -> m("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"),
                    "real_price", g.get("real_price"), "image", g.get("image"))));
            return j;
        }));
    }

    private Reply goodShops(Req r) {
        List<Shop> l = new ArrayList<>(st.shops.values());
        l.sort(Comparator.comparingInt(sh -> -st.followers(sh)));
        return ok(each(r.page(l), sh -> st.shopJson(sh, r.user)));
    }

    private Reply followToggle(Req r) {
        User u = r.needUser();
        Shop sh = st.shopOr404(r.i("shop_id", -1));
        boolean added = u.follows.add(sh.id);
        if (!added) u.follows.remove(sh.id);
        return ok(added ? "关注成功" : "已取消关注", m("is_collected", flag(added), "attention_count", s(st.followers(sh))));
    }

    // ------------------------------------------------------------ cart

    private List<CartLine> lines(User u) {
        return where(st.cart, c -> c.userId == u.id);
    }

    private CartLine line(User u, int id) {
        CartLine c = first(st.cart, x -> x.id == id && x.userId == u.id);
        if (c == null) throw err("购物篮里没有该商品");
        return c;
    }

    private static boolean valid(CartLine c) {
        return c.sku.stock > 0;
    }

    private void checkQuantity(Sku k, int num) {
        if (num > k.stock) throw err(s(k.goods.info.get("goods_name")) + " 库存不足，仅剩" + k.stock + "件");
        if (st.seckillActive(k) && num > k.seckillLimit) throw err("秒杀商品限购" + k.seckillLimit + "件");
    }

    private Map<String, Object> lineJson(CartLine c) {
        long unit = st.unitPrice(c.sku, c.num);
        return m("cart_id", s(c.id), "goods_id", s(c.sku.goods.id), "shop_id", s(c.sku.goods.shopId),
                "goods_name", s(c.sku.goods.info.get("goods_name")), "image", st.host + "/static/goods_" + c.sku.goods.id + ".png",
                "price", money(unit), "real_price", money(c.sku.real), "num", s(c.num), "weight", c.sku.name,
                "sku_id", s(c.sku.id), "sku_name", c.sku.name, "stock", s(c.sku.stock), "is_check", flag(c.checked),
                "manjian_name", "", "total", money(unit * c.num));
    }

    /** A shop group of the cart: money counts the checked lines only. */
    private Map<String, Object> group(int shopId, List<CartLine> l) {
        long total = where(l, c -> c.checked).stream().mapToLong(c -> st.unitPrice(c.sku, c.num) * c.num).sum();
        return m("shop_id", s(shopId), "shop_name", s(st.shops.get(shopId).info.get("shop_name")), "cart_id", s(l.get(0).id),
                "shop_all_checked", where(l, c -> !c.checked).isEmpty() ? 1 : 0, "goods_num", s(l.stream().mapToInt(c -> c.num).sum()),
                "goods_total", s(l.size()), "order_money", money(total), "post_price", "", "promotion_price", "", "wholesale", "",
                "manjian_name", "", "coupons", new ArrayList<>(), "select_id_coupon_id", "", "coupon_desc", "",
                "goods_list", each(l, this::lineJson), "total", total);
    }

    private static Map<Integer, List<CartLine>> byShop(List<CartLine> l) {
        return l.stream().collect(Collectors.groupingBy(c -> c.sku.goods.shopId, LinkedHashMap::new, Collectors.toList()));
    }

    /** The cart object: {cart_list{noFaild, failded}, total_price, post_price, promotion_price, cart_all_checked}. */
    private Map<String, Object> cartJson(User u) {
        List<CartLine> good = where(lines(u), ShopApi::valid);
        List<Map<String, Object>> groups = each(byShop(good).entrySet(), e -> group(e.getKey(), e.getValue()));
        long total = groups.stream().mapToLong(g -> (Long) g.remove("total")).sum();
        List<Map<String, Object>> bad = each(byShop(where(lines(u), c -> !valid(c))).entrySet(), e -> group(e.getKey(), e.getValue()));
        bad.forEach(g -> g.remove("total"));
        boolean all = !good.isEmpty() && where(good, c -> !c.checked).isEmpty();
        return m("cart_list", m("noFaild", groups, "failded", bad), "total_price", money(total),
                "post_price", "0.00", "promotion_price", "0.00", "cart_all_checked", all ? 1 : 0);
    }

    /** Cart mutations answer the whole cart (the cart screen redraws from it) plus cart_id/cart_num. */
    private Reply cartReply(User u, String msg, CartLine c) {
        Map<String, Object> data = cartJson(u);
        data.put("cart_id", c == null ? "" : s(c.id));
        data.put("cart_num", c == null ? "0" : s(c.num));
        return ok(msg, data);
    }

    private Reply cartAdd(Req r) {
        User u = r.needUser();
        Sku k = st.skus.get(r.i("sku_id", -1));
        if (k == null) throw err("商品规格不存在");
        int num = r.i("num", 1);
        if (num < 1) throw err("请选择购买数量");
        CartLine c = st.cartLine(u, k);
        checkQuantity(k, (c == null ? 0 : c.num) + num);
        return cartReply(u, "已加入购物篮", addLine(u, k, num));
    }

    private CartLine addLine(User u, Sku k, int num) {
        CartLine c = st.cartLine(u, k);
        if (c == null) {
            c = new CartLine();
            c.id = st.nextId();
            c.userId = u.id;
            c.sku = k;
            st.cart.add(c);
        }
        c.num += num;
        c.checked = true;
        return c;
    }

    private Reply cartUpdate(Req r) {
        User u = r.needUser();
        CartLine c = line(u, r.i("cart_id", -1));
        int num = r.i("num", c.num);
        if (num <= 0) {
            st.cart.remove(c);
            return cartReply(u, "已删除", null);
        }
        checkQuantity(c.sku, num);
        c.num = num;
        return cartReply(u, "修改成功", c);
    }

    private static List<Integer> ids(String text) {
        List<Integer> l = new ArrayList<>();
        Matcher mt = Pattern.compile("\\d+").matcher(text);
        while (mt.find()) l.add(Integer.parseInt(mt.group()));
        return l;
    }

    private Reply cartDelete(Req r) {
        User u = r.needUser();
        List<Integer> wanted = ids(r.p("cart_id"));
        if (wanted.isEmpty()) throw err("请选择要删除的商品");
        if (!st.cart.removeAll(where(lines(u), c -> wanted.contains(c.id)))) throw err("购物篮里没有该商品");
        return cartReply(u, "删除成功", null);
    }

    private Reply cartCheck(Req r) {
        User u = r.needUser();
        boolean on = r.i("is_check", 1) == 1;
        int type = r.i("type", 1);
        if (type == 1) {
            line(u, r.i("cart_id", -1)).checked = on;
        } else {
            int shop = type == 3 ? 0 : r.has("shop_id") ? r.i("shop_id", -1) : line(u, r.i("cart_id", -1)).sku.goods.shopId;
            for (CartLine c : lines(u)) if (type == 3 || c.sku.goods.shopId == shop) c.checked = on;
        }
        return cartReply(u, "操作成功", null);
    }

    private Reply cartList(Req r) {
        User u = r.needUser();
        if (lines(u).isEmpty()) return fail(405, "购物篮是空的", cartJson(u));
        return ok(cartJson(u));
    }

    private Reply cartCount(Req r) {
        List<CartLine> l = lines(r.needUser());
        int good = where(l, ShopApi::valid).stream().mapToInt(c -> c.num).sum(), bad = l.stream().mapToInt(c -> c.num).sum() - good;
        return ok(m("notFailded", good, "failded", bad, "count", good + bad));
    }

    // ------------------------------------------------------------ checkout

    private final class Checkout {
        final User u;
        final Map<Integer, List<CartLine>> groups;
        final Map<String, Object> address;
        final Map<String, Object> shipType;
        final Map<Integer, UserCoupon> coupons = new LinkedHashMap<>();
        int storeId;

        Checkout(Req r, boolean strict) {
            u = r.needUser();
            List<CartLine> chosen = where(lines(u), c -> c.checked && valid(c));
            if (chosen.isEmpty()) throw err("请先在购物篮勾选要结算的商品");
            for (CartLine c : chosen) checkQuantity(c.sku, c.num);
            groups = byShop(chosen);
            StoreRec cur = st.currentStore(u);
            storeId = cur == null ? 0 : cur.id;
            address = receiver(r.p("address_id"), cur, strict);
            String type = r.has("shipping_type") ? r.p("shipping_type") : "1";
            Map<String, Object> ship = first(st.shipTypes, t -> s(t.get("type")).equals(type));
            if (ship == null) {
                if (strict) throw err("请选择配送方式");
                ship = st.shipTypes.get(0);
            }
            shipType = ship;
            for (int id : ids(r.p("coupon_ids"))) {
                UserCoupon uc = userCoupon(id);
                if (uc == null || !groups.containsKey(uc.coupon.shopId) || goodsMoney(uc.coupon.shopId) < uc.coupon.spend) {
                    if (strict) throw err("所选优惠券不可用");
                    continue;
                }
                coupons.put(uc.coupon.shopId, uc);
            }
        }

        UserCoupon userCoupon(int id) {
            return first(st.userCoupons, uc -> uc.userId == u.id && uc.id == id && !uc.used && uc.end > System.currentTimeMillis());
        }

        Map<String, Object> receiver(String id, StoreRec cur, boolean strict) {
            if (!id.isEmpty() && !id.equals("0")) {
                StoreAddress sa = st.storeAddresses.get(n(id));
                if (sa != null && st.storesOf(u).contains(st.stores.get(sa.storeId))) {
                    storeId = sa.storeId;
                    return st.storeAddressJson(sa);
                }
                Store.Address a = st.addresses.get(n(id));
                if (a != null && a.userId == u.id) return st.addressJson(a);
                if (strict) throw err("收货地址不存在");
            }
            StoreAddress sa = cur == null ? null : first(st.storeAddressesOf(cur.id), x -> x.isDefault);
            if (sa != null) return st.storeAddressJson(sa);
            Store.Address a = first(st.addresses.values(), x -> x.userId == u.id && x.isDefault);
            if (a != null) return st.addressJson(a);
            if (strict) throw err("请先添加一个地址");
            return null;
        }

        long goodsMoney(int shopId) {
            return groups.get(shopId).stream().mapToLong(c -> st.unitPrice(c.sku, c.num) * c.num).sum();
        }

        long shipping() {
            return Store.cents(shipType.get("express_price"));
        }

        long discount(int shopId) {
            UserCoupon uc = coupons.get(shopId);
            return uc == null ? 0 : Math.min(uc.coupon.money, goodsMoney(shopId) + shipping());
        }

        List<Object> usableCoupons(int shopId) {
            List<UserCoupon> usable = where(st.userCoupons, uc -> uc.userId == u.id && !uc.used
                    && uc.end > System.currentTimeMillis() && uc.coupon.shopId == shopId && goodsMoney(shopId) >= uc.coupon.spend);
            return each(usable, uc -> {
                Map<String, Object> j = st.couponJson(uc.coupon, uc, u);
                j.put("shopping_discount", money(uc.coupon.money));
                return j;
            });
        }
    }

    private Reply checkOrder(Req r) {
        Checkout co = new Checkout(r, false);
        List<Object> groups = new ArrayList<>();
        long goods = 0, post = 0, off = 0;
        for (Map.Entry<Integer, List<CartLine>> e : co.groups.entrySet()) {
            int shop = e.getKey();
            Map<String, Object> g = group(shop, e.getValue());
            g.remove("total");
            UserCoupon uc = co.coupons.get(shop);
            g.put("coupons", co.usableCoupons(shop));
            g.put("select_id_coupon_id", uc == null ? "" : s(uc.id));
            g.put("coupon_desc", uc == null ? "" : uc.coupon.name + " -¥" + money(co.discount(shop)));
            g.put("post_price", money(co.shipping()));
            g.put("promotion_price", co.discount(shop) > 0 ? "-¥" + money(co.discount(shop)) : "");
            groups.add(g);
            goods += co.goodsMoney(shop);
            post += co.shipping();
            off += co.discount(shop);
        }
        List<Object> shipTypes = each(st.shipTypes, t -> {
            List<Map<String, Object>> options = copy(Store.list(t.get("companies")));
            if ("1".equals(t.get("pickup"))) {
                for (int shop : co.groups.keySet()) options.add(m("shop_id", s(shop), "address", s(st.shops.get(shop).info.get("shop_address"))));
            }
            return m("type", t.get("type"), "type_name", t.get("type_name"), "express_price", t.get("express_price"), "options", options);
        });
        Map<String, Object> addr = co.address;
        return ok(m("store_id", co.storeId == 0 ? "" : s(co.storeId), "address", addr == null ? new ArrayList<>() : addr,
                "goods_list", m("cart_list", m("noFaild", groups), "order_price", money(goods), "post_price", money(post),
                        "promotion_price", money(off), "total_price", money(Math.max(0, goods + post - off))),
                "selected_shipping_type", m("type", s(co.shipType.get("type"))), "ship_type", shipTypes,
                "pay_type", copy(st.payTypes)));
    }

    private Reply createOrder(Req r) {
        Checkout co = new Checkout(r, true);
        int payment = r.i("payment_type", 0);
        if (first(st.payTypes, p -> n(p.get("key")) == payment) == null) throw err("请选择支付方式");
        Map<String, Object> notes = new LinkedHashMap<>();
        try {
            notes = Store.map(ReplacementServer.GSON.fromJson(r.p("buyer_message"), Map.class));
        } catch (RuntimeException ignored) {
            // no message
        }
        long now = System.currentTimeMillis();
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now));
        String outTradeNo = "T" + stamp + st.nextId();
        List<Order> made = new ArrayList<>();
        long total = 0;
        for (Map.Entry<Integer, List<CartLine>> e : co.groups.entrySet()) {
            int shop = e.getKey();
            Order o = new Order();
            o.id = st.nextId();
            o.orderNo = stamp + o.id;
            o.outTradeNo = outTradeNo;
            o.userId = co.u.id;
            o.shopId = shop;
            o.storeId = co.storeId;
            o.paymentType = payment;
            o.status = payment == 4 ? 1 : 0; // cash on delivery goes straight to "to ship", unpaid
            o.created = now;
            o.receiver = co.address;
            o.buyerMessage = s(notes.get(s(shop)));
            o.shippingType = s(co.shipType.get("type_name"));
            o.shippingCompany = r.p("shipping_company_id");
            o.goodsMoney = co.goodsMoney(shop);
            o.shipping = co.shipping();
            o.discount = co.discount(shop);
            o.payMoney = Math.max(0, o.goodsMoney + o.shipping - o.discount);
            o.coupon = co.coupons.get(shop);
            if (o.coupon != null) o.coupon.used = true;
            for (CartLine c : e.getValue()) {
                OrderLine ol = new OrderLine();
                ol.id = st.nextId();
                ol.sku = c.sku;
                ol.num = c.num;
                ol.price = st.unitPrice(c.sku, c.num);
                c.sku.stock -= c.num;
                c.sku.goods.sales += c.num;
                o.lines.add(ol);
            }
            st.cart.removeAll(e.getValue());
            st.orders.put(o.id, o);
            st.message(co.u, 2, "订单提交成功", "订单" + o.orderNo + "已提交，应付¥" + money(o.payMoney)
                    + (payment == 4 ? "，货到付款" : "，请尽快支付"), o.id);
            made.add(o);
            total += o.payMoney;
        }
        return ok("下单成功", m("order_id", s(made.get(0).id), "order_no", made.get(0).orderNo, "out_trade_no", outTradeNo,
                "order_ids", each(made, o -> s(o.id)), "pay_money", money(total), "payment_type", s(payment)));
    }

    private Reply buyAgain(Req r) {
        User u = r.needUser();
        Order o = order(r, r.i("order_id", -1));
        int added = 0;
        for (OrderLine ol : o.lines) {
            CartLine c = st.cartLine(u, ol.sku);
            int have = c == null ? 0 : c.num;
            int num = Math.min(ol.num, ol.sku.stock - have);
            if (st.seckillActive(ol.sku)) num = Math.min(num, ol.sku.seckillLimit - have);
            if (num <= 0) continue;
            addLine(u, ol.sku, num);
            added++;
        }
        if (added == 0) throw err("商品库存不足，无法再次购买");
        return cartReply(u, "已加入购物篮", null);
    }

    // ------------------------------------------------------------ orders

    private static final String[] STATUS_TEXT = {"待付款", "待发货", "待收货", "已完成", "已完成", "已关闭"};

    private Order order(Req r, int id) {
        Order o = st.orders.get(id);
        if (o == null || o.userId != r.needUser().id) throw err("订单不存在");
        return o;
    }

    private Map<String, Object> orderJson(Order o, boolean detail) {
        Shop sh = st.shops.get(o.shopId);
        int count = o.lines.stream().mapToInt(ol -> ol.num).sum();
        List<Map<String, Object>> goods = each(o.lines, ol -> {
            String img = st.host + "/static/goods_" + ol.sku.goods.id + ".png";
            return m("order_goods_id", s(ol.id), "goods_id", s(ol.sku.goods.id), "sku_id", s(ol.sku.id),
                    "goods_name", s(ol.sku.goods.info.get("goods_name")), "image", img, "pic_cover_small", img,
                    "sku_name", ol.sku.name, "num", s(ol.num), "price", money(ol.price), "mansong_name", "",
                    "is_evaluate", flag(ol.evaluated), "real_price", money(ol.price),
                    "goods_info", m("refund_status", s(o.refundType), "goods_money", money(ol.price * ol.num)));
        });
        Map<String, Object> j = m("order_id", s(o.id), "out_order_id", s(o.id), "order_no", o.orderNo, "out_trade_no", o.outTradeNo,
                "order_status", s(o.status),
                "order_status_info", o.status >= 0 && o.status < STATUS_TEXT.length ? STATUS_TEXT[o.status] : "退款中",
                "pay_status", s(o.payStatus), "payment_type", s(o.paymentType), "pay_money", money(o.payMoney),
                "total_count", s(count), "shop_id", s(o.shopId), "shop_name", sh == null ? "" : s(sh.info.get("shop_name")),
                "create_time", s(o.created), "is_evaluate", s(o.isEvaluate), "refund_type", s(o.refundType), "goods", goods);
        if (detail) {
            Map<String, Object> rc = o.receiver;
            j.put("goods_info", goods);
            j.put("goods_money", money(o.goodsMoney));
            j.put("shipping_money", money(o.shipping));
            j.put("favourable_price", money(o.discount));
            j.put("comprehensive", o.discount > 0 ? "1" : "0");
            j.put("destertation", o.coupon == null ? "" : "优惠券：" + o.coupon.coupon.name);
            j.put("order_amount", o.shippingType + (o.status == 2 ? "，商家已发货" : o.status >= 3 && o.status <= 4 ? "，已签收" : ""));
            j.put("shipping_type", o.shippingType);
            j.put("buyer_message", o.buyerMessage);
            j.put("receiver_name", s(rc.get("consigner")));
            j.put("receiver_mobile", s(rc.get("mobile")));
            j.put("receiver_province", s(rc.get("province_name")));
            j.put("receiver_city", s(rc.get("city_name")));
            j.put("receiver_district", s(rc.get("district_name")));
            j.put("receiver_address", s(rc.get("address")));
        }
        return j;
    }

    private List<Order> ordersOf(User u) {
        List<Order> l = where(st.orders.values(), o -> o.userId == u.id);
        Collections.reverse(l);
        return l;
    }

    private Reply orderList(Req r) {
        // list filter codes are shifted: 1/2/3 = status 0/1/2, 10 (or none) = all, -1 = refunding
        String f = r.p("order_status");
        List<Order> l = where(ordersOf(r.needUser()), o -> f.isEmpty() || f.equals("10") || (f.equals("-1") ? o.status == -1 : o.status == n(f) - 1));
        return ok(each(r.page(l), o -> orderJson(o, false)));
    }

    private Reply orderCancel(Req r) {
        Order o = order(r, r.argInt());
        if (o.status != 0 || o.payStatus != 0) throw err("该订单不能取消");
        o.status = 5;
        o.lines.forEach(ol -> { ol.sku.stock += ol.num; ol.sku.goods.sales -= ol.num; });
        if (o.coupon != null) o.coupon.used = false;
        st.message(r.user, 2, "订单已取消", "订单" + o.orderNo + "已取消", o.id);
        return ok("订单已取消", orderJson(o, false));
    }

    private Reply orderConfirm(Req r) {
        Order o = order(r, r.argInt());
        if (o.status != 1 && o.status != 2) throw err("该订单不能确认收货");
        o.status = 3;
        if (o.paymentType == 4) o.payStatus = 2;
        return ok("已确认收货", orderJson(o, false));
    }

    /** Not called by the app: stands for the supplier shipping an order (status 1 → 2). */
    private Reply ship(Req r) {
        Order o = st.orders.get(r.argInt());
        if (o == null) throw err("订单不存在");
        if (o.status != 1) throw err("只有待发货的订单可以发货");
        o.status = 2;
        st.message(st.users.get(o.userId), 2, "订单已发货", "订单" + o.orderNo + "已发货", o.id);
        return ok("已发货", orderJson(o, false));
    }

    /** Not called by the app: stands for a refund the buyer asked the supplier for (an order to ship, to receive or completed → after-sale, -1). */
    private Reply refund(Req r) {
        Order o = st.orders.get(r.argInt());
        if (o == null) throw err("订单不存在");
        if (o.status < 1 || o.status > 4) throw err("该订单不能申请售后");
        o.status = -1;
        o.refundType = 1;
        st.message(st.users.get(o.userId), 2, "售后申请已提交", "订单" + o.orderNo + "已申请退款", o.id);
        return ok("已申请售后", orderJson(o, false));
    }

    private List<Object[]> uncommentedLines(User u) {
        List<Object[]> l = new ArrayList<>();
        for (Order o : where(ordersOf(u), o -> o.status == 3 || o.status == 4)) {
            for (OrderLine ol : where(o.lines, ol -> !ol.evaluated)) l.add(new Object[]{o, ol});
        }
        return l;
    }

    private Reply uncommented(Req r) {
        return ok(each(r.page(uncommentedLines(r.needUser())), x -> {
            Order o = (Order) x[0];
            OrderLine ol = (OrderLine) x[1];
            return m("order_goods_id", s(ol.id), "order_id", s(o.id), "goods_id", s(ol.sku.goods.id),
                    "goods_name", s(ol.sku.goods.info.get("goods_name")), "image", st.host + "/static/goods_" + ol.sku.goods.id + ".png",
                    "sku_name", ol.sku.name, "num", s(ol.num), "price", money(ol.price), "pay_money", money(ol.price * ol.num),
                    "shop_id", s(o.shopId), "shop_name", s(st.shops.get(o.shopId).info.get("shop_name")));
        }));
    }

    private Reply commentAdd(Req r) {
        User u = r.needUser();
        for (Order o : ordersOf(u)) {
            for (OrderLine ol : o.lines) {
                if (ol.id != r.i("order_goods_id", -1)) continue;
                if (o.status != 3 && o.status != 4) throw err("确认收货后才能评价");
                if (ol.evaluated) throw err("该商品已评价");
                if (r.p("text").isEmpty()) throw err("请填写评价内容");
                Comment c = new Comment();
                c.goodsId = ol.sku.goods.id;
                c.userName = u.nick;
                c.avatar = u.avatar;
                c.level = r.has("level") ? r.p("level") : "5.0";
                c.text = r.p("text");
                c.time = System.currentTimeMillis();
                st.comments.add(c);
                ol.evaluated = true;
                o.isEvaluate = where(o.lines, x -> !x.evaluated).isEmpty() ? 1 : 0;
                return ok("评价成功", m("order_goods_id", s(ol.id)));
            }
        }
        throw err("订单商品不存在");
    }

    private Reply statistics(Req r) {
        int[] count = new int[3];
        for (Order o : where(ordersOf(r.needUser()), o -> o.status >= 0 && o.status <= 2)) count[o.status]++;
        return ok(m("obligation_total", count[0], "pending_total", count[1], "received_total", count[2],
                "comment_total", uncommentedLines(r.user).size()));
    }

    private Reply storeOrders(Req r) {
        StoreRec x = st.storeOf(r.needUser(), r.argInt());
        List<Order> l = where(st.orders.values(), o -> o.storeId == x.id);
        Collections.reverse(l);
        return ok(each(r.page(l), o -> {
            Map<String, Object> j = orderJson(o, false);
            j.put("receiver_name", s(o.receiver.get("consigner")));
            return j;
        }));
    }

    // ------------------------------------------------------------ payment

    private List<Order> ordersByTradeNo(User u, String no) {
        List<Order> l = where(st.orders.values(), o -> o.userId == u.id && (o.outTradeNo.equals(no) || o.orderNo.equals(no)));
        if (l.isEmpty()) throw err("订单不存在");
        return l;
    }

    /** WeChat and Alipay data for a payment that the app hands to an SDK; nothing here ever marks it paid. */
    private Reply outsidePayment(String plat, String tradeNo, long amount) {
        String nonce = st.token().substring(0, 16);
        String ts = s(System.currentTimeMillis() / 1000);
        if (plat.equals("WEIXIN")) {
            // The sign is the upper-case hex of a Java String hashCode over trade number, nonce
            // and timestamp, and appid and partnerid are fixed values. WeChat Pay's app payment
            // expects a registered appid and the merchant's MD5 or HMAC-SHA256 signature over the
            // sorted parameters, so the WeChat SDK cannot complete a payment from this data.
            return ok("请在微信中完成支付", m("appid", "wx0000replacement", "appd", "wx0000replacement", "partnerid", "1900000000",
                    "prepayid", "wx" + st.token(), "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay",
                    "sign", Integer.toHexString((tradeNo + nonce + ts).hashCode()).toUpperCase(), "out_trade_no", tradeNo));
        }
        if (plat.equals("ALIPAY")) {
            // The order string carries a fixed app_id and uses the nonce as its sign. Alipay's app
            // payment expects an RSA signature made with the merchant's private key, so the Alipay
            // SDK cannot complete a payment from this string.
            String order = "app_id=replacement&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + tradeNo
                    + "&total_amount=" + money(amount) + "&timestamp=" + ts + "&sign=" + nonce;
            return ok("请在支付宝中完成支付", m("out_trade_no", tradeNo)).put("result", order);
        }
        throw err("不支持的支付方式");
    }

    private Reply orderPay(Req r) {
        User u = r.needUser();
        String plat = r.p("pay_plat").toUpperCase();
        int key = plat.isEmpty() ? -1 : Arrays.asList(PAY_PLATS).indexOf(plat);
        if (key < 0) throw err("不支持的支付方式");
        List<Order> due = where(ordersByTradeNo(u, r.p("out_trade_no")),
                o -> o.payStatus == 0 && (o.status == 0 || (o.status == 1 && o.paymentType == 4)));
        if (due.isEmpty()) throw err("订单已支付或已关闭");
        long amount = due.stream().mapToLong(o -> o.payMoney).sum();
        String tradeNo = due.get(0).outTradeNo;
        if (key == 4) {
            due.forEach(o -> { o.paymentType = 4; o.status = 1; });
            return ok("下单成功，请在收货时付款", m("out_trade_no", tradeNo, "pay_status", "0", "pay_money", money(amount)));
        }
        if (key == 3) {
            // the pay password is checked where the app sends one (the completed page's 余额支付 sends none)
            if (r.has("pay_password") && !r.p("pay_password").equals(u.payPassword)) throw err("支付密码错误");
            if (u.balance < amount) throw err("余额不足");
            u.balance -= amount;
            for (Order o : due) {
                o.paymentType = 3;
                o.payStatus = 2;
                o.status = 1;
                st.message(u, 2, "订单支付成功", "订单" + o.orderNo + "已用余额支付¥" + money(o.payMoney), o.id);
            }
            return ok("支付成功", m("out_trade_no", tradeNo, "pay_status", "2", "balance", money(u.balance)));
        }
        for (Order o : where(due, o -> o.status == 0)) o.paymentType = key;
        if (key == 6) return ok("请在农行页面完成支付", st.host + "/root/pay/h5?out_trade_no=" + tradeNo + "&amount=" + money(amount));
        return outsidePayment(plat, tradeNo, amount);
    }

    private Reply bankPage(Req r) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>农行支付</title></head><body>"
                + "<h3>农行支付</h3><p>订单号：" + r.p("out_trade_no").replaceAll("[^A-Za-z0-9]", "") + "</p><p>金额：¥"
                + r.p("amount").replaceAll("[^0-9.]", "") + "</p><p>此环境无法连接银行，订单仍为未支付。</p></body></html>";
        return ReplacementServer.raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Reply payStatus(Req r) {
        Order o = order(r, r.i("order_id", -1));
        List<Order> all = ordersByTradeNo(r.user, o.outTradeNo);
        boolean paid = where(all, x -> x.payStatus != 2).isEmpty(), cod = where(all, x -> x.paymentType != 4).isEmpty();
        long amount = all.stream().mapToLong(x -> x.payMoney).sum();
        List<String> names = each(all, x -> s(st.shops.get(x.shopId).info.get("shop_name")));
        String info = paid ? "支付成功" : cod ? "货到付款" : o.status == 5 ? "订单已关闭" : "待支付";
        String prompt = paid ? "商家将尽快为您发货" : cod ? "订单已提交，请在收货时付款" : "订单尚未支付，请尽快完成支付";
        Map<String, Object> result = m("order_id", s(o.id), "out_trade_no", o.outTradeNo, "shop_name", String.join("、", names),
                "pay_status", paid ? 2 : 0, "pay_status_info", info, "prompt", prompt, "payment_type", s(o.paymentType),
                "pay_money", money(amount));
        return ok(m("pay_type", copy(st.payTypes), "order_id", s(o.id), "pay_money", money(amount))).put("result", result);
    }

    private Reply gatherMoney(Req r) {
        User u = r.needUser();
        Shop sh = st.shopOr404(r.i("shop_id", -1));
        long amount = Store.cents(r.p("amount"));
        if (amount <= 0) throw err("请输入付款金额");
        Transfer t = new Transfer();
        t.orderNo = "S" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.nextId();
        t.userId = u.id;
        t.shopId = sh.id;
        t.amount = amount;
        t.paymentType = r.p("payment_type");
        st.transfers.put(t.orderNo, t);
        return ok(m("order_no", t.orderNo, "amount", money(amount)));
    }

    private Transfer transfer(Req r) {
        Transfer t = st.transfers.get(r.p("out_trade_no"));
        if (t == null || t.userId != r.needUser().id) throw err("付款单不存在");
        return t;
    }

    private Reply transferPay(Req r) {
        Transfer t = transfer(r);
        String plat = r.p("payment_type").toUpperCase();
        if (plat.equals("1")) plat = "WEIXIN";
        if (plat.equals("2")) plat = "ALIPAY";
        return outsidePayment(plat, t.orderNo, t.amount);
    }

    private Reply transferStatus(Req r) {
        Transfer t = transfer(r);
        return ok(m("pay_status", false, "order_no", t.orderNo, "amount", money(t.amount)));
    }

    // ------------------------------------------------------------ coupons, ads

    private Reply couponCentre(Req r) {
        return ok(each(r.page(where(st.coupons.values(), c -> !r.has("shop_id") || c.shopId == r.i("shop_id", -1))),
                c -> st.couponJson(c, null, r.user)));
    }

    /** Answers code as a string ("200"): the shop page does Integer.valueOf((String) code). */
    private Reply couponIssue(Req r) {
        try {
            User u = r.needUser();
            Coupon c = st.coupons.get(r.argInt());
            if (c == null) throw err("优惠券不存在");
            if (first(st.userCoupons, x -> x.userId == u.id && x.coupon == c) != null) throw err("您已领取过该优惠券");
            if (c.received >= c.sendNum) throw err("优惠券已领完");
            UserCoupon uc = new UserCoupon();
            uc.id = st.nextId();
            uc.userId = u.id;
            uc.coupon = c;
            uc.start = System.currentTimeMillis();
            uc.end = uc.start + c.days * 86400000L;
            st.userCoupons.add(uc);
            c.received++;
            return ok("领取成功", st.couponJson(c, uc, u)).put("code", "200");
        } catch (ApiError e) {
            return fail(s(e.code), e.getMessage(), null);
        }
    }

    private Reply myCoupons(Req r) {
        User u = r.needUser();
        long now = System.currentTimeMillis();
        List<List<Map<String, Object>>> byType = new ArrayList<>();
        for (int i = 0; i < 3; i++) byType.add(new ArrayList<Map<String, Object>>());
        for (UserCoupon uc : where(st.userCoupons, x -> x.userId == u.id)) {
            byType.get(uc.used ? 1 : uc.end <= now ? 2 : 0).add(st.couponJson(uc.coupon, uc, u));
        }
        int want = Math.min(3, Math.max(1, r.i("coupons_type", 1)));
        return ok(r.page(byType.get(want - 1))).put("total_count_one", byType.get(0).size())
                .put("total_count_two", byType.get(1).size()).put("total_count_three", byType.get(2).size());
    }

    private Reply adList(Req r) {
        // IndexFrag reads join_id as the target kind and join_type as a JSON string {"id": target}
        return ok(each(r.page(where(st.ads, ad -> !r.has("type") || r.p("type").equals(ad.get("type")))), ad -> {
            Map<String, Object> j = copy(ad);
            j.put("join_type", ReplacementServer.GSON.toJson(m("id", s(j.remove("target")))));
            return j;
        }));
    }
}
