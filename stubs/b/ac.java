// Stand-in for the obfuscated okhttp response class b.ac (okhttp3.Response; not served by any
// registry): the status and the body (h()) of an HTTP exchange made by OkGo's stand-in.
package b;

/**
 * An HTTP response: status code, status message and body.
 */
public class ac {

    private final int code;
    private final String message;
    private final ad body;

    public ac(int code, String message, ad body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    /** The response body. */
    public ad h() {
        return body;
    }

    /**
     * The body is read completely and the connection released before this response is handed
     * out, so there is nothing left to free here.
     */
    public void close() {
    }
}
