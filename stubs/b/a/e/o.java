// Stand-in for the obfuscated okhttp exception class b.a.e.o (not served by any registry): the app
// names it only in the throws clauses of its OkGo converters; here it is a plain IOException type.
package b.a.e;

import java.io.IOException;

/**
 * An I/O failure of an HTTP exchange, as named in the converters' throws clauses.
 */
public class o extends IOException {
}
