// Stand-in for the app's server: orders, payment, wallet, withdrawals and bank cards.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.concurrent.ThreadLocalRandom;

class PayActions {

    static void register(StubServer s) {
        s.add("Api/Payment/pay", PayActions::pay);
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
        JSONObject deal = new JSONObject(true);
        deal.put("user_id", u.get("id"));
        deal.put("kind", 3);
        deal.put("order_number", o.getString("order_number"));
        deal.put("total_amount", o.getString("total_amount"));
        deal.put("crdate", Store.now());
        store.add("wallet", deal);
        return Reply.ok("支付成功", null);
    }
}
