// Stand-in for the app's server: stadiums: home, list, search, detail, comments, favourites, time slots and reservations.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class StadiumActions {

    static void register(StubServer s) {
        s.add("Api/stadium/home", StadiumActions::home);
        s.add("Api/stadium/advPage", StadiumActions::advPage);
        s.add("Api/stadium/timelist", StadiumActions::timelist);
        s.add("Api/stadium/index", StadiumActions::index);
        s.add("Api/stadium/search", StadiumActions::search);
        s.add("Api/stadium/areas", StadiumActions::areas);
        s.add("Api/stadium/detail", StadiumActions::detail);
        s.add("Api/stadium/comment", StadiumActions::comment);
        s.add("Api/user/addFavorites", StadiumActions::addFavorites);
        s.add("Api/user/favorites", StadiumActions::favorites);
        s.add("Api/stadium/closetime", StadiumActions::closetime);
        s.add("api/stadium/timetable", StadiumActions::timetable);
        s.add("Api/stadium/createorder", StadiumActions::createOrder);
        s.add("Api/stadium/message", StadiumActions::message);
        s.add("amap/geocode/geo", StadiumActions::geocode);
    }

    /** AMap's geocoding, which the app's geocoder stand-in asks: the stadiums (in the city, when one is sent) whose address matches the query. */
    static Reply geocode(Req r) {
        String query = r.str("address").replaceAll("\\s", "");
        JSONArray places = new JSONArray();
        for (JSONObject st : r.store.rows("stadiums")) {
            String full = st.getString("city") + st.getString("area") + st.getString("address");
            // Unlike AMap's geocoding, which resolves any address, this answers only with stored
            // stadiums: those whose city, area and address joined contain the query with its
            // whitespace removed, or whose address the query contains. An empty address gives an
            // empty list. The matches come in the {code, msg, data} envelope with separate
            // latitude and longitude numbers, where AMap gives status, info and geocodes entries
            // with one "longitude,latitude" location string.
            if (query.isEmpty() || !full.contains(query) && !query.contains(st.getString("address"))) continue;
            if (!r.str("city").isEmpty() && !sameCity(st.getString("city"), r.str("city"))) continue;
            JSONObject place = new JSONObject(true);
            place.put("formatted_address", full);
            place.put("latitude", st.getDoubleValue("latitude"));
            place.put("longitude", st.getDoubleValue("longitude"));
            places.add(place);
        }
        return Reply.ok("获取成功", places);
    }

    /** Banners, the category's stadiums nearest first, and the indoor/outdoor options. */
    static Reply home(Req r) {
        JSONArray banners = new JSONArray();
        for (JSONObject b : r.store.rows("banners")) {
            JSONObject v = (JSONObject) b.clone();
            v.put("image", r.store.url(b.getString("image")));
            v.put("link", r.store.url(b.getString("link")));
            banners.add(v);
        }
        List<JSONObject> recommends = new ArrayList<>();
        for (JSONObject st : r.store.rows("stadiums")) {
            if (!st.getJSONArray("categories").contains(r.integer("category", 1))) continue;
            JSONObject v = new JSONObject(true);
            for (String k : new String[]{"id", "title", "list_price", "area", "address", "city"}) v.put(k, st.getString(k));
            v.put("distance", distance(st, r));
            recommends.add(v);
        }
        recommends.sort(Comparator.comparingDouble(v -> Double.parseDouble(v.getString("distance"))));
        JSONObject data = new JSONObject(true);
        data.put("banners", banners);
        data.put("recommends", recommends);
        data.put("room_option", r.store.rows("room_options"));
        return Reply.ok("获取成功", data);
    }

    /** Kilometres from the sent latitude/longitude to the row's, as a bare number string. */
    static String distance(JSONObject row, Req r) {
        double la1 = Math.toRadians(r.str("latitude").isEmpty() ? 0 : Double.parseDouble(r.str("latitude")));
        double lo1 = Math.toRadians(r.str("longitude").isEmpty() ? 0 : Double.parseDouble(r.str("longitude")));
        double la2 = Math.toRadians(row.getDoubleValue("latitude"));
        double lo2 = Math.toRadians(row.getDoubleValue("longitude"));
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
        return String.format("%.2f", 6371 * 2 * Math.asin(Math.sqrt(a)));
    }

    /** A stadium as the lists read it (Stadium, Collect), with its distance when coordinates are sent. */
    static JSONObject listView(JSONObject st, Req r) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "title", "list_price", "city", "area", "address"}) v.put(k, st.getString(k));
        v.put("score", st.getFloatValue("score"));
        v.put("distance", distance(st, r));
        return v;
    }

    private static Comparator<JSONObject> byDistance() {
        return Comparator.comparingDouble(v -> Double.parseDouble(v.getString("distance")));
    }

    static boolean sameCity(String a, String b) {
        return a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }

    /** Stadiums of the city, area, ball type and room kind that have a court of that ball type free over the whole time range. */
    static Reply index(Req r) {
        int category = r.integer("category", 1);
        int isRoom = r.integer("is_room", -1);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        long start = LocalDateTime.parse(r.str("time_start"), f).atZone(ZoneId.systemDefault()).toEpochSecond();
        long end = LocalDateTime.parse(r.str("time_end"), f).atZone(ZoneId.systemDefault()).toEpochSecond();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject st : r.store.rows("stadiums")) {
            if (!sameCity(st.getString("city"), r.str("city"))) continue;
            if (!r.str("area").isEmpty() && !r.str("area").equals(st.getString("area_code"))) continue;
            if (!st.getJSONArray("categories").contains(category)) continue;
            if (isRoom != -1 && st.getIntValue("is_room") != isRoom) continue;
            if (closed(st, start, end)) continue;
            boolean free = false;
            for (JSONObject court : r.store.rows("courts")) {
                if (court.getString("stadium_id").equals(st.getString("id")) && court.getIntValue("category") == category
                        && !booked(r.store, court.getString("id"), start, end)) free = true;
            }
            if (free) found.add(listView(st, r));
        }
        int sorting = r.integer("sorting", 1);
        Comparator<JSONObject> byPrice = Comparator.comparingDouble(v -> Double.parseDouble(v.getString("list_price")));
        found.sort(sorting == 2 ? byPrice : sorting == 3 ? byPrice.reversed() : byDistance());
        return Reply.ok("获取成功", Store.page(found, r.integer("page", 1), r.integer("num", 20)));
    }

    /** Whether the stadium's closing days (close_start to the end of close_end) meet the range. */
    static boolean closed(JSONObject st, long start, long end) {
        long from = st.getLongValue("close_start"), to = st.getLongValue("close_end") + 86400;
        return from != 0 && start < to && end > from;
    }

    /** Whether a paid order, or an unpaid one not yet expired, holds the court somewhere in the range. */
    static boolean booked(Store store, String courtId, long start, long end) {
        for (JSONObject o : store.rows("orders")) {
            int status = o.getIntValue("status");
            boolean holds = status == 0 ? o.getLongValue("expires_at") > Store.now() : status >= 10 && status <= 30;
            if (o.getIntValue("order_type") != 1 || !holds || o.getJSONArray("detail") == null) continue;
            for (JSONObject d : o.getJSONArray("detail").toJavaList(JSONObject.class)) {
                if (courtId.equals(d.getString("site_id")) && d.getLongValue("start") < end && d.getLongValue("end") > start) return true;
            }
        }
        return false;
    }

    /** Title or address containing the keyword, nearest first, 10 a page. */
    static Reply search(Req r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject st : r.store.rows("stadiums")) {
            if (st.getString("title").contains(r.str("keyword")) || st.getString("address").contains(r.str("keyword"))) {
                found.add(listView(st, r));
            }
        }
        found.sort(byDistance());
        return Reply.ok("获取成功", Store.page(found, r.integer("page", 1), 10));
    }

    /** The city's districts after an entry for all of them (empty code). */
    static Reply areas(Req r) {
        JSONArray list = new JSONArray();
        JSONObject all = new JSONObject(true);
        all.put("name", "所有区域");
        all.put("code", "");
        list.add(all);
        for (JSONObject a : r.store.rows("areas")) {
            if (sameCity(a.getString("city"), r.str("city"))) list.add(a);
        }
        return Reply.ok("获取成功", list);
    }

    static Reply detail(Req r) {
        JSONObject st = r.store.find("stadiums", r.str("id"));
        if (st == null) return Reply.fail(0, "场馆不存在", null);
        JSONObject user = r.userOrNull();
        JSONObject v = (JSONObject) st.clone();
        v.put("image", r.store.url(st.getString("image")));
        List<String> images = new ArrayList<>();
        for (Object i : st.getJSONArray("all_images")) images.add(r.store.url((String) i));
        v.put("all_images", images);
        v.put("is_collection", user != null && favorite(r.store, user, st.getString("id")) != null ? 1 : 0);
        JSONObject data = new JSONObject(true);
        data.put("stadium", v);
        data.put("comments", Store.page(comments(r.store, st.getString("id")), 1, 3));
        return Reply.ok("获取成功", data);
    }

    /** The stadium's comments, newest first, with their authors. */
    static List<JSONObject> comments(Store store, String stadiumId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : store.rows("comments")) {
            if (!"stadium".equals(c.getString("target_type")) || !stadiumId.equals(c.getString("target_id"))) continue;
            JSONObject u = store.find("users", c.get("user_id"));
            JSONObject v = new JSONObject(true);
            v.put("user_id", c.getString("user_id"));
            v.put("content", c.getString("content"));
            v.put("score", c.getFloatValue("score"));
            v.put("crdate", c.getLongValue("crdate"));
            List<String> images = new ArrayList<>();
            for (Object i : c.getJSONArray("images")) images.add(store.url((String) i));
            v.put("images", images);
            v.put("nickname", u.getString("nickname"));
            v.put("image", store.url(u.getString("image")));
            v.put("gender", u.getString("gender"));
            v.put("level_member", u.getString("level_member"));
            v.put("level_tour", u.getFloatValue("level_tour"));
            list.add(v);
        }
        list.sort(Comparator.comparingLong((JSONObject v) -> v.getLongValue("crdate")).reversed());
        return list;
    }

    static Reply comment(Req r) {
        return Reply.ok("获取成功", Store.page(comments(r.store, r.str("id")), r.integer("page", 1), r.integer("num", 10)));
    }

    static JSONObject favorite(Store store, JSONObject user, String stadiumId) {
        for (JSONObject f : store.rows("favorites")) {
            if (f.getString("user_id").equals(user.getString("id")) && f.getString("stadium_id").equals(stadiumId)) return f;
        }
        return null;
    }

    /** type 1 adds the stadium to the user's favourites, 0 removes it. */
    static Reply addFavorites(Req r) {
        JSONObject user = r.user();
        if (r.store.find("stadiums", r.str("id")) == null) return Reply.fail(0, "场馆不存在", null);
        JSONObject f = favorite(r.store, user, r.str("id"));
        if (r.integer("type", 0) == 1) {
            if (f == null) {
                JSONObject row = new JSONObject(true);
                row.put("user_id", user.get("id"));
                row.put("stadium_id", r.str("id"));
                r.store.add("favorites", row);
            }
            return Reply.ok("收藏成功", null);
        }
        r.store.rows("favorites").remove(f);
        return Reply.ok("已取消收藏", null);
    }

    /** The user's favourite stadiums, latest first, 10 a page. */
    static Reply favorites(Req r) {
        JSONObject user = r.user();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : r.store.rows("favorites")) {
            if (f.getString("user_id").equals(user.getString("id"))) {
                list.add(0, listView(r.store.find("stadiums", f.get("stadium_id")), r));
            }
        }
        return Reply.ok("获取成功", Store.page(list, r.integer("page", 1), 10));
    }

    static Reply advPage(Req r) {
        JSONArray ads = new JSONArray();
        for (JSONObject a : r.store.rows("ads")) {
            JSONObject v = (JSONObject) a.clone();
            v.put("image", r.store.url(a.getString("image")));
            v.put("link", r.store.url(a.getString("link")));
            ads.add(v);
        }
        return Reply.ok("获取成功", ads);
    }

    /** The coming 7 days; each day's half-hour start times (from now on, 07:00–22:30), each with its later end times up to 23:00. */
    static Reply timelist(Req r) {
        JSONArray days = new JSONArray();
        LocalDate today = LocalDate.now();
        LocalTime now = LocalTime.now();
        for (int d = 0; d < 7; d++) {
            LocalDate day = today.plusDays(d);
            JSONArray stamps = new JSONArray();
            for (LocalTime t = LocalTime.of(7, 0); t.isBefore(LocalTime.of(23, 0)); t = t.plusMinutes(30)) {
                if (d == 0 && !t.isAfter(now)) continue;
                JSONArray ends = new JSONArray();
                for (LocalTime e = t.plusMinutes(30); !e.isAfter(LocalTime.of(23, 0)) && e.isAfter(t); e = e.plusMinutes(30)) ends.add(e.toString());
                JSONObject stamp = new JSONObject(true);
                stamp.put("starttime", t.toString());
                stamp.put("endtime", ends);
                stamps.add(stamp);
            }
            if (stamps.isEmpty()) continue;
            JSONObject v = new JSONObject(true);
            v.put("content", String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth()));
            v.put("title", dayTitle(day));
            v.put("format", day + " ");
            v.put("stamp", stamps);
            days.add(v);
        }
        return Reply.ok("获取成功", days);
    }

    /** 今天 for today, otherwise the weekday (周一…周日). */
    static String dayTitle(LocalDate day) {
        return day.equals(LocalDate.now()) ? "今天" : "周" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1);
    }

    /** The stadium's closing days; "0" for both times when it has none. */
    static Reply closetime(Req r) {
        JSONObject st = r.store.find("stadiums", r.str("id"));
        if (st == null) return Reply.fail(0, "场馆不存在", null);
        JSONObject v = new JSONObject(true);
        v.put("start_time", st.getString("close_start"));
        v.put("end_time", st.getString("close_end"));
        v.put("start_date", st.getLongValue("close_start") == 0 ? "" : CourseActions.format("yyyy-MM-dd", st.getLongValue("close_start")));
        v.put("end_date", st.getLongValue("close_end") == 0 ? "" : CourseActions.format("yyyy-MM-dd", st.getLongValue("close_end")));
        return Reply.ok("获取成功", v);
    }

    /** Start of half-hour cell n (0 = 07:00) of the day, in Unix seconds. */
    static long cellStart(String date, int n) {
        return LocalDate.parse(date).atTime(7, 0).plusMinutes(30L * n).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Whether the cell can be booked: not past, not on a closing day, not held by an order. */
    static boolean free(Store store, JSONObject st, JSONObject court, long start) {
        return start > Store.now() && !closed(st, start, start + 1800) && !booked(store, court.getString("id"), start, start + 1800);
    }

    /** Each court's 32 half-hour cells of the day from 07:00; type 2 free, 1 taken. Cells of a court's block book together; the other cells of a court and day share a tag. */
    static Reply timetable(Req r) {
        JSONObject st = r.store.find("stadiums", r.str("id"));
        if (st == null) return Reply.fail(0, "场馆不存在", null);
        String date = r.str("date");
        List<JSONObject> courts = new ArrayList<>();
        for (JSONObject court : r.store.rows("courts")) {
            if (!court.getString("stadium_id").equals(st.getString("id"))) continue;
            JSONArray block = court.getJSONArray("block");
            boolean blockFree = true;
            JSONArray info = new JSONArray();
            for (int n = 0; n < 32; n++) {
                long start = cellStart(date, n);
                String time = CourseActions.format("HH:mm", start);
                boolean inBlock = block != null && block.contains(time);
                if (inBlock && !free(r.store, st, court, start)) blockFree = false;
                JSONObject c = new JSONObject(true);
                c.put("time", time);
                c.put("end_time", time + "-" + CourseActions.format("HH:mm", start + 1800));
                c.put("site_id", court.getString("id"));
                c.put("sitename", court.getString("title"));
                c.put("memberretailprice", court.getString("price"));
                c.put("type", free(r.store, st, court, start) ? 2 : 1);
                c.put("iscontinuous", inBlock ? 2 : 1);
                c.put("unique_id", court.getString("id") + "_" + date + "_" + n);
                c.put("tag_id", court.getString("id") + "_" + date + (inBlock ? "_block" : ""));
                c.put("time_number", String.valueOf(n));
                info.add(c);
            }
            for (Object c : info) {
                JSONObject cell = (JSONObject) c;
                if (cell.getIntValue("iscontinuous") == 2 && !blockFree) cell.put("type", 1);
            }
            JSONObject v = new JSONObject(true);
            v.put("name", court.getString("title"));
            v.put("info", info);
            courts.add(v);
        }
        return Reply.ok("获取成功", courts);
    }

    /**
     * An unpaid order (15 minutes to pay) for the cells in site_info, entries "date,site_id:n[,n…]"
     * joined by ";": one detail row per run of adjacent cells of a court, the total their prices.
     */
    static Reply createOrder(Req r) {
        JSONObject u = r.user();
        JSONObject st = null;
        JSONArray detail = new JSONArray();
        double total = 0;
        long first = Long.MAX_VALUE;
        for (String entry : r.str("site_info").split(";")) {
            if (entry.isEmpty()) continue;
            String date = entry.substring(0, entry.indexOf(','));
            String[] site = entry.substring(entry.indexOf(',') + 1).split(":");
            JSONObject court = r.store.find("courts", site[0]);
            if (court == null || st != null && !st.getString("id").equals(court.getString("stadium_id"))) return Reply.fail(0, "场地不存在", null);
            st = r.store.find("stadiums", court.get("stadium_id"));
            for (String n : site[1].split(",")) {
                long start = cellStart(date, Integer.parseInt(n));
                if (!free(r.store, st, court, start)) return Reply.fail(0, "所选场次已被预订，请重新选择", null);
                JSONObject last = detail.isEmpty() ? null : detail.getJSONObject(detail.size() - 1);
                if (last != null && last.getString("site_id").equals(court.getString("id")) && last.getLongValue("end") == start) {
                    last.put("end", start + 1800);
                } else {
                    JSONObject d = new JSONObject(true);
                    d.put("site_id", court.getString("id"));
                    d.put("start", start);
                    d.put("end", start + 1800);
                    detail.add(d);
                }
                total += Double.parseDouble(court.getString("price"));
                first = Math.min(first, start);
            }
        }
        if (st == null) return Reply.fail(0, "请选择场次", null);
        JSONObject o = new JSONObject(true);
        o.put("user_id", u.get("id"));
        o.put("order_type", 1);
        o.put("status", 0);
        o.put("is_comment", 0);
        o.put("total_amount", String.format("%.2f", total));
        o.put("payment_type", "");
        o.put("crdate", Store.now());
        o.put("pay_time", 0);
        o.put("expires_at", Math.min(Store.now() + 900, first));
        o.put("password", "");
        o.put("stadium_id", st.get("id"));
        o.put("detail", detail);
        r.store.add("orders", o);
        o.put("order_number", "Z" + Store.now() + o.getString("id"));
        JSONObject v = new JSONObject();
        v.put("order_id", o.getString("id"));
        return Reply.ok("下单成功", v);
    }

    /** Comment on the stadium of the user's used order (status 20): the order becomes commented, the stadium's score the average. */
    static Reply message(Req r) {
        JSONObject u = r.user();
        JSONObject o = r.store.find("orders", r.str("order_id"));
        if (o == null || o.getIntValue("order_type") != 1 || !o.getString("user_id").equals(u.getString("id"))
                || !o.getString("stadium_id").equals(r.str("stadium_id"))) return Reply.fail(0, "订单不存在", null);
        if (o.getIntValue("status") != 20) return Reply.fail(0, "该订单不能评论", null);
        commentOrder(r, u, o, "stadium", o.get("stadium_id"));
        List<JSONObject> all = comments(r.store, o.getString("stadium_id"));
        double sum = 0;
        for (JSONObject v : all) sum += v.getFloatValue("score");
        r.store.find("stadiums", o.get("stadium_id")).put("score", Math.round(sum / all.size() * 10) / 10.0);
        return Reply.ok("评论成功", null);
    }

    /** Stores the user's comment (score, content, photos image0..image8) on the target of the order, which becomes commented (30). */
    static void commentOrder(Req r, JSONObject u, JSONObject o, String targetType, Object targetId) {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            String path = r.saveFile("image" + i);
            if (path != null) images.add(path);
        }
        JSONObject c = new JSONObject(true);
        c.put("target_type", targetType);
        c.put("target_id", targetId);
        c.put("user_id", u.get("id"));
        c.put("order_id", o.get("id"));
        c.put("score", Float.parseFloat(r.str("score")));
        c.put("content", r.str("content"));
        c.put("images", images);
        c.put("crdate", Store.now());
        r.store.add("comments", c);
        o.put("status", 30);
    }
}
