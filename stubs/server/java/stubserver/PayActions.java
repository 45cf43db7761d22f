// Stand-in for the app's server: orders, payment, wallet, withdrawals and bank cards.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class PayActions {

    static void register(StubServer s) {
        s.add("Api/User/listBankcard", PayActions::listBankcard);
        s.add("Api/User/saveBankcard", PayActions::saveBankcard);
        s.add("Api/User/delBankcard", PayActions::delBankcard);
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
