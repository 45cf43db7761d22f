// Stand-in for the app's server: one request's fields (query, urlencoded form and multipart text parts) and files.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Req {

    public final Store store;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();

    Req(Store store) {
        this.store = store;
    }

    /** The field, "" when absent. */
    public String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public int integer(String name, int def) {
        try {
            return (int) Double.parseDouble(str(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Stores the uploaded file part and gives its path, or null when the part is absent. */
    public String saveFile(String name) {
        byte[] b = files.get(name);
        return b == null ? null : store.saveUpload(b, fileNames.get(name));
    }

    /** The token's user; an action that needs a login answers 10000 without one. */
    public JSONObject user() {
        JSONObject u = store.userByToken(str("token"));
        if (u == null) throw new Reply.Fail(10000, "登录过期，请重新登录");
        return u;
    }

    /** The token's user, or null for an empty token (browsing); 10000 for an unknown token. */
    public JSONObject userOrNull() {
        return str("token").isEmpty() ? null : user();
    }
}
