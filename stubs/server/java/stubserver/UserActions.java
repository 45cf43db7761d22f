// Stand-in for the app's server: the account actions of the User controller (login, SMS code, register, profile), sharing, the growth page and its page links.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class UserActions {

    static void register(StubServer s) {
        s.add("Api/User/login", UserActions::login);
        s.add("Api/User/sendSMSCode", UserActions::sendSmsCode);
        s.add("Api/User/register", UserActions::register);
        s.add("Api/User/forgetPassword", UserActions::forgetPassword);
        s.add("Api/User/info", r -> Reply.ok("获取成功", r.store.userView(r.user())));
        s.add("Api/User/edit", UserActions::edit);
        s.add("Api/User/uploadImg", UserActions::uploadImg);
        s.add("Api/User/changePassword", UserActions::changePassword);
        s.add("Api/User/destory", UserActions::destory);
        s.add("Api/User/recommend", UserActions::recommend);
        s.add("Api/User/version", UserActions::version);
        s.add("Api/User/share", UserActions::share);
        s.add("Api/User/sharePage", r -> {
            JSONObject card = shareCard(r, r.integer("type", 0), r.str("id"), r.str("code"));
            return Reply.html(card == null ? StubServer.html("分享", "内容不存在") : StubServer.html(card.getString("title"), card.getString("content")));
        });
        s.add("Api/User/chenZhang", UserActions::chenZhang);
        s.add("Api/User/growthPage", UserActions::growthPage);
        for (String page : new String[]{"helpInfo", "appqx", "yszc", "agreement", "trsdk"}) {
            s.add("Api/User/" + page, r -> pageLink(r, page));
        }
        s.add("Api/User/privacy", r -> {
            JSONObject p = r.store.first("pages", "name", "privacy");
            return Reply.html(StubServer.html(p.getString("title"), p.getString("content")));
        });
    }

    static Reply login(Req r) {
        JSONObject u = r.store.userByMobile(r.str("username"));
        if (u == null) return Reply.fail(0, "该手机号未注册", null);
        if (!u.getString("password").equals(r.str("password"))) return Reply.fail(0, "密码错误", null);
        r.store.newToken(u);
        return Reply.ok("登录成功", r.store.userView(u));
    }

    /** type 1 register, 2 forgotten password, 3 new phone number. */
    static Reply sendSmsCode(Req r) {
        String mobile = r.str("mobile");
        String type = r.str("type");
        if (!mobile.matches("1\\d{10}")) return Reply.fail(0, "手机号格式不正确", null);
        boolean known = r.store.userByMobile(mobile) != null;
        if (known && !type.equals("2")) return Reply.fail(0, "该手机号已注册", null);
        if (!known && type.equals("2")) return Reply.fail(0, "该手机号未注册", null);
        String code = r.store.issueSmsCode(mobile, type);
        System.out.println("SMS code for " + mobile + " (type " + type + "): " + code);
        return Reply.ok("验证码已发送", null);
    }

    static Reply register(Req r) {
        String mobile = r.str("mobile");
        if (r.store.userByMobile(mobile) != null) return Reply.fail(0, "该手机号已注册", null);
        if (!r.str("password").equals(r.str("repassword"))) return Reply.fail(0, "两次输入的密码不一致", null);
        if (!r.store.useSmsCode(mobile, "1", r.str("code"))) return Reply.fail(0, "验证码错误或已过期", null);
        JSONObject inviter = r.str("invite_code").isEmpty() ? null : r.store.first("users", "invite_code", r.str("invite_code"));
        JSONObject u = new JSONObject(true);
        u.putAll(r.store.data.getJSONObject("config").getJSONObject("new_user"));
        u.put("mobile", mobile);
        u.put("username", mobile);
        u.put("password", r.str("password"));
        u.put("nickname", "用户" + mobile.substring(mobile.length() - 4));
        u.put("role", "1");
        u.put("crdate", Store.now());
        if (inviter != null) u.put("invited_by", inviter.get("id"));
        r.store.add("users", u);
        u.put("invite_code", "A" + (10000 + u.getLongValue("id")));
        r.store.newToken(u);
        return Reply.ok("注册成功", r.store.userView(u));
    }

    static Reply forgetPassword(Req r) {
        JSONObject u = r.store.userByMobile(r.str("mobile"));
        if (u == null) return Reply.fail(0, "该手机号未注册", null);
        if (!r.str("password").equals(r.str("repassword"))) return Reply.fail(0, "两次输入的密码不一致", null);
        if (!r.store.useSmsCode(r.str("mobile"), "2", r.str("code"))) return Reply.fail(0, "验证码错误或已过期", null);
        u.put("password", r.str("password"));
        u.put("token", "");
        return Reply.ok("密码已重置，请登录", null);
    }

    /** field 1 nickname, 2 gender, 3 mobile (with a type-3 code), 5 group name and logo; is_message_push otherwise. */
    static Reply edit(Req r) {
        JSONObject u = r.user();
        switch (r.integer("field", 0)) {
            case 1:
                if (r.str("nickname").isEmpty()) return Reply.fail(0, "请输入昵称", null);
                u.put("nickname", r.str("nickname"));
                break;
            case 2:
                u.put("gender", r.integer("gender", 0));
                break;
            case 3:
                String mobile = r.str("mobile");
                if (r.store.userByMobile(mobile) != null) return Reply.fail(0, "该手机号已注册", null);
                if (!r.store.useSmsCode(mobile, "3", r.str("code"))) return Reply.fail(0, "验证码错误或已过期", null);
                u.put("mobile", mobile);
                u.put("username", mobile);
                break;
            case 5:
                if (r.str("tour_name").isEmpty()) return Reply.fail(0, "请输入球群名称", null);
                u.put("tour_name", r.str("tour_name"));
                String logo = r.saveFile("tour_logo");
                if (logo != null) u.put("tour_logo", logo);
                break;
            default:
                if (!r.has("is_message_push")) return Reply.fail(0, "参数错误", null);
                u.put("is_message_push", r.integer("is_message_push", 0));
        }
        return Reply.ok("修改成功", r.store.userView(u));
    }

    static Reply uploadImg(Req r) {
        JSONObject u = r.user();
        String image = r.saveFile("image");
        if (image == null) return Reply.fail(0, "请选择图片", null);
        u.put("image", image);
        return Reply.ok("上传成功", r.store.userView(u));
    }

    static Reply changePassword(Req r) {
        JSONObject u = r.user();
        if (!u.getString("password").equals(r.str("oldpassword"))) return Reply.fail(0, "原密码错误", null);
        if (r.str("password").isEmpty()) return Reply.fail(0, "请输入新密码", null);
        if (!r.str("password").equals(r.str("repassword"))) return Reply.fail(0, "两次输入的密码不一致", null);
        u.put("password", r.str("password"));
        u.put("token", "");
        return Reply.ok("密码修改成功，请重新登录", null);
    }

    static Reply destory(Req r) {
        JSONObject u = r.user();
        u.put("cancel_reason", r.str("content"));
        u.put("cancel_time", String.valueOf(Store.now()));
        return Reply.ok("注销申请已提交", null);
    }

    /** Users registered with my invite code; total as a string. */
    static Reply recommend(Req r) {
        JSONObject u = r.user();
        JSONArray person = new JSONArray();
        for (JSONObject p : r.store.rows("users")) {
            if (!u.getString("id").equals(p.getString("invited_by"))) continue;
            JSONObject v = new JSONObject(true);
            v.put("name", p.getString("nickname"));
            v.put("mobile", p.getString("mobile"));
            v.put("image", r.store.url(p.getString("image")));
            v.put("crdate", p.getLongValue("crdate"));
            v.put("pay_time", p.getLongValue("pay_time"));
            person.add(v);
        }
        JSONObject data = new JSONObject(true);
        data.put("total", String.valueOf(person.size()));
        data.put("person", person);
        return Reply.ok("获取成功", data);
    }

    /** Offers the seed's version when it is newer than the app's (forced below min_version); otherwise no data (no prompt). */
    static Reply version(Req r) {
        JSONObject v = r.store.data.getJSONObject("config").getJSONObject("version");
        if (compareVersions(v.getString("version"), r.str("version")) <= 0) return Reply.fail(0, "已是最新版本", null);
        JSONObject out = new JSONObject(true);
        out.putAll(v);
        out.put("link", r.store.url(v.getString("link")));
        out.put("is_update", compareVersions(v.getString("min_version"), r.str("version")) > 0 ? 1 : 0);
        return Reply.ok("发现新版本", out);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        String digits = i < v.length ? v[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** {title, link} of a served page. */
    static Reply pageLink(Req r, String name) {
        JSONObject p = r.store.first("pages", "name", name);
        JSONObject web = new JSONObject(true);
        web.put("title", p.getString("title"));
        web.put("link", r.store.url("page/" + name));
        return Reply.ok("获取成功", web);
    }

    /** Share card: 1 stadium, 2 ball group, 3 training, 4 training course, 6 course (by id); 5 the app with my invite code; 7 the ranking. */
    static Reply share(Req r) {
        JSONObject u = r.userOrNull();
        JSONObject card = shareCard(r, r.integer("type", 0), r.str("id"), u == null ? "" : u.getString("invite_code"));
        return card == null ? Reply.fail(0, "分享内容不存在", null) : Reply.ok("获取成功", card);
    }

    private static JSONObject shareCard(Req r, int type, String id, String code) {
        String[] source = {null, "stadiums/address", "tours/introduction", "trainings/stadium_title", "training_courses/brief", null, "courses/sub_title"};
        JSONObject card = new JSONObject(true);
        if (type == 5) {
            card.put("title", "一起来运动吧");
            card.put("content", "订场馆、约球群、上课程" + (code.isEmpty() ? "" : "，注册时填写我的邀请码 " + code));
            card.put("image", r.store.url("img/share_app.png"));
        } else if (type == 7) {
            card.put("title", "积分排行榜");
            card.put("content", "看看谁的积分最高");
            card.put("image", r.store.url("img/share_ranking.png"));
        } else if (type > 0 && type < source.length && source[type] != null) {
            String[] tf = source[type].split("/");
            JSONObject row = r.store.find(tf[0], id);
            if (row == null) return null;
            card.put("title", row.getString("title"));
            card.put("content", row.getString(tf[1]));
            card.put("image", r.store.url(row.getString("image")));
        } else {
            return null;
        }
        card.put("url", r.store.url("index.php?m=Api&c=User&a=sharePage&type=" + type + "&id=" + id + "&code=" + code));
        return card;
    }

    /** Link to the user's growth page (points and lessons). */
    static Reply chenZhang(Req r) {
        JSONObject u = r.user();
        JSONObject web = new JSONObject(true);
        web.put("title", r.store.first("pages", "name", "growth").getString("title"));
        web.put("link", r.store.url("index.php?m=Api&c=User&a=growthPage&id=" + u.getString("id")));
        return Reply.ok("获取成功", web);
    }

    static Reply growthPage(Req r) {
        JSONObject u = r.store.find("users", r.str("id"));
        JSONObject p = r.store.first("pages", "name", "growth");
        if (u == null) return Reply.html(StubServer.html(p.getString("title"), "用户不存在"));
        int lessons = 0;
        for (JSONObject s : r.store.rows("course_signins")) {
            if (u.getString("id").equals(s.getString("user_id"))) lessons++;
        }
        return Reply.html(StubServer.html(p.getString("title"), p.getString("content") + "<br>" + u.getString("nickname")
                + "：学员积分 " + u.getString("student_score") + "，已上课 " + lessons + " 次，剩余课时 " + u.getIntValue("user_hour")));
    }
}
