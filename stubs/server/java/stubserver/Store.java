// Stand-in for the app's server (its database): the in-memory state of the stub server, seeded from stubs/server/seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every top-level array of objects in the seed is a table of rows (JSONObject). Values written as
 * "+N HH:mm" / "-N HH:mm" / "+N" in the seed are times relative to today (N days on, local time,
 * midnight when no time is given) and become Unix seconds at load.
 */
public class Store {

    static final String SEED = "stubs/server/seed.json";

    private static final Pattern REL_TIME = Pattern.compile("([+-]\\d+)(?: (\\d{1,2}:\\d{2}))?");

    /** Keys of UserData, the user object the app caches. */
    private static final String[] USER_KEYS = {"token", "invite_code", "is_approved", "bank", "levelname",
            "level_tour", "tel", "tour_name", "mobile", "crdate", "score_tour", "default_bankcard", "gender",
            "cancel_time", "image", "score_member", "student_score", "level_member", "username", "tour_logo",
            "is_message_push", "point", "id", "role", "nickname", "new_message"};

    final JSONObject data;
    private String baseUrl;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, JSONObject> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Random random = new Random();

    Store(String seedPath) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        resolveTimes(data);
    }

    private static void resolveTimes(Object node) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                Object t = relTime(e.getValue());
                if (t != null) e.setValue(t); else resolveTimes(e.getValue());
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.size(); i++) {
                Object t = relTime(a.get(i));
                if (t != null) a.set(i, t); else resolveTimes(a.get(i));
            }
        }
    }

    private static Long relTime(Object v) {
        if (!(v instanceof String)) return null;
        Matcher m = REL_TIME.matcher((String) v);
        if (!m.matches()) return null;
        LocalDate day = LocalDate.now().plusDays(Long.parseLong(m.group(1)));
        LocalTime time = m.group(2) == null ? LocalTime.MIDNIGHT : LocalTime.parse(m.group(2).length() == 4 ? "0" + m.group(2) : m.group(2));
        return day.atTime(time).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The rows of a table (created empty when the seed has none). */
    @SuppressWarnings("unchecked")
    public List<JSONObject> rows(String table) {
        JSONArray a = data.getJSONArray(table);
        if (a == null) {
            a = new JSONArray();
            data.put(table, a);
        }
        return (List<JSONObject>) (List<?>) a;
    }

    public JSONObject find(String table, Object id) {
        return first(table, "id", id);
    }

    /** The first row whose field equals the value (compared as text). */
    public JSONObject first(String table, String field, Object value) {
        if (value == null) return null;
        for (JSONObject r : rows(table)) {
            if (String.valueOf(value).equals(r.getString(field))) return r;
        }
        return null;
    }

    /** Adds the row with the next free numeric id. */
    public JSONObject add(String table, JSONObject row) {
        long max = 0;
        for (JSONObject r : rows(table)) {
            Long id = r.getLong("id");
            if (id != null && id > max) max = id;
        }
        row.put("id", max + 1);
        rows(table).add(row);
        return row;
    }

    /** One page of a list; page is 1-based, page < 1 counts as 1. */
    public static <T> List<T> page(List<T> list, int page, int num) {
        int from = (Math.max(page, 1) - 1) * num;
        if (num <= 0 || from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + num)));
    }

    /** Absolute URL on this server for a path stored in the data (URLs are kept as they are). */
    public String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path;
        return baseUrl + path;
    }

    /** Keeps an uploaded file and gives its path (served under img/). */
    public String saveUpload(byte[] bytes, String fileName) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".png";
        String path = "img/up/" + (uploads.size() + 1) + ext;
        uploads.put(path, bytes);
        return path;
    }

    byte[] upload(String path) {
        return uploads.get(path);
    }

    public JSONObject userByToken(String token) {
        return token == null || token.isEmpty() ? null : first("users", "token", token);
    }

    public JSONObject userByMobile(String mobile) {
        return first("users", "mobile", mobile);
    }

    public String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token);
        return token;
    }

    /** The user as the app's UserData reads it. */
    public JSONObject userView(JSONObject u) {
        JSONObject v = new JSONObject(true);
        for (String k : USER_KEYS) v.put(k, u.get(k));
        v.put("bank", data.getJSONArray("banks"));
        v.put("tel", data.getJSONObject("config").getString("tel"));
        v.put("image", url(u.getString("image")));
        v.put("tour_logo", url(u.getString("tour_logo")));
        int unread = 0;
        for (JSONObject m : rows("mails")) {
            if (u.getString("id").equals(m.getString("user_id")) && m.getIntValue("is_view") == 0) unread++;
        }
        v.put("new_message", unread);
        return v;
    }

    /** Issues a 6-digit code for the number and kind, valid 10 minutes. */
    String issueSmsCode(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject c = new JSONObject();
        c.put("code", code);
        c.put("expires_at", now() + 600);
        smsCodes.put(mobile + "/" + type, c);
        synchronized (lastSms) {
            lastSms.put(mobile, code);
        }
        return code;
    }

    /** Checks and uses up the code issued for the number and kind. */
    boolean useSmsCode(String mobile, String type, String code) {
        JSONObject c = smsCodes.get(mobile + "/" + type);
        if (c == null || c.getLongValue("expires_at") < now() || !c.getString("code").equals(code)) return false;
        smsCodes.remove(mobile + "/" + type);
        return true;
    }

    String lastSmsCode(String mobile) {
        synchronized (lastSms) {
            return lastSms.get(mobile);
        }
    }
}
