package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stands in for OkGo's GET request (com.lzy.okgo.request.GetRequest), on OkHttp.
 */
public class HttpGetRequest<T> extends HttpRequestBase<T, HttpGetRequest<T>> {

    HttpGetRequest(String url) {
        super(url);
    }

    @Override
    void build(Request.Builder builder) {
        builder.get();
    }

    /**
     * Downloads the body into the callback's file, reporting progress; the callbacks run on the
     * main thread, like OkGo's.
     */
    public void execute(FileDownloadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new HttpResult<File>(null, e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    File file = callback.target();
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Progress is posted after every read of up to 8192 bytes, unlike
                            // OkGo, which throttles progress callbacks to about one every 300 ms.
                            if (total > 0) {
                                TransferProgress progress = new TransferProgress(done / (float) total);
                                main.post(() -> callback.downloadProgress(progress));
                            }
                        }
                    }
                    main.post(() -> {
                        callback.downloadProgress(new TransferProgress(1f));
                        callback.onSuccess(new HttpResult<>(file, null));
                    });
                } catch (IOException e) {
                    main.post(() -> callback.onError(new HttpResult<File>(null, e)));
                }
            }
        });
    }
}
