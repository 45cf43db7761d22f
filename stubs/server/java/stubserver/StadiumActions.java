// Stand-in for the app's server: stadiums: home, list, search, detail, comments, favourites, time slots and reservations.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
}
