/*
 * Receives progress percentages and a resource id from chunked commands.
 */
package callback;

public interface ProgressListener {
    public void onProgress(int progress, int resId);
}
