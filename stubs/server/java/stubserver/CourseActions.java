// Stand-in for the app's server: courses: list, detail, trials, sign-in, comments, class hours, lessons.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

class CourseActions {

    static void register(StubServer s) {
        s.add("Api/Course/index", CourseActions::index);
        s.add("Api/course/getTelphone", CourseActions::getTelphone);
        s.add("Api/course/getPower", r -> {
            JSONObject power = new JSONObject(true);
            power.put("edit_course", r.user().getString("edit_course"));
            return Reply.ok("获取成功", power);
        });
    }

    /** Courses of the category (0 all), stadium ("0" any), main coach ("" any) and type (absent: all), paged. */
    static Reply index(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : r.store.rows("courses")) {
            if (r.integer("category", 0) != 0 && r.integer("category", 0) != c.getIntValue("category")) continue;
            if (!r.str("total_stadium").isEmpty() && !r.str("total_stadium").equals("0") && !r.str("total_stadium").equals(c.getString("stadium_id"))) continue;
            if (!r.str("total_coach").isEmpty() && !("," + c.getString("main_coach") + ",").contains("," + r.str("total_coach") + ",")) continue;
            if (!r.str("types").isEmpty() && !r.str("types").equals(c.getString("types"))) continue;
            list.add(courseView(r, c));
        }
        return Reply.ok("获取成功", Store.page(list, r.integer("page", 1), r.integer("num", 10)));
    }

    /** A course as TrainModel reads it: coach names, display date, distance with its unit. */
    static JSONObject courseView(Req r, JSONObject c) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "types", "title", "sub_title", "stu_title", "content", "important_content",
                "class_hour", "course_sum", "stadium_id", "category"}) v.put(k, c.getString(k));
        v.put("image", r.store.url(c.getString("image")));
        v.put("main_coach", coachNames(r, c.getString("main_coach")));
        LocalDateTime start = LocalDateTime.ofInstant(Instant.ofEpochSecond(c.getLongValue("start_time")), ZoneId.systemDefault());
        LocalDateTime end = LocalDateTime.ofInstant(Instant.ofEpochSecond(c.getLongValue("end_time")), ZoneId.systemDefault());
        v.put("date", String.format("%02d-%02d %s-%s", start.getMonthValue(), start.getDayOfMonth(), start.toLocalTime(), end.toLocalTime()));
        JSONObject stadium = r.store.find("stadiums", c.getString("stadium_id"));
        v.put("area", stadium == null ? "" : stadium.getString("area"));
        v.put("distance", StadiumActions.distance(c, r) + "km");
        return v;
    }

    /** Nicknames of the comma-joined user ids. */
    static String coachNames(Req r, String ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) {
            JSONObject u = r.store.find("users", id);
            if (u != null) names.add(u.getString("nickname"));
        }
        return String.join(",", names);
    }

    /** Hotlines; the user's publish right when logged in. */
    static Reply getTelphone(Req r) {
        JSONObject u = r.userOrNull();
        JSONObject config = r.store.data.getJSONObject("config");
        JSONObject v = new JSONObject(true);
        v.put("tel_phone", config.getString("tel_phone"));
        v.put("mobile", config.getString("course_mobile"));
        v.put("edit_course", u == null ? "0" : u.getString("edit_course"));
        return Reply.ok("获取成功", v);
    }
}
