// Stand-in for the app's server: courses: list, detail, trials, sign-in, comments, class hours, lessons.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class CourseActions {

    static void register(StubServer s) {
        s.add("Api/Course/index", CourseActions::index);
        s.add("Api/course/getTelphone", CourseActions::getTelphone);
        s.add("Api/course/getPower", r -> {
            JSONObject power = new JSONObject(true);
            power.put("edit_course", r.user().getString("edit_course"));
            return Reply.ok("获取成功", power);
        });
        s.add("Api/course/courseSearchCondition", CourseActions::courseSearchCondition);
        s.add("Api/Course/detail", CourseActions::detail);
        s.add("Api/Course/courseCoachList", CourseActions::courseCoachList);
        s.add("Api/OtherLog/studyTime", r -> Reply.ok("获取成功", r.store.rows("study_times")));
        s.add("Api/OtherLog/application", CourseActions::application);
        s.add("Api/otherLog/categoryTraining", r -> Reply.ok("获取成功", r.store.rows("categories")));
        s.add("Api/Course/userState", CourseActions::userState);
        s.add("Api/Course/studenClock", CourseActions::studenClock);
        s.add("Api/Course/receive", CourseActions::receive);
        s.add("Api/Course/courseComment", CourseActions::courseComment);
        s.add("Api/user/courseCommentList", r -> Reply.ok("获取成功",
                Store.page(comments(r.store, null), r.integer("page", 1), r.integer("num", 10))));
        s.add("Api/Course/comment", r -> Reply.ok("获取成功",
                Store.page(comments(r.store, r.str("id")), r.integer("page", 1), r.integer("num", 10))));
        s.add("Api/Course/course_setmeal", CourseActions::setmeal);
        s.add("Api/Course/createorder", CourseActions::createOrder);
        s.add("Api/User/myCourse", CourseActions::myCourse);
        s.add("Api/User/CourseStuLog", CourseActions::courseStuLog);
        s.add("Api/user/coachSearchCondition", CourseActions::searchCondition);
    }

    static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** Display date of a course, e.g. 2024-06-01 19:00-21:00. */
    static String date(JSONObject c) {
        return format("yyyy-MM-dd HH:mm", c.getLongValue("start_time")) + "-" + format("HH:mm", c.getLongValue("end_time"));
    }

    static List<String> ids(Object commaJoined) {
        return commaJoined == null || commaJoined.toString().isEmpty() ? new ArrayList<>() : Arrays.asList(commaJoined.toString().split(","));
    }

    static String title(Store s, String table, Object id) {
        JSONObject row = s.find(table, id);
        return row == null ? "" : row.getString("title");
    }

    /** The user's sign-in to the course today, or null. */
    static JSONObject signedToday(Store s, JSONObject course, JSONObject u) {
        String today = format("yyyy-MM-dd", Store.now());
        for (JSONObject in : s.rows("course_signins")) {
            if (in.getString("course_id").equals(course.getString("id")) && in.getString("user_id").equals(u.getString("id"))
                    && format("yyyy-MM-dd", in.getLongValue("crdate")).equals(today)) return in;
        }
        return null;
    }

    /** Course comments, newest first, of one course or (id null) of all. */
    static List<JSONObject> comments(Store s, String courseId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.rows("comments")) {
            if (!"course".equals(c.getString("target_type")) || courseId != null && !courseId.equals(c.getString("target_id"))) continue;
            JSONObject u = s.find("users", c.get("user_id"));
            JSONObject v = new JSONObject(true);
            v.put("image", s.url(u.getString("image")));
            v.put("score", c.getString("score"));
            v.put("ucrdate", format("yyyy-MM-dd HH:mm", c.getLongValue("crdate")));
            v.put("name", u.getString("level_member"));
            v.put("nickname", u.getString("nickname"));
            v.put("content", c.getString("content"));
            v.put("title", title(s, "courses", c.get("target_id")));
            v.put("crdate", c.getLongValue("crdate"));
            out.add(v);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("crdate"), a.getLongValue("crdate")));
        return out;
    }

    /** Stadiums and main coaches of the courses of the category (0 all) and type ("" all). */
    static Reply courseSearchCondition(Req r) {
        Map<String, JSONObject> stadiums = new LinkedHashMap<>(), coaches = new LinkedHashMap<>();
        for (JSONObject c : r.store.rows("courses")) {
            if (r.integer("id", 0) != 0 && r.integer("id", 0) != c.getIntValue("category")
                    || !r.str("types").isEmpty() && !r.str("types").equals(c.getString("types"))) continue;
            JSONObject stadium = r.store.find("stadiums", c.get("stadium_id"));
            if (stadium != null) stadiums.put(stadium.getString("id"), option("title", stadium.getString("id"), stadium.getString("title")));
            for (String id : ids(c.get("main_coach"))) coaches.put(id, option("nickname", id, coachNames(r, id)));
        }
        JSONObject d = new JSONObject(true);
        d.put("total_stadium", stadiums.values());
        d.put("total_coach", coaches.values());
        return Reply.ok("获取成功", d);
    }

    static Reply detail(Req r) {
        JSONObject u = r.userOrNull();
        JSONObject c = r.store.find("courses", r.str("id"));
        if (c == null) return Reply.fail(0, "课程不存在", null);
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"title", "sub_title", "content", "important_content", "class_hour", "studen_score",
                "address", "latitude", "longitude", "remark", "types", "is_free"}) {
            d.put(k, c.getString(k));
        }
        d.put("image", r.store.url(c.getString("image")));
        d.put("stadium_title", title(r.store, "stadiums", c.get("stadium_id")));
        d.put("category", title(r.store, "categories", c.get("category")));
        d.put("date", date(c));
        JSONObject coach = r.store.find("users", ids(c.get("main_coach")).get(0));
        d.put("mobile", coach == null ? "" : coach.getString("mobile"));
        d.put("clockState", u == null ? 0 : signedToday(r.store, c, u) != null ? 1 : 2);
        d.put("comment", Store.page(comments(r.store, c.getString("id")), 1, 3));
        // the coach view: the points the coach earned from the class, the students signed in to it
        d.put("score", String.valueOf(u == null ? 0 : CoachActions.clockScore(r.store, c, u)));
        Set<String> students = new LinkedHashSet<>();
        for (JSONObject in : r.store.rows("course_signins")) {
            if (in.getString("course_id").equals(c.getString("id"))) students.add(coachNames(r, in.getString("user_id")));
        }
        d.put("userName", String.join(",", students));
        d.put("user_count", students.size());
        return Reply.ok("获取成功", d);
    }

    /** Main and assistant coaches of the course whose nickname contains the search text. */
    static Reply courseCoachList(Req r) {
        JSONObject c = r.store.find("courses", r.str("id"));
        JSONArray out = new JSONArray();
        if (c != null) {
            List<String> coachIds = new ArrayList<>(ids(c.get("main_coach")));
            coachIds.addAll(ids(c.get("assist_coach")));
            for (String id : coachIds) {
                JSONObject u = r.store.find("users", id);
                if (u == null || !u.getString("nickname").contains(r.str("nickName"))) continue;
                JSONObject v = new JSONObject(true);
                for (String k : new String[]{"id", "gender", "nickname", "score_member", "age", "total_class", "title", "achievement", "remark"}) {
                    v.put(k, u.getString(k));
                }
                v.put("image", r.store.url(u.getString("image")));
                out.add(v);
            }
        }
        return Reply.ok(out.isEmpty() ? "暂无相关教练" : "获取成功", out);
    }

    /** A free-trial application, assigned to the user's advisor coach or else the first advisor coach; one per user. */
    static Reply application(Req r) {
        JSONObject u = r.user();
        if (r.store.first("applications", "user_id", u.get("id")) != null) return Reply.fail(401, "您已申请过试课", null);
        JSONObject coach = r.store.find("users", u.get("adviser_coach_id"));
        if (coach == null) coach = r.store.first("users", "is_adviser", 1);
        JSONObject a = new JSONObject(true);
        a.put("user_id", u.get("id"));
        a.put("coach_id", coach.get("id"));
        for (String k : new String[]{"name", "mobile", "gender", "birthday", "is_train", "coach", "times", "purpose"}) {
            a.put(k, r.str(k));
        }
        a.put("idcard", "");
        a.put("state", "0");
        r.store.add("applications", a);
        return Reply.ok("申请成功", null);
    }

    static Reply userState(Req r) {
        JSONObject u = r.user();
        JSONObject c = r.store.find("courses", r.str("course_id"));
        if (c == null) return Reply.fail(0, "课程不存在", null);
        int balance = u.getIntValue("user_hour"), cost = c.getIntValue("class_hour");
        JSONObject v = new JSONObject(true);
        v.put("level", c.getString("level"));
        v.put("messages", signedToday(r.store, c, u) != null ? "今日已签到"
                : balance < cost ? "课时不足，请先购买课时" : "签到将扣除" + cost + "课时");
        v.put("title", c.getString("title"));
        v.put("main_coach", coachNames(r, c.getString("main_coach")));
        v.put("date", date(c));
        v.put("stadiums", title(r.store, "stadiums", c.get("stadium_id")));
        v.put("user_hour", String.valueOf(balance));
        v.put("class_hour", String.valueOf(cost));
        v.put("state_score", c.getIntValue("studen_score"));
        v.put("image", r.store.url(u.getString("image")));
        return Reply.ok("获取成功", v);
    }

    /** Signs the user in: a gift voucher pays its hours, the balance the rest; points, log and a lesson order follow. */
    static Reply studenClock(Req r) {
        JSONObject u = r.user();
        JSONObject c = r.store.find("courses", r.str("id"));
        if (c == null) return Reply.fail(0, "课程不存在", null);
        if (signedToday(r.store, c, u) != null) return Reply.fail(0, "今日已签到", null);
        JSONObject voucher = r.store.find("vouchers", r.str("hour_id"));
        if (voucher != null && (!voucher.getString("user_id").equals(u.getString("id")) || voucher.getIntValue("used") == 1)) {
            return Reply.fail(0, "课时卷不可用", null);
        }
        int cost = Math.max(0, c.getIntValue("class_hour") - (voucher == null ? 0 : voucher.getIntValue("gold")));
        if (u.getIntValue("user_hour") < cost) return Reply.fail(0, "课时不足，请先购买课时", null);
        if (voucher != null) voucher.put("used", 1);
        u.put("user_hour", u.getIntValue("user_hour") - cost);
        u.put("student_score", String.valueOf(u.getIntValue("student_score") + c.getIntValue("studen_score")));
        JSONObject in = new JSONObject(true);
        in.put("course_id", c.get("id"));
        in.put("user_id", u.get("id"));
        in.put("hour_id", r.str("hour_id"));
        in.put("crdate", Store.now());
        in.put("score", c.getIntValue("studen_score"));
        r.store.add("course_signins", in);
        JSONObject log = new JSONObject(true);
        log.put("user_id", u.get("id"));
        log.put("types", "3");
        log.put("gold", c.getString("class_hour"));
        log.put("remark", c.getString("title") + " 签到");
        log.put("crdate", Store.now());
        r.store.add("lesson_logs", log);
        JSONObject o = new JSONObject(true);
        o.put("order_number", "Z" + (2024000000L + Store.now() % 1000000));
        o.put("user_id", u.get("id"));
        o.put("order_type", 3);
        o.put("status", 10);
        o.put("is_comment", c.getLongValue("end_time") > Store.now() ? 2 : 1);
        o.put("total_amount", "0.00");
        o.put("payment_type", "3");
        o.put("crdate", Store.now());
        o.put("pay_time", Store.now());
        o.put("password", "");
        o.put("course_id", c.get("id"));
        o.put("class_hour", c.getString("class_hour"));
        o.put("start", c.get("start_time"));
        o.put("end", c.get("end_time"));
        r.store.add("orders", o);
        return Reply.ok("签到成功，扣除" + cost + "课时，获得" + c.getIntValue("studen_score") + "积分", null);
    }

    /** The user's unused gift vouchers. */
    static Reply receive(Req r) {
        JSONObject u = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : r.store.rows("vouchers")) {
            if (!v.getString("user_id").equals(u.getString("id")) || v.getIntValue("used") == 1) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", v.getString("id"));
            o.put("crdate", format("yyyy-MM-dd", v.getLongValue("crdate")));
            o.put("gold", v.getString("gold"));
            out.add(o);
        }
        return Reply.ok("获取成功", Store.page(out, r.integer("page", 1), r.integer("num", 10)));
    }

    /** Stores a course comment; the user's lesson order of the course that awaited one becomes commented. */
    static Reply courseComment(Req r) {
        JSONObject u = r.user();
        JSONObject c = r.store.find("courses", r.str("id"));
        if (c == null) return Reply.fail(0, "课程不存在", null);
        JSONObject m = new JSONObject(true);
        m.put("target_type", "course");
        m.put("target_id", c.get("id"));
        m.put("user_id", u.get("id"));
        m.put("order_id", 0);
        m.put("score", Double.parseDouble(r.str("score")));
        m.put("content", r.str("content"));
        m.put("images", new JSONArray());
        m.put("crdate", Store.now());
        r.store.add("comments", m);
        for (JSONObject o : r.store.rows("orders")) {
            if (o.getIntValue("order_type") == 3 && o.getIntValue("is_comment") == 1 && o.getString("user_id").equals(u.getString("id"))
                    && o.getString("course_id").equals(c.getString("id"))) {
                o.put("is_comment", 5);
                m.put("order_id", o.get("id"));
                break;
            }
        }
        return Reply.ok("留言成功", null);
    }

    static Reply setmeal(Req r) {
        JSONObject u = r.user();
        JSONObject v = new JSONObject(true);
        v.put("user_hour", u.getString("user_hour"));
        v.put("setmeal", r.store.rows("setmeals"));
        return Reply.ok("获取成功", v);
    }

    /** An unpaid package order (order_type 4); coaches may not buy. */
    static Reply createOrder(Req r) {
        JSONObject u = r.user();
        if ("3".equals(u.getString("role"))) return Reply.fail(0, "教练身份不支持购买课程！", null);
        JSONObject meal = r.store.find("setmeals", r.str("id"));
        if (meal == null) return Reply.fail(0, "请选择套餐", null);
        JSONObject o = new JSONObject(true);
        o.put("order_number", "K" + (2024000000L + Store.now() % 1000000));
        o.put("user_id", u.get("id"));
        o.put("order_type", 4);
        o.put("status", 0);
        o.put("is_comment", 0);
        o.put("total_amount", meal.getString("gold"));
        o.put("class_hour", meal.getString("class_hour"));
        o.put("category", r.str("type"));
        o.put("crdate", Store.now());
        o.put("pay_time", 0);
        r.store.add("orders", o);
        JSONObject v = new JSONObject();
        v.put("order_id", o.getString("id"));
        return Reply.ok("下单成功", v);
    }

    /** The student's class-hour log, balance and expiry; the coach's teaching log and classes taught. */
    static Reply myCourse(Req r) {
        JSONObject u = r.user();
        List<JSONObject> log = new ArrayList<>();
        for (JSONObject l : r.store.rows("lesson_logs")) {
            if (!l.getString("user_id").equals(u.getString("id"))) continue;
            JSONObject v = new JSONObject(true);
            v.put("types", l.getString("types"));
            v.put("gold", l.getString("gold"));
            v.put("remark", l.getString("remark"));
            v.put("crdate", format("yyyy-MM-dd HH:mm", l.getLongValue("crdate")));
            v.put("time", l.getLongValue("crdate"));
            log.add(v);
        }
        log.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        JSONObject d = new JSONObject(true);
        d.put("myCourseLog", Store.page(log, r.integer("page", 1), r.integer("num", 10)));
        d.put("myCourseHour", u.getString("user_hour"));
        d.put("myCourseExpire", u.getLongValue("course_expire") == 0 ? "" : format("yyyy-MM-dd", u.getLongValue("course_expire")));
        d.put("courseCoachLog", CoachActions.teachingLog(r, u));
        d.put("total_class", "3".equals(u.getString("role")) ? u.getString("total_class") : "0");
        return Reply.ok("获取成功", d);
    }

    /** The courses of the user's sign-ins (attended classes), as [sign-in, course] pairs. */
    static List<JSONObject[]> attended(Store s, JSONObject u) {
        List<JSONObject[]> out = new ArrayList<>();
        for (JSONObject in : s.rows("course_signins")) {
            JSONObject c = s.find("courses", in.get("course_id"));
            if (c != null && in.getString("user_id").equals(u.getString("id"))) out.add(new JSONObject[]{in, c});
        }
        out.sort((a, b) -> Long.compare(b[0].getLongValue("crdate"), a[0].getLongValue("crdate")));
        return out;
    }

    /** Classes the user attended, filtered by stadium, main coach, day and level. */
    static Reply courseStuLog(Req r) {
        JSONObject u = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject[] a : attended(r.store, u)) {
            JSONObject c = a[1];
            if (!r.str("total_stadium").isEmpty() && !r.str("total_stadium").equals(c.getString("stadium_id"))
                    || !r.str("total_main_coach").isEmpty() && !ids(c.get("main_coach")).contains(r.str("total_main_coach"))
                    || !r.str("total_time").isEmpty() && !r.str("total_time").equals(format("yyyy-MM-dd", a[0].getLongValue("crdate")))
                    || !r.str("total_level").isEmpty() && !r.str("total_level").equals(c.getString("level"))) continue;
            JSONObject v = new JSONObject(true);
            v.put("sta_title", title(r.store, "stadiums", c.get("stadium_id")));
            v.put("coach_main", coachNames(r, c.getString("main_coach")));
            v.put("class_hour", c.getString("class_hour"));
            v.put("crdate", format("yyyy-MM-dd HH:mm", a[0].getLongValue("crdate")));
            v.put("title", c.getString("title"));
            v.put("types", c.getString("types"));
            v.put("level", c.getString("level"));
            out.add(v);
        }
        return Reply.ok("获取成功", Store.page(out, r.integer("page", 1), r.integer("num", 10)));
    }

    /** Filter options from the user's classes: attended ones for a student, taught ones for a coach. */
    static Reply searchCondition(Req r) {
        JSONObject u = r.user();
        Map<String, JSONObject> stadiums = new LinkedHashMap<>(), coaches = new LinkedHashMap<>(), students = new LinkedHashMap<>(), levels = new LinkedHashMap<>();
        for (JSONObject in : r.store.rows("course_signins")) {
            JSONObject c = r.store.find("courses", in.get("course_id"));
            boolean coach = "3".equals(u.getString("role"));
            if (c == null || !(coach ? ids(c.get("main_coach")).contains(u.getString("id")) || ids(c.get("assist_coach")).contains(u.getString("id"))
                    : in.getString("user_id").equals(u.getString("id")))) continue;
            JSONObject stadium = r.store.find("stadiums", c.get("stadium_id"));
            if (stadium != null) stadiums.put(stadium.getString("id"), option("title", stadium.getString("id"), stadium.getString("title")));
            for (String id : ids(c.get("main_coach"))) coaches.put(id, option("nickname", id, coachNames(r, id)));
            if (coach) students.put(in.getString("user_id"), option("nickname", in.getString("user_id"), coachNames(r, in.getString("user_id"))));
            levels.put(c.getString("level"), option("title", c.getString("level"), title(r.store, "levels", c.get("level"))));
        }
        JSONObject d = new JSONObject(true);
        d.put("total_stadium", stadiums.values());
        d.put("total_main_coach", coaches.values());
        d.put("total_studen", students.values());
        d.put("total_levels", levels.values());
        return Reply.ok("获取成功", d);
    }

    static JSONObject option(String key, String id, String text) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put(key, text);
        return o;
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
