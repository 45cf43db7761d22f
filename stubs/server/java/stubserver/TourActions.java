// Stand-in for the app's server: ball groups: list, detail, messages, joining and starting one.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class TourActions {

    static void register(StubServer s) {
        s.add("Api/tour/listDates", TourActions::listDates);
        s.add("Api/tour/index", TourActions::index);
        s.add("Api/tour/whatTour", r -> UserActions.pageLink(r, "whattour"));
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
