/*
 * Stand-in for the app's own backend, which can't be had: the replacement server's handlers for
 * accounts (register, log in by password or SMS code, third-party bind, reset and change
 * password), the profile, uploads, areas, the user's addresses, stores with their addresses and
 * staff, messages, help articles, the protocol, system info and the version check.
 */
package server;

import server.ReplacementServer.Reply;
import server.ReplacementServer.Req;
import server.Store.Address;
import server.Store.Message;
import server.Store.Staff;
import server.Store.StoreAddress;
import server.Store.StoreRec;
import server.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.ReplacementServer.err;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.Store.copy;
import static server.Store.each;
import static server.Store.first;
import static server.Store.flag;
import static server.Store.m;
import static server.Store.n;
import static server.Store.s;
import static server.Store.where;

final class UserApi {
    private final Store st;

    private UserApi(Store st) {
        this.st = st;
    }

    static void register(ReplacementServer srv) {
        UserApi a = new UserApi(srv.store);
        // accounts
        srv.route("app/login", a::login);
        srv.route("oauth/login", a::oauthLogin);
        srv.route("sms/phone/registered", r -> a.sendSms(r, "register"));
        srv.route("phone/sms/send", r -> a.sendSms(r, "login"));
        srv.route("oauth/sms/send", r -> a.sendSms(r, "bind"));
        srv.route("sms/phone/rest", r -> a.sendSms(r, "reset"));
        srv.route("app/register", a::registerUser);
        srv.route("phone/sms/login", a::smsLogin);
        srv.route("phone/sms/login/password", a::smsLoginPassword);
        srv.route("oauth/phone/bind", a::oauthBind);
        srv.route("oauth/phone/bind/password", a::oauthBindPassword);
        srv.route("sms/reset/pwd", a::resetPassword);
        srv.route("user/change_password", a::changePassword);
        srv.route("user/change_username", a::changeUsername);
        srv.route("user/change_avatar", a::changeAvatar);
        srv.route("mycenter/index", a::myCenter);
        srv.route("version", a::version);
        srv.route("app/upload_cos", a::upload);
        srv.route("files/*", a::file);
        // areas and addresses
        srv.route("area/newprovince", r -> ok(a.areaChildren("0")));
        srv.route("area/newcity/*", r -> ok(a.areaChildren(r.arg())));
        srv.route("area/newdistrict/*", r -> ok(a.areaChildren(r.arg())));
        srv.route("address/list", r -> ok(each(r.page(a.addressesOf(r.needUser())), a.st::addressJson)));
        srv.route("address/detail/*", r -> ok(a.st.addressJson(a.address(r))));
        srv.route("address/add", a::addressSave);
        srv.route("address/update/*", a::addressSave);
        srv.route("address/del/*", a::addressDelete);
        // stores, store addresses, staff
        srv.route("store/checkstore", a::checkStore);
        srv.route("store/lists", a::storeList);
        srv.route("store/change_store", a::changeStore);
        srv.route("store/detail/*", r -> ok(a.st.storeJson(a.st.storeOf(r.needUser(), r.argInt()), r.user)));
        srv.route("store/add", a::storeAdd);
        srv.route("channeltype/list", r -> ok(copy(a.st.channelTypes)).put("result", copy(a.st.channelTypes)));
        srv.route("store/current/address/list", a::currentStoreAddresses);
        srv.route("store/address/list/*", a::storeAddressList);
        srv.route("store/address/detail/*", r -> ok(a.st.storeAddressJson(a.storeAddress(r, r.argInt()))));
        srv.route("store/address/add", a::storeAddressSave);
        srv.route("store/address/*", a::storeAddressSave);
        srv.route("store/address/set/default", a::storeAddressDefault);
        srv.route("store/user/list", a::staffList);
        srv.route("store/user/detail/*", r -> ok(a.staffJson(a.staff(r))));
        srv.route("store/user/add", a::staffSave);
        srv.route("store/user/update/*", a::staffSave);
        srv.route("store/user/delete/*", a::staffDelete);
        srv.route("shop/work/list", r -> ok(copy(a.st.works)).put("result", copy(a.st.works)));
        // messages, help, texts
        srv.route("message/lists", a::messageList);
        srv.route("message/read/*", a::messageRead);
        srv.route("message/del/*", a::messageDelete);
        srv.route("message/unread", r -> ok(where(a.st.messages, x -> x.userId == r.needUser().id && !x.read).size()));
        srv.route("system/info/*", r -> ok(m("phone", s(a.st.system.get("phone")), "mark", r.arg())));
        srv.route("help/center/list", r -> ok(copy(r.page(a.st.articles))));
        srv.route("help/center/detail/*", a::helpDetail);
        srv.route("article/detail/protocol", r -> ok(copy(a.st.protocol)));
        srv.route("data/monitoring", a::monitoring);
        // the reports received so far, for a user of this stand-in to read back
        srv.route("dev/monitoring", r -> ok(new ArrayList<>(a.st.monitoring)));
    }

    // ------------------------------------------------------------ accounts

    private Reply login(Req r) {
        String phone = r.p("phone");
        User u = st.userByPhone(phone);
        if (phone.isEmpty() || r.p("password").isEmpty()) throw err("请输入手机号和密码");
        if (u == null) throw err("该手机号未注册");
        if (!u.password.equals(r.p("password"))) throw err("密码错误");
        return ok("登录成功", st.login(u));
    }

    private Reply oauthLogin(Req r) {
        String type = r.p("type"), openId = r.p("open_id");
        if (openId.isEmpty()) throw err("授权信息缺失");
        User u = first(st.users.values(), x -> openId.equals(x.oauth.get(type)));
        if (u != null) return ok("登录成功", st.login(u));
        return fail(210, "请绑定手机号", m("type", type, "open_id", openId));
    }

    private Reply sendSms(Req r, String purpose) {
        String phone = Store.checkPhone(r.p("phone"));
        boolean known = st.userByPhone(phone) != null;
        if (purpose.equals("register") && known) throw err("该手机号已注册，请直接登录");
        if (purpose.equals("reset") && !known) throw err("该手机号未注册");
        st.sendSms(purpose, phone);
        return ok("验证码已发送", m("phone", phone));
    }

    private User create(Req r, String phone) {
        String pw = Store.checkPassword(r.p("password"));
        if (r.has("password2") && !pw.equals(r.p("password2"))) throw err("两次密码不一致");
        if (st.userByPhone(phone) != null) throw err("该手机号已注册，请直接登录");
        return st.newUser(phone, pw, 0);
    }

    private Reply registerUser(Req r) {
        String phone = Store.checkPhone(r.p("phone"));
        if (st.userByPhone(phone) != null) throw err("该手机号已注册，请直接登录");
        Store.checkPassword(r.p("password"));
        st.checkSms("register", phone, r.p("code"), true);
        return ok("注册成功", st.login(create(r, phone)));
    }

    private Reply smsLogin(Req r) {
        String phone = Store.checkPhone(r.p("phone"));
        st.checkSms("login", phone, r.p("code"), false);
        User u = st.userByPhone(phone);
        if (u == null) return fail(210, "该手机号未注册，请设置密码", m("phone", phone, "type", ""));
        st.checkSms("login", phone, r.p("code"), true);
        return ok("登录成功", st.login(u));
    }

    private Reply smsLoginPassword(Req r) {
        String phone = Store.checkPhone(r.p("phone"));
        st.checkSms("login", phone, r.p("code"), false);
        User u = create(r, phone);
        st.checkSms("login", phone, r.p("code"), true);
        return ok("注册成功", st.login(u));
    }

    private void bind(Req r, User u) {
        if (r.p("open_id").isEmpty()) throw err("授权信息缺失");
        u.oauth.put(r.p("type"), r.p("open_id"));
        if (u.avatar.isEmpty()) u.avatar = r.p("avatar");
    }

    private Reply oauthBind(Req r) {
        String phone = Store.checkPhone(r.p("phone"));
        st.checkSms("bind", phone, r.p("code"), false);
        User u = st.userByPhone(phone);
        if (u == null) return fail(210, "请设置登录密码", m("type", r.p("type"), "phone", phone));
        bind(r, u);
        st.checkSms("bind", phone, r.p("code"), true);
        return ok("绑定成功", st.login(u));
    }

    private Reply oauthBindPassword(Req r) {
        String phone = Store.checkPhone(r.p("phone"));
        st.checkSms("bind", phone, r.p("code"), false);
        User u = create(r, phone);
        if (r.has("nick_name")) u.nick = r.p("nick_name");
        bind(r, u);
        st.checkSms("bind", phone, r.p("code"), true);
        return ok("绑定成功", st.login(u));
    }

    private Reply resetPassword(Req r) {
        String phone = Store.checkPhone(r.p("phone"));
        User u = st.userByPhone(phone);
        if (u == null) throw err("该手机号未注册");
        String pw = Store.checkPassword(r.p("password"));
        st.checkSms("reset", phone, r.p("code"), true);
        u.password = pw;
        return ok("密码重置成功", m());
    }

    private Reply changePassword(Req r) {
        User u = r.needUser();
        if (!u.password.equals(r.p("old_password"))) throw err("原密码错误");
        u.password = Store.checkPassword(r.p("new_password"));
        return ok("密码修改成功", m());
    }

    private Reply changeUsername(Req r) {
        User u = r.needUser();
        String name = r.p("user_name");
        if (name.isEmpty() || name.codePointCount(0, name.length()) > 8) throw err("用户名为1到8个字");
        u.nick = name;
        return ok("修改成功", m("nick_name", name));
    }

    private Reply changeAvatar(Req r) {
        User u = r.needUser();
        if (!r.has("avatar")) throw err("请上传头像");
        u.avatar = r.p("avatar");
        return ok("头像修改成功", m("user_headimg", u.avatar));
    }

    private Reply myCenter(Req r) {
        User u = r.needUser();
        return ok(m("uid", s(u.id), "id", s(u.id), "nick_name", u.nick, "user_name", u.nick, "user_headimg", u.avatar,
                "user_tel", u.phone, "phone", u.phone, "check_status", s(st.checkStatus(u)), "balance", Store.money(u.balance)));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = n(i < x.length ? x[i] : "0") - n(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    private Reply version(Req r) {
        Map<String, Object> v = copy(st.version);
        boolean newer = compareVersions(s(v.get("version_no")), r.has("version_id") ? r.p("version_id") : "0") > 0;
        v.put("status", newer ? "1" : "0");
        return ok(v);
    }

    private Reply upload(Req r) {
        ReplacementServer.Upload f = r.files.get("file");
        if (f == null && !r.files.isEmpty()) f = r.files.values().iterator().next();
        if (f == null || f.bytes.length == 0) throw err("请选择文件");
        if (f.bytes.length > 5 * 1024 * 1024) throw err("文件过大");
        String ext = f.name.contains(".") ? f.name.substring(f.name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "";
        String name = st.token() + ext;
        st.uploads.put(name, f);
        String url = st.host + "/files/" + name;
        return ok("上传成功", m("file_path", url, "url", url));
    }

    private Reply file(Req r) {
        ReplacementServer.Upload f = st.uploads.get(r.arg());
        if (f == null) return fail(404, "文件不存在", null);
        String guess = java.net.URLConnection.guessContentTypeFromName(r.arg());
        return ReplacementServer.raw(f.type.startsWith("application/octet") && guess != null ? guess : f.type, f.bytes);
    }

    // ------------------------------------------------------------ areas and the user's addresses

    private List<Map<String, Object>> areaChildren(String pid) {
        return each(where(st.areas, a -> s(a.get("pid")).equals(pid.trim())),
                a -> m("code", s(a.get("code")), "name", s(a.get("name")), "pid", pid.trim()));
    }

    private List<Address> addressesOf(User u) {
        return where(st.addresses.values(), a -> a.userId == u.id);
    }

    private Address address(Req r) {
        Address a = st.addresses.get(r.argInt());
        if (a == null || a.userId != r.needUser().id) throw err("地址不存在");
        return a;
    }

    private void checkRegion(String p, String c, String d) {
        if (st.area(p) == null || st.area(c) == null) throw err("请选择所在地区");
        if (!d.isEmpty() && st.area(d) == null) throw err("请选择所在地区");
    }

    private Reply addressSave(Req r) {
        User u = r.needUser();
        boolean update = r.path.contains("/address/update/");
        Address a = update ? address(r) : new Address();
        if (r.p("consigner").isEmpty()) throw err("请填写收货人");
        Store.checkPhone(r.p("mobile"));
        checkRegion(r.p("province"), r.p("city"), r.p("district"));
        if (r.p("address").isEmpty()) throw err("请填写详细地址");
        a.consigner = r.p("consigner");
        a.mobile = r.p("mobile");
        a.province = r.p("province");
        a.city = r.p("city");
        a.district = r.p("district");
        a.address = r.p("address");
        if (!update) {
            a.id = st.nextId();
            a.userId = u.id;
            a.isDefault = addressesOf(u).isEmpty();
            st.addresses.put(a.id, a);
        }
        if (r.i("is_default", 0) == 1) for (Address x : addressesOf(u)) x.isDefault = x == a;
        return ok(update ? "修改成功" : "添加成功", st.addressJson(a));
    }

    private Reply addressDelete(Req r) {
        Address a = address(r);
        st.addresses.remove(a.id);
        List<Address> rest = addressesOf(r.user);
        if (a.isDefault && !rest.isEmpty()) rest.get(0).isDefault = true;
        return ok("删除成功", m());
    }

    // ------------------------------------------------------------ stores

    private Reply checkStore(Req r) {
        int status = st.checkStatus(r.needUser());
        StoreRec cur = st.currentStore(r.user);
        return ok(m("check_status", status, "store_id", cur == null ? "" : s(cur.id))).put("check_status", status);
    }

    private Reply storeList(Req r) {
        User u = r.needUser();
        StoreRec cur = st.currentStore(u);
        List<StoreRec> others = new ArrayList<>(st.storesOf(u));
        others.remove(cur);
        List<StoreRec> now = cur != null && r.page() == 1 ? Collections.singletonList(cur) : new ArrayList<StoreRec>();
        return ok(m("now", each(now, x -> st.storeJson(x, u)), "other", each(r.page(others), x -> st.storeJson(x, u))));
    }

    private Reply changeStore(Req r) {
        User u = r.needUser();
        StoreRec x = st.storeOf(u, r.i("store_id", -1));
        u.currentStore = x.id;
        return ok("切换成功", st.storeJson(x, u));
    }

    private Reply storeAdd(Req r) {
        User u = r.needUser();
        String name = r.p("store_name"), person = r.p("store_person"), addr = r.p("store_address");
        String p = r.p("pronvice_id"), c = r.p("cityid"), d = r.p("districtid");
        if (name.isEmpty()) throw err("请填写门店名称");
        if (person.isEmpty()) throw err("请填写联系人");
        if (r.i("channel_id", 0) <= 0) throw err("请选择门店类型");
        checkRegion(p, c, d.equals("0") ? "" : d);
        if (addr.isEmpty()) throw err("请填写详细地址");
        int editId = r.i("store_id", r.i("id", 0));
        if (editId > 0) {
            StoreRec x = st.storeOf(u, editId);
            if (x.ownerId != u.id) throw err("只有店主可以修改门店");
            x.name = name;
            x.person = person;
            x.channelId = r.i("channel_id", 0);
            x.province = p;
            x.city = c;
            x.district = d;
            x.address = addr;
            if (r.has("store_avatar")) x.avatar = r.p("store_avatar");
            return ok("修改成功", st.storeJson(x, u));
        }
        StoreRec x = st.addStore(u, name, person, r.i("channel_id", 0), p, c, d, addr, r.p("store_avatar"), 0);
        return ok("门店添加成功", st.storeJson(x, u)).put("check_status", 1);
    }

    private StoreRec storeParam(Req r) {
        User u = r.needUser();
        if (!r.has("store_id") || r.p("store_id").equals("null")) {
            StoreRec cur = st.currentStore(u);
            if (cur == null) throw err("请先添加门店");
            return cur;
        }
        return st.storeOf(u, r.i("store_id", -1));
    }

    private StoreAddress storeAddress(Req r, int id) {
        StoreAddress a = st.storeAddresses.get(id);
        if (a == null) throw err("地址不存在");
        st.storeOf(r.needUser(), a.storeId);
        return a;
    }

    private Reply currentStoreAddresses(Req r) {
        User u = r.needUser();
        StoreRec cur = st.currentStore(u);
        List<StoreAddress> l = cur == null ? new ArrayList<StoreAddress>() : r.page(st.storeAddressesOf(cur.id));
        return ok(each(l, st::storeAddressJson)).put("check_store", cur != null && cur.ownerId == u.id ? 1 : 0);
    }

    private Reply storeAddressList(Req r) {
        User u = r.needUser();
        int id = r.argInt() > 0 ? r.argInt() : r.i("store_id", -1);
        StoreRec x = id > 0 ? st.storeOf(u, id) : storeParam(r);
        List<StoreAddress> all = st.storeAddressesOf(x.id);
        return ok(m("now", each(where(all, a -> a.isDefault && r.page() == 1), st::storeAddressJson),
                "other", each(r.page(where(all, a -> !a.isDefault)), st::storeAddressJson)));
    }

    private Reply storeAddressSave(Req r) {
        if (r.method.equals("DELETE")) {
            StoreAddress a = storeAddress(r, r.argInt());
            st.storeAddresses.remove(a.id);
            List<StoreAddress> rest = st.storeAddressesOf(a.storeId);
            if (a.isDefault && !rest.isEmpty()) rest.get(0).isDefault = true;
            return ok("删除成功", m());
        }
        boolean update = !r.path.endsWith("/store/address/add");
        StoreAddress a;
        checkRegion(r.p("province"), r.p("city"), r.p("district"));
        if (r.p("address").isEmpty()) throw err("请填写详细地址");
        if (update) {
            a = storeAddress(r, r.argInt());
            a.province = r.p("province");
            a.city = r.p("city");
            a.district = r.p("district");
            a.address = r.p("address");
        } else {
            a = st.addStoreAddress(storeParam(r), r.p("province"), r.p("city"), r.p("district"), r.p("address"));
        }
        if (r.i("is_default", 0) == 1) for (StoreAddress x : st.storeAddressesOf(a.storeId)) x.isDefault = x == a;
        return ok(update ? "修改成功" : "添加成功", st.storeAddressJson(a));
    }

    private Reply storeAddressDefault(Req r) {
        StoreAddress a = storeAddress(r, r.i("id", -1));
        boolean on = r.i("is_default", 1) == 1;
        for (StoreAddress x : st.storeAddressesOf(a.storeId)) x.isDefault = on ? x == a : x.isDefault && x != a;
        return ok("设置成功", st.storeAddressJson(a));
    }

    // ------------------------------------------------------------ staff

    private String workName(int position) {
        return s(Store.map(first(st.works, w -> n(w.get("id")) == position)).get("work_name"));
    }

    private Map<String, Object> staffJson(Staff sf) {
        return m("id", s(sf.id), "store_id", s(sf.storeId), "member_name", sf.name, "work_name", workName(sf.position),
                "position", s(sf.position), "phone", sf.phone, "is_owner", "0");
    }

    private Staff staff(Req r) {
        Staff sf = st.staff.get(r.argInt());
        if (sf == null) throw err("成员不存在");
        st.storeOf(r.needUser(), sf.storeId);
        return sf;
    }

    private static void ownerOnly(StoreRec x, User u) {
        if (x.ownerId != u.id) throw err("只有店主可以管理成员");
    }

    private Reply staffList(Req r) {
        User u = r.needUser();
        StoreRec x = storeParam(r);
        User owner = st.users.get(x.ownerId);
        List<Map<String, Object>> now = new ArrayList<>();
        if (r.page() == 1 && owner != null) {
            now.add(m("id", "0", "store_id", s(x.id), "member_name", owner.nick, "work_name", "店主", "position", "0",
                    "phone", owner.phone, "is_owner", flag(x.ownerId == u.id)));
        }
        return ok(m("now", now, "user_list", each(r.page(where(st.staff.values(), sf -> sf.storeId == x.id)), this::staffJson)));
    }

    private Reply staffSave(Req r) {
        User u = r.needUser();
        boolean update = r.path.contains("/store/user/update/");
        Staff sf = update ? staff(r) : new Staff();
        StoreRec x = update ? st.stores.get(sf.storeId) : storeParam(r);
        ownerOnly(x, u);
        int position = r.i("position", 0);
        if (r.p("member_name").isEmpty()) throw err("请填写成员姓名");
        if (workName(position).isEmpty()) throw err("请选择职位");
        sf.name = r.p("member_name");
        sf.position = position;
        if (!update) {
            sf.phone = Store.checkPhone(r.p("phone"));
            if (first(st.staff.values(), o -> o.storeId == x.id && o.phone.equals(sf.phone)) != null) throw err("该手机号已是门店成员");
            sf.id = st.nextId();
            sf.storeId = x.id;
            st.staff.put(sf.id, sf);
        }
        return ok(update ? "修改成功" : "添加成功", staffJson(sf));
    }

    private Reply staffDelete(Req r) {
        Staff sf = staff(r);
        ownerOnly(st.stores.get(sf.storeId), r.user);
        st.staff.remove(sf.id);
        return ok("删除成功", m());
    }

    // ------------------------------------------------------------ messages, help

    private Message message(Req r) {
        Message msg = first(st.messages, x -> x.id == r.argInt() && x.userId == r.needUser().id);
        if (msg == null) throw err("消息不存在");
        return msg;
    }

    private Reply messageList(Req r) {
        User u = r.needUser();
        List<Message> mine = where(st.messages, x -> x.userId == u.id && (!r.has("type") || x.type == r.i("type", 0)));
        Collections.reverse(mine);
        return ok(each(r.page(mine), x -> m("message_id", s(x.id), "message_name", x.name, "message_content", x.content,
                "create_time", s(x.created), "is_read", flag(x.read), "type", s(x.type), "order_id", s(x.orderId))));
    }

    private Reply messageRead(Req r) {
        message(r).read = true;
        return ok("已读", m());
    }

    private Reply messageDelete(Req r) {
        st.messages.remove(message(r));
        return ok("删除成功", m());
    }

    private Reply helpDetail(Req r) {
        // HelpDetailFragment reads its id from an empty argument key, so the path may end in
        // "null" or nothing: such a request gets the first article.
        if (!r.arg().matches("\\d+") && !st.articles.isEmpty()) return ok(copy(st.articles.get(0)));
        Map<String, Object> a = first(st.articles, x -> s(x.get("article_id")).equals(r.arg()));
        if (a == null) throw err("文章不存在");
        return ok(copy(a));
    }

    private Reply monitoring(Req r) {
        if (st.monitoring.size() >= 1000) st.monitoring.remove(0);
        st.monitoring.add(new java.util.LinkedHashMap<>(r.params));
        return ok(m("count", st.monitoring.size()));
    }
}
