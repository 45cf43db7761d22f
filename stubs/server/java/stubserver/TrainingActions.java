// Stand-in for the app's server: the older trainings: list, detail, projects, comments, orders.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class TrainingActions {

    static void register(StubServer s) {
        s.add("Api/Training/index", TrainingActions::index);
        s.add("Api/Training/detail", TrainingActions::detail);
        s.add("Api/Training/course", TrainingActions::course);
        s.add("Api/Training/coursePage", TrainingActions::coursePage);
        s.add("Api/Training/comment", r -> Reply.ok("获取成功",
                Store.page(comments(r.store, r.str("id")), r.integer("page", 1), r.integer("num", 10))));
        s.add("Api/Training/confirmOrder", TrainingActions::confirmOrder);
        s.add("Api/Training/createorder", TrainingActions::createOrder);
        s.add("Api/Training/message", TrainingActions::message);
    }

    /** The lowest price of the training's projects. */
    static double price(Store s, JSONObject t) {
        double min = Double.MAX_VALUE;
        for (JSONObject c : s.rows("training_courses")) {
            if (c.getString("training_id").equals(t.getString("id"))) min = Math.min(min, c.getDoubleValue("price"));
        }
        return min;
    }

    /** Trainings of the city, area (code, "" all), ball type (0 all) and running on time_start (yyyy-MM-dd); sorting 1 nearest, 2 cheapest, 3 dearest. */
    static Reply index(Req r) {
        JSONObject area = r.store.first("areas", "code", r.str("area"));
        long day = r.str("time_start").isEmpty() ? 0 : LocalDate.parse(r.str("time_start")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : r.store.rows("trainings")) {
            if (!StadiumActions.sameCity(t.getString("city"), r.str("city"))
                    || area != null && !area.getString("name").equals(t.getString("area"))
                    || r.integer("category", 0) != 0 && r.integer("category", 0) != t.getIntValue("category")
                    || day != 0 && (t.getLongValue("starttime") >= day + 86400 || t.getLongValue("endtime") < day)) continue;
            JSONObject v = new JSONObject(true);
            for (String k : new String[]{"id", "title", "city", "area", "starttime", "endtime", "score"}) v.put(k, t.get(k));
            v.put("image", r.store.url(t.getString("image")));
            v.put("distance", StadiumActions.distance(t, r));
            v.put("price", price(r.store, t));
            found.add(v);
        }
        Comparator<JSONObject> byPrice = Comparator.comparingDouble(v -> v.getDoubleValue("price"));
        int sorting = r.integer("sorting", 1);
        found.sort(sorting == 2 ? byPrice : sorting == 3 ? byPrice.reversed() : Comparator.comparingDouble(v -> v.getDoubleValue("distance")));
        return Reply.ok("获取成功", Store.page(found, r.integer("page", 1), r.integer("num", 10)));
    }

    /** The training, its projects and its three latest comments. */
    static Reply detail(Req r) {
        JSONObject t = r.store.find("trainings", r.str("id"));
        if (t == null) return Reply.fail(0, "培训不存在", null);
        JSONObject training = (JSONObject) t.clone();
        training.put("category", CourseActions.title(r.store, "categories", t.get("category")));
        List<String> images = new ArrayList<>();
        for (Object i : t.getJSONArray("all_images")) images.add(r.store.url((String) i));
        training.put("all_images", images);
        List<JSONObject> courses = new ArrayList<>();
        for (JSONObject c : r.store.rows("training_courses")) {
            if (c.getString("training_id").equals(t.getString("id"))) courses.add(c);
        }
        JSONObject data = new JSONObject(true);
        data.put("training", training);
        data.put("course", courses);
        data.put("comments", Store.page(comments(r.store, t.getString("id")), 1, 3));
        return Reply.ok("获取成功", data);
    }

    static Reply course(Req r) {
        JSONObject c = r.store.find("training_courses", r.str("id"));
        if (c == null) return Reply.fail(0, "项目不存在", null);
        JSONObject v = (JSONObject) c.clone();
        v.put("image", r.store.url(c.getString("image")));
        v.put("content_link", r.store.url("index.php?m=Api&c=Training&a=coursePage&id=" + c.getString("id")));
        return Reply.ok("获取成功", v);
    }

    static Reply coursePage(Req r) {
        JSONObject c = r.store.find("training_courses", r.str("id"));
        return Reply.html(c == null ? StubServer.html("项目", "项目不存在") : StubServer.html(c.getString("title"), c.getString("content")));
    }

    /** The training's comments, newest first, each with its author. */
    static List<JSONObject> comments(Store s, String trainingId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.rows("comments")) {
            if (!"training".equals(c.getString("target_type")) || !trainingId.equals(c.getString("target_id"))) continue;
            JSONObject u = s.find("users", c.get("user_id"));
            JSONObject author = new JSONObject(true);
            for (String k : new String[]{"nickname", "mobile", "gender", "level_tour", "is_approved", "level_member"}) author.put(k, u.get(k));
            author.put("image", s.url(u.getString("image")));
            JSONObject v = new JSONObject(true);
            for (String k : new String[]{"id", "user_id", "score", "content", "crdate"}) v.put(k, c.get(k));
            List<String> images = new ArrayList<>();
            for (Object i : c.getJSONArray("images")) images.add(s.url((String) i));
            v.put("images", images);
            v.put("training_id", trainingId);
            v.put("user_info", author);
            out.add(v);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("crdate"), a.getLongValue("crdate")));
        return out;
    }

    /** The open project with places left, or a refusal. */
    static JSONObject openCourse(Req r) {
        JSONObject c = r.store.find("training_courses", r.str("training_sub_id"));
        if (c == null || !"1".equals(c.getString("status"))) throw new Reply.Fail(0, "该项目暂停报名");
        if (c.getIntValue("have_num") >= c.getIntValue("limit_number")) throw new Reply.Fail(0, "该项目名额已满");
        return c;
    }

    static Reply confirmOrder(Req r) {
        JSONObject u = r.user();
        JSONObject c = openCourse(r);
        JSONObject v = new JSONObject(true);
        v.put("title", r.store.find("trainings", c.get("training_id")).getString("title"));
        v.put("subTitle", c.getString("title"));
        v.put("user", u.getString("nickname"));
        v.put("price", c.getString("price"));
        return Reply.ok("请确认订单", v);
    }

    /** An unpaid training order (order_type 3) for the project, payable for 15 minutes. */
    static Reply createOrder(Req r) {
        JSONObject u = r.user();
        JSONObject c = openCourse(r);
        JSONObject o = new JSONObject(true);
        o.put("user_id", u.get("id"));
        o.put("order_type", 3);
        o.put("status", 0);
        o.put("is_comment", 0);
        o.put("total_amount", String.format("%.2f", c.getDoubleValue("price")));
        o.put("payment_type", "");
        o.put("crdate", Store.now());
        o.put("pay_time", 0);
        o.put("expires_at", Store.now() + 900);
        o.put("password", "");
        o.put("training_sub_id", c.get("id"));
        r.store.add("orders", o);
        o.put("order_number", "Z" + Store.now() + o.getString("id"));
        JSONObject v = new JSONObject();
        v.put("order_id", o.getString("id"));
        return Reply.ok("下单成功", v);
    }

    /** Comment with photos on the training of the user's finished order (status 20); the order becomes commented (30). */
    static Reply message(Req r) {
        JSONObject u = r.user();
        JSONObject o = r.store.find("orders", r.str("order_id"));
        JSONObject c = o == null ? null : r.store.find("training_courses", o.get("training_sub_id"));
        if (c == null || !o.getString("user_id").equals(u.getString("id")) || !c.getString("training_id").equals(r.str("train_id"))) {
            return Reply.fail(0, "订单不存在", null);
        }
        if (o.getIntValue("status") != 20) return Reply.fail(0, "该订单不能评论", null);
        StadiumActions.commentOrder(r, u, o, "training", c.get("training_id"));
        return Reply.ok("评论成功", null);
    }
}
