// Stand-in for the app's server: messages and feedback.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MailActions {

    static void register(StubServer s) {
        s.add("Api/User/mailCenter", MailActions::mailCenter);
        s.add("Api/User/mailUrl", MailActions::mailUrl);
        s.add("Api/User/mailPage", MailActions::mailPage);
        s.add("Api/User/clearMsgStatus", MailActions::clear);
        s.add("Api/User/message", MailActions::feedback);
    }

    private static List<JSONObject> mails(Req r, JSONObject u) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : r.store.rows("mails")) {
            if (u.getString("id").equals(m.getString("user_id"))) mine.add(m);
        }
        return mine;
    }

    /** The user's mail, newest first. */
    static Reply mailCenter(Req r) {
        List<JSONObject> mine = mails(r, r.user());
        mine.sort((a, b) -> Long.compare(b.getLongValue("crdate"), a.getLongValue("crdate")));
        return Reply.ok("获取成功", Store.page(mine, r.integer("page", 1), r.integer("num", 10)));
    }

    /** Marks the item read and links to its page. */
    static Reply mailUrl(Req r) {
        JSONObject u = r.user();
        JSONObject m = r.store.find("mails", r.str("msg_id"));
        if (m == null || !u.getString("id").equals(m.getString("user_id"))) return Reply.fail(0, "消息不存在", null);
        m.put("is_view", 1);
        JSONObject web = new JSONObject(true);
        web.put("title", m.getString("title"));
        web.put("link", r.store.url("index.php?m=Api&c=User&a=mailPage&id=" + m.getString("id")));
        return Reply.ok("获取成功", web);
    }

    static Reply mailPage(Req r) {
        JSONObject m = r.store.find("mails", r.str("id"));
        if (m == null) return Reply.html(StubServer.html("消息", "消息不存在"));
        return Reply.html(StubServer.html(m.getString("title"), m.getString("contents")));
    }

    /** 一键清除: removes all the user's mail. */
    static Reply clear(Req r) {
        r.store.rows("mails").removeAll(mails(r, r.user()));
        return Reply.ok("清除成功", null);
    }

    static Reply feedback(Req r) {
        JSONObject u = r.user();
        if (r.str("content").trim().isEmpty()) return Reply.fail(0, "内容不能为空", null);
        JSONObject f = new JSONObject(true);
        f.put("user_id", u.get("id"));
        f.put("content", r.str("content"));
        f.put("crdate", Store.now());
        r.store.add("feedback", f);
        return Reply.ok("提交成功，感谢您的反馈", null);
    }
}
