// Stand-in for the obfuscated okhttp class b.FileUploads (not served by any registry): holds the
// multipart part type FilePart that com.callavex.http.service.DHService takes as a Retrofit @Part.
// Nothing in the app reads a member of it.
package b;

/**
 * Multipart file uploads.
 */
public class FileUploads {

    /**
     * One file part of a multipart upload.
     */
    public static class FilePart {
    }
}
