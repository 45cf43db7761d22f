// Stand-in for the app's server: coaches: teaching records, publishing a class, students, advisor coach.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CoachActions {

    static void register(StubServer s) {
        s.add("Api/Course/coachClock", CoachActions::coachClock);
        s.add("Api/Course/startCourse", CoachActions::startCourse);
        s.add("Api/course/getSampleCondition", CoachActions::samples);
        s.add("Api/Course/courseSample", CoachActions::courseSample);
        s.add("Api/Course/addCourse", CoachActions::addCourse);
        s.add("Api/course/cateforyCoach", CoachActions::categoryCoaches);
        s.add("Api/user/studentList", CoachActions::studentList);
        s.add("Api/user/updateCoach", r -> Reply.ok("获取成功",
                Store.page(coaches(r, "is_adviser", "1", "id", "gender", "nickname", "score_member", "age", "title", "remark", "image"),
                        r.integer("page", 1), r.integer("num", 10))));
        s.add("Api/user/checkCoach", CoachActions::checkCoach);
        s.add("Api/user/myCoach", CoachActions::myCoach);
        s.add("Api/user/coachTag", r -> Reply.ok("获取成功", r.store.rows("coach_tags")));
        s.add("Api/user/coachComment", CoachActions::coachComment);
        s.add("Api/User/myComment", CoachActions::myComment);
    }

    static boolean teaches(JSONObject course, JSONObject u) {
        return CourseActions.ids(course.get("main_coach")).contains(u.getString("id"))
                || CourseActions.ids(course.get("assist_coach")).contains(u.getString("id"));
    }

    /** Points the coach earned from his clock-ins to the course. */
    static int clockScore(Store s, JSONObject course, JSONObject u) {
        int score = 0;
        for (JSONObject in : s.rows("coach_clocks")) {
            if (in.getString("course_id").equals(course.getString("id")) && in.getString("coach_id").equals(u.getString("id"))) {
                score += in.getIntValue("score");
            }
        }
        return score;
    }

    /** The coach's clock-in with a photo: once a day; the class counts as taught and earns the class's points. */
    static Reply coachClock(Req r) {
        JSONObject u = r.user();
        JSONObject c = r.store.find("courses", r.str("id"));
        if (c == null) return Reply.fail(0, "课程不存在", null);
        if (!teaches(c, u)) return Reply.fail(0, "您不是本课程的教练", null);
        String today = CourseActions.format("yyyy-MM-dd", Store.now());
        for (JSONObject in : r.store.rows("coach_clocks")) {
            if (in.getString("course_id").equals(c.getString("id")) && in.getString("coach_id").equals(u.getString("id"))
                    && CourseActions.format("yyyy-MM-dd", in.getLongValue("crdate")).equals(today)) return Reply.fail(0, "今日已签到", null);
        }
        String image = r.saveFile("image");
        if (image == null) return Reply.fail(0, "请选择图片", null);
        JSONObject in = new JSONObject(true);
        in.put("course_id", c.get("id"));
        in.put("coach_id", u.get("id"));
        in.put("image", image);
        in.put("crdate", Store.now());
        in.put("score", c.getIntValue("studen_score"));
        r.store.add("coach_clocks", in);
        u.put("total_class", String.valueOf(u.getIntValue("total_class") + 1));
        u.put("point", String.valueOf(u.getIntValue("point") + c.getIntValue("studen_score")));
        c.put("course_sum", String.valueOf(c.getIntValue("course_sum") + 1));
        return Reply.ok("签到成功，获得" + c.getIntValue("studen_score") + "积分", null);
    }

    /** Students' sign-ins to the classes the coach teaches, filtered by stadium, student, day and level. */
    static List<JSONObject> teachingLog(Req r, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> signins = new ArrayList<>(r.store.rows("course_signins"));
        signins.sort((x, y) -> Long.compare(y.getLongValue("crdate"), x.getLongValue("crdate")));
        for (JSONObject in : signins) {
            JSONObject c = r.store.find("courses", in.get("course_id"));
            if (c == null || !teaches(c, u)
                    || !r.str("total_stadium").isEmpty() && !r.str("total_stadium").equals(c.getString("stadium_id"))
                    || !r.str("total_studen").isEmpty() && !r.str("total_studen").equals(in.getString("user_id"))
                    || !r.str("total_time").isEmpty() && !r.str("total_time").equals(CourseActions.format("yyyy-MM-dd", in.getLongValue("crdate")))
                    || !r.str("total_level").isEmpty() && !r.str("total_level").equals(c.getString("level"))) continue;
            JSONObject v = new JSONObject(true);
            v.put("nickname", r.store.find("users", in.get("user_id")).getString("nickname"));
            v.put("class_hour", c.getString("class_hour"));
            v.put("title", c.getString("title"));
            v.put("crdate", CourseActions.format("yyyy-MM-dd HH:mm", in.getLongValue("crdate")));
            v.put("level", c.getString("level"));
            out.add(v);
        }
        return Store.page(out, r.integer("page", 1), r.integer("num", 10));
    }

    static Reply startCourse(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("sample", samples(r.store, 0));
        d.put("types", r.store.rows("course_types"));
        d.put("level", r.store.rows("levels"));
        d.put("category", r.store.rows("categories"));
        return Reply.ok("获取成功", d);
    }

    /** Templates of the category (0 all) as {id, name}. */
    static List<JSONObject> samples(Store s, int category) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : s.rows("course_templates")) {
            if (category == 0 || category == t.getIntValue("category")) out.add(CourseActions.option("name", t.getString("id"), t.getString("name")));
        }
        return out;
    }

    static Reply samples(Req r) {
        List<JSONObject> list = samples(r.store, r.integer("id", -1));
        if (list.isEmpty()) return Reply.fail(0, "暂无课程模板", null);
        JSONObject d = new JSONObject(true);
        d.put("sample", list);
        return Reply.ok("获取成功", d);
    }

    static Reply courseSample(Req r) {
        JSONObject t = r.store.find("course_templates", r.str("sample_id"));
        if (t == null) return Reply.fail(0, "模板不存在", null);
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"title", "sub_title", "content", "important_content", "class_hour", "min_peo", "max_peo",
                "server", "remark", "work_hour", "category", "types", "level"}) v.put(k, t.getString(k));
        v.put("image", r.store.url(t.getString("image")));
        v.put("main_coach", named(r, t.getString("main_coach")));
        v.put("assist_coach", named(r, t.getString("assist_coach")));
        return Reply.ok("获取成功", v);
    }

    /** The comma-joined user ids as [{id, nickname}]. */
    static JSONArray named(Req r, String ids) {
        JSONArray out = new JSONArray();
        for (String id : CourseActions.ids(ids)) out.add(CourseActions.option("nickname", id, CourseActions.coachNames(r, id)));
        return out;
    }

    static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            throw new Reply.Fail(0, "时间格式错误");
        }
    }

    /** A new course from the form; the stadium gives its address and position. */
    static Reply addCourse(Req r) {
        JSONObject u = r.user();
        if (!"1".equals(u.getString("edit_course"))) return Reply.fail(0, "您没有发起开班的权限", null);
        if (r.str("title").isEmpty()) return Reply.fail(0, "请输入课程标题", null);
        if (r.str("main_coach").isEmpty()) return Reply.fail(0, "请选择主教练", null);
        long start = seconds(r.str("start_time")), end = seconds(r.str("end_time"));
        if (start < Store.now() || end < start) return Reply.fail(0, "开班时间不正确", null);
        JSONObject c = new JSONObject(true);
        for (String k : new String[]{"title", "sub_title", "content", "important_content", "remark", "types", "category", "level",
                "class_hour", "work_hour", "main_coach", "assist_coach", "min_peo", "max_peo", "server", "stadium_id", "stadium_sub_id"}) {
            c.put(k, r.str(k));
        }
        if (r.str("stadium_id").isEmpty()) c.put("stadium_id", "0");
        c.put("stu_title", "适合" + CourseActions.title(r.store, "levels", r.str("level")) + "学员");
        c.put("course_sum", "0");
        c.put("start_time", start);
        c.put("end_time", end);
        String image = r.saveFile("image");
        c.put("image", image == null ? "" : image);
        c.put("is_free", "0");
        c.put("studen_score", "10");
        JSONObject stadium = r.store.find("stadiums", c.get("stadium_id"));
        for (String k : new String[]{"address", "latitude", "longitude"}) c.put(k, stadium == null ? "" : stadium.getString(k));
        r.store.add("courses", c);
        return Reply.ok("发起开班成功", null);
    }

    /** Coaches of the category. */
    static Reply categoryCoaches(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : r.store.rows("users")) {
            JSONArray categories = u.getJSONArray("categories");
            if ("3".equals(u.getString("role")) && categories != null && categories.contains(r.integer("id", 0))) {
                out.add(CourseActions.option("nickname", u.getString("id"), u.getString("nickname")));
            }
        }
        return Reply.ok("获取成功", out);
    }

    /** Free-trial applications assigned to the coach; the study time as its title. */
    static Reply studentList(Req r) {
        JSONObject u = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : r.store.rows("applications")) {
            if (!a.getString("coach_id").equals(u.getString("id"))) continue;
            JSONObject v = new JSONObject(true);
            for (String k : new String[]{"name", "gender", "birthday", "mobile", "idcard", "coach", "purpose", "state"}) v.put(k, a.getString(k));
            v.put("times", CourseActions.title(r.store, "study_times", a.get("times")));
            out.add(v);
        }
        return Reply.ok(out.isEmpty() ? "暂无学员" : "获取成功", out);
    }

    /** Coaches with the field equal to the value, as the given keys (image as a URL). */
    static List<JSONObject> coaches(Req r, String field, String value, String... keys) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : r.store.rows("users")) {
            if (!"3".equals(u.getString("role")) || !value.equals(u.getString(field))) continue;
            JSONObject v = new JSONObject(true);
            for (String k : keys) v.put(k, k.equals("image") ? r.store.url(u.getString(k)) : u.getString(k));
            out.add(v);
        }
        return out;
    }

    static Reply checkCoach(Req r) {
        JSONObject u = r.user();
        JSONObject coach = r.store.find("users", r.str("id"));
        if (coach == null || coach.getIntValue("is_adviser") != 1) return Reply.fail(0, "该教练不是顾问教练", null);
        u.put("adviser_coach_id", coach.get("id"));
        return Reply.ok("选择成功", null);
    }

    static Reply myCoach(Req r) {
        JSONObject u = r.user();
        List<JSONObject> coach = coaches(r, "id", u.getString("adviser_coach_id"), "id", "image", "nickname", "remark", "achievement", "mobile");
        return coach.isEmpty() ? Reply.fail(0, "您还没有顾问教练", null) : Reply.ok("获取成功", coach.get(0));
    }

    static Reply coachComment(Req r) {
        JSONObject u = r.user();
        JSONObject coach = r.store.find("users", r.str("id"));
        if (coach == null || !"3".equals(coach.getString("role"))) return Reply.fail(0, "教练不存在", null);
        JSONObject e = new JSONObject(true);
        e.put("user_id", u.get("id"));
        e.put("coach_id", coach.get("id"));
        for (String k : new String[]{"service_score", "special_score", "manner_score", "effect_score", "tags", "content"}) e.put(k, r.str(k));
        e.put("crdate", Store.now());
        r.store.add("coach_evaluations", e);
        return Reply.ok("评价成功", null);
    }

    /** The user's evaluations of coaches, newest first, with the coach's name and picture. */
    static Reply myComment(Req r) {
        JSONObject u = r.user();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : r.store.rows("coach_evaluations")) {
            if (!e.getString("user_id").equals(u.getString("id"))) continue;
            JSONObject coach = r.store.find("users", e.get("coach_id"));
            JSONObject v = new JSONObject(true);
            v.put("nickname", coach.getString("nickname"));
            v.put("crdate", CourseActions.format("yyyy-MM-dd HH:mm", e.getLongValue("crdate")));
            v.put("content", e.getString("content"));
            v.put("image", r.store.url(coach.getString("image")));
            for (String k : new String[]{"service_score", "special_score", "manner_score", "effect_score"}) v.put(k, e.getString(k));
            v.put("time", e.getLongValue("crdate"));
            out.add(v);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        return Reply.ok("获取成功", Store.page(out, r.integer("page", 1), r.integer("num", 10)));
    }
}
