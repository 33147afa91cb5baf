/*
 * Stand-in for the app's own backend, which can't be had: the in-memory state of the replacement
 * server (users, sessions, SMS codes, goods, shops, carts, orders, coupons, addresses, stores,
 * staff, messages), seeded from seed.json, plus the JSON shapes shared by several endpoints.
 * Ids and amounts go out as strings (the app casts several of them with (String)); amounts are
 * kept as cents.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    final String host;
    final long startedAt = System.currentTimeMillis();
    private int seq = 10000;
    private final SecureRandom random = new SecureRandom();

    // ------------------------------------------------------------ seeded, read-only content
    final Map<String, Object> system, version, protocol, welcome;
    final List<Map<String, Object>> areas, categories, articles, ads, welcomeMessages, channelTypes, works,
            payTypes, transferPayTypes, shipTypes;
    final List<String> hotKeywords = new ArrayList<>();
    final Map<Integer, Shop> shops = new LinkedHashMap<>();
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final Map<Integer, Sku> skus = new LinkedHashMap<>();
    final Map<Integer, Coupon> coupons = new LinkedHashMap<>();

    // ------------------------------------------------------------ state
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final List<CartLine> cart = new ArrayList<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<UserCoupon> userCoupons = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final Map<Integer, StoreRec> stores = new LinkedHashMap<>();
    final Map<Integer, StoreAddress> storeAddresses = new LinkedHashMap<>();
    final Map<Integer, Staff> staff = new LinkedHashMap<>();
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Transfer> transfers = new LinkedHashMap<>();
    final Map<String, ReplacementServer.Upload> uploads = new HashMap<>();
    final List<Map<String, String>> monitoring = new ArrayList<>();

    // ------------------------------------------------------------ entities
    static final class User {
        int id; String phone, password, nick, avatar = "", payPassword; long balance; Integer currentStore;
        final Set<Integer> favourites = new LinkedHashSet<>(), follows = new LinkedHashSet<>();
        final Map<String, String> oauth = new HashMap<>();
    }
    static final class Shop { int id, fans; Map<String, Object> info; }
    static final class Goods {
        int id, shopId, categoryId, sales; Map<String, Object> info; List<Object> spec;
        final List<Sku> skus = new ArrayList<>(); final List<String> flags = new ArrayList<>();
    }
    static final class Sku { int id, stock, seckillLimit; Goods goods; String name, key; long price, real, seckillPrice; List<Object> leader; }
    static final class CartLine { int id, userId, num; Sku sku; boolean checked = true; }
    static final class Order {
        int id, userId, shopId, storeId, status, payStatus, paymentType, isEvaluate, refundType;
        String orderNo, outTradeNo, buyerMessage = "", shippingType = "", shippingCompany = "";
        long goodsMoney, shipping, discount, payMoney, created; Map<String, Object> receiver; UserCoupon coupon;
        final List<OrderLine> lines = new ArrayList<>();
    }
    static final class OrderLine { int id, num; Sku sku; long price; boolean evaluated; }
    static final class Coupon { int id, shopId, sendNum, days, received; String name; long money, spend; }
    static final class UserCoupon { int id, userId; Coupon coupon; boolean used; long start, end; }
    static final class Message { int id, userId, type, orderId; String name, content; boolean read; long created; }
    static final class StoreRec { int id, ownerId, channelId; String name, person, phone, province, city, district, address, avatar = ""; }
    static final class StoreAddress { int id, storeId; String province, city, district, address; boolean isDefault; }
    static final class Staff { int id, storeId, position; String name, phone; }
    static final class Address { int id, userId; String consigner, mobile, province, city, district, address; boolean isDefault; }
    static final class Comment { int goodsId; String userName, avatar, level, text; long time; }
    static final class Transfer { String orderNo, paymentType; int userId, shopId; long amount; }

    // ------------------------------------------------------------ seed loading
    @SuppressWarnings("unchecked")
    Store(String host) {
        this.host = host;
        Map<String, Object> seed = map(plain(new JsonParser().parse(readSeed().replace("{host}", host))));
        system = map(seed.get("system"));
        version = map(seed.get("version"));
        protocol = map(seed.get("protocol"));
        welcome = map(seed.get("welcome"));
        areas = list(seed.get("areas"));
        categories = list(seed.get("categories"));
        articles = list(seed.get("articles"));
        ads = list(seed.get("ads"));
        welcomeMessages = list(seed.get("welcome_messages"));
        channelTypes = list(seed.get("channel_types"));
        works = list(seed.get("works"));
        payTypes = list(seed.get("pay_types"));
        transferPayTypes = list(seed.get("transfer_pay_types"));
        shipTypes = list(seed.get("ship_types"));
        for (Object o : (List<Object>) seed.get("hot_keywords")) hotKeywords.add(s(o));
        for (Map<String, Object> m : list(seed.get("shops"))) {
            Shop sh = new Shop();
            sh.id = n(m.get("shop_id"));
            sh.fans = n(m.get("fans"));
            sh.info = m;
            shops.put(sh.id, sh);
        }
        for (Map<String, Object> m : list(seed.get("goods"))) {
            Goods g = new Goods();
            g.id = n(m.get("goods_id"));
            g.shopId = n(m.get("shop_id"));
            g.categoryId = n(m.get("category_id"));
            g.sales = n(m.get("sales"));
            g.info = m;
            g.spec = m.containsKey("spec") ? (List<Object>) m.get("spec") : new ArrayList<Object>();
            for (String f : new String[]{"is_hot", "is_new", "is_recommend", "is_top"}) if ("1".equals(m.get(f))) g.flags.add(f);
            for (Map<String, Object> sm : list(m.get("skus"))) {
                Sku k = new Sku();
                k.id = n(sm.get("sku_id"));
                k.goods = g;
                k.name = s(sm.get("sku_name"));
                k.price = cents(sm.get("price"));
                k.real = cents(sm.get("real_price"));
                k.stock = n(sm.get("stock"));
                k.leader = sm.containsKey("leader_price") ? (List<Object>) sm.get("leader_price") : new ArrayList<Object>();
                // item keys as MultiSpecAdapter builds them: "spec_id:spec_value_id;…", "noattr" without specs
                List<Object> values = (List<Object>) sm.get("values");
                List<String> key = new ArrayList<>();
                for (int i = 0; i < values.size(); i++) key.add(s(map(g.spec.get(i)).get("spec_id")) + ":" + s(values.get(i)));
                k.key = values.isEmpty() ? "noattr" : String.join(";", key);
                if (sm.get("seckill") != null) {
                    Map<String, Object> sk = map(sm.get("seckill"));
                    k.seckillPrice = cents(sk.get("real_price"));
                    k.seckillLimit = n(sk.get("can_count"));
                    k.leader = new ArrayList<>();
                    m.put("seckill_hours", sk.get("hours"));
                }
                g.skus.add(k);
                skus.put(k.id, k);
            }
            goods.put(g.id, g);
        }
        for (Map<String, Object> m : list(seed.get("coupons"))) {
            Coupon c = new Coupon();
            c.id = n(m.get("coupon_id"));
            c.shopId = n(m.get("shop_id"));
            c.name = s(m.get("coupon_name"));
            c.money = cents(m.get("coupon_money"));
            c.spend = cents(m.get("spend_money"));
            c.sendNum = n(m.get("send_num"));
            c.days = n(m.get("days"));
            coupons.put(c.id, c);
        }
        for (Map<String, Object> m : list(seed.get("users"))) {
            User u = newUser(s(m.get("phone")), s(m.get("password")), n(m.get("id")));
            u.nick = s(m.get("nick_name"));
            u.balance = cents(m.get("balance"));
        }
        for (Map<String, Object> m : list(seed.get("stores"))) {
            addStore(users.get(n(m.get("owner"))), s(m.get("store_name")), s(m.get("store_person")), n(m.get("channel_id")),
                    s(m.get("province")), s(m.get("city")), s(m.get("district")), s(m.get("store_address")), "", n(m.get("id")));
        }
        for (Map<String, Object> m : list(seed.get("comments"))) {
            Comment c = new Comment();
            c.goodsId = n(m.get("goods_id"));
            c.userName = s(m.get("user_name"));
            c.avatar = host + "/static/avatar_" + comments.size() + ".png";
            c.level = s(m.get("level"));
            c.text = s(m.get("text"));
            c.time = System.currentTimeMillis() - n(m.get("days_ago")) * 86400000L;
            comments.add(c);
        }
    }

    /** seed.json from the class path (/server/seed.json), else from the file stubs/server/seed.json. */
    private static String readSeed() {
        String[] files = {System.getProperty("server.seed", ""), "stubs/server/seed.json", "../stubs/server/seed.json", "seed.json"};
        try {
            InputStream in = Store.class.getResourceAsStream("/server/seed.json");
            for (int i = 0; in == null && i < files.length; i++) {
                if (!files[i].isEmpty() && new File(files[i]).isFile()) in = new FileInputStream(files[i]);
            }
            if (in == null) throw new IllegalStateException("seed.json not found (class path /server/seed.json or stubs/server/seed.json)");
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = input.read(buf)) > 0; ) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON to maps, lists and strings (numbers become their text, booleans stay booleans). */
    private static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) m.put(en.getKey(), plain(en.getValue()));
            return m;
        }
        if (!e.isJsonArray()) return e.getAsJsonPrimitive().isBoolean() ? (Object) e.getAsBoolean() : e.getAsString();
        List<Object> l = new ArrayList<>();
        for (JsonElement x : (JsonArray) e) l.add(plain(x));
        return l;
    }

    // ------------------------------------------------------------ small helpers
    int nextId() {
        return ++seq;
    }

    String token() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    static <T> List<T> where(Collection<T> c, Predicate<T> p) {
        return c.stream().filter(p).collect(Collectors.toList());
    }

    static <T, R> List<R> each(Collection<T> c, Function<T, R> f) {
        return c.stream().map(f).collect(Collectors.toList());
    }

    static <T> T first(Collection<T> c, Predicate<T> p) {
        return c.stream().filter(p).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A deep copy of seeded content, so that answers never alias the seed. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) m.put(e.getKey(), copy(e.getValue()));
            return (T) m;
        }
        if (!(o instanceof List)) return o;
        List<Object> l = new ArrayList<>();
        for (Object x : (List<Object>) o) l.add(copy(x));
        return (T) l;
    }

    static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static int n(Object o) {
        try {
            return (int) Double.parseDouble(s(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long cents(Object o) {
        try {
            return new BigDecimal(s(o).trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    // ------------------------------------------------------------ users, sessions, SMS
    User userByToken(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    User userByPhone(String phone) {
        return first(users.values(), u -> u.phone.equals(phone));
    }

    User newUser(String phone, String password, int id) {
        User u = new User();
        u.id = id > 0 ? id : nextId();
        u.phone = phone;
        u.password = password;
        u.nick = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.payPassword = s(system.get("pay_password"));
        u.balance = cents(system.get("new_user_balance"));
        users.put(u.id, u);
        for (Map<String, Object> w : welcomeMessages) message(u, n(w.get("type")), s(w.get("message_name")), s(w.get("message_content")), 0);
        return u;
    }

    /** The login payload: data{id, token, check_status} (+ uid, access_token for older readers). */
    Map<String, Object> login(User u) {
        String t = token();
        sessions.put(t, u.id);
        return m("id", s(u.id), "uid", s(u.id), "token", t, "access_token", t, "check_status", s(checkStatus(u)),
                "phone", u.phone, "nick_name", u.nick, "user_headimg", u.avatar);
    }

    static String checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw ReplacementServer.err("请输入正确的手机号");
        return phone;
    }

    static String checkPassword(String pw) {
        if (pw.length() < 6) throw ReplacementServer.err("密码至少6位");
        return pw;
    }

    /** Makes a 6-digit code, keeps it per purpose and phone, and writes it to the log. */
    void sendSms(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        long minutes = Math.max(1, n(system.get("sms_minutes")));
        sms.put(purpose + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis() + minutes * 60000)});
        lastSms.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
    }

    void checkSms(String purpose, String phone, String code, boolean consume) {
        String[] x = sms.get(purpose + ":" + phone);
        if (x == null || !x[0].equals(code) || Long.parseLong(x[1]) < System.currentTimeMillis()) {
            throw ReplacementServer.err("验证码错误或已过期");
        }
        if (consume) sms.remove(purpose + ":" + phone);
    }

    void message(User u, int type, String name, String content, int orderId) {
        Message msg = new Message();
        msg.id = nextId();
        msg.userId = u.id;
        msg.type = type;
        msg.name = name;
        msg.content = content;
        msg.orderId = orderId;
        msg.created = System.currentTimeMillis();
        messages.add(msg);
    }

    // ------------------------------------------------------------ areas
    Map<String, Object> area(String code) {
        return first(areas, a -> s(a.get("code")).equals(code));
    }

    String areaName(String code) {
        Map<String, Object> a = area(code);
        return a == null ? "" : s(a.get("name"));
    }

    // ------------------------------------------------------------ stores (the customer's outlets)
    StoreRec addStore(User owner, String name, String person, int channelId, String province, String city,
                      String district, String address, String avatar, int id) {
        StoreRec st = new StoreRec();
        st.id = id > 0 ? id : nextId();
        st.ownerId = owner.id;
        st.name = name;
        st.person = person;
        st.phone = owner.phone;
        st.channelId = channelId;
        st.province = province;
        st.city = city;
        st.district = district;
        st.address = address;
        st.avatar = avatar;
        stores.put(st.id, st);
        if (owner.currentStore == null) owner.currentStore = st.id;
        addStoreAddress(st, province, city, district, address);
        return st;
    }

    StoreAddress addStoreAddress(StoreRec st, String province, String city, String district, String address) {
        StoreAddress a = new StoreAddress();
        a.id = nextId();
        a.storeId = st.id;
        a.province = province;
        a.city = city;
        a.district = district;
        a.address = address;
        a.isDefault = storeAddressesOf(st.id).isEmpty();
        storeAddresses.put(a.id, a);
        return a;
    }

    List<StoreAddress> storeAddressesOf(int storeId) {
        return where(storeAddresses.values(), a -> a.storeId == storeId);
    }

    /** Stores the user owns, then stores where the user's phone is on the staff list. */
    List<StoreRec> storesOf(User u) {
        List<StoreRec> l = where(stores.values(), st -> st.ownerId == u.id);
        for (Staff sf : staff.values()) {
            StoreRec st = stores.get(sf.storeId);
            if (st != null && sf.phone.equals(u.phone) && !l.contains(st)) l.add(st);
        }
        return l;
    }

    StoreRec currentStore(User u) {
        List<StoreRec> mine = storesOf(u);
        StoreRec cur = first(mine, st -> u.currentStore != null && st.id == u.currentStore);
        return cur != null || mine.isEmpty() ? cur : mine.get(0);
    }

    StoreRec storeOf(User u, int storeId) {
        StoreRec st = first(storesOf(u), x -> x.id == storeId);
        if (st == null) throw ReplacementServer.err("门店不存在");
        return st;
    }

    /** 1 = the user has a store (a new store is approved at once, as AddStoreFragment assumes). */
    int checkStatus(User u) {
        return storesOf(u).isEmpty() ? 0 : 1;
    }

    String regionText(String p, String c, String d) {
        return (areaName(p) + " " + areaName(c) + " " + areaName(d)).trim();
    }

    Map<String, Object> storeJson(StoreRec st, User u) {
        String channel = "";
        for (Map<String, Object> ct : channelTypes) {
            if (n(ct.get("channel_id")) == st.channelId) channel = s(ct.get("channel_name"));
            for (Map<String, Object> ch : list(ct.get("children"))) if (n(ch.get("channel_id")) == st.channelId) channel = s(ch.get("channel_name"));
        }
        return m("id", s(st.id), "store_id", s(st.id), "store_name", st.name, "store_person", st.person, "phone", st.phone,
                "channel_id", s(st.channelId), "channel_name", channel, "address", regionText(st.province, st.city, st.district),
                "store_address", st.address, "company_province_id", st.province, "company_city_id", st.city,
                "company_district_id", st.district, "store_avatar", st.avatar, "is_owner", flag(st.ownerId == u.id));
    }

    /** Store address with every name the screens read (list, detail, picker, checkout). */
    Map<String, Object> storeAddressJson(StoreAddress a) {
        StoreRec st = stores.get(a.storeId);
        String p = areaName(a.province), c = areaName(a.city), d = areaName(a.district);
        return m("id", s(a.id), "address_id", s(a.id), "store_id", s(a.storeId), "province", a.province, "city", a.city,
                "district", a.district, "province_name", p, "city_name", c, "district_name", d, "pronvice_info", p,
                "city_info", c, "district_info", d, "address", a.address, "full_address", (p + c + d + a.address),
                "is_default", flag(a.isDefault), "consigner", st == null ? "" : st.person, "mobile", st == null ? "" : st.phone);
    }

    Map<String, Object> addressJson(Address a) {
        return m("id", s(a.id), "address_id", s(a.id), "consigner", a.consigner, "mobile", a.mobile, "province", a.province,
                "city", a.city, "district", a.district, "province_name", areaName(a.province), "city_name", areaName(a.city),
                "district_name", areaName(a.district), "address", a.address, "is_default", flag(a.isDefault));
    }

    // ------------------------------------------------------------ goods
    Goods goodsOr404(int id) {
        Goods g = goods.get(id);
        if (g == null) throw ReplacementServer.err("商品不存在");
        return g;
    }

    boolean seckillActive(Sku k) {
        if (k.seckillLimit <= 0 && k.seckillPrice <= 0) return false;
        long now = System.currentTimeMillis();
        return now > startedAt - 3600000L && now < seckillEnd(k);
    }

    long seckillEnd(Sku k) {
        return startedAt - 3600000L + Math.max(1, n(k.goods.info.get("seckill_hours"))) * 3600000L;
    }

    /** The unit price of a sku for a quantity: seckill price, else the tier of leader_price, else real_price. */
    long unitPrice(Sku k, int num) {
        if (seckillActive(k)) return k.seckillPrice;
        for (int t = 0; k.leader.size() >= 10 && t < 3; t++) {
            if (num >= n(k.leader.get(1 + 3 * t)) && num <= n(k.leader.get(2 + 3 * t))) return cents(k.leader.get(3 + 3 * t));
        }
        return k.real;
    }

    static Sku cheapest(Goods g) {
        return g.skus.stream().min(java.util.Comparator.comparingLong(k -> k.real)).get();
    }

    CartLine cartLine(User u, Sku k) {
        return first(cart, l -> u != null && l.userId == u.id && l.sku == k);
    }

    Map<String, Object> seckillJson(Sku k) {
        long start = (startedAt - 3600000L) / 1000;
        return m("discount", money(k.seckillPrice), "real_price", money(k.real), "can_count", s(k.seckillLimit),
                "can_count_info", "限购" + k.seckillLimit + "件", "start_time", s(start), "end_time", s(seckillEnd(k) / 1000));
    }

    Map<String, Object> skuJson(Sku k, User u) {
        CartLine l = cartLine(u, k);
        List<Object> seckill = new ArrayList<>();
        if (seckillActive(k)) seckill.add(seckillJson(k));
        return m("sku_id", s(k.id), "sku_name", k.name, "price", money(k.price), "real_price", money(k.real),
                "stock", s(k.stock), "leader_price", copy(k.leader), "cart_id", l == null ? "" : s(l.id),
                "cart_num", l == null ? "0" : s(l.num), "seckill", seckill);
    }

    Map<String, Object> iconv(Goods g) {
        Map<String, Object> ic = new LinkedHashMap<>();
        for (String f : g.flags) ic.put(f, "1");
        for (Sku k : g.skus) {
            if (k.leader.size() >= 10) ic.put("leader_price", "1");
            if (seckillActive(k)) ic.put("second_kill", "1");
        }
        return ic;
    }

    /** A goods list item; sku is the map form {spec, item{"noattr"|"spec:value;…": sku}} (is_sync_erp "0"). */
    Map<String, Object> goodsJson(Goods g, User u) {
        Map<String, Object> info = g.info;
        Shop sh = shops.get(g.shopId);
        Sku low = cheapest(g);
        Map<String, Object> item = new LinkedHashMap<>();
        for (Sku k : g.skus) item.put(k.key, skuJson(k, u));
        String image = host + "/static/goods_" + g.id + ".png";
        return m("goods_id", s(g.id), "goods_name", s(info.get("goods_name")), "goods_extend_name", s(info.get("goods_extend_name")),
                "goods_description", s(info.get("goods_description")), "category_id", s(g.categoryId), "image", image,
                "pic_cover_mid", image, "pic_cover_small", image, "picture_url", image, "price", money(low.price),
                "real_price", money(low.real), "sales", s(g.sales), "stock", s(g.skus.stream().mapToInt(k -> k.stock).sum()), "is_stock_visible", "1",
                "shop_id", s(g.shopId), "shop_name", sh == null ? "" : s(sh.info.get("shop_name")), "is_sync_erp", "0",
                "sku", m("spec", copy(g.spec), "item", item), "iconv", iconv(g),
                "is_collected", flag(u != null && u.favourites.contains(g.id)));
    }

    // ------------------------------------------------------------ shops
    Shop shopOr404(int id) {
        Shop sh = shops.get(id);
        if (sh == null) throw ReplacementServer.err("店铺不存在");
        return sh;
    }

    int followers(Shop sh) {
        return sh.fans + where(users.values(), u -> u.follows.contains(sh.id)).size();
    }

    List<Goods> goodsOf(int shopId) {
        return where(goods.values(), g -> g.shopId == shopId);
    }

    Map<String, Object> shopJson(Shop sh, User u) {
        Map<String, Object> m = copy(sh.info);
        m.remove("fans");
        List<Goods> gl = goodsOf(sh.id);
        String avatar = host + "/static/shop_" + sh.id + ".png", fans = s(followers(sh)), licence = host + "/static/licence_" + sh.id + ".png";
        m.putAll(m("id", s(sh.id), "store_id", s(sh.id), "shop_info", s(sh.info.get("shop_description")), "shop_avatar", avatar,
                "avatar", avatar, "store_avatar", licence, "electronic", licence, "phone", s(sh.info.get("shop_phone")),
                "contacts_phone", s(sh.info.get("shop_phone")), "company_address_detail", s(sh.info.get("shop_address")),
                "shop_attention_count", fans, "attention_count", fans, "goods_nums", s(gl.size()), "goods_count", s(gl.size()),
                "goods_new_num", s(where(gl, g -> g.flags.contains("is_new")).size()), "goods_promoted_num", "0",
                "sales_volume", s(gl.stream().mapToInt(g -> g.sales).sum()), "is_collected", flag(u != null && u.follows.contains(sh.id))));
        return m;
    }

    // ------------------------------------------------------------ coupons
    Map<String, Object> couponJson(Coupon c, UserCoupon uc, User u) {
        Shop sh = shops.get(c.shopId);
        boolean mine = first(userCoupons, x -> u != null && x.userId == u.id && x.coupon == c) != null;
        long start = uc != null ? uc.start : System.currentTimeMillis();
        long end = uc != null ? uc.end : start + c.days * 86400000L;
        String validity = date(start).substring(0, 10) + " 至 " + date(end).substring(0, 10);
        String desc = "满" + money(c.spend) + "元减" + money(c.money) + "元";
        // As the app's Coupon bean reads them: received = some are left, person_received = this user may still take it.
        return m("id", s(uc != null ? uc.id : c.id), "coupon_id", s(c.id), "coupon_title", c.name, "coupon_name", c.name,
                "coupon_desc", desc, "coupon_type", "1", "coupon_money", money(c.money), "money", money(c.money),
                "spend_money", money(c.spend), "shop_id", s(c.shopId), "shop_name", sh == null ? "" : s(sh.info.get("shop_name")),
                "range_type", 1, "range_info", "全店通用", "coupon_range_info", "全店通用",
                "send_start_time", date(start), "send_end_time", date(end), "utility_time", validity, "data", validity,
                "send_num", s(c.sendNum), "receive_num", s(c.received), "data_flage", "1",
                "received", c.received < c.sendNum, "person_received", !mine, "status", mine ? 2 : 1);
    }
}
