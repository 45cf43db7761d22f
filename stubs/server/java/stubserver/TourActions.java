// Stand-in for the app's server: ball groups: list, detail, messages, joining and starting one.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves the ball-group (tour) API from the tours, users, stadiums, courts, tour_messages, orders
 * and mails tables. A tour's sessions are its subs, and it starts at the earliest session's
 * starttime. Joining makes an unpaid order (order_type 2, status 0) and adds one to
 * current_number. Before detail, confirmOrder and createOrder read places, expireOrders marks
 * unpaid orders past expires_at as status 40 and gives their place back. Any status below 40
 * counts as holding a place. Lookup failures are thrown as Reply.Fail, which the server turns into
 * error answers.
 */
class TourActions {

    static void register(StubServer s) {
        s.add("Api/tour/listDates", TourActions::listDates);
        s.add("Api/tour/index", TourActions::index);
        s.add("Api/tour/whatTour", r -> UserActions.pageLink(r, "whattour"));
        s.add("Api/tour/responsibility", r -> UserActions.pageLink(r, "responsibility"));
        s.add("Api/tour/detail", TourActions::detail);
        s.add("Api/tour/allMessages", TourActions::allMessages);
        s.add("Api/tour/message", TourActions::message);
        s.add("Api/tour/confirmOrder", TourActions::confirmOrder);
        s.add("Api/tour/createorder", TourActions::createOrder);
        s.add("Api/tour/lastTour", TourActions::lastTour);
        s.add("Api/tour/listStadiums", TourActions::listStadiums);
        s.add("Api/tour/listSubStadiums", TourActions::listSubStadiums);
        s.add("Api/tour/add", TourActions::add);
    }

    static String categoryTitle(Store store, Object category) {
        JSONObject c = store.find("categories", category);
        return c == null ? "" : c.getString("title");
    }

    static long start(JSONObject tour) {
        long first = Long.MAX_VALUE;
        for (Object o : tour.getJSONArray("subs")) first = Math.min(first, ((JSONObject) o).getLongValue("starttime"));
        return first;
    }

    /** Unpaid tour orders past their time lapse (status 40) and give their place back. */
    static void expireOrders(Store store) {
        for (JSONObject o : store.rows("orders")) {
            if (o.getIntValue("order_type") == 2 && o.getIntValue("status") == 0 && o.getLongValue("expires_at") < Store.now()) {
                o.put("status", 40);
                JSONObject tour = store.find("tours", o.get("group_id"));
                if (tour != null) tour.put("current_number", tour.getIntValue("current_number") - 1);
            }
        }
    }

    static JSONObject tour(Req r, String field) {
        JSONObject tour = r.store.find("tours", r.str(field));
        if (tour == null) throw new Reply.Fail(0, "球群不存在");
        return tour;
    }

    static Reply detail(Req r) {
        expireOrders(r.store);
        JSONObject t = tour(r, "id");
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "stadium_id", "category", "title", "requirement", "contact_info", "introduction",
                "price", "creator", "limit_number", "current_number"}) v.put(k, t.get(k));
        v.put("image", r.store.url(t.getString("image")));
        JSONObject creator = r.store.find("users", t.get("creator"));
        JSONObject user = new JSONObject(true);
        for (String k : new String[]{"mobile", "nickname", "gender", "level_tour", "is_approved", "level_member"}) user.put(k, creator.get(k));
        user.put("image", r.store.url(creator.getString("image")));
        v.put("user_info", user);
        JSONObject s = r.store.find("stadiums", t.get("stadium_id"));
        JSONObject stadium = new JSONObject(true);
        for (String k : new String[]{"title", "city", "area", "address"}) stadium.put(k, s.get(k));
        stadium.put("category", categoryTitle(r.store, t.get("category")));
        JSONArray subs = new JSONArray();
        for (Object o : t.getJSONArray("subs")) subs.add(subView(r, (JSONObject) o));
        stadium.put("sub_info", subs);
        v.put("stadium_info", stadium);
        v.put("message", Store.page(messages(r.store, t), 1, 3));
        return Reply.ok("获取成功", v);
    }

    /** The tour's messages, newest first, each with its replies. */
    static List<JSONObject> messages(Store store, JSONObject tour) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : store.rows("tour_messages")) {
            if (m.getIntValue("type") != 1 || !tour.getString("id").equals(m.getString("tour_id"))) continue;
            JSONObject author = store.find("users", m.get("user_id"));
            JSONObject v = new JSONObject(true);
            v.put("id", m.getString("id"));
            v.put("user_id", m.getString("user_id"));
            v.put("content", m.getString("content"));
            v.put("crdate", m.getLongValue("crdate"));
            v.put("nickname", author.getString("nickname"));
            v.put("image", store.url(author.getString("image")));
            v.put("gender", author.getString("gender"));
            v.put("level_tour", author.getFloatValue("level_tour"));
            v.put("level_member", author.getString("level_member"));
            JSONArray replies = new JSONArray();
            for (JSONObject rm : store.rows("tour_messages")) {
                if (rm.getIntValue("type") != 2 || !m.getString("id").equals(rm.getString("reply_to"))) continue;
                JSONObject by = store.find("users", rm.get("user_id"));
                JSONObject info = new JSONObject(true);
                for (String k : new String[]{"mobile", "nickname", "gender", "level_tour", "is_approved", "level_member"}) info.put(k, by.getString(k));
                info.put("image", store.url(by.getString("image")));
                JSONObject reply = new JSONObject(true);
                reply.put("reply_id", rm.getString("id"));
                reply.put("content", rm.getString("content"));
                reply.put("user_id", rm.getString("user_id"));
                reply.put("reply_user_info", info);
                replies.add(reply);
            }
            v.put("reply", replies);
            out.add(v);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("crdate"), a.getLongValue("crdate")));
        return out;
    }

    static Reply allMessages(Req r) {
        return Reply.ok("获取成功", Store.page(messages(r.store, tour(r, "tour_id")), r.integer("page", 1), 10));
    }

    /** type 1 a message, 2 a reply to the message reply_message, 3 a private message to the organiser's mailbox. */
    static Reply message(Req r) {
        JSONObject u = r.user();
        JSONObject t = tour(r, "tour");
        String content = r.str("content").trim();
        if (content.isEmpty()) return Reply.fail(0, "留言不能为空", null);
        int type = r.integer("type", 0);
        if (type == 3) {
            JSONObject mail = new JSONObject(true);
            mail.put("user_id", t.get("creator"));
            mail.put("title", "球群私信");
            mail.put("content", u.getString("nickname") + "：" + content);
            mail.put("contents", u.getString("nickname") + "（" + t.getString("title") + "）：" + content);
            mail.put("crdate", Store.now());
            mail.put("is_view", 0);
            r.store.add("mails", mail);
            return Reply.ok("私信已发送", null);
        }
        JSONObject m = new JSONObject(true);
        m.put("tour_id", t.get("id"));
        m.put("user_id", u.get("id"));
        m.put("type", type);
        m.put("reply_to", 0);
        if (type == 2) {
            JSONObject to = r.store.find("tour_messages", r.str("reply_message"));
            if (to == null || to.getIntValue("type") != 1 || !t.getString("id").equals(to.getString("tour_id"))) return Reply.fail(0, "留言不存在", null);
            m.put("reply_to", to.get("id"));
        } else if (type != 1) {
            return Reply.fail(0, "参数错误", null);
        }
        m.put("content", content);
        m.put("crdate", Store.now());
        r.store.add("tour_messages", m);
        return Reply.ok(type == 1 ? "留言成功" : "回复成功", null);
    }

    /** The user's order for the tour that holds a place (unpaid and unexpired, or paid). */
    static JSONObject joined(Store store, JSONObject u, JSONObject t) {
        for (JSONObject o : store.rows("orders")) {
            if (o.getIntValue("order_type") == 2 && u.getString("id").equals(o.getString("user_id"))
                    && t.getString("id").equals(o.getString("group_id")) && o.getIntValue("status") < 40) return o;
        }
        return null;
    }

    /** Refuses a tour the user can't join; an unpaid order of the user for it may be paid again. */
    static JSONObject joinable(Req r, JSONObject u) {
        expireOrders(r.store);
        JSONObject t = tour(r, "tour_id");
        JSONObject order = joined(r.store, u, t);
        if (t.getString("creator").equals(u.getString("id"))) throw new Reply.Fail(0, "不能报名自己发起的球群");
        if (order != null && order.getIntValue("status") != 0) throw new Reply.Fail(0, "您已报名该球群");
        if (start(t) <= Store.now()) throw new Reply.Fail(0, "球群活动已开始");
        if (order == null && t.getIntValue("current_number") >= t.getIntValue("limit_number")) throw new Reply.Fail(0, "球群人数已满");
        return t;
    }

    static Reply confirmOrder(Req r) {
        JSONObject t = joinable(r, r.user());
        JSONObject s = r.store.find("stadiums", t.get("stadium_id"));
        JSONObject v = new JSONObject(true);
        v.put("id", t.getString("id"));
        v.put("stadium_id", t.getString("stadium_id"));
        v.put("stadium_title", s.getString("title"));
        v.put("category", categoryTitle(r.store, t.get("category")));
        v.put("stadium_date", new SimpleDateFormat("yyyy-MM-dd EEE", Locale.CHINA).format(new Date(start(t) * 1000)));
        v.put("price", t.getString("price"));
        v.put("allow_unsubscribe_time", s.getString("allow_unsubscribe_time"));
        JSONArray sub = new JSONArray();
        for (Object o : t.getJSONArray("subs")) sub.add(subView(r, (JSONObject) o));
        v.put("stadium_sub", sub);
        return Reply.ok("获取成功", v);
    }

    /** An unpaid order for a place in the tour (15 minutes to pay); the user's pending one if there is one. */
    static Reply createOrder(Req r) {
        JSONObject u = r.user();
        JSONObject t = joinable(r, u);
        JSONObject o = joined(r.store, u, t);
        if (o == null) {
            o = new JSONObject(true);
            o.put("order_number", "Z" + Store.now());
            o.put("user_id", u.get("id"));
            o.put("order_type", 2);
            o.put("status", 0);
            o.put("is_comment", 0);
            o.put("total_amount", String.format("%.2f", Double.parseDouble(t.getString("price"))));
            o.put("payment_type", "");
            o.put("crdate", Store.now());
            o.put("pay_time", 0);
            o.put("expires_at", Math.min(Store.now() + 900, start(t)));
            o.put("password", "");
            o.put("group_id", t.get("id"));
            r.store.add("orders", o);
            o.put("order_number", "Z" + Store.now() + o.getString("id"));
            t.put("current_number", t.getIntValue("current_number") + 1);
        }
        JSONObject v = new JSONObject();
        v.put("order_id", o.getString("id"));
        return Reply.ok("下单成功", v);
    }

    static Reply lastTour(Req r) {
        JSONObject u = r.user();
        JSONObject last = null;
        for (JSONObject t : r.store.rows("tours")) {
            if (u.getString("id").equals(t.getString("creator")) && (last == null || t.getLongValue("crdate") >= last.getLongValue("crdate"))) last = t;
        }
        if (last == null) return Reply.ok("暂无数据", null);
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"introduction", "requirement", "price", "limit_number", "contact_info", "stadium_id"}) v.put(k, last.getString(k));
        v.put("category", last.getIntValue("category"));
        JSONObject info = new JSONObject(true);
        info.put("title", r.store.find("stadiums", last.get("stadium_id")).getString("title"));
        info.put("category", categoryTitle(r.store, last.get("category")));
        v.put("stadium_info", info);
        return Reply.ok("获取成功", v);
    }

    /** Same city, with or without the trailing 市; an empty city matches any. */
    static boolean sameCity(String a, String city) {
        return city.isEmpty() || a.replaceAll("市$", "").equals(city.replaceAll("市$", ""));
    }

    static Reply listStadiums(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject s : r.store.rows("stadiums")) {
            if (!sameCity(s.getString("city"), r.str("city")) || !s.getJSONArray("categories").contains(r.integer("category", 0))) continue;
            JSONObject v = new JSONObject(true);
            v.put("id", s.getString("id"));
            v.put("title", s.getString("title"));
            out.add(v);
        }
        return Reply.ok("获取成功", out);
    }

    static Reply listSubStadiums(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject c : r.store.rows("courts")) {
            if (!c.getString("stadium_id").equals(r.str("stadium"))) continue;
            JSONObject v = new JSONObject(true);
            v.put("id", c.getString("id"));
            v.put("title", c.getString("title"));
            out.add(v);
        }
        return Reply.ok("获取成功", out);
    }

    static Reply add(Req r) {
        JSONObject u = r.user();
        if (u.getIntValue("is_approved") != 1) return Reply.fail(0, "您还没有发起球群的权限", null);
        JSONObject s = r.store.find("stadiums", r.str("stadium_id"));
        if (s == null) return Reply.fail(0, "请选择场馆", null);
        int category = r.integer("category", 0);
        if (!s.getJSONArray("categories").contains(category)) return Reply.fail(0, "该场馆没有此项目", null);
        JSONArray subs = new JSONArray();
        for (Object o : JSON.parseArray(r.str("stadium_info").isEmpty() ? "[]" : r.str("stadium_info"))) {
            JSONObject in = (JSONObject) o;
            JSONObject court = r.store.find("courts", in.get("sub_stadium_id"));
            if (court == null || !court.getString("stadium_id").equals(s.getString("id"))) return Reply.fail(0, "请选择场地", null);
            JSONObject sub = new JSONObject(true);
            sub.put("sub_stadium_id", court.get("id"));
            sub.put("starttime", in.getLongValue("starttime"));
            sub.put("endtime", in.getLongValue("endtime"));
            if (sub.getLongValue("starttime") <= Store.now() || sub.getLongValue("endtime") <= sub.getLongValue("starttime"))
                return Reply.fail(0, "场次时间不正确", null);
            subs.add(sub);
        }
        if (subs.isEmpty()) return Reply.fail(0, "请选择场地", null);
        int limit = r.integer("limit_number", 0);
        if (limit <= 0) return Reply.fail(0, "请输入限制人数", null);
        JSONObject t = new JSONObject(true);
        t.put("creator", u.get("id"));
        t.put("category", category);
        t.put("stadium_id", s.get("id"));
        t.put("title", (u.getString("tour_name").isEmpty() ? u.getString("nickname") : u.getString("tour_name")) + categoryTitle(r.store, category) + "局");
        for (String k : new String[]{"introduction", "requirement", "contact_info", "price"}) t.put(k, r.str(k));
        t.put("limit_number", limit);
        t.put("current_number", 0);
        t.put("image", u.getString("image"));
        t.put("city", s.getString("city"));
        t.put("crdate", Store.now());
        t.put("subs", subs);
        r.store.add("tours", t);
        return Reply.ok("发起成功", null);
    }

    /** day_number days from today, and the ball types. */
    static Reply listDates(Req r) {
        JSONArray dates = new JSONArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < r.integer("day_number", 7); i++) {
            LocalDate day = today.plusDays(i);
            JSONObject d = new JSONObject(true);
            d.put("timestamp", String.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
            d.put("title", StadiumActions.dayTitle(day));
            d.put("content", String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth()));
            d.put("format", day.toString());
            d.put("date", day.toString());
            d.put("timestring", String.format("%d年%02d月%02d日 %s", day.getYear(), day.getMonthValue(), day.getDayOfMonth(), StadiumActions.dayTitle(day)));
            dates.add(d);
        }
        JSONObject data = new JSONObject(true);
        data.put("dates", dates);
        data.put("category", r.store.rows("categories"));
        return Reply.ok("获取成功", data);
    }

    /** Tours of the category in the city with a session on the date ("0": within 7 days from today), soonest first; 10 per page. */
    static Reply index(Req r) {
        long from, to;
        if (r.str("date").equals("0")) {
            from = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            to = from + 7 * 86400;
        } else {
            from = LocalDate.parse(r.str("date")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            to = from + 86400;
        }
        String city = r.str("city").replaceAll("市$", "");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : r.store.rows("tours")) {
            if (t.getIntValue("category") != r.integer("category", 1)) continue;
            if (!city.isEmpty() && !t.getString("city").replaceAll("市$", "").equals(city)) continue;
            boolean on = false;
            for (Object sub : t.getJSONArray("subs")) {
                long start = ((JSONObject) sub).getLongValue("starttime");
                on |= start >= from && start < to;
            }
            if (on) list.add(tourView(r, t));
        }
        list.sort(Comparator.comparingLong(v -> v.getJSONArray("subs").getJSONObject(0).getLongValue("starttime")));
        return Reply.ok("获取成功", Store.page(list, r.integer("page", 1), 10));
    }

    /** A tour as BallTour reads it. */
    static JSONObject tourView(Req r, JSONObject t) {
        JSONObject creator = r.store.find("users", t.get("creator"));
        JSONObject stadium = r.store.find("stadiums", t.get("stadium_id"));
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "creator", "category", "stadium_id", "title", "introduction", "requirement",
                "contact_info", "price", "city", "crdate"}) v.put(k, t.getString(k));
        v.put("limit_number", t.getIntValue("limit_number"));
        v.put("current_number", t.getIntValue("current_number"));
        v.put("image", r.store.url(t.getString("image")));
        v.put("user_nickname", creator.getString("nickname"));
        v.put("user_image", r.store.url(creator.getString("image")));
        v.put("level_tour", creator.getFloatValue("level_tour"));
        v.put("level_member", creator.getString("level_member"));
        v.put("stadium_name", stadium.getString("title"));
        v.put("area", stadium.getString("area"));
        v.put("address", stadium.getString("address"));
        v.put("distance", StadiumActions.distance(stadium, r));
        JSONArray subs = new JSONArray();
        for (Object o : t.getJSONArray("subs")) subs.add(subView(r, (JSONObject) o));
        v.put("subs", subs);
        return v;
    }

    /** A session: court name and "06-01 19:00-20:00". */
    static JSONObject subView(Req r, JSONObject sub) {
        JSONObject v = new JSONObject(true);
        v.put("title", r.store.find("courts", sub.get("sub_stadium_id")).getString("title"));
        v.put("starttime", sub.getLongValue("starttime"));
        v.put("endtime", sub.getLongValue("endtime"));
        LocalDateTime start = LocalDateTime.ofInstant(Instant.ofEpochSecond(sub.getLongValue("starttime")), ZoneId.systemDefault());
        LocalDateTime end = LocalDateTime.ofInstant(Instant.ofEpochSecond(sub.getLongValue("endtime")), ZoneId.systemDefault());
        v.put("timestr", String.format("%02d-%02d %s-%s", start.getMonthValue(), start.getDayOfMonth(),
                start.toLocalTime(), end.toLocalTime()));
        return v;
    }
}
