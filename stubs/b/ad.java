// Stand-in for the obfuscated okhttp response body class b.ad (okhttp3.ResponseBody; not served by
// any registry): holds the body bytes that OkGo's stand-in read from the connection and hands them
// out as a character stream or as one string.
package b;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * The body of an HTTP response, fully read, decoded with the charset of its Content-Type.
 */
public class ad {

    private final byte[] bytes;
    private final Charset charset;

    public ad(byte[] bytes, Charset charset) {
        this.bytes = bytes;
        this.charset = charset;
    }

    public Reader charStream() {
        return new InputStreamReader(new ByteArrayInputStream(bytes), charset);
    }

    public String string() {
        return new String(bytes, charset);
    }
}
