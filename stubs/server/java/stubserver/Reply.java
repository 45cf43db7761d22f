// Stand-in for the app's server: one answer {code, msg, data} as the app's BaseResponse reads it.
package stubserver;

public class Reply {

    final int code;
    final String msg;
    final Object data;
    /** When set, sent as an HTML page instead of the JSON envelope. */
    String html;

    private Reply(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok(String msg, Object data) {
        return new Reply(1, msg, data);
    }

    public static Reply fail(int code, String msg, Object data) {
        return new Reply(code, msg, data);
    }

    public static Reply html(String html) {
        Reply r = new Reply(1, "", null);
        r.html = html;
        return r;
    }

    /** Thrown from an action to answer with an error code (e.g. 10000 from Req.user()). */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
