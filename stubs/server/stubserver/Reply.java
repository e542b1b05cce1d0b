// Stand-in for the app's REST backend, which cannot be had: a handler's answer.
package stubserver;

import com.google.gson.JsonElement;

/** A status with a JSON body, or with no body at all (Content-Length 0). */
public class Reply {
    public final int status;
    public final JsonElement body;

    public Reply(int status, JsonElement body) {
        this.status = status;
        this.body = body;
    }

    public static Reply created(JsonElement body) {
        return new Reply(201, body);
    }

    /** For calls whose app callback is Callback<Void>. */
    public static Reply empty(int status) {
        return new Reply(status, null);
    }
}
