/*
 * Stand-in for the app's PhalApi server (see StubServer): the services themselves. One method a service, working on
 * the in-memory state seeded from stubs/server/data.json, answering in the PhalApi envelope the app's beans parse:
 * {"ret":200,"data":{"code":1,"msg":"…","info":…},"msg":""} (DataString: {"ret":200,"data":"<string>","msg":""}).
 */
package com.symevia.kangbao.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Predicate;

class Services {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE = 20;

    JsonObject db;
    private final Map<String, String> codes = new HashMap<>();       // phone -> code of Mine.identify
    private final Map<String, String> resetCodes = new HashMap<>();  // phone -> code of Mine.pdidentify
    private final Map<String, String> lastCode = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();     // relative path -> bytes
    private final Map<String, String> payChannel = new HashMap<>();  // out_trade_no -> "1" Alipay / "2" WeChat
    private final Random random = new SecureRandom();
    private int seq;

    Services(JsonObject seed) {
        reset(seed);
    }

    synchronized void reset(JsonObject seed) {
        db = seed;
        codes.clear();
        resetCodes.clear();
        lastCode.clear();
        uploads.clear();
        payChannel.clear();
        seq = 1000;
        for (JsonElement e : arr("orders")) {                  // seeded orders: fill the line snapshots and sums
            JsonObject o = e.getAsJsonObject();
            JsonArray lines = new JsonArray();
            for (JsonElement l : o.getAsJsonArray("specs")) {
                lines.add(orderLine(l.getAsJsonObject().get("spec_id").getAsString(), i(l.getAsJsonObject(), "amount")));
            }
            o.add("specs", lines);
            o.add("delivery", addressView(byId("addresses", "id", s(o, "address_id")), "id"));
            sums(o);
        }
        for (JsonElement e : arr("enrolls")) {
            JsonObject o = e.getAsJsonObject();
            double total = 0;
            for (JsonElement d : o.getAsJsonArray("detail")) total += f(d.getAsJsonObject(), "price");
            o.addProperty("total_price", round(total));
        }
    }

    synchronized String code(String phone) {
        return lastCode.get(phone);
    }

    synchronized byte[] upload(String path) {
        for (Map.Entry<String, byte[]> e : uploads.entrySet()) {
            if (path.endsWith("/" + e.getKey())) return e.getValue();
        }
        return null;
    }

    synchronized String call(String service, Map<String, String> p, Map<String, byte[]> files) {
        switch (service) {
            case "User.register": return userRegister(p, files);
            case "User.login": return userLogin(p);
            case "User.getAddress": return getAddress(p);
            case "User.addAddress": return addAddress(p);
            case "User.editAddress": return editAddress(p);
            case "User.delAddress": return delAddress(p);
            case "User.defaultAddress": return defaultAddress(p);
            case "Mine.identify": return identify(p, false);
            case "Mine.pdidentify": return identify(p, true);
            case "Mine.toconfirm": return confirm(p, false);
            case "Mine.topdconfirm": return confirm(p, true);
            case "Mine.changecode": return changeCode(p);
            case "Mine.changemessage": return changeMessage(p, files);
            case "Mine.getmessage": return getMessage(p);
            case "Mine.qanswer": return ok("获取成功", copy(arr("help")));
            case "Mine.Feedback": return feedback(p);
            case "Mine.searchhuabei": return searchHuabei(p);
            case "Mine.addhuabei": return addHuabei(p);
            case "Mine.getscore": return getScore(p);
            case "Mine.dealerorder": return dealerOrder(p);
            case "Mine.payment": return payment(p);
            case "Mine.inspayment": return insPayment(p);
            case "Mine.anpaylist": return anpayList(p);
            case "Mine.anpaydetail": return anpayDetail(p);
            case "Mine.delenroll": return delete("enrolls", "order_id", p.get("id"));
            case "Mine.delinsurance": return delete("insurance_orders", "id", p.get("id"));
            case "Home.main": return homeMain(p);
            case "Home.opencity": return openCity();
            case "Home.search": return search(p);
            case "Home.getschoollist": return list(p, true);
            case "Home.institutionList": return list(p, false);
            case "Home.schoolDetail": return schoolDetail(p);
            case "Home.institutionDetail": return institutionDetail(p);
            case "Home.enroll": return enroll(p);
            case "Home.registration": return registration(p);
            case "Home.addinsurance": return addInsurance(p);
            case "Mall.main": return mallMain(p);
            case "Mall.goodsList": return goodsList(p, null);
            case "Mall.goodsClassify": return goodsList(p, p.get("menu_id"));
            case "Mall.goodsDetail": return goodsDetail(p);
            case "Mall.addShoppingCart": return addCart(p);
            case "Mall.getShoppingCart": return getCart(p);
            case "Mall.editGoodsNum": return editCart(p);
            case "Mall.delShoppingCart": return delCart(p);
            case "Mall.getAddrCoupfret": return addrCoupfret(p);
            case "Mall.order": return mallOrder(p);
            case "MyOrders.allOders": return orders(p, null);
            case "MyOrders.unpayOders": return orders(p, "0");
            case "MyOrders.unsendOders": return orders(p, "1");
            case "MyOrders.ungetOders": return orders(p, "2");
            case "MyOrders.gotOders": return orders(p, "3");
            case "MyOrders.orderDetail": return orderDetail(p);
            case "MyOrders.cancelOrders": return orderAction(p, "cancel");
            case "MyOrders.delOrders": return orderAction(p, "delete");
            case "MyOrders.remindSend": return orderAction(p, "remind");
            case "MyOrders.confirmOrders": return orderAction(p, "confirm");
            case "MyOrders.applyreturn": return orderAction(p, "return");
            case "Pay.Index": return payIndex(p);
            default:
                JsonObject r = o("ret", 400, "data", o("code", 0, "msg", "非法请求：服务" + service + "不存在", "info", new JsonObject()),
                        "msg", "非法请求：服务" + service + "不存在");
                return GSON.toJson(r);
        }
    }

    // ---------------------------------------------------------------- users

    synchronized String register(String phone, String passwd, String nick) {
        if (user("phone", phone) != null) return null;
        String id = nextId();
        arr("users").add(o("id", id, "phone", phone, "passwd", passwd.toLowerCase(), "nick_name",
                nick == null || nick.isEmpty() ? phone : nick, "head", "", "status", "1", "type", "1", "is_dealer", 0));
        return id;
    }

    private String userRegister(Map<String, String> p, Map<String, byte[]> files) {
        String phone = s(p, "phone");
        String passwd = first(p, "passwd", "password");
        if (!isPhone(phone)) return fail(0, "请输入正确的手机号");
        if (passwd.isEmpty()) return fail(0, "请输入密码");
        String id = register(phone, passwd, first(p, "nick_name", "nickname"));
        if (id == null) return fail(3009, "该手机号已注册");
        if (files.containsKey("head")) user("id", id).addProperty("head", saveHead(id, files.get("head")));
        return ok("注册成功", o("uid", id, "id", id));
    }

    private String userLogin(Map<String, String> p) {
        JsonObject u = user("phone", s(p, "phone"));
        if (u == null) return failA(2001, "该手机号未注册");
        if (!s(u, "passwd").equalsIgnoreCase(s(p, "passwd"))) return failA(2002, "密码错误");
        JsonArray info = new JsonArray();
        info.add(userView(u));
        return ok("登录成功", info);
    }

    private String getMessage(Map<String, String> p) {
        JsonObject u = user("id", s(p, "user_id"));
        if (u == null) return failA(1001, "用户不存在");
        JsonArray info = new JsonArray();
        info.add(userView(u));
        return ok("获取成功", info);
    }

    private JsonObject userView(JsonObject u) {
        return o("id", s(u, "id"), "nick_name", s(u, "nick_name"), "head", s(u, "head"), "phone", s(u, "phone"),
                "status", s(u, "status"), "type", s(u, "type"), "is_dealer", i(u, "is_dealer"),
                "invite_url", s(config(), "invite_url"));
    }

    private String identify(Map<String, String> p, boolean reset) {
        String phone = s(p, "phone");
        if (!isPhone(phone)) return fail(0, "请输入正确的手机号");
        boolean known = user("phone", phone) != null;
        if (!reset && known) return fail(3009, "该手机号已注册");
        if (reset && !known) return fail(3010, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        (reset ? resetCodes : codes).put(phone, code);
        lastCode.put(phone, code);
        return ok("验证码已发送", new JsonObject());
    }

    private String confirm(Map<String, String> p, boolean reset) {
        String phone = s(p, "phone");
        String sent = (reset ? resetCodes : codes).get(phone);
        if (sent == null) return fail(3012, "请先获取验证码");
        if (!sent.equals(s(p, "code"))) return fail(3011, "验证码错误");
        if (reset) {
            String passwd = first(p, "passwd", "newpassword", "password");
            if (!passwd.isEmpty()) {
                user("phone", phone).addProperty("passwd", passwd.toLowerCase());
                resetCodes.remove(phone);
                return ok("密码重置成功", new JsonObject());
            }
        }
        return ok("验证成功", new JsonObject());
    }

    private String changeCode(Map<String, String> p) {
        JsonObject u = user("id", s(p, "user_id"));
        if (u == null) return fail(1001, "用户不存在");
        if (!s(u, "passwd").equalsIgnoreCase(s(p, "oldpassword"))) return fail(0, "原密码错误");
        if (s(p, "newpassword").isEmpty()) return fail(0, "请输入新密码");
        u.addProperty("passwd", s(p, "newpassword").toLowerCase());
        return ok("修改成功", new JsonObject());
    }

    private String changeMessage(Map<String, String> p, Map<String, byte[]> files) {
        JsonObject u = user("id", s(p, "user_id"));
        if (u == null) return fail(1001, "用户不存在");
        String nick = s(p, "nick_name");
        if (nick.isEmpty()) return fail(0, "昵称不能为空");
        u.addProperty("nick_name", nick);
        if (files.containsKey("head")) u.addProperty("head", saveHead(s(u, "id"), files.get("head")));
        return ok("修改成功", o("head", s(u, "head")));
    }

    private String saveHead(String uid, byte[] bytes) {
        String path = "Uploads/head/" + uid + "_" + nextId() + ".jpg";
        uploads.put(path, bytes);
        return path;
    }

    // ---------------------------------------------------------------- addresses

    private String getAddress(Map<String, String> p) {
        if (user("id", s(p, "user_id")) == null) return failA(1001, "用户不存在");
        List<JsonObject> list = where("addresses", a -> s(a, "user_id").equals(s(p, "user_id")));
        list.sort(Comparator.comparing((JsonObject a) -> s(a, "is_default")).reversed());
        JsonArray info = new JsonArray();
        for (JsonObject a : list) info.add(addressView(a, "id"));
        return ok("获取成功", info);
    }

    private JsonObject addressView(JsonObject a, String idKey) {
        return o(idKey, s(a, "id"), "receiver_name", s(a, "receiver_name"), "mobile", s(a, "mobile"),
                "address", s(a, "address"), "province", s(a, "province"), "city", s(a, "city"), "county", s(a, "county"),
                "post_code", s(a, "post_code"), "area_code", s(a, "area_code"), "is_default", s(a, "is_default"));
    }

    private String addAddress(Map<String, String> p) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return fail(1001, "用户不存在");
        String bad = checkAddress(p);
        if (bad != null) return fail(0, bad);
        boolean first = where("addresses", a -> s(a, "user_id").equals(uid)).isEmpty();
        JsonObject a = o("id", nextId(), "user_id", uid, "is_default", first ? "1" : "0");
        fillAddress(a, p);
        arr("addresses").add(a);
        return ok("添加成功", o("id", s(a, "id")));
    }

    private String editAddress(Map<String, String> p) {
        JsonObject a = address(p);
        if (a == null) return fail(0, "地址不存在");
        String bad = checkAddress(p);
        if (bad != null) return fail(0, bad);
        fillAddress(a, p);
        return ok("修改成功", o("id", s(a, "id")));
    }

    private String delAddress(Map<String, String> p) {
        JsonObject a = address(p);
        if (a == null) return fail(0, "地址不存在");
        arr("addresses").remove(a);
        List<JsonObject> rest = where("addresses", x -> s(x, "user_id").equals(s(a, "user_id")));
        if (s(a, "is_default").equals("1") && !rest.isEmpty()) rest.get(0).addProperty("is_default", "1");
        return ok("删除成功", new JsonObject());
    }

    private String defaultAddress(Map<String, String> p) {
        JsonObject a = address(p);
        if (a == null) return fail(0, "地址不存在");
        for (JsonObject x : where("addresses", x -> s(x, "user_id").equals(s(a, "user_id")))) {
            x.addProperty("is_default", x == a ? "1" : "0");
        }
        return ok("设置成功", new JsonObject());
    }

    private JsonObject address(Map<String, String> p) {
        List<JsonObject> l = where("addresses",
                a -> s(a, "id").equals(s(p, "address_id")) && s(a, "user_id").equals(s(p, "user_id")));
        return l.isEmpty() ? null : l.get(0);
    }

    private String checkAddress(Map<String, String> p) {
        for (String k : new String[]{"receiver_name", "mobile", "province", "city", "address"}) {
            if (s(p, k).isEmpty()) return "请填写完整的地址信息";
        }
        return isPhone(s(p, "mobile")) ? null : "请输入正确的手机号";
    }

    private void fillAddress(JsonObject a, Map<String, String> p) {
        for (String k : new String[]{"receiver_name", "mobile", "province", "city", "county", "address", "post_code"}) {
            a.addProperty(k, s(p, k));
        }
        if (!s(p, "area_code").isEmpty() || !a.has("area_code")) a.addProperty("area_code", s(p, "area_code"));
    }

    // ---------------------------------------------------------------- help, feedback, pay later, coupons, dealer

    private String feedback(Map<String, String> p) {
        String text = first(p, "content", "question", "feedback", "text");
        if (text.isEmpty()) return fail(0, "反馈内容不能为空");
        JsonObject f = o("id", nextId(), "create_time", now());
        p.forEach((k, v) -> {
            if (!k.equals("service")) f.addProperty(k, v);
        });
        arr("feedback").add(f);
        return ok("提交成功，感谢您的反馈", new JsonObject());
    }

    private String searchHuabei(Map<String, String> p) {
        List<JsonObject> l = where("huabei", h -> s(h, "user_id").equals(s(p, "user_id")));
        if (l.isEmpty()) return fail(0, "尚未申请");
        JsonObject h = l.get(0);
        return ok("获取成功", o("amount", s(h, "amount"), "user_real_name", s(h, "user_real_name"),
                "user_id_card", s(h, "user_id_card")));
    }

    private String addHuabei(Map<String, String> p) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return fail(1001, "用户不存在");
        if (!where("huabei", h -> s(h, "user_id").equals(uid)).isEmpty()) return fail(0, "已提交申请，请勿重复提交");
        if (s(p, "user_name").isEmpty() || !isIdCard(s(p, "user_card"))) return fail(0, "请填写正确的姓名和身份证号");
        arr("huabei").add(o("user_id", uid, "user_real_name", s(p, "user_name"), "user_id_card", s(p, "user_card"),
                "amount", s(config(), "huabei_amount"), "status", "0", "create_time", now()));
        return ok("提交成功", new JsonObject());
    }

    private String getScore(Map<String, String> p) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return fail(1001, "用户不存在");
        JsonArray list = new JsonArray();
        List<JsonObject> l = where("shop_score", c -> s(c, "user_id").equals(uid));
        l.sort(Comparator.comparing((JsonObject c) -> s(c, "created")).reversed());
        for (JsonObject c : l) {
            list.add(o("id", s(c, "id"), "title", s(c, "title"), "reason", s(c, "reason"), "score", s(c, "score"),
                    "created", s(c, "created")));
        }
        return ok("获取成功", o("lefts", String.format("%.2f", couponLeft(uid)), "shop_score", list));
    }

    private double couponLeft(String uid) {
        double sum = 0;
        for (JsonObject c : where("shop_score", c -> s(c, "user_id").equals(uid))) sum += Double.parseDouble(s(c, "score"));
        return round(sum);
    }

    private void addScore(String uid, String title, String reason, double score) {
        arr("shop_score").add(o("id", nextId(), "user_id", uid, "title", title, "reason", reason,
                "score", String.format("%.2f", score), "created", now()));
    }

    private String dealerOrder(Map<String, String> p) {
        JsonObject u = user("id", s(p, "user_id"));
        if (u == null) return fail(1001, "用户不存在");
        if (i(u, "is_dealer") == 1) return fail(0, "您已经是经销商");
        String no = "D" + stamp() + nextId();
        double price = f(config(), "dealer_price");
        arr("dealer_orders").add(o("order_no", no, "user_id", s(u, "id"), "price", price, "pay_type", s(p, "pay_type"),
                "status", "1", "create_time", now()));
        return ok("下单成功", o("order_no", no, "price", price));
    }

    // ---------------------------------------------------------------- fees: class (enroll), training (registration), insurance

    private String enroll(Map<String, String> p) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return fail(1001, "用户不存在");
        JsonObject school = byId("schools", "id", s(p, "organid"));
        if (school == null) return fail(0, "幼儿园不存在");
        JsonObject klass = find(school.getAsJsonArray("common_class"), "id", s(p, "commonid"));
        if (klass == null) return fail(0, "班级不存在");
        String bad = checkChild(p);
        if (bad != null) return fail(0, bad);
        JsonArray detail = new JsonArray();
        if (s(p, "is_enroll").equals("1")) {
            if (i(klass, "lefts") <= 0) return fail(0, "该班级名额已满");
            detail.add(o("name", s(klass, "class_name"), "price", f(klass, "price")));
        }
        if (!s(p, "feeid").isEmpty()) {
            JsonObject fee = find(klass.getAsJsonArray("fee"), "id", s(p, "feeid"));
            if (fee == null) return fail(0, "费用项目不存在");
            detail.add(o("name", s(fee, "name"), "price", f(fee, "price")));
        }
        if (!s(p, "interestid").isEmpty()) {
            JsonObject in = find(klass.getAsJsonArray("interest_class"), "id", s(p, "interestid"));
            if (in == null) return fail(0, "兴趣班不存在");
            detail.add(o("name", s(in, "class_name"), "price", f(in, "price")));
        }
        if (detail.size() == 0) return fail(0, "请选择缴费项目");
        return ok("报名成功", newEnroll(p, "1", "E", s(school, "id"), s(klass, "id"), detail, s(p, "is_enroll").equals("1")));
    }

    private String registration(Map<String, String> p) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return fail(1001, "用户不存在");
        JsonObject training = byId("trainings", "id", s(p, "instid"));
        if (training == null) return fail(0, "培训机构不存在");
        JsonObject klass = find(training.getAsJsonArray("classes"), "id", s(p, "class_id"));
        if (klass == null) return fail(0, "课程不存在");
        if (i(klass, "lefts") <= 0) return fail(0, "该课程名额已满");
        String bad = checkChild(p);
        if (bad != null) return fail(0, bad);
        JsonArray detail = new JsonArray();
        detail.add(o("name", s(klass, "class_name"), "price", f(klass, "price")));
        return ok("报名成功", newEnroll(p, "2", "R", s(training, "id"), s(klass, "id"), detail, true));
    }

    private String checkChild(Map<String, String> p) {
        if (s(p, "childname").isEmpty() || s(p, "parent_name").isEmpty()) return "请填写孩子和家长姓名";
        return isPhone(s(p, "phone")) ? null : "请输入正确的手机号";
    }

    private JsonObject newEnroll(Map<String, String> p, String applyType, String prefix, String organ, String klass, JsonArray detail,
                                 boolean takesPlace) {
        double total = 0;
        for (JsonElement d : detail) total += f(d.getAsJsonObject(), "price");
        String id = nextId();
        String code = prefix + stamp() + id;
        arr("enrolls").add(o("order_id", id, "order_code", code, "user_id", s(p, "user_id"), "apply_type", applyType,
                "status", "1", "organ_id", organ, "class_id", klass, "create_time", now(), "child_name", s(p, "childname"),
                "parent_name", s(p, "parent_name"), "phone", s(p, "phone"), "sex", s(p, "sex").isEmpty() ? "1" : s(p, "sex"),
                "remark", s(p, "remark"), "pay_type", s(p, "pay_type"), "detail", detail, "total_price", round(total),
                "takes_place", takesPlace));
        return o("order_id", id, "order_code", code, "total_price", round(total));
    }

    private String addInsurance(Map<String, String> p) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return fail(1001, "用户不存在");
        JsonObject ins = byId("insurances", "id", s(p, "insurance_id"));
        if (ins == null) return fail(0, "保险不存在");
        if (s(p, "child_name").isEmpty() || s(p, "parents_name").isEmpty()) return fail(0, "请填写孩子和家长姓名");
        if (!isIdCard(s(p, "child_card_no")) || !isIdCard(s(p, "parents_card_no"))) return fail(0, "身份证号码不正确");
        if (!s(p, "birth").matches("\\d{4}-\\d{2}.*")) return fail(0, "出生日期不正确");
        if (!isPhone(s(p, "phone"))) return fail(0, "请输入正确的手机号");
        String id = nextId();
        String code = "I" + stamp() + id;
        JsonObject o = o("id", id, "order_code", code, "user_id", uid, "insurance_id", s(ins, "id"), "status", "1",
                "create_time", now(), "pay_type", s(p, "pay_type"));
        for (String k : new String[]{"child_name", "child_card_no", "sex", "birth", "parents_name", "parents_card_no", "phone"}) {
            o.addProperty(k, s(p, k));
        }
        arr("insurance_orders").add(o);
        return ok("提交成功", o("order_id", id, "order_code", code, "total_price", f(ins, "price")));
    }

    private String payment(Map<String, String> p) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return fail(1001, "用户不存在");
        JsonArray classes = new JsonArray();
        for (JsonObject e : newest(where("enrolls", e -> s(e, "user_id").equals(uid) && s(e, "apply_type").equals("1")))) {
            classes.add(enrollView(e));
        }
        JsonArray insurance = new JsonArray();
        for (JsonObject e : newest(where("insurance_orders", e -> s(e, "user_id").equals(uid)))) {
            insurance.add(insuranceView(e));
        }
        return ok("获取成功", o("classes", classes, "insurance", insurance));
    }

    private String insPayment(Map<String, String> p) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return failA(1001, "用户不存在");
        List<JsonObject> l = newest(where("enrolls", e -> s(e, "user_id").equals(uid) && s(e, "apply_type").equals("2")));
        int from = 0;
        if (s(p, "data_type").equals("older")) {                   // the page after the one that ended with `id`
            for (int k = 0; k < l.size(); k++) if (s(l.get(k), "order_id").equals(s(p, "id"))) from = k + 1;
        }
        JsonArray info = new JsonArray();
        for (int k = from; k < Math.min(l.size(), from + PAGE); k++) info.add(enrollView(l.get(k)));
        return ok("获取成功", info);
    }

    private String anpayList(Map<String, String> p) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return failA(1001, "用户不存在");
        JsonArray info = new JsonArray();
        for (JsonObject e : newest(where("enrolls", e -> s(e, "user_id").equals(uid) && s(e, "status").equals("2")))) {
            info.add(enrollView(e));
        }
        return ok("获取成功", info);
    }

    private String anpayDetail(Map<String, String> p) {
        JsonObject e = byId("enrolls", "order_id", first(p, "id", "order_id"));
        if (e == null) return fail(0, "订单不存在");
        JsonObject v = enrollView(e);
        String name = v.has("kindergarten_name") ? s(v, "kindergarten_name") : s(v, "training_name");
        v.addProperty("schoolname", name);
        v.addProperty("subject", name + " " + e.getAsJsonArray("detail").get(0).getAsJsonObject().get("name").getAsString());
        return ok("获取成功", v);
    }

    private JsonObject enrollView(JsonObject e) {
        boolean school = s(e, "apply_type").equals("1");
        JsonObject organ = byId(school ? "schools" : "trainings", "id", s(e, "organ_id"));
        JsonObject v = o("order_id", s(e, "order_id"), "order_code", s(e, "order_code"), "status", s(e, "status"),
                "total_price", f(e, "total_price"), "child_name", s(e, "child_name"), "parent_name", s(e, "parent_name"),
                "phone", s(e, "phone"), "sex", s(e, "sex"), "create_time", s(e, "create_time"),
                "address", organ == null ? "" : s(organ, "address"), "detail", e.get("detail").deepCopy());
        String prefix = school ? "kindergarten" : "training";
        v.addProperty(prefix + "_name", organ == null ? "" : s(organ, prefix + "_name"));
        v.addProperty(prefix + "_img", organ == null ? "" : s(organ, prefix + "_img"));
        return v;
    }

    private JsonObject insuranceView(JsonObject e) {
        JsonObject ins = byId("insurances", "id", s(e, "insurance_id"));
        JsonObject v = o("id", s(e, "id"), "order_code", s(e, "order_code"), "status", s(e, "status"),
                "create_time", s(e, "create_time"), "price", f(ins, "price"));
        for (String k : new String[]{"child_name", "child_card_no", "sex", "birth", "parents_name", "parents_card_no", "phone"}) {
            v.addProperty(k, s(e, k));
        }
        for (String k : new String[]{"insurance_img", "insurance_name", "quota", "year"}) v.addProperty(k, s(ins, k));
        return v;
    }

    private String delete(String collection, String key, String id) {
        JsonObject e = byId(collection, key, id);
        if (e == null) return fail(0, "订单不存在");
        arr(collection).remove(e);
        return ok("删除成功", new JsonObject());
    }

    // ---------------------------------------------------------------- home, schools, trainings

    private String homeMain(Map<String, String> p) {
        double[] at = location(p);
        List<JsonObject> schools = where("schools", sc -> sameCity(sc, s(p, "city")));
        sortByDistance(schools, at);
        JsonArray near = new JsonArray();
        for (int k = 0; k < Math.min(10, schools.size()); k++) near.add(schoolItem(schools.get(k), at));
        return ok("获取成功", o("near_gard", near, "banner", copy(arr("home_banners"))));
    }

    private String openCity() {
        JsonArray info = new JsonArray();
        for (JsonElement e : arr("open_cities")) {
            JsonObject c = e.getAsJsonObject();
            info.add(o("id", s(c, "id"), "province", s(c, "province"), "city", s(c, "city")));
        }
        return ok("获取成功", info);
    }

    private String search(Map<String, String> p) {
        String type = s(p, "type");
        if (!type.matches("[012]")) return fail(0, "搜索类型错误");
        int page = Math.max(1, i(p.getOrDefault("page", "1")));
        JsonArray kg = new JsonArray();
        JsonArray inst = new JsonArray();
        double[] at = location(p);
        if (type.equals("0") || type.equals("1")) {
            List<JsonObject> l = where("schools", sc -> matches(sc, p, "kindergarten_name"));
            sortByDistance(l, at);
            for (JsonObject sc : page(l, page)) kg.add(schoolItem(sc, at));
        }
        if (type.equals("0") || type.equals("2")) {
            String ct = s(p, "class_type");
            List<JsonObject> l = where("trainings", t -> matches(t, p, "training_name") && classType(t, ct));
            sortByDistance(l, at);
            for (JsonObject t : page(l, page)) inst.add(trainingItem(t, at));
        }
        return ok("获取成功", o("kindergarten", kg, "institution", inst));
    }

    private String list(Map<String, String> p, boolean schools) {
        int page = Math.max(1, i(p.getOrDefault("page", "1")));
        double[] at = location(p);
        List<JsonObject> l = where(schools ? "schools" : "trainings", x -> matches(x, p, schools ? "kindergarten_name" : "training_name"));
        sortByDistance(l, at);
        JsonArray info = new JsonArray();
        for (JsonObject x : page(l, page)) info.add(schools ? schoolItem(x, at) : trainingItem(x, at));
        return ok("获取成功", info);
    }

    private boolean matches(JsonObject x, Map<String, String> p, String nameKey) {
        String kw = s(p, "keyword").trim();
        String district = s(p, "district");
        return sameCity(x, s(p, "city"))
                && (district.isEmpty() || district.equals("全部") || district.equals("全部地区") || district.equals(s(x, "district")))
                && (kw.isEmpty() || s(x, nameKey).contains(kw) || s(x, "address").contains(kw));
    }

    private static boolean classType(JsonObject t, String ct) {
        if (ct.isEmpty() || ct.equals("0")) return true;
        if (ct.equals("999")) return !s(t, "class_type").matches("[1-7]");
        return ct.equals(s(t, "class_type"));
    }

    private static boolean sameCity(JsonObject x, String city) {
        if (city.isEmpty() || city.equals("null")) return true;
        return s(x, "city").replaceAll("市$", "").equals(city.replaceAll("市$", ""));
    }

    private static List<JsonObject> page(List<JsonObject> l, int page) {
        int from = (page - 1) * PAGE;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + PAGE));
    }

    private static double[] location(Map<String, String> p) {
        try {
            double lat = Double.parseDouble(s(p, "address_lat"));
            double lon = Double.parseDouble(s(p, "address_lon"));
            return lat == 0 && lon == 0 ? null : new double[]{lat, lon};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double km(JsonObject x, double[] at) {
        double la1 = Math.toRadians(at[0]), la2 = Math.toRadians(f(x, "lat"));
        double dla = la2 - la1, dlo = Math.toRadians(f(x, "lon") - at[1]);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static void sortByDistance(List<JsonObject> l, double[] at) {
        if (at != null) l.sort(Comparator.comparingDouble(x -> km(x, at)));
        else l.sort(Comparator.comparingInt(x -> i(x, "id")));
    }

    private static String distance(JsonObject x, double[] at) {
        if (at == null) return "";
        double d = km(x, at);
        return d < 1 ? Math.round(d * 1000) + "m" : String.format("%.1fkm", d);
    }

    private static JsonObject schoolItem(JsonObject sc, double[] at) {
        return o("id", s(sc, "id"), "kindergarten_name", s(sc, "kindergarten_name"), "address", s(sc, "address"),
                "distance", distance(sc, at), "kindergarten_img", s(sc, "kindergarten_img"));
    }

    private static JsonObject trainingItem(JsonObject t, double[] at) {
        return o("id", s(t, "id"), "training_name", s(t, "training_name"), "address", s(t, "address"),
                "distance", distance(t, at), "training_img", s(t, "training_img"));
    }

    private String schoolDetail(Map<String, String> p) {
        JsonObject sc = byId("schools", "id", s(p, "schoolid"));
        if (sc == null) return failA(0, "幼儿园不存在");
        JsonObject v = o();
        for (String k : new String[]{"id", "kindergarten_name", "kindergarten_img", "contacts", "phone", "address", "introduction"}) {
            v.addProperty(k, s(sc, k));
        }
        v.add("common_class", sc.get("common_class").deepCopy());
        JsonArray ins = new JsonArray();
        for (JsonElement id : sc.getAsJsonArray("insurance")) {
            JsonObject i = byId("insurances", "id", id.getAsString()).deepCopy();
            i.addProperty("insurance_detail", s(config(), "insurance_detail_url") + s(i, "id"));
            ins.add(i);
        }
        v.add("insurance", ins);
        JsonArray info = new JsonArray();
        info.add(v);
        return ok("获取成功", info);
    }

    private String institutionDetail(Map<String, String> p) {
        JsonObject t = byId("trainings", "id", s(p, "id"));
        if (t == null) return failA(0, "培训机构不存在");
        JsonObject v = o();
        for (String k : new String[]{"id", "training_name", "training_img", "contacts", "phone", "address", "introduction"}) {
            v.addProperty(k, s(t, k));
        }
        v.add("classes", t.get("classes").deepCopy());
        JsonArray info = new JsonArray();
        info.add(v);
        return ok("获取成功", info);
    }

    // ---------------------------------------------------------------- mall

    private String mallMain(Map<String, String> p) {
        int num = 0;
        for (JsonObject c : where("carts", c -> s(c, "user_id").equals(s(p, "user_id")))) num += i(c, "num");
        JsonArray hot = new JsonArray();
        for (JsonObject g : where("goods", g -> g.get("hot").getAsBoolean() && !g.get("expired").getAsBoolean())) {
            hot.add(goodsItem(g));
        }
        return ok("获取成功", o("goods_num", String.valueOf(num), "hot_goods", hot, "banner", copy(arr("mall_banners"))));
    }

    private String goodsList(Map<String, String> p, String menu) {
        List<JsonObject> l = where("goods", g -> !g.get("expired").getAsBoolean() && (menu == null || menu.equals(s(g, "menu_id"))));
        l.sort(Comparator.comparingInt((JsonObject g) -> i(g, "id")).reversed());
        int cursor = i(p.getOrDefault("goods_id", "0"));
        boolean older = s(p, "data_type").equals("older");
        JsonArray hot = new JsonArray();
        for (JsonObject g : l) {
            if (older && i(g, "id") >= cursor) continue;
            if (hot.size() < PAGE) hot.add(goodsItem(g));
        }
        return ok("获取成功", o("hot_goods", hot));
    }

    private static JsonObject goodsItem(JsonObject g) {
        return o("id", s(g, "id"), "name", s(g, "name"), "min_price", minPrice(g), "image_url", s(g, "image_url"),
                "sold_out", s(g, "sold_out"));
    }

    private static double minPrice(JsonObject g) {
        double min = Double.MAX_VALUE;
        for (JsonElement e : g.getAsJsonArray("spec")) min = Math.min(min, f(e.getAsJsonObject(), "price"));
        return min == Double.MAX_VALUE ? 0 : min;
    }

    private String goodsDetail(Map<String, String> p) {
        JsonObject g = byId("goods", "id", s(p, "id"));
        if (g == null || g.get("expired").getAsBoolean()) return failA(2015, "商品过期不存在");
        JsonArray banner = new JsonArray();
        for (JsonElement u : g.getAsJsonArray("banner")) banner.add(o("url", u.getAsString()));
        JsonArray spec = new JsonArray();
        double oldMin = Double.MAX_VALUE;
        for (JsonElement e : g.getAsJsonArray("spec")) {
            JsonObject sp = e.getAsJsonObject();
            oldMin = Math.min(oldMin, f(sp, "old_price"));
            spec.add(o("spec_id", s(sp, "spec_id"), "spec_title", s(sp, "spec_title"), "spec_tag", s(sp, "spec_tag"),
                    "stock", s(sp, "stock"), "old_price", f(sp, "old_price"), "price", f(sp, "price"), "unit", s(g, "unit")));
        }
        JsonArray info = new JsonArray();
        info.add(o("id", s(g, "id"), "name", s(g, "name"), "image_url", s(g, "image_url"),
                "introduction", s(config(), "goods_detail_url") + s(g, "id"), "unit", s(g, "unit"),
                "old_price", oldMin == Double.MAX_VALUE ? 0 : oldMin, "now_price", minPrice(g), "sold_out", s(g, "sold_out"),
                "banner", banner, "spec", spec));
        return ok("获取成功", info);
    }

    /** [goods, spec] of a spec id, or null. */
    private JsonObject[] spec(String specId) {
        for (JsonElement e : arr("goods")) {
            JsonObject sp = find(e.getAsJsonObject().getAsJsonArray("spec"), "spec_id", specId);
            if (sp != null) return new JsonObject[]{e.getAsJsonObject(), sp};
        }
        return null;
    }

    private JsonObject cartLine(String uid, String specId) {
        List<JsonObject> l = where("carts", c -> s(c, "user_id").equals(uid) && s(c, "spec_id").equals(specId));
        return l.isEmpty() ? null : l.get(0);
    }

    private String addCart(Map<String, String> p) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return fail(1001, "请先登录");
        JsonObject[] gs = spec(s(p, "spec_id"));
        if (gs == null || gs[0].get("expired").getAsBoolean()) return fail(2015, "商品过期不存在");
        int num = i(s(p, "num"));
        if (num <= 0) return fail(0, "请输入正确的数量");
        JsonObject line = cartLine(uid, s(p, "spec_id"));
        int have = line == null ? 0 : i(line, "num");
        if (have + num > i(gs[1], "stock")) return fail(2014, "库存不足");
        if (line == null) arr("carts").add(o("user_id", uid, "spec_id", s(p, "spec_id"), "num", num));
        else line.addProperty("num", have + num);
        return ok("加入购物车成功", new JsonObject());
    }

    private String getCart(Map<String, String> p) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return failA(1001, "请先登录");
        JsonArray info = new JsonArray();
        for (JsonObject c : where("carts", c -> s(c, "user_id").equals(uid))) {
            JsonObject[] gs = spec(s(c, "spec_id"));
            if (gs == null) continue;
            int stock = gs[0].get("expired").getAsBoolean() ? 0 : i(gs[1], "stock");
            info.add(o("spec_id", s(gs[1], "spec_id"), "goods_id", s(gs[0], "id"), "spec_title", s(gs[1], "spec_title"),
                    "spec_tag", s(gs[1], "spec_tag"), "num", s(c, "num"), "stock", String.valueOf(stock),
                    "image", s(gs[0], "image_url"), "now_price", f(gs[1], "price"), "old_price", f(gs[1], "old_price")));
        }
        if (info.size() == 0) return failA(2006, "购物车为空");
        return ok("获取成功", info);
    }

    private String editCart(Map<String, String> p) {
        JsonObject line = cartLine(s(p, "user_id"), s(p, "spec_id"));
        if (line == null) return fail(0, "购物车中没有该商品");
        JsonObject[] gs = spec(s(p, "spec_id"));
        if (gs[0].get("expired").getAsBoolean()) return fail(2015, "商品过期不存在");
        int num = i(s(p, "num"));
        int stock = i(gs[1], "stock");
        if (num <= 0) return fail(0, "请输入正确的数量");
        if (num > stock) return fail(2014, "库存不足，剩余" + stock + gs[0].get("unit").getAsString());
        line.addProperty("num", num);
        return ok("修改成功", o("stock", String.valueOf(stock)));
    }

    private String delCart(Map<String, String> p) {
        JsonObject line = cartLine(s(p, "user_id"), s(p, "spec_id"));
        if (line == null) return fail(0, "购物车中没有该商品");
        arr("carts").remove(line);
        return ok("删除成功", new JsonObject());
    }

    private String addrCoupfret(Map<String, String> p) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return fail(1001, "请先登录");
        JsonArray def = new JsonArray();
        for (JsonObject a : where("addresses", a -> s(a, "user_id").equals(uid) && s(a, "is_default").equals("1"))) {
            def.add(addressView(a, "address_id"));
        }
        return ok("获取成功", o("coupon", couponLeft(uid), "freight", f(config(), "freight"),
                "coupon_percent_max", f(config(), "coupon_percent_max"), "default_address", def));
    }

    private String mallOrder(Map<String, String> p) {
        JsonObject req;
        try {
            req = JsonParser.parseString(s(p, "orders")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(0, "订单数据错误");
        }
        String uid = s(req, "user_id");
        if (user("id", uid) == null) return fail(1001, "请先登录");
        JsonArray specs = req.has("specs") ? req.getAsJsonArray("specs") : new JsonArray();
        if (specs.size() == 0) return fail(2006, "购物车为空");
        for (JsonObject o : where("orders", o -> s(o, "user_id").equals(uid) && s(o, "timestamp").equals(s(req, "timestamp")))) {
            return env(2013, "订单已提交", o("order_id", s(o, "order_id"), "order_code", s(o, "order_code"),
                    "total_amount", f(o, "payment_price")));
        }
        JsonObject addr = address(Map.of("user_id", uid, "address_id", s(req, "address_id")));
        if (addr == null) return fail(0, "请选择收货地址");
        double goods = 0;
        for (JsonElement e : specs) {
            JsonObject l = e.getAsJsonObject();
            JsonObject[] gs = spec(s(l, "spec_id"));
            if (gs == null || gs[0].get("expired").getAsBoolean()) return fail(2015, "商品过期不存在");
            int amount = i(l, "amount");
            if (amount <= 0) return fail(0, "请输入正确的数量");     // a "buy now" line need not be in the cart
            if (amount > i(gs[1], "stock")) return fail(2014, s(gs[1], "spec_title") + "库存不足");
            goods += f(gs[1], "price") * amount;
        }
        goods = round(goods);
        double freight = f(config(), "freight");
        double coupon = 0;
        if (s(req, "is_use_coupon").equals("1")) {
            coupon = round(f(req, "coupon"));
            double max = Math.min(couponLeft(uid), goods * f(config(), "coupon_percent_max") / 100);
            if (coupon < 0 || coupon > max + 0.01) return fail(0, "优惠券抵扣金额超出可用额度");
        }
        if (req.has("real_order_price") && Math.abs(f(req, "real_order_price") - (goods + freight)) > 0.05) {
            return fail(0, "商品价格已变动，请重新下单");
        }
        String id = nextId();
        String code = "M" + stamp() + id;
        JsonArray lines = new JsonArray();
        for (JsonElement e : specs) {
            JsonObject l = e.getAsJsonObject();
            JsonObject[] gs = spec(s(l, "spec_id"));
            int amount = i(l, "amount");
            gs[1].addProperty("stock", i(gs[1], "stock") - amount);
            gs[0].addProperty("sold_out", String.valueOf(i(gs[0], "sold_out") + amount));
            arr("carts").remove(cartLine(uid, s(l, "spec_id")));
            lines.add(orderLine(s(l, "spec_id"), amount));
        }
        JsonObject order = o("order_id", id, "order_code", code, "user_id", uid, "status", "0", "create_time", now(),
                "address_id", s(addr, "id"), "remark", s(req, "remark"), "coupon", coupon, "freight", freight,
                "payment_type", "0", "delivery_company", "", "delivery_form_code", "", "timestamp", s(req, "timestamp"),
                "specs", lines, "delivery", addressView(addr, "id"));
        sums(order);
        arr("orders").add(order);
        if (coupon > 0) addScore(uid, "购物抵扣", "订单" + code + "使用", -coupon);
        return ok("下单成功", o("order_id", id, "order_code", code, "total_amount", f(order, "payment_price")));
    }

    private JsonObject orderLine(String specId, int amount) {
        JsonObject[] gs = spec(specId);
        return o("spec_id", specId, "goods_id", s(gs[0], "id"), "spec_title", s(gs[1], "spec_title"),
                "spec_tag", s(gs[1], "spec_tag"), "old_price", f(gs[1], "old_price"), "now_price", f(gs[1], "price"),
                "amount", String.valueOf(amount), "image_url", s(gs[0], "image_url"));
    }

    /** order_price: the goods; payment_price: goods + freight - coupon (what is paid). */
    private static void sums(JsonObject order) {
        double goods = 0;
        for (JsonElement e : order.getAsJsonArray("specs")) {
            goods += f(e.getAsJsonObject(), "now_price") * i(e.getAsJsonObject(), "amount");
        }
        order.addProperty("order_price", round(goods));
        order.addProperty("payment_price", round(goods + f(order, "freight") - f(order, "coupon")));
    }

    // ---------------------------------------------------------------- my orders

    private String orders(Map<String, String> p, String status) {
        String uid = s(p, "user_id");
        if (user("id", uid) == null) return failA(1001, "请先登录");
        JsonArray info = new JsonArray();
        for (JsonObject o : newest(where("orders", o -> s(o, "user_id").equals(uid) && (status == null || status.equals(s(o, "status")))))) {
            JsonArray specs = new JsonArray();
            int num = 0;
            for (JsonElement e : o.getAsJsonArray("specs")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                l.addProperty("id", s(l, "goods_id"));
                num += i(l, "amount");
                specs.add(l);
            }
            info.add(o("order_id", s(o, "order_id"), "order_code", s(o, "order_code"), "create_time", s(o, "create_time"),
                    "status", s(o, "status"), "num", String.valueOf(num), "total_price", f(o, "payment_price"),
                    "freight", f(o, "freight"), "specs", specs));
        }
        return ok("获取成功", info);
    }

    private JsonObject order(Map<String, String> p) {
        List<JsonObject> l = where("orders",
                o -> s(o, "order_id").equals(s(p, "order_id")) && s(o, "user_id").equals(s(p, "user_id")));
        return l.isEmpty() ? null : l.get(0);
    }

    private String orderDetail(Map<String, String> p) {
        JsonObject o = order(p);
        if (o == null) return fail(0, "订单不存在");
        JsonObject a = o.getAsJsonObject("delivery");
        JsonObject basic = o("order_code", s(o, "order_code"), "delivery_receiver", s(a, "receiver_name"),
                "delivery_contact", s(a, "mobile"), "delivery_province", s(a, "province"), "delivery_city", s(a, "city"),
                "delivery_county", s(a, "county"), "delivery_address", s(a, "address"),
                "delivery_company", s(o, "delivery_company"), "delivery_form_code", s(o, "delivery_form_code"),
                "coupon", f(o, "coupon"), "payment_type", s(o, "payment_type"), "create_time", s(o, "create_time"),
                "order_price", f(o, "order_price"), "payment_price", f(o, "payment_price"), "remark", s(o, "remark"),
                "status", s(o, "status"));
        JsonArray details = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("specs")) {
            JsonObject l = e.getAsJsonObject();
            details.add(o("spec_id", s(l, "spec_id"), "goods_id", s(l, "goods_id"), "spec_tag", s(l, "spec_tag"),
                    "spec_title", s(l, "spec_title"), "price", f(l, "now_price"), "amount", s(l, "amount"),
                    "image_url", s(l, "image_url")));
        }
        return ok("获取成功", o("basic_detail", basic, "orderdetails", details, "freight", f(o, "freight")));
    }

    private String orderAction(Map<String, String> p, String action) {
        JsonObject o = order(p);
        if (o == null) return fail(0, "订单不存在");
        String st = s(o, "status");
        switch (action) {
            case "cancel":
                if (!st.equals("0") && !st.equals("1")) return fail(0, "该订单不能取消");
                for (JsonElement e : o.getAsJsonArray("specs")) {
                    JsonObject[] gs = spec(s(e.getAsJsonObject(), "spec_id"));
                    gs[1].addProperty("stock", i(gs[1], "stock") + i(e.getAsJsonObject(), "amount"));
                    gs[0].addProperty("sold_out", String.valueOf(Math.max(0, i(gs[0], "sold_out") - i(e.getAsJsonObject(), "amount"))));
                }
                if (f(o, "coupon") > 0) addScore(s(o, "user_id"), "订单取消", "订单" + s(o, "order_code") + "取消退还", f(o, "coupon"));
                o.addProperty("status", "4");
                return ok("订单已取消", new JsonObject());
            case "delete":
                if (!st.matches("[345]")) return fail(0, "该订单不能删除");
                arr("orders").remove(o);
                return ok("删除成功", new JsonObject());
            case "remind":
                if (!st.equals("1")) return fail(0, "该订单无需提醒发货");
                o.addProperty("remind", i(o, "remind") + 1);
                return ok("已提醒卖家发货", new JsonObject());
            case "confirm":
                if (!st.equals("2")) return fail(0, "该订单不能确认收货");
                o.addProperty("status", "3");
                return ok("确认收货成功", new JsonObject());
            default:                                                 // return
                if (!st.equals("2") && !st.equals("3")) return fail(0, "该订单不能申请退货");
                String reason = first(p, "reason", "content", "remark");
                if (reason.isEmpty()) return fail(0, "请填写退货原因");
                arr("returns").add(o("order_id", s(o, "order_id"), "user_id", s(o, "user_id"), "reason", reason,
                        "create_time", now()));
                o.addProperty("status", "5");
                return ok("退货申请已提交", new JsonObject());
        }
    }

    // ---------------------------------------------------------------- pay

    /** [kind, record, amount] of an unpaid order with this out_trade_no, or null. */
    private Object[] payable(String no) {
        JsonObject o = byId("orders", "order_code", no);
        if (o != null) return s(o, "status").equals("0") ? new Object[]{"mall", o, f(o, "payment_price")} : null;
        o = byId("enrolls", "order_code", no);
        if (o != null) return s(o, "status").equals("1") ? new Object[]{"enroll", o, f(o, "total_price")} : null;
        o = byId("insurance_orders", "order_code", no);
        if (o != null) {
            return s(o, "status").equals("1")
                    ? new Object[]{"insurance", o, f(byId("insurances", "id", s(o, "insurance_id")), "price")} : null;
        }
        o = byId("dealer_orders", "order_no", no);
        if (o != null) return s(o, "status").equals("1") ? new Object[]{"dealer", o, f(o, "price")} : null;
        return null;
    }

    private String payIndex(Map<String, String> p) {
        String no = s(p, "out_trade_no");
        Object[] pay = payable(no);
        boolean wechat = s(p, "pay_type").equals("2");
        if (pay == null) {
            if (wechat) return GSON.toJson(o("ret", 200, "data", GSON.toJson(o("result_code", "FAIL", "err_code_des", "订单不存在或已支付")), "msg", ""));
            return GSON.toJson(o("ret", 400, "data", "", "msg", "订单不存在或已支付"));
        }
        double amount = (Double) pay[2];
        payChannel.put(no, wechat ? "2" : "1");
        if (wechat) {
            String nonce = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            // Unlike WeChat Pay, where the prepayid comes back from its unified-order API, this
            // stub builds it locally from the current time and the next sequence number, so no
            // WeChat call is made.
            String prepay = "wx" + stamp() + nextId();
            TreeMap<String, String> app = new TreeMap<>();
            app.put("appid", "YOUR_WECHAT_APP_ID");
            app.put("partnerid", "1900000109");
            app.put("prepayid", prepay);
            app.put("noncestr", nonce);
            app.put("timestamp", ts);
            app.put("package", "Sign=WXPay");
            // Unlike WeChat Pay, whose app-pay sign is the upper-case MD5 of the sorted key=value
            // pairs with "&key=" and the merchant API key appended, this stub hashes the sorted
            // pairs alone.
            app.put("sign", md5(join(app, false)).toUpperCase());
            JsonObject params = o();
            app.forEach(params::addProperty);
            JsonObject data = o("result_code", "SUCCESS", "return_code", "SUCCESS", "out_trade_no", no,
                    "total_fee", String.valueOf(Math.round(amount * 100)), "return_app_pay_params", params);
            return GSON.toJson(o("ret", 200, "data", GSON.toJson(data), "msg", ""));
        }
        JsonObject biz = o("timeout_express", "30m", "product_code", "QUICK_MSECURITY_PAY",
                "total_amount", String.format("%.2f", amount), "subject", s(p, "subject"), "body", s(p, "body"),
                "out_trade_no", no, "passback_params", s(p, "passback_params"));
        TreeMap<String, String> m = new TreeMap<>();
        m.put("app_id", "2021000000000000");
        m.put("biz_content", GSON.toJson(biz));
        m.put("charset", "utf-8");
        m.put("format", "json");
        m.put("method", "alipay.trade.app.pay");
        m.put("notify_url", "http://api.service.example/kangbaoapi/Public/notify/alipay/");
        m.put("sign_type", "RSA2");
        m.put("timestamp", now());
        m.put("version", "1.0");
        // Unlike Alipay, where sign_type RSA2 means a SHA256withRSA signature made with the
        // merchant's private key, this stub Base64-encodes a plain SHA-256 digest of the sorted,
        // unencoded pairs, so no key is involved.
        String sign = Base64.getEncoder().encodeToString(sha256(join(m, false)));
        String order = join(m, true) + "&sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8);
        return GSON.toJson(o("ret", 200, "data", order, "msg", ""));
    }

    synchronized boolean paid(String no) {
        Object[] pay = payable(no);
        if (pay == null) return false;
        JsonObject o = (JsonObject) pay[1];
        String channel = payChannel.getOrDefault(no, "1");
        switch ((String) pay[0]) {
            case "mall":
                o.addProperty("status", "1");
                o.addProperty("payment_type", channel);
                break;
            case "enroll":
                o.addProperty("status", "2");
                JsonObject organ = byId(s(o, "apply_type").equals("1") ? "schools" : "trainings", "id", s(o, "organ_id"));
                if (organ != null) {
                    JsonObject klass = find(organ.getAsJsonArray(s(o, "apply_type").equals("1") ? "common_class" : "classes"),
                            "id", s(o, "class_id"));
                    if (klass != null && !s(o, "takes_place").equals("false")) klass.addProperty("lefts", String.valueOf(Math.max(0, i(klass, "lefts") - 1)));
                }
                break;
            case "insurance":
                o.addProperty("status", "2");
                break;
            default:
                o.addProperty("status", "2");
                user("id", s(o, "user_id")).addProperty("is_dealer", 1);
        }
        o.addProperty("pay_time", now());
        return true;
    }

    // ---------------------------------------------------------------- helpers

    private static String env(int code, String msg, JsonElement info) {
        return GSON.toJson(o("ret", 200, "data", o("code", code, "msg", msg, "info", info), "msg", ""));
    }

    private static String ok(String msg, JsonElement info) {
        return env(1, msg, info);
    }

    /** A failed answer of a service whose info is an object. */
    private static String fail(int code, String msg) {
        return env(code, msg, new JsonObject());
    }

    /** A failed answer of a service whose info is an array. */
    private static String failA(int code, String msg) {
        return env(code, msg, new JsonArray());
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    private JsonObject config() {
        return db.getAsJsonObject("config");
    }

    private static JsonArray copy(JsonArray a) {
        return a.deepCopy();
    }

    private List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(collection)) {
            if (test.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static List<JsonObject> newest(List<JsonObject> l) {
        l.sort(Comparator.comparing((JsonObject x) -> s(x, "create_time")).reversed());
        return l;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        if (a == null || value == null) return null;
        for (JsonElement e : a) {
            if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject byId(String collection, String key, String value) {
        return find(arr(collection), key, value);
    }

    private JsonObject user(String key, String value) {
        return value == null || value.isEmpty() ? null : byId("users", key, value);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (!s(p, k).isEmpty()) return s(p, k);
        }
        return "";
    }

    private static double f(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int i(JsonObject o, String key) {
        return i(s(o, key));
    }

    private static int i(String v) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }

    /** 18-digit resident ID: digits, a plausible birth date and the ISO 7064 check character. */
    private static boolean isIdCard(String id) {
        if (!id.matches("\\d{17}[0-9Xx]") || !id.substring(6, 14).matches("(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (id.charAt(k) - '0') * w[k];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private static String join(TreeMap<String, String> m, boolean encode) {
        StringBuilder b = new StringBuilder();
        m.forEach((k, v) -> b.append(b.length() == 0 ? "" : "&").append(k).append('=')
                .append(encode ? URLEncoder.encode(v, StandardCharsets.UTF_8) : v));
        return b.toString();
    }

    static String md5(String text) {
        return hex(digest("MD5", text));
    }

    private static byte[] sha256(String text) {
        return digest("SHA-256", text);
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.toString();
    }
}
