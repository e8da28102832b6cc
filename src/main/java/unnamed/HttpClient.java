/*
 * Sends GET and POST requests and downloads files through HttpEngine, using RxJava to parse
 * responses on an IO thread and to deliver them on the Android main thread. Each request carries
 * the UserSession token as an AUTHORIZATION header when the token is non-empty. ResponseConverter
 * turns the body into a BaseBean subclass. The subscribing observers then split results by the
 * bean's code into success or failure callbacks, while exceptions go to onError.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.feimulibrary.http.model.BaseBean;
import com.bravofen.encryption.RSAHelper;

import java.io.File;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HttpClient {

    /**
     * options must not be null, because onNext and onError both read it. callback may be null, in
     * which case results are dropped.
     */
    public static <T extends BaseBean> void get(final String url, Class<T> clazz, HttpCallback callback, ObservableTransformer transformer, RequestOptions options) {
        HttpGetRequest request = HttpEngine.get(url);

        if (!TextUtils.isEmpty(UserSession.getInstance().getToken())) {
            request.headers("AUTHORIZATION", UserSession.getInstance().getToken());
        }

        // The body is parsed on an IO thread, and observeOn moves delivery to the main thread. The
        // transformer is composed after that switch, so it wraps the main-thread stream.
        request.converter(new ResponseConverter<>(clazz, callback))
                .adapt(new BodyStreamAdapter())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(transformer)
                .subscribe(new Observer<T>() {
                    @Override
                    public void onNext(@NonNull T t) {
                        // Before any callback sees the bean, its displayError and showToast are
                        // overwritten from options. Code 1000 counts as success, and any other
                        // code goes to onFailure with the parsed bean.
                        try {
                            t.displayError = options.getDisplayError();
                            t.showToast = options.getShowToast();
                            if (t.code == 1000) {
                                if (callback != null) {
                                    callback.onSuccess(t);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(t);
                                }
                            }
                        } catch (Exception e) {
                            // An exception thrown inside onSuccess or onFailure is routed to
                            // onError, using the displayError value already copied onto the bean.
                            if (callback != null)
                                callback.onError(e, t.displayError);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network and parsing failures arrive here, including exceptions rethrown
                        // by ResponseConverter. They take the displayError flag straight from
                        // options.
                        if (callback != null)
                            callback.onError(e, options.getDisplayError());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Follows the same flow as get, but the parameters go into the request body. params must be
     * non-null when encryption is off, because its keys are iterated.
     */
    public static <T extends BaseBean> void postObservable(final String url, final Map<String, String> params, Class<T> clazz, final HttpCallback callback, ObservableTransformer transformer, RequestOptions options) {

        HttpPostRequest request = HttpEngine.post(url);


        // With encryption on, the whole map becomes one JSON string, encrypted with RSAHelper and
        // sent as the single field "data". Otherwise each entry becomes a separate form field.
        if (AppConfig.encryptEnabled) {
            request.params("data", RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(params)));
        } else {
            for (String key : params.keySet()) {
                request.params(key, params.get(key));
            }
        }

        if (!TextUtils.isEmpty(UserSession.getInstance().getToken())) {
            request.headers("AUTHORIZATION", UserSession.getInstance().getToken());
        }

        request.converter(new ResponseConverter<>(clazz, callback))
                .adapt(new BodyStreamAdapter())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(transformer)
                .subscribe(new Observer<T>() {
                    @Override
                    public void onNext(@NonNull T t) {
                        try {
                            t.displayError = options.getDisplayError();
                            t.showToast = options.getShowToast();
                            if (t.code == 1000) {
                                if (callback != null) {
                                    callback.onSuccess(t);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(t);
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null)
                                callback.onError(e, t.displayError);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike get, this prints the stack trace before telling the callback.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e, options.getDisplayError());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 下载文件
     */
    public static void downloadFile(String downFileUrl, String fileName, DownloadCallback callback, ObservableTransformer transformer) {
        // Wraps the engine's download in an Observable and writes the file under
        // StorageUtils.getDirPath(".file") with the given name. Progress events become onNext
        // items, which are observed on the main thread.
        Observable.create(new ObservableOnSubscribe<TransferProgress>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<TransferProgress> emitter) {
                HttpEngine.get(downFileUrl)
                        .execute(new FileDownloadCallback(StorageUtils.getDirPath(".file"), fileName) {
                            @Override
                            public void onSuccess(HttpResult<File> response) {
                                // Success completes the stream and then calls callback.onSuccess
                                // directly from the engine's callback rather than through the
                                // main-thread observer. That call therefore runs on whatever
                                // thread the engine reports success on.
                                emitter.onComplete();
                                if (callback != null)
                                    callback.onSuccess(response.body().getPath());
                            }

                            @Override
                            public void onError(HttpResult<File> response) {
                                // Download errors reach the observer, which tells the DownloadCallback.
                                emitter.onError(response.getException());
                            }

                            @Override
                            public void downloadProgress(TransferProgress progress) {
                                emitter.onNext(progress);
                            }
                        });
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) {

            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(transformer).subscribe(new Observer<TransferProgress>() {
            @Override
            public void onNext(@NonNull TransferProgress data) {
                // fraction is forwarded unchanged. The observer's onComplete is empty, because
                // success is reported from the engine's callback.
                if (callback != null)
                    callback.onProgress(data.fraction);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null)
                    callback.onError(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Builds the same request as the void postObservable and returns the stream without
     * subscribing, with IO-thread parsing and main-thread delivery already set. No code check or
     * RequestOptions apply here, so the caller handles the bean and its code.
     */
    public static <T extends BaseBean> Observable<T> postObservable(final String url, final Map<String, String> params, Class<T> clazz, HttpCallback callback) {

        HttpPostRequest request = HttpEngine.post(url);
        if (AppConfig.encryptEnabled) {
            request.params("data", RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(params)));
        } else {
            for (String key : params.keySet()) {
                request.params(key, params.get(key));
            }
        }

        if (!TextUtils.isEmpty(UserSession.getInstance().getToken())) {
            request.headers("AUTHORIZATION", UserSession.getInstance().getToken());

        }

        return request.converter(new ResponseConverter<>(clazz, callback))
                .adapt(new BodyStreamAdapter())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 当异步任务全部执行完成时回调。
     */
    public static void setIdleCallback2(Runnable callback) {
        // Sets the HTTP client's dispatcher idle callback, which runs when no calls remain in
        // flight.
        HttpEngine.getInstance().getHttpClient().dispatcher().setIdleCallback(callback);
    }
}
