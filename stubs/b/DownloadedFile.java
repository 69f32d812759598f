// Stand-in for the obfuscated okhttp class b.DownloadedFile (not served by any registry): the
// Retrofit return type of the file downloads in com.callavex.http.service.DHService. Nothing in the
// app reads a member of it.
package b;

/**
 * A file downloaded through DHService.
 */
public class DownloadedFile {
}
