package callback;

public interface ProgressListener {
    public void onProgress(int whole, int current);
}
