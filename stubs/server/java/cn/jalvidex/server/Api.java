/*
 * Stand-in for the app's HTTP server, for runs and tests only (not the real service): the in-memory
 * state and the endpoints the app calls. Every answer is computed from the state loaded from seed.json.
 */
package cn.jalvidex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

final class Api {

    static final class Req {
        final String path;
        final Map<String, String> p;
        final String cookieHeader;
        final String host;
        /** Set by clientLogin and validateCode: the JSESSIONID of the reply's Set-Cookie. */
        String newCookie;

        Req(String path, Map<String, String> p, String cookieHeader, String host) {
            this.path = path;
            this.p = p;
            this.cookieHeader = cookieHeader;
            this.host = host;
        }

        String s(String name) {
            String v = p.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(s(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Session {
        int memberId, sid, mid;
    }

    /** An authorised AUTO request: the member and the shop (sid) it acts on. */
    private static final class Ctx {
        JsonObject member;
        int memberId, sid;
        Session session;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final int PAGE = 10;
    /** The endpoints that carry token and sid; the others are answered in dispatch's first switch. */
    private static final Set<String> AUTO = Set.of("member/onlyLogin", "member/updatePassWord", "member/getPostToken",
            "member/balance", "car/query", "car/add", "car/update", "car/delete", "carPark/list", "carPark/saveAddress",
            "carPark/deleteAddress", "product/serviceList", "product/availableCarPark", "product/orderAdd",
            "product/orderByDinner", "product/orderList", "product/cancelOrder", "product/productBuyRecord",
            "saleCategory/query", "saleParts/query", "saleParts/buy", "saleParts/partsBuyRecord", "dinner/dinnerList",
            "dinner/myDinner", "dinner/buyDinner", "dinner/dinnerBuyRecord", "dinner/dinnerUseRecord",
            "privilege/privilegeListNew");

    private final File seedFile;
    private final SecureRandom random = new SecureRandom();
    private JsonObject st;
    private final Map<String, Session> sessions = new HashMap<>();      // token -> session
    private final Map<String, String[]> smsSessions = new HashMap<>(); // JSESSIONID -> {mobile, code}
    private final Map<String, String> smsCodes = new HashMap<>();      // mobile -> last code
    private final Map<String, Integer> postTokens = new HashMap<>();   // PostToken -> memberId
    private int seq;

    Api(File seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
    }

    synchronized void reset() throws IOException {
        st = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject d : all("dinners")) {
            for (JsonElement e : d.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject svc = find("services", o -> i(o, "productId") == i(p, "productId"));
                if (svc == null) {
                    throw new IOException("seed: dinner " + i(d, "dinnerId") + " names no service " + i(p, "productId"));
                }
                fill(p, "productName", svc.get("name"));
                fill(p, "type", GSON.toJsonTree(Integer.parseInt(s(svc, "type"))));
                fill(p, "duration", svc.get("duration"));
                fill(p, "seatNumber", svc.get("seatNumber"));
                fill(p, "productPrice", svc.get("price"));
            }
        }
        sessions.clear();
        smsSessions.clear();
        smsCodes.clear();
        postTokens.clear();
        seq = 1000;
    }

    synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    synchronized void publishAppVersion(int version, int updateType) {
        JsonObject v = st.getAsJsonObject("appVersion");
        v.addProperty("version", version);
        v.addProperty("updateType", updateType);
    }

    synchronized String handle(Req r) {
        Reply reply;
        try {
            if (!r.path.startsWith("/cchAPI/")) {
                throw new Fail("404", "接口不存在");
            }
            reply = dispatch(r, r.path.substring("/cchAPI/".length()));
        } catch (Fail f) {
            reply = withCheckInfo(f.code, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = withCheckInfo("500", "服务器内部错误");
        }
        return GSON.toJson(reply.json);
    }

    private Reply dispatch(Req r, String ep) {
        switch (ep) {
            case "member/clientLogin": return clientLogin(r);
            case "member/validateCode": return validateCode(r);
            case "member/forgetPassword": return forgetPassword(r);
            case "member/clientProtocol": return ok().tap("protocol", s(st, "protocol"));
            case "app/checkVersion": return checkVersion(r);
            case "brand/checkVersion": return ok().tap("versionCode", i(st, "brandVersion"));
            case "brand/query": return ok().tap("records", st.get("brands").deepCopy());
            case "member/partnerStoreList": return partnerStoreList(r);
            default:
                if (!AUTO.contains(ep)) {
                    throw new Fail("404", "接口不存在");
                }
        }
        Ctx c = auth(r);
        switch (ep) {
            case "member/onlyLogin": return onlyLogin(r, c);
            case "member/updatePassWord": return updatePassword(r, c);
            case "member/getPostToken": {
                String token = newId();
                postTokens.put(token, c.memberId);
                return ok().tap("PostToken", token);
            }
            case "member/balance": return ok().tap("balance", balance(c));
            case "car/query": return ok().tap("records", arr(mine("cars", c, false), o -> pick(o, "carId", "carCard", "type", "color", "picture")));
            case "car/add": return saveCar(r, c, null);
            case "car/update": return saveCar(r, c, r.s("id"));
            case "car/delete": return remove("cars", "carId", r.s("carId"), c, "车辆不存在", "删除成功");
            case "carPark/list": {
                List<JsonObject> rows = mine("addresses", c, false);
                return ok().tap("totalCouts", rows.size()).tap("records", arr(rows, o -> pick(o, "parkId", "address")));
            }
            case "carPark/saveAddress": return saveAddress(r, c);
            case "carPark/deleteAddress": return remove("addresses", "parkId", r.s("parkId"), c, "地址不存在", "删除成功");
            case "product/serviceList": {
                String type = r.s("productType").isEmpty() ? "3" : r.s("productType");
                List<JsonObject> rows = filter("services", o -> i(o, "sid") == c.sid && s(o, "type").equals(type));
                return ok().tap("totalCouts", rows.size()).tap("records", page(rows, r.i("page", 1), PAGE, Api::serviceView));
            }
            case "product/availableCarPark": return availableCarPark(r, c);
            case "product/orderAdd": return addOrder(r, c, false);
            case "product/orderByDinner": return addOrder(r, c, true);
            case "product/orderList": {
                int status = r.i("status", 1);
                List<JsonObject> rows = newestFirst(filter("orders", o -> mine(o, c) && i(o, "status") == status));
                return ok().tap("totalCouts", rows.size()).tap("records", page(rows, r.i("page", 1), PAGE, Api::orderView));
            }
            case "product/cancelOrder": return cancelOrder(r, c);
            case "product/productBuyRecord": return records(r, c, "serviceBuyRecords", "productName", "payMoney", "createTime", "status");
            case "saleCategory/query":
                return ok().tap("records", arr(filter("categories", o -> i(o, "sid") == c.sid), o -> pick(o, "cid", "cname")));
            case "saleParts/query": {
                int cid = r.i("cid", -1);
                int size = r.i("pageSize", PAGE) > 0 ? r.i("pageSize", PAGE) : PAGE;
                List<JsonObject> rows = filter("products", o -> i(o, "sid") == c.sid && i(o, "cid") == cid);
                return ok().tap("totalPage", Math.max(1, (rows.size() + size - 1) / size))
                        .tap("records", page(rows, r.i("pageNo", 1), size, Api::productView));
            }
            case "saleParts/buy": return buyProduct(r, c);
            case "saleParts/partsBuyRecord": return records(r, c, "partsBuyRecords", "partsName", "payMoney", "createTime", "status");
            case "dinner/dinnerList": {
                List<JsonObject> rows = filter("dinners", o -> i(o, "sid") == c.sid);
                return ok().tap("totalCounts", rows.size()).tap("records", page(rows, r.i("page", 1), PAGE, Api::dinnerView));
            }
            case "dinner/myDinner": {
                List<JsonObject> rows = newestFirst(mine("memberDinners", c, true));
                return ok().tap("totalCounts", rows.size()).tap("records", page(rows, r.i("page", 1), PAGE, this::myDinnerView));
            }
            case "dinner/buyDinner": return buyDinner(r, c);
            case "dinner/dinnerBuyRecord": return records(r, c, "dinnerBuyRecords", "dinnerName", "payMoney", "createTime", "status");
            case "dinner/dinnerUseRecord":
                return records(r, c, "dinnerUseRecords", "dinnerName", "productName", "carCard", "createTime", "status");
            case "privilege/privilegeListNew": return privileges(c);
            default: throw new Fail("404", "接口不存在");
        }
    }

    // ---------------------------------------------------------------- account and session

    private Reply clientLogin(Req r) {
        r.newCookie = newId();
        String mobile = r.s("mobilePhone");
        if (mobile.isEmpty() || r.s("cipher").isEmpty()) {
            throw new Fail("1", "请输入手机号和密码");
        }
        JsonObject m = find("members", o -> s(o, "mobilePhone").equals(mobile));
        if (m == null) {
            throw new Fail("1", "该手机号尚未注册");
        }
        if (!r.s("cipher").equalsIgnoreCase(s(m, "cipher"))) {
            throw new Fail("1", "密码错误");
        }
        String token = newId();
        Session session = new Session();
        session.memberId = i(m, "memberId");
        sessions.put(token, session);
        JsonArray list = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject u = new JsonObject();
            u.addProperty("mid", i(a, "mid"));
            u.addProperty("name", s(m, "name"));
            u.addProperty("mobilePhone", s(m, "mobilePhone"));
            u.add("store", storeView(store(i(a, "sid"))));
            list.add(u);
        }
        return ok().tap("token", token).tap("counts", list.size()).tap("member", list);
    }

    private Reply validateCode(Req r) {
        r.newCookie = newId();
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("1", "请输入正确的手机号");
        }
        if (find("members", o -> s(o, "mobilePhone").equals(mobile)) == null) {
            throw new Fail("1", "该手机号尚未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsSessions.put(r.newCookie, new String[] {mobile, code});
        smsCodes.put(mobile, code);
        // No SMS is sent by this stub: the code is only printed to standard output and kept for
        // smsCode(), though the reply says it was sent.
        System.out.println("[stand-in SMS] to " + mobile + ": 验证码 " + code);
        return ok("验证码已发送");
    }

    private Reply forgetPassword(Req r) {
        String[] sms = smsSessions.get(cookieId(r.cookieHeader));
        if (sms == null) {
            throw new Fail("1", "请先获取验证码");
        }
        if (!sms[0].equals(r.s("mobile"))) {
            throw new Fail("1", "手机号与验证码不匹配");
        }
        if (!sms[1].equals(r.s("validateCode"))) {
            throw new Fail("1", "验证码错误");
        }
        JsonObject m = find("members", o -> s(o, "mobilePhone").equals(sms[0]));
        m.addProperty("cipher", checkCipher(r.s("cipher")));
        smsSessions.remove(cookieId(r.cookieHeader));
        return ok("密码已重置");
    }

    private Reply updatePassword(Req r, Ctx c) {
        if (!r.s("cipher").equalsIgnoreCase(s(c.member, "cipher"))) {
            throw new Fail("1", "原密码错误");
        }
        c.member.addProperty("cipher", checkCipher(r.s("newCipher")));
        return ok("密码修改成功");
    }

    private Reply onlyLogin(Req r, Ctx c) {
        int mid = r.i("mid", -1);
        JsonObject a = account(c.member, o -> i(o, "mid") == mid);
        if (a == null || i(a, "sid") != c.sid) {
            throw new Fail("1", "会员信息有误");
        }
        c.session.sid = c.sid;
        c.session.mid = mid;
        return ok();
    }

    private Reply partnerStoreList(Req r) {
        Session s = sessions.get(r.s("token"));
        if (s == null) {
            throw new Fail("2", "登录已失效，请重新登录");
        }
        int partnerId = r.i("sid", -1);
        if (!chains(member(s.memberId)).contains(partnerId)) {
            throw new Fail("3", "连锁信息有误");
        }
        return ok().tap("records", arr(filter("stores", o -> i(o, "partnerId") == partnerId), Api::storeView));
    }

    /** AUTO requests: a live token, and a sid that is one of the member's shops or a shop of the member's chain. */
    private Ctx auth(Req r) {
        Session s = sessions.get(r.s("token"));
        if (s == null) {
            throw new Fail("2", "登录已失效，请重新登录");
        }
        Ctx c = new Ctx();
        c.session = s;
        c.memberId = s.memberId;
        c.member = member(s.memberId);
        c.sid = r.i("sid", -1);
        JsonObject store = store(c.sid);
        if (store == null || !chains(c.member).contains(i(store, "partnerId"))) {
            throw new Fail("3", "门店信息有误");
        }
        return c;
    }

    private Reply checkVersion(Req r) {
        JsonObject v = st.getAsJsonObject("appVersion");
        JsonObject info = new JsonObject();
        info.addProperty("version", i(v, "version"));
        info.addProperty("updateType", i(v, "updateType"));
        info.addProperty("downloadUrl", "http://" + r.host + "/cch/" + s(v, "file"));
        return ok().tap("versionInfo", info);
    }

    // ---------------------------------------------------------------- cars and addresses

    private Reply saveCar(Req r, Ctx c, String id) {
        String card = r.s("card"), brand = r.s("brand");
        if (card.isEmpty()) {
            throw new Fail("1", "请输入车牌号");
        }
        if (brand.isEmpty()) {
            throw new Fail("1", "请选择车型");
        }
        JsonObject car = null;
        if (id != null) {
            car = find("cars", o -> i(o, "memberId") == c.memberId && s(o, "carId").equals(id));
            if (car == null) {
                throw new Fail("1", "车辆不存在");
            }
        }
        final JsonObject self = car;
        if (find("cars", o -> i(o, "memberId") == c.memberId && o != self && s(o, "carCard").equalsIgnoreCase(card)) != null) {
            throw new Fail("1", "该车牌号已存在");
        }
        if (car == null) {
            car = new JsonObject();
            car.addProperty("carId", seq++);
            car.addProperty("memberId", c.memberId);
            car.addProperty("picture", "/cch/car/car.png");
            st.getAsJsonArray("cars").add(car);
        }
        car.addProperty("carCard", card);
        car.addProperty("type", brand);
        car.addProperty("color", r.s("color"));
        return ok(id == null ? "添加成功" : "修改成功");
    }

    private Reply saveAddress(Req r, Ctx c) {
        String address = r.s("addres");
        if (address.length() < 5) {
            throw new Fail("1", "地址不能少于5个字");
        }
        JsonObject a = new JsonObject();
        a.addProperty("parkId", seq++);
        a.addProperty("memberId", c.memberId);
        a.addProperty("address", address);
        st.getAsJsonArray("addresses").add(a);
        return ok("添加成功");
    }

    private Reply remove(String table, String idKey, String id, Ctx c, String missing, String done) {
        JsonObject o = find(table, x -> i(x, "memberId") == c.memberId && s(x, idKey).equals(id));
        if (o == null) {
            throw new Fail("1", missing);
        }
        st.getAsJsonArray(table).remove(o);
        return ok(done);
    }

    // ---------------------------------------------------------------- services and orders

    /** The slots of a day, as ChoseDateActivity computes them (getRichTimes / addDate), without dropping past ones. */
    static List<String> slots(JsonObject store, int duration) {
        List<String> periods = new ArrayList<>();
        String dateHours = s(store, "dateHours");
        if (!dateHours.isEmpty()) {
            for (String seg : dateHours.split(";")) {
                if (!seg.equals("")) {
                    periods.add(seg);
                }
            }
        } else {
            periods.add(s(store, "workHours"));
        }
        List<String> out = new ArrayList<>();
        for (String period : periods) {
            String[] be = period.split("~");
            int begin = minutes(be[0]), end = minutes(be[1]);
            out.add(hhmm(begin));
            for (int t = begin + duration; duration > 0 && t < end; t += duration) {
                out.add(hhmm(t));
            }
        }
        return out;
    }

    private Reply availableCarPark(Req r, Ctx c) {
        String day = r.s("appointmentTime");
        if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new Fail("1", "预约日期有误");
        }
        JsonObject svc = service(c.sid, r.i("productId", -1));
        JsonArray records = new JsonArray();
        for (String slot : new LinkedHashSet<>(slots(store(c.sid), i(svc, "duration")))) {
            int n = booked(c.sid, i(svc, "productId"), day + " " + slot);
            if (n > 0) {
                records.add("[" + day + " " + slot + "," + n + "]");
            }
        }
        return ok().tap("records", records);
    }

    /** Orders not cancelled of this type-1 service at this shop whose appointment is this "yyyy-MM-dd HH:mm". */
    private int booked(int sid, int productId, String slot) {
        return filter("orders", o -> i(o, "sid") == sid && i(o, "productId") == productId && i(o, "productType") == 1
                && i(o, "status") != 0 && s(o, "appointmentTime1").startsWith(slot)).size();
    }

    private Reply addOrder(Req r, Ctx c, boolean byDinner) {
        String postToken = livePostToken(r, c);
        JsonObject svc = service(c.sid, r.i("productId", -1));
        int type = Integer.parseInt(s(svc, "type"));
        String car = r.s("carCard");
        if (car.isEmpty() || find("cars", o -> i(o, "memberId") == c.memberId && s(o, "carCard").equals(car)) == null) {
            throw new Fail("1", "请选择车辆");
        }
        String appointment = "none", useCarTime = "none", address = "none";
        if (type == 1) {
            appointment = r.s("orderDateTime");
            if (!appointment.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?")) {
                throw new Fail("1", "请选择预约时间");
            }
            if (booked(c.sid, i(svc, "productId"), appointment.substring(0, 16)) >= i(svc, "seatNumber")) {
                throw new Fail("1", "该时段车位已满，请选择其他时间");
            }
        } else if (type == 2) {
            useCarTime = r.s("userCarTime");
            address = r.s("carPark");
            if (!useCarTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?")) {
                throw new Fail("1", "请选择用车时间");
            }
            if (address.isEmpty() || address.equals("none")) {
                throw new Fail("1", "请选择停车地址");
            }
        }
        String orderId = String.valueOf(100000 + seq++);
        String now = now();
        JsonObject bound = null, use = null;
        BigDecimal pay = BigDecimal.ZERO;
        if (byDinner) {
            int bindId = r.i("memberBindDinnerId", -1);
            bound = find("memberDinners", o -> mine(o, c) && i(o, "memberBindDinnerId") == bindId);
            if (bound == null || (r.i("dinnerId", 0) != 0 && r.i("dinnerId", 0) != i(bound, "dinnerId"))) {
                throw new Fail("1", "套餐不存在");
            }
            if (expired(bound)) {
                throw new Fail("1", "该套餐已过期");
            }
            for (JsonElement e : bound.getAsJsonArray("uses")) {
                if (i(e.getAsJsonObject(), "productId") == i(svc, "productId")) {
                    use = e.getAsJsonObject();
                }
            }
            if (use == null || i(use, "surplusTimes") <= 0) {
                throw new Fail("1", "该服务在套餐中已无剩余次数");
            }
            use.addProperty("usedTimes", i(use, "usedTimes") + 1);
            use.addProperty("surplusTimes", i(use, "surplusTimes") - 1);
            JsonObject rec = record(c, "dinnerUseRecords", now);
            rec.addProperty("orderId", orderId);
            rec.addProperty("dinnerName", s(dinner(i(bound, "dinnerId")), "name"));
            rec.addProperty("productName", s(svc, "name"));
            rec.addProperty("carCard", car);
        } else {
            pay = m(svc, "price");
            charge(c, pay);
            JsonObject rec = record(c, "serviceBuyRecords", now);
            rec.addProperty("orderId", orderId);
            rec.addProperty("productName", s(svc, "name"));
            rec.addProperty("payMoney", pay);
        }
        postTokens.remove(postToken);
        JsonObject o = new JsonObject();
        o.addProperty("orderId", orderId);
        o.addProperty("memberId", c.memberId);
        o.addProperty("sid", c.sid);
        o.addProperty("productId", i(svc, "productId"));
        o.addProperty("productName", s(svc, "name"));
        o.addProperty("productType", type);
        o.addProperty("productChargerType", byDinner ? 2 : 1);
        o.addProperty("payMoney", pay);
        o.addProperty("carCard", car);
        o.addProperty("orderTime", now);
        o.addProperty("appointmentTime1", appointment);
        o.addProperty("useCarTime", useCarTime);
        o.addProperty("address", address);
        o.addProperty("memberName", s(c.member, "name"));
        o.addProperty("memberMobile", s(c.member, "mobilePhone"));
        o.addProperty("status", 1);
        if (bound != null) {
            o.addProperty("memberBindDinnerId", i(bound, "memberBindDinnerId"));
        }
        st.getAsJsonArray("orders").add(o);
        return ok("下单成功");
    }

    private Reply cancelOrder(Req r, Ctx c) {
        String orderId = r.s("orderId");
        JsonObject o = find("orders", x -> i(x, "memberId") == c.memberId && s(x, "orderId").equals(orderId));
        if (o == null) {
            throw new Fail("1", "订单不存在");
        }
        if (i(o, "status") != 1) {
            throw new Fail("1", "该订单不能取消");
        }
        String today = now().substring(0, 10);
        if (find("orders", x -> i(x, "memberId") == c.memberId && i(x, "productId") == i(o, "productId")
                && i(x, "status") == 0 && s(x, "cancelTime").startsWith(today)) != null) {
            throw new Fail("1", "每种服务订单一天只能取消一次");
        }
        o.addProperty("status", 0);
        o.addProperty("cancelTime", now());
        String table;
        if (i(o, "productChargerType") == 2) {
            table = "dinnerUseRecords";
            JsonObject bound = find("memberDinners", x -> i(x, "memberBindDinnerId") == i(o, "memberBindDinnerId"));
            for (JsonElement e : bound.getAsJsonArray("uses")) {
                JsonObject use = e.getAsJsonObject();
                if (i(use, "productId") == i(o, "productId")) {
                    use.addProperty("usedTimes", i(use, "usedTimes") - 1);
                    use.addProperty("surplusTimes", i(use, "surplusTimes") + 1);
                }
            }
        } else {
            table = "serviceBuyRecords";
            JsonObject a = account(member(i(o, "memberId")), x -> i(x, "sid") == i(o, "sid"));
            a.addProperty("balance", m(a, "balance").add(m(o, "payMoney")));
        }
        JsonObject rec = find(table, x -> s(x, "orderId").equals(orderId));
        if (rec != null) {
            rec.addProperty("status", 0);
        }
        return ok("订单已取消");
    }

    // ---------------------------------------------------------------- products and packages

    private Reply buyProduct(Req r, Ctx c) {
        String postToken = livePostToken(r, c);
        int pid = r.i("pid", -1);
        JsonObject p = find("products", o -> i(o, "sid") == c.sid && i(o, "pid") == pid);
        if (p == null) {
            throw new Fail("1", "商品不存在");
        }
        if (i(p, "quantity") <= 0) {
            throw new Fail("1", "该商品已无库存");
        }
        charge(c, m(p, "fixPrice"));
        p.addProperty("quantity", i(p, "quantity") - 1);
        JsonObject rec = record(c, "partsBuyRecords", now());
        rec.addProperty("partsName", s(p, "name"));
        rec.addProperty("payMoney", m(p, "fixPrice"));
        postTokens.remove(postToken);
        return ok("购买成功");
    }

    private Reply buyDinner(Req r, Ctx c) {
        String postToken = livePostToken(r, c);
        int dinnerId = r.i("dinnerId", -1);
        JsonObject d = find("dinners", o -> i(o, "sid") == c.sid && i(o, "dinnerId") == dinnerId);
        if (d == null) {
            throw new Fail("1", "套餐不存在");
        }
        JsonArray cars = new JsonArray();
        if (i(d, "type") == 1) {
            Set<String> seen = new HashSet<>();
            for (String card : r.s("carCards").split(";")) {
                String plate = card.trim();
                if (plate.isEmpty()) {
                    continue;
                }
                if (!seen.add(plate)) {
                    throw new Fail("1", "车辆重复：" + plate);
                }
                if (find("cars", o -> i(o, "memberId") == c.memberId && s(o, "carCard").equals(plate)) == null) {
                    throw new Fail("1", "车辆不存在：" + plate);
                }
                cars.add(plate);
            }
            if (cars.isEmpty()) {
                throw new Fail("1", "请选择车辆");
            }
            if (cars.size() > i(d, "limitCarNumber")) {
                throw new Fail("1", "该套餐最多绑定" + i(d, "limitCarNumber") + "辆车");
            }
        }
        charge(c, m(d, "price"));
        String now = now();
        JsonObject b = new JsonObject();
        b.addProperty("memberBindDinnerId", seq++);
        b.addProperty("memberId", c.memberId);
        b.addProperty("sid", c.sid);
        b.addProperty("dinnerId", dinnerId);
        b.addProperty("createTime", now);
        String deadline = "";
        if (i(d, "isLimitDuration") == 1) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, i(d, "duration"));
            deadline = format(cal.getTime());
        }
        b.addProperty("deadline", deadline);
        b.add("cars", cars);
        JsonArray uses = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("products")) {
            JsonObject u = new JsonObject();
            int amount = i(e.getAsJsonObject(), "productUseableAmount");
            u.addProperty("productId", i(e.getAsJsonObject(), "productId"));
            u.addProperty("amountTimes", amount);
            u.addProperty("usedTimes", 0);
            u.addProperty("surplusTimes", amount);
            uses.add(u);
        }
        b.add("uses", uses);
        st.getAsJsonArray("memberDinners").add(b);
        JsonObject rec = record(c, "dinnerBuyRecords", now);
        rec.addProperty("dinnerName", s(d, "name"));
        rec.addProperty("payMoney", m(d, "price"));
        postTokens.remove(postToken);
        return ok("购买成功");
    }

    private Reply privileges(Ctx c) {
        List<JsonObject> coupons = filter("coupons", o -> i(o, "sid") == c.sid);
        List<JsonObject> dinners = filter("dinners", o -> i(o, "sid") == c.sid && onOffer(o));
        List<JsonObject> products = filter("products", o -> i(o, "sid") == c.sid && onOffer(o));
        List<JsonObject> services = filter("services", o -> i(o, "sid") == c.sid && onOffer(o));
        return ok().tap("totalCouts", coupons.size() + dinners.size() + products.size() + services.size())
                .tap("privilegeList", arr(coupons, o -> pick(o, "privilegeId", "title", "content")))
                .tap("dinnerList", arr(dinners, Api::dinnerView))
                .tap("salePartsList", arr(products, Api::productView))
                .tap("serviceList", arr(services, Api::serviceView));
    }

    private Reply records(Req r, Ctx c, String table, String... keys) {
        List<JsonObject> rows = newestFirst(mine(table, c, true));
        return ok().tap("totalCounts", rows.size()).tap("records", page(rows, r.i("page", 1), PAGE, o -> pick(o, keys)));
    }

    // ---------------------------------------------------------------- views

    static JsonObject storeView(JsonObject o) {
        return pick(o, "sid", "partnerId", "name", "description", "createTime", "workHours", "dateHours");
    }

    static JsonObject serviceView(JsonObject o) {
        return pick(o, "productId", "name", "type", "price", "normalPrice", "introduction", "processDesc", "duration", "seatNumber");
    }

    static JsonObject productView(JsonObject o) {
        return pick(o, "pid", "cid", "name", "price", "fixPrice", "quantity", "picture", "introduction");
    }

    static JsonObject dinnerView(JsonObject o) {
        return pick(o, "dinnerId", "name", "price", "level", "type", "limitCarNumber", "isLimitDuration", "duration", "products", "saleParts");
    }

    static JsonObject orderView(JsonObject o) {
        return pick(o, "orderId", "productId", "productName", "productType", "productChargerType", "payMoney", "carCard", "orderTime",
                "appointmentTime1", "useCarTime", "address", "memberName", "memberMobile", "status");
    }

    private JsonObject myDinnerView(JsonObject b) {
        JsonObject v = new JsonObject();
        v.add("dinner", dinnerView(dinner(i(b, "dinnerId"))));
        v.addProperty("createTime", s(b, "createTime"));
        v.addProperty("deadline", s(b, "deadline"));
        v.add("dinnerProductsUseDetails", b.get("uses").deepCopy());
        JsonArray cars = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("cars")) {
            JsonObject car = new JsonObject();
            car.addProperty("carCard", e.getAsString());
            cars.add(car);
        }
        v.add("dinnerCars", cars);
        v.addProperty("memberBindDinnerId", i(b, "memberBindDinnerId"));
        return v;
    }

    // ---------------------------------------------------------------- state helpers

    private String livePostToken(Req r, Ctx c) {
        String token = r.s("PostToken");
        Integer owner = postTokens.get(token);
        if (owner == null || owner != c.memberId) {
            throw new Fail("4", "请勿重复提交，请返回后重新进入");
        }
        return token;
    }

    private BigDecimal balance(Ctx c) {
        JsonObject a = account(c.member, o -> i(o, "sid") == c.sid);
        return a == null ? BigDecimal.ZERO : m(a, "balance");
    }

    private void charge(Ctx c, BigDecimal amount) {
        JsonObject a = account(c.member, o -> i(o, "sid") == c.sid);
        if (a == null || m(a, "balance").compareTo(amount) < 0) {
            throw new Fail("5", "余额不足，请先到门店充值");
        }
        a.addProperty("balance", m(a, "balance").subtract(amount));
    }

    /** A new record (status 1, now) of the member at the shop, appended to the table. */
    private JsonObject record(Ctx c, String table, String now) {
        JsonObject rec = new JsonObject();
        rec.addProperty("id", seq++);
        rec.addProperty("memberId", c.memberId);
        rec.addProperty("sid", c.sid);
        rec.addProperty("createTime", now);
        rec.addProperty("status", 1);
        st.getAsJsonArray(table).add(rec);
        return rec;
    }

    private boolean expired(JsonObject bound) {
        if (i(dinner(i(bound, "dinnerId")), "isLimitDuration") != 1) {
            return false;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(bound, "deadline")).before(new Date());
        } catch (ParseException e) {
            return true;
        }
    }

    private JsonObject service(int sid, int productId) {
        JsonObject svc = find("services", o -> i(o, "sid") == sid && i(o, "productId") == productId);
        if (svc == null) {
            throw new Fail("1", "服务不存在");
        }
        return svc;
    }

    private Set<Integer> chains(JsonObject member) {
        Set<Integer> out = new HashSet<>();
        for (JsonElement e : member.getAsJsonArray("accounts")) {
            out.add(i(store(i(e.getAsJsonObject(), "sid")), "partnerId"));
        }
        return out;
    }

    private static JsonObject account(JsonObject member, Predicate<JsonObject> p) {
        for (JsonElement e : member.getAsJsonArray("accounts")) {
            if (p.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject member(int memberId) {
        return find("members", o -> i(o, "memberId") == memberId);
    }

    private JsonObject store(int sid) {
        return find("stores", o -> i(o, "sid") == sid);
    }

    private JsonObject dinner(int dinnerId) {
        return find("dinners", o -> i(o, "dinnerId") == dinnerId);
    }

    private static boolean mine(JsonObject o, Ctx c) {
        return i(o, "memberId") == c.memberId && i(o, "sid") == c.sid;
    }

    private List<JsonObject> mine(String table, Ctx c, boolean atShop) {
        return filter(table, o -> i(o, "memberId") == c.memberId && (!atShop || i(o, "sid") == c.sid));
    }

    private static boolean onOffer(JsonObject o) {
        return o.has("onOffer") && o.get("onOffer").getAsBoolean();
    }

    private List<JsonObject> all(String table) {
        return filter(table, o -> true);
    }

    private List<JsonObject> filter(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.getAsJsonArray(table)) {
            if (p.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject find(String table, Predicate<JsonObject> p) {
        List<JsonObject> l = filter(table, p);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Rows are appended as they are made, so the reverse of the table order is newest first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static JsonArray page(List<JsonObject> rows, int page, int size, Function<JsonObject, JsonObject> view) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return arr(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())), view);
    }

    private static JsonArray arr(List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        rows.forEach(o -> a.add(view.apply(o)));
        return a;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject v = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                v.add(k, o.get(k).deepCopy());
            }
        }
        return v;
    }

    private static void fill(JsonObject o, String key, JsonElement value) {
        if (!o.has(key)) {
            o.add(key, value.deepCopy());
        }
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static BigDecimal m(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? BigDecimal.ZERO : e.getAsBigDecimal();
    }

    private static String checkCipher(String cipher) {
        if (!cipher.matches("[0-9a-fA-F]{32}")) {
            throw new Fail("1", "密码格式有误");
        }
        return cipher.toLowerCase();
    }

    private static String cookieId(String header) {
        if (header != null) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith("JSESSIONID=")) {
                    return part.trim().substring("JSESSIONID=".length());
                }
            }
        }
        return "";
    }

    private String newId() {
        return String.format("%016X%016X", random.nextLong(), random.nextLong());
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.trim().split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static String now() {
        return format(new Date());
    }

    // ---------------------------------------------------------------- replies

    /** A reply: a JSON object with checkInfo; tap(key, value) adds a key and returns the reply. */
    static final class Reply {
        final JsonObject json = new JsonObject();

        Reply tap(String key, Object value) {
            if (value instanceof JsonElement) {
                json.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                json.addProperty(key, (Number) value);
            } else {
                json.addProperty(key, String.valueOf(value));
            }
            return this;
        }
    }

    private static Reply ok() {
        return ok("成功");
    }

    private static Reply ok(String msg) {
        return withCheckInfo("0", msg);
    }

    private static Reply withCheckInfo(String code, String msg) {
        JsonObject info = new JsonObject();
        info.addProperty("msgCode", code);
        info.addProperty("msg", msg);
        return new Reply().tap("checkInfo", info);
    }
}
