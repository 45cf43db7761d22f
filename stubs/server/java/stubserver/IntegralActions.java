// Stand-in for the app's server: points rankings and awarding points.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class IntegralActions {

    static void register(StubServer s) {
        s.add("Api/otherLog/scoreList", IntegralActions::scoreList);
        s.add("Api/otherLog/scoreAll", IntegralActions::scoreAll);
        s.add("Api/otherLog/scoreIn", IntegralActions::scoreIn);
    }

    /** Students rank by student_score, coaches by point. */
    static String scoreKey(JSONObject u) {
        return u.getString("role").equals("3") ? "point" : "student_score";
    }

    /** Users of the role (coaches of the category when one is given), highest score first. */
    static List<JSONObject> ranking(Store store, String role, String category) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : store.rows("users")) {
            if (!u.getString("role").equals(role)) continue;
            JSONArray cats = u.getJSONArray("categories");
            if (role.equals("3") && !category.isEmpty() && (cats == null || !cats.contains(Integer.valueOf(category)))) continue;
            list.add(u);
        }
        list.sort(Comparator.comparingInt((JSONObject u) -> u.getIntValue(scoreKey(u))).reversed());
        return list;
    }

    static Reply scoreList(Req r) {
        JSONObject data = new JSONObject(true);
        data.put("student", top(r.store, "2"));
        data.put("coach", top(r.store, "3"));
        return Reply.ok("获取成功", data);
    }

    static List<JSONObject> top(Store store, String role) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : Store.page(ranking(store, role, ""), 1, 10)) {
            JSONObject v = new JSONObject(true);
            v.put("nickname", u.getString("nickname"));
            v.put("score_member", u.getString(scoreKey(u)));
            v.put("image", store.url(u.getString("image")));
            out.add(v);
        }
        return out;
    }

    /** The full ranking of a role, filtered by adviser coach (id) and name; sorting is the place in the whole ranking. */
    static Reply scoreAll(Req r) {
        JSONObject me = r.user();
        List<JSONObject> ranking = ranking(r.store, r.str("role"), r.str("category_id"));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < ranking.size(); i++) {
            JSONObject u = ranking.get(i);
            if (!r.str("id").isEmpty() && !r.str("id").equals(u.getString("adviser_coach_id"))) continue;
            if (!u.getString("nickname").contains(r.str("name"))) continue;
            boolean coach = u.getString("role").equals("3");
            JSONObject v = new JSONObject(true);
            v.put("id", u.getString("id"));
            v.put("gender", u.getString("gender"));
            v.put("sorting", String.valueOf(i + 1));
            v.put("nickname", u.getString("nickname"));
            v.put("score_member", u.getString(scoreKey(u)));
            v.put("age", u.getString("age"));
            v.put("total_class", u.getString("total_class"));
            v.put("name", coach ? u.getString("title") : u.getString("levelname"));
            v.put("remark", u.getString("remark"));
            v.put("image", r.store.url(u.getString("image")));
            rows.add(v);
        }
        List<JSONObject> advisers = new ArrayList<>();
        for (JSONObject u : r.store.rows("users")) {
            if (u.getIntValue("is_adviser") != 1) continue;
            JSONObject c = new JSONObject(true);
            c.put("id", u.getString("id"));
            c.put("name", u.getString("nickname"));
            advisers.add(c);
        }
        JSONObject power = new JSONObject(true);
        power.put("edit_point", me.getString("edit_point"));
        JSONObject data = new JSONObject(true);
        data.put("score_list", Store.page(rows, r.integer("page", 1), r.integer("num", 3)));
        data.put("adviserCoach", advisers);
        data.put("power", power);
        return Reply.ok("获取成功", data);
    }

    /** Adds gold points to a student or coach, for users allowed to award points, and logs it. */
    static Reply scoreIn(Req r) {
        JSONObject me = r.user();
        if (!"1".equals(me.getString("edit_point"))) return Reply.fail(0, "没有录入积分的权限", null);
        JSONObject u = r.store.find("users", r.str("id"));
        if (u == null || !(u.getString("role").equals("2") || u.getString("role").equals("3"))) return Reply.fail(0, "学员或教练不存在", null);
        int gold;
        try {
            gold = Integer.parseInt(r.str("gold"));
        } catch (NumberFormatException e) {
            return Reply.fail(0, "积分须为整数", null);
        }
        u.put(scoreKey(u), String.valueOf(u.getIntValue(scoreKey(u)) + gold));
        JSONObject log = new JSONObject(true);
        log.put("user_id", u.get("id"));
        log.put("gold", String.valueOf(gold));
        log.put("remark", r.str("remark"));
        log.put("by_user", me.get("id"));
        log.put("crdate", Store.now());
        r.store.add("points_log", log);
        return Reply.ok("录入成功", null);
    }
}
