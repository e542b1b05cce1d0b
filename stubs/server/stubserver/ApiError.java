// Stand-in for the app's REST backend, which cannot be had: an error that a handler throws.
package stubserver;

/** Thrown by handlers; the server answers {"error":{"code":status,"message":message}}. */
public class ApiError extends RuntimeException {
    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
