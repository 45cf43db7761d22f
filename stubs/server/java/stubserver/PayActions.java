// Stand-in for the app's server: orders, payment, wallet, withdrawals and bank cards.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

class PayActions {

    static void register(StubServer s) {
        s.add("Api/Payment/pay", PayActions::pay);
        s.add("Api/user/pocket", PayActions::pocket);
        s.add("Api/User/draw", PayActions::draw);
        s.add("Api/user/withdraw", PayActions::withdraw);
        s.add("Api/CoursePay/pay", PayActions::payLesson);
        s.add("Api/User/myOrder", PayActions::myOrder);
        s.add("Api/user/cancelCourse", PayActions::cancelCourse);
        s.add("Api/user/refuse", PayActions::refuse);
        s.add("Api/User/listBankcard", PayActions::listBankcard);
        s.add("Api/User/saveBankcard", PayActions::saveBankcard);
        s.add("Api/User/delBankcard", PayActions::delBankcard);
    }

    /** type 1 Alipay, 2 WeChat, 3 balance. Alipay and WeChat are outside services: the order stays unpaid. */
    static Reply pay(Req r) {
        JSONObject u = r.user();
        JSONObject o = pendingOrder(r.store, u, r.str("order_id"));
        if (r.str("type").equals("3")) return payFromBalance(r.store, u, o);
        if (r.str("type").equals("1") || r.str("type").equals("2")) return Reply.fail(0, "在线支付暂不可用，订单未支付", null);
        return Reply.fail(0, "请选择支付方式", null);
    }

    /** The user's unpaid, unexpired order of any kind. */
    static JSONObject pendingOrder(Store store, JSONObject u, String id) {
        JSONObject o = store.find("orders", id);
        if (o == null || !u.getString("id").equals(o.getString("user_id"))) throw new Reply.Fail(0, "订单不存在");
        if (o.getIntValue("status") != 0) throw new Reply.Fail(0, "订单已支付或已失效");
        if (o.getLongValue("expires_at") > 0 && o.getLongValue("expires_at") < Store.now()) throw new Reply.Fail(0, "订单已过期");
        return o;
    }

    /** Deducts the total from the balance, marks the order paid with an entry code and records the deal. */
    static Reply payFromBalance(Store store, JSONObject u, JSONObject o) {
        BigDecimal cash = new BigDecimal(u.getString("cash"));
        BigDecimal total = new BigDecimal(o.getString("total_amount"));
        if (cash.compareTo(total) < 0) return Reply.fail(0, "余额不足", null);
        u.put("cash", cash.subtract(total).setScale(2).toPlainString());
        o.put("status", 10);
        o.put("payment_type", "3");
        o.put("pay_time", Store.now());
        o.put("password", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
        JSONObject project = store.find("training_courses", o.get("training_sub_id"));
        if (project != null) project.put("have_num", project.getIntValue("have_num") + 1);
        JSONObject deal = new JSONObject(true);
        deal.put("user_id", u.get("id"));
        deal.put("kind", 3);
        deal.put("order_number", o.getString("order_number"));
        deal.put("total_amount", o.getString("total_amount"));
        deal.put("crdate", Store.now());
        store.add("wallet", deal);
        return Reply.ok("支付成功", null);
    }

    /** The balance and one page of the user's wallet records of a kind (1 cash-back, 2 withdrawals, 3 deals, 4 recharges), newest first. */
    static Reply pocket(Req r) {
        JSONObject u = r.user();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : r.store.rows("wallet")) {
            if (u.getString("id").equals(w.getString("user_id")) && r.str("type").equals(w.getString("kind"))) {
                JSONObject v = (JSONObject) w.clone();
                v.remove("user_id");
                v.remove("kind");
                list.add(v);
            }
        }
        list.sort(Comparator.comparingLong((JSONObject w) -> w.getLongValue("crdate")).reversed());
        JSONObject data = new JSONObject(true);
        data.put("cash", u.getString("cash"));
        data.put("info", Store.page(list, r.integer("page", 1), r.integer("num", 10)));
        return Reply.ok("获取成功", data);
    }

    /** The balance and the default card (null without one). */
    static Reply draw(Req r) {
        JSONObject u = r.user();
        JSONObject data = new JSONObject(true);
        data.put("cash", u.getString("cash"));
        data.put("bank", null);
        for (JSONObject c : r.store.rows("bank_cards")) {
            if (u.getString("id").equals(c.getString("user_id")) && c.getIntValue("is_default") == 1) data.put("bank", cardView(r.store, c));
        }
        return Reply.ok("获取成功", data);
    }

    /** Takes the amount off the balance and files a pending withdrawal to one of the user's cards. */
    static Reply withdraw(Req r) {
        JSONObject u = r.user();
        JSONObject card = card(r, u, r.str("bank_id"));
        if (card == null) return Reply.fail(0, "请选择银行卡", null);
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.str("amount")).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            return Reply.fail(0, "金额格式有误", null);
        }
        BigDecimal cash = new BigDecimal(u.getString("cash"));
        if (amount.signum() <= 0) return Reply.fail(0, "金额格式有误", null);
        if (amount.compareTo(cash) > 0) return Reply.fail(0, "余额不足", null);
        u.put("cash", cash.subtract(amount).setScale(2).toPlainString());
        JSONObject w = new JSONObject(true);
        w.put("user_id", u.get("id"));
        w.put("kind", 2);
        w.put("cardholder", card.getString("cardholder"));
        w.put("money", amount.toPlainString());
        w.put("card_no", card.getString("cardnumber"));
        w.put("bankname", card.getString("bank"));
        w.put("remark", r.str("remark"));
        w.put("status", 0);
        w.put("crdate", Store.now());
        r.store.add("wallet", w);
        return Reply.ok("提现申请已提交", null);
    }

    /** Pays the user's class-hour package order as Payment/pay does; once paid its hours are added. */
    static Reply payLesson(Req r) {
        JSONObject u = r.user();
        JSONObject o = pendingOrder(r.store, u, r.str("order_id"));
        if (o.getIntValue("order_type") != 4) return Reply.fail(0, "订单不存在", null);
        Reply paid = pay(r);
        if (paid.code != 1) return paid;
        u.put("user_hour", u.getIntValue("user_hour") + o.getIntValue("class_hour"));
        JSONObject log = new JSONObject(true);
        log.put("user_id", u.get("id"));
        log.put("types", "1");
        log.put("gold", o.getString("class_hour"));
        log.put("remark", "购买" + o.getString("class_hour") + "课时套餐");
        log.put("crdate", Store.now());
        r.store.add("lesson_logs", log);
        return paid;
    }

    /** The user's stadium, ball-group, lesson and training orders: type 1 unpaid, type 2 the rest, newest first. */
    static Reply myOrder(Req r) {
        JSONObject u = r.user();
        settle(r.store);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : r.store.rows("orders")) {
            if (!o.getString("user_id").equals(u.getString("id")) || o.getIntValue("order_type") > 3
                    || (o.getIntValue("status") == 0) != r.str("type").equals("1")
                    || r.has("orders_id") && !r.str("orders_id").equals(o.getString("id"))) continue;
            out.add(orderView(r.store, o, u));
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("crdate"), a.getLongValue("crdate")));
        return Reply.ok("获取成功", Store.page(out, r.integer("page", 1), r.integer("num", 10)));
    }

    /** Unpaid orders past their time lapse expire (40, their cells and places free again); paid stadium and ball-group orders whose time is over are done (20). */
    static void settle(Store s) {
        TourActions.expireOrders(s);
        for (JSONObject o : s.rows("orders")) {
            int type = o.getIntValue("order_type");
            if (type == 1 && o.getIntValue("status") == 0 && o.getLongValue("expires_at") < Store.now()) o.put("status", 40);
            if ((type == 1 || type == 2) && o.getIntValue("status") == 10 && span(s, o)[1] <= Store.now()) o.put("status", 20);
        }
    }

    /** {start, end} of a stadium or ball-group order, Unix seconds. */
    static long[] span(Store s, JSONObject o) {
        long[] t = {Long.MAX_VALUE, 0};
        boolean stadium = o.getIntValue("order_type") == 1;
        JSONArray slots = stadium ? o.getJSONArray("detail") : s.find("tours", o.get("group_id")).getJSONArray("subs");
        for (Object d : slots) {
            JSONObject slot = (JSONObject) d;
            t[0] = Math.min(t[0], slot.getLongValue(stadium ? "start" : "starttime"));
            t[1] = Math.max(t[1], slot.getLongValue(stadium ? "end" : "endtime"));
        }
        return t;
    }

    /** Asks for a refund of a paid stadium or ball-group order before start − allow_unsubscribe_time (minutes): status 50 until the refund, which is outside. */
    static Reply refuse(Req r) {
        JSONObject u = r.user();
        settle(r.store);
        JSONObject o = r.store.find("orders", r.str("order_id"));
        int type = o == null ? 0 : o.getIntValue("order_type");
        if ((type != 1 && type != 2) || !o.getString("user_id").equals(u.getString("id"))) return Reply.fail(0, "订单不存在", null);
        if (o.getIntValue("status") != 10) return Reply.fail(0, "该订单不可退款", null);
        Object stadiumId = type == 1 ? o.get("stadium_id") : r.store.find("tours", o.get("group_id")).get("stadium_id");
        long minutes = r.store.find("stadiums", stadiumId).getLongValue("allow_unsubscribe_time");
        if (Store.now() > span(r.store, o)[0] - minutes * 60) return Reply.fail(0, "已超过可退款时间", null);
        o.put("status", 50);
        return Reply.ok("退款申请已提交", null);
    }

    static JSONObject orderView(Store s, JSONObject o, JSONObject u) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "order_number", "crdate", "status", "order_type", "is_comment", "total_amount", "payment_type", "password", "user_id"}) {
            v.put(k, o.get(k));
        }
        v.put("username", u.getString("nickname"));
        JSONObject stadium;
        List<JSONObject[]> slots = new ArrayList<>();
        if (o.containsKey("training_sub_id")) {
            JSONObject c = s.find("training_courses", o.get("training_sub_id"));
            JSONObject t = s.find("trainings", c.get("training_id"));
            stadium = s.first("stadiums", "title", t.get("stadium_title"));
            v.put("train_id", t.getString("id"));
            v.put("train_name", t.getString("title"));
            v.put("train_class_name", c.getString("title"));
            v.put("ballname", CourseActions.title(s, "categories", t.get("category")));
            v.put("time_frame", CourseActions.format("yyyy-MM-dd", t.getLongValue("starttime")) + "~" + CourseActions.format("yyyy-MM-dd", t.getLongValue("endtime")));
        } else if (o.getIntValue("order_type") == 3) {
            JSONObject c = s.find("courses", o.get("course_id"));
            stadium = s.find("stadiums", c.get("stadium_id"));
            v.put("train_id", c.getString("id"));
            v.put("train_name", c.getString("title"));
            v.put("train_class_name", c.getString("title"));
            v.put("class_hour", o.getString("class_hour"));
            v.put("types", c.getString("types"));
            v.put("ballname", CourseActions.title(s, "categories", c.get("category")));
            v.put("time_frame", CourseActions.format("yyyy-MM-dd HH:mm", o.getLongValue("start")) + "-" + CourseActions.format("HH:mm", o.getLongValue("end")));
        } else if (o.getIntValue("order_type") == 2) {
            JSONObject tour = s.find("tours", o.get("group_id"));
            stadium = s.find("stadiums", tour.get("stadium_id"));
            v.put("group_id", tour.getString("id"));
            v.put("group_name", tour.getString("title"));
            v.put("ballname", CourseActions.title(s, "categories", tour.get("category")));
            for (Object sub : tour.getJSONArray("subs")) {
                JSONObject t = (JSONObject) sub;
                slots.add(new JSONObject[]{s.find("courts", t.get("sub_stadium_id")), time(t, "starttime", "endtime")});
            }
        } else {
            stadium = s.find("stadiums", o.get("stadium_id"));
            JSONObject court = null;
            for (Object d : o.getJSONArray("detail")) {
                JSONObject t = (JSONObject) d;
                court = s.find("courts", t.get("site_id"));
                slots.add(new JSONObject[]{court, time(t, "start", "end")});
            }
            v.put("ballname", court == null ? "" : CourseActions.title(s, "categories", court.get("category")));
        }
        v.put("stadium_id", stadium == null ? "" : stadium.getString("id"));
        v.put("stadium_name", stadium == null ? "" : stadium.getString("title"));
        v.put("stadium_address", stadium == null ? "" : stadium.getString("address"));
        JSONArray detail = new JSONArray();
        for (JSONObject[] slot : slots) {
            JSONObject d = new JSONObject(true);
            d.put("occupy_time", slot[1].getString("occupy_time"));
            d.put("sub_stadium_name", slot[0] == null ? "" : slot[0].getString("title"));
            detail.add(d);
            v.put("date", slot[1].getString("date"));
        }
        v.put("detail", detail);
        return v;
    }

    /** {date: yyyy/MM/dd(周X), occupy_time: HH:mm~HH:mm} of a slot. */
    static JSONObject time(JSONObject slot, String start, String end) {
        JSONObject t = new JSONObject();
        t.put("date", CourseActions.format("yyyy/MM/dd(E)", slot.getLongValue(start)).replace("星期", "周"));
        t.put("occupy_time", CourseActions.format("HH:mm", slot.getLongValue(start)) + "~" + CourseActions.format("HH:mm", slot.getLongValue(end)));
        return t;
    }

    /** Asks to withdraw from a booked lesson: the order goes under review (is_comment 3). */
    static Reply cancelCourse(Req r) {
        JSONObject u = r.user();
        JSONObject o = r.store.find("orders", r.str("id"));
        if (o == null || o.getIntValue("order_type") != 3 || !o.getString("user_id").equals(u.getString("id"))) return Reply.fail(0, "订单不存在", null);
        if (o.getIntValue("is_comment") != 2) return Reply.fail(0, "该课程不可退课", null);
        o.put("is_comment", 3);
        return Reply.ok("退课申请已提交", null);
    }

    /** The user's card with this id, or null. */
    static JSONObject card(Req r, JSONObject u, String id) {
        JSONObject c = r.store.find("bank_cards", id);
        return c != null && u.getString("id").equals(c.getString("user_id")) ? c : null;
    }

    static JSONObject cardView(Store store, JSONObject c) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "cardholder", "cardnumber", "bank", "is_default"}) v.put(k, c.get(k));
        v.put("bankimg", store.url(c.getString("bankimg")));
        return v;
    }

    static Reply listBankcard(Req r) {
        JSONObject u = r.user();
        JSONArray list = new JSONArray();
        for (JSONObject c : r.store.rows("bank_cards")) {
            if (u.getString("id").equals(c.getString("user_id"))) list.add(cardView(r.store, c));
        }
        return Reply.ok("获取成功", list);
    }

    /** Creates (id "") or updates a card; a default card clears the others' flag and becomes the user's default_bankcard. */
    static Reply saveBankcard(Req r) {
        JSONObject u = r.user();
        if (r.str("cardholder").isEmpty()) return Reply.fail(0, "请输入持卡人姓名", null);
        if (!r.str("cardnumber").matches("\\d{12,19}")) return Reply.fail(0, "卡号格式不正确", null);
        if (!r.store.data.getJSONArray("banks").contains(r.str("bank"))) return Reply.fail(0, "请选择发卡银行", null);
        JSONObject c;
        if (r.str("id").isEmpty()) {
            c = new JSONObject(true);
            c.put("user_id", u.get("id"));
            c.put("bankimg", "img/bank_" + (r.store.data.getJSONArray("banks").indexOf(r.str("bank")) + 1) + ".png");
            r.store.add("bank_cards", c);
        } else {
            c = card(r, u, r.str("id"));
            if (c == null) return Reply.fail(0, "银行卡不存在", null);
        }
        boolean wasDefault = c.getIntValue("is_default") == 1;
        c.put("cardholder", r.str("cardholder"));
        c.put("cardnumber", r.str("cardnumber"));
        c.put("bank", r.str("bank"));
        c.put("is_default", r.integer("is_default", 0) == 1 ? 1 : 0);
        if (c.getIntValue("is_default") == 1) {
            for (JSONObject o : r.store.rows("bank_cards")) {
                if (o != c && u.getString("id").equals(o.getString("user_id"))) o.put("is_default", 0);
            }
            u.put("default_bankcard", c.getString("cardnumber"));
        } else if (wasDefault) {
            u.put("default_bankcard", "");
        }
        return Reply.ok("保存成功", null);
    }

    static Reply delBankcard(Req r) {
        JSONObject u = r.user();
        JSONObject c = card(r, u, r.str("id"));
        if (c == null) return Reply.fail(0, "银行卡不存在", null);
        r.store.rows("bank_cards").remove(c);
        if (c.getIntValue("is_default") == 1) u.put("default_bankcard", "");
        return Reply.ok("删除成功", null);
    }
}
