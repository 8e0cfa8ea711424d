/*
 * Builds one Volley request queue over a per-host TLS stack, then sends GET and POST string
 * requests, OkHttp form posts and image loads, handing string results to a RequestCallback. The
 * constructor creates the queue first. Creating the queue builds the host-to-factory map and the
 * SslHurlStack. Only after that does the constructor create the bitmap LRU cache and the
 * ImageLoader on top of the queue. Every request URL passes through ApiUrls.resolve before it is
 * sent. Each success is wrapped in a JsonUtils.ResponseData whose errorMsg field carries the
 * requested URL or its logged form, and each RequestCallback failure reports code 0 with a
 * message.
 */
package com.velvavio.babylisten.utils.image;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.annotation.ImageSizeModifier;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

public class RequestManager {
    private static final String TAG = "RequestManager";
    /**
     * Created lazily by getInstance; getString and postString enqueue through this field rather
     * than through this, so they depend on it already being set.
     */
    private static RequestManager instance ;

    /**
     * Static, but assigned only by the constructor; addRequest and cancelAll both go through it.
     */
    private static RequestQueue requestQueue;

    private ImageLoader imageLoader;

    private BitmapLruCache imageCache;
    /**
     * Set by createHurlStack during construction and handed out by getHurlStack; it stays null
     * until the first instance exists.
     */
    private static HurlStack hurlStack;

    /**
     * Maps a host name to its socket factory; SslHurlStack matches a URL's exact host against
     * these keys.
     */
    private Map<String, SSLSocketFactory> sslSocketFactories;
    private SSLSocketFactory sslSocketFactory;

    /**
     * On the first call this builds the instance from MyApp's application context, and later calls
     * return that same object.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager(MyApp.getAppContext());
        }
        return instance;
    }

    /**
     * The order matters: the queue must exist before the ImageLoader, which is built on it.
     */
    private RequestManager(Context context) {
        requestQueue = createRequestQueue(context.getApplicationContext());
        // memClass is the per-app heap limit in megabytes; for 64 the size is 1024*1024*64/3 =
        // 22369621 bytes, with integer division dropping the remainder.
        int memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();
        // Use 1/3th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 3;

        // Passed to ImageLoader as its image cache, so repeat loads of a URL can be served from
        // memory.
        imageCache = new BitmapLruCache(cacheSize);
        imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    /**
     * 创建ssl HttpsStack
     * @param context Context
     * @return HurlStack
     */
    public HurlStack createHurlStack(Context context) {
        String[] hosts = {"192.168.1.228"};
        int[] certificates = {R.raw.client228};
        String[] passwords = { "123456"};
        // A fresh map on each call; hosts, certificates and passwords are parallel arrays paired
        // by index i, and the loop bound is certificates.length, so all three must keep the same
        // length.
        sslSocketFactories = new Hashtable<>(hosts.length);
        for (int i = 0; i < certificates.length; i++) {
            // After the loop this field holds the factory of the last host only.
            sslSocketFactory = loadSslSocketFactory(context, certificates[i], passwords[i]);
            sslSocketFactories.put(hosts[i], sslSocketFactory);
        }
        // The stack keeps this map by reference, so its entries decide which hosts get a custom
        // factory.
        hurlStack = new SslHurlStack(sslSocketFactories);
        return hurlStack;
    }

    /**
     * 获取已创建的HurlStack
     *
     * @return HurlStack
     */
    public static HurlStack getHurlStack() {
        // Same as returning the field directly: null before the constructor has run.
        if (hurlStack != null)
            return hurlStack;
        return null;
    }
    /**
     * 创建一个ReqeustQueue
     *
     * @return RequestQueue
     */
    private RequestQueue createRequestQueue(Context context) {
        // newRequestQueue has already started the queue. A second start() quits the first
        // dispatchers, and one of them can still take the first request and fail it as interrupted.
        RequestQueue rq = Volley.newRequestQueue(context, createHurlStack(context));
        return rq;
    }

    /**
     * 加载ssl证书
     * @param context Context
     * @param certificate int
     * @param password String
     * @return SSLSocketFactory
     */
    private SSLSocketFactory loadSslSocketFactory(Context context, int certificate, String password) {
        // The raw resource is read as a keystore and used only as a trust store, so servers are
        // checked against its certificates instead of the system roots.
        InputStream inputStream = context.getResources().openRawResource(certificate);
        SSLContext sslContext = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(inputStream, password.toCharArray());
            TrustManagerFactory trustManager = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManager.init(keyStore);
            sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so this context offers no client certificate; only the
            // server side is verified.
            sslContext.init(null, trustManager.getTrustManagers(), new SecureRandom());
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sslContext.getSocketFactory();
    }

    /**
     * 添加一个请求
     *
     * @param request Request
     * @param tag     Object
     */
    public void addRequest(Request request, Object tag) {
        // The tag lets cancelAll drop this request together with any others carrying an equal tag;
        // a null tag leaves the request untagged.
        LogUtils.logDebug("RequestManager" + "Add request:" + request.toString());
        if (tag != null) {
            request.setTag(tag);
        }
        requestQueue.add(request);
    }

    /**
     * 开始一个get请求
     *
     * @param tag      Object
     * @param url      String
     * @param callback RequestCallback
     */
    public void getString(Object tag, final String url,
                          final RequestCallback callback) {
        // Volley delivers both listeners on the main thread; the success path stores the url as
        // passed in, not the resolved one, in errorMsg.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApiUrls.resolve(url),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        JsonUtils.ResponseData body = new JsonUtils.ResponseData();
                        body.body = response;
                        body.errorMsg = url;
                        LogUtils.logDebug("RequestManager" + "请求地址:"+body.errorMsg+"--请求结果"+body.body);
                        callback.onSuccess(body);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug("volleyerror","erro2");
                // The HTTP status is not passed on: every Volley failure reports code 0 and the
                // error's message, which can be null.
                callback.onFail(0, error.getMessage());
            }
        });
        // Goes through the static instance, which is this object when the call comes via
        // getInstance.
        instance.addRequest(stringRequest, tag);
    }

    /**
     * 开始一个post请求
     *
     * @param tag      Object
     * @param url      String
     * @param params   Map<String, String>
     * @param callback RequestCallback
     */
    public synchronized void postString(Object tag, final String url,
                                        final Map<String, String> params,
                                        final RequestCallback callback) {
        // Used only for logging and errorMsg: the pairs are appended straight after url with no
        // separator, so url "a" with {k=1} gives "ak=1".
        final String logStr = buildUrl(url, params);
        LogUtils.logDebug("RequestManager" + "postStringRequest: " + logStr);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiUrls.resolve(url),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        JsonUtils.ResponseData body = new JsonUtils.ResponseData();
                        body.body = response;
                        body.errorMsg = logStr;
                        // headers carries the request parameters, not HTTP headers, so callbacks
                        // can see what was sent.
                        body.headers = params;
                        LogUtils.logDebug("RequestManager" + "请求地址:" + body.errorMsg + "请求结果" + body.body);
                        callback.onSuccess(body);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug("RequestManager" + "onErrorResponse: " + error.getMessage());
                callback.onFail(0, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                LogUtils.logDebug("RequestManager" + "参数(" + buildUrl("", params) + ")");
                return params;
            }

        };

        // 20 s timeout, one retry, multiplier 1.0: the retry waits 20000 + 20000*1.0 = 40000 ms,
        // and a POST can reach the server twice.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(20 * 1000, 1, 1.0f);
        stringRequest.setRetryPolicy(defaultRetryPolicy);
        instance.addRequest(stringRequest, tag);
    }

    /**
     * 用于表单提交
     * @param tag Object
     * @param url String
     * @param params Map<String,String>
     * @param callback RequestCallback
     */
    public synchronized void postForm(Object tag, final String url,
                                        final Map<String, String> params,
                                      final RequestCallback callback){
        // A separate OkHttp client per call, outside the Volley queue, so these posts skip
        // SslHurlStack's per-host factories and cannot be cancelled with cancelAll.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // params must be non-null; fields are added in the map's iteration order.
        Set<String> set = params.keySet();
        for (String key : set) {
            formBodyBuilder.add(key, params.get(key));
            LogUtils.logDebug("RequestManager" + String.format("key : %s,value : %s",key,params.get(key)));
        }
        final okhttp3.Request request = new okhttp3.Request.Builder().url(ApiUrls.resolve(url)).post(formBodyBuilder.build()).build();
        Call call = client.newCall(request);
        // enqueue runs the call on OkHttp's worker threads, so both callbacks below run off the
        // main thread, unlike the Volley listeners; callers that update views must switch threads.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logDebug("RequestManager" + "===" + e.getMessage());
                callback.onFail(0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Only 2xx responses count as success; string() reads the whole body and closes
                // it.
                if (response != null && response.isSuccessful()) {
                    String strResponse = response.body().string();
                    JsonUtils.ResponseData body = new JsonUtils.ResponseData();
                    body.body = strResponse;
                    body.errorMsg = url;
                    body.headers = params;
                    LogUtils.logDebug("RequestManager" + "请求地址:" + body.errorMsg + "请求结果" + body.body);
                    callback.onSuccess(body);
                } else {
                    if (response != null) {
                        // Non-2xx bodies are closed unread to free the connection; the callback
                        // gets code 0 and a fixed message rather than the status.
                        response.body().close();
                    }
                    LogUtils.logDebug("RequestManager" + "===" +  " 服务器异常");
                    callback.onFail(0, "服务器异常");
                }
            }
        });
    }

    /**
     * 取消一个请求
     *
     * @param tag Object
     */
    public void cancelAll(Object tag) {

        // Affects only Volley requests tagged with an equal object; postForm calls and Glide loads
        // keep running.
        requestQueue.cancelAll(tag);
    }

    /**
     * 加载图片
     *
     * @param requestUrl String
     * @param headView   ImageView
     */
    public void loadImage(String requestUrl, ImageView headView, @ImageSizeModifier int sizeModifier) {
        LogUtils.logDebug("RequestManager" + "loadImage--requestUrl = " + requestUrl);
        // A null view ends the call before any work; an empty URL shows the size's placeholder and
        // starts no request.
        if (headView == null) {
            return;
        }
        int imgResResId = getDefaultImageRes(sizeModifier);
        if (TextUtils.isEmpty(requestUrl)) {
            headView.setImageResource(imgResResId);
            return;
        }
        // Glide uses its own loader, not the Volley queue, and is bound to the application
        // context, so the load is not tied to an activity's lifecycle; with disk caching off, an
        // image missing from Glide's memory cache is fetched again.
        Glide.with(MyApp.getAppContext())
                .load(ApiUrls.resolve(requestUrl))
                .placeholder(imgResResId)
                .error(imgResResId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(headView);
    }

    /**
     * 加载头像
     *
     * @param requestUrl String
     * @param headView   ImageView
     */
    public void loadAvatar(final String requestUrl, final ImageView headView, @ImageSizeModifier int sizeModifier) {
        if (headView == null) {
            return;
        }
        if (TextUtils.isEmpty(requestUrl)) {
            headView.setImageResource(R.mipmap.my3_default_avatar);
            return;
        }
        // Unlike loadImage, this goes through Volley's ImageLoader and the bitmap LRU cache,
        // falling back to the default avatar on an empty URL, a null bitmap or an error.
        getImage(requestUrl, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // On a cache miss Volley calls this once right away with a null bitmap, which
                // shows the default avatar, and again when the image arrives.
                if (response.getBitmap() != null) {
                    headView.setImageBitmap(response.getBitmap());
                } else {
                    headView.setImageResource(R.mipmap.my3_default_avatar);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

                LogUtils.logDebug("RequestManager" + "图片请求地址错误：" + requestUrl);
                headView.setImageResource(R.mipmap.my3_default_avatar);
            }
        });
    }

    /**
     * 加载图片
     *
     * @param requestUrl String
     * @param callBack   ImageLoader.ImageLister
     * @return ImageContainer
     */
    public ImageLoader.ImageContainer getImage(final String requestUrl,
                                               final ImageLoader.ImageListener callBack) {

        // A width and height of 0 mean no limit, so the bitmap is decoded at full size.
        return getImageWithSize(requestUrl, callBack, 0, 0);
    }

    private ImageLoader.ImageContainer getImageWithSize(String requestUrl,
                                                        final ImageLoader.ImageListener callBack,
                                                        int maxWidth, int maxHeight) {
        ImageLoader.ImageListener listener = callBack;
        // ImageLoader keys its cache on the URL plus the size limits, so the same URL at another
        // size is fetched and cached separately.
        return imageLoader.get(ApiUrls.resolve(requestUrl), listener, maxWidth, maxHeight);
    }

    /**
     * 定制当前请求地址（包含参数）
     *
     * @param url    String
     * @param params Map<String, String>
     * @return url String
     */
    public String buildUrl(String url, Map<String, String> params) {

        StringBuilder endUrl = new StringBuilder();
        endUrl.append(url);

        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        int size = entrySet.size();
        int i = 0;

        // The counter marks the last entry so it gets no trailing &; for url "x" and {a=1, b=2} in
        // that order the result is "xa=1&b=2", an empty map returns url unchanged, and values are
        // not encoded.
        for (Iterator<Map.Entry<String, String>> it = entrySet.iterator(); it.hasNext(); ) {
            i++;
            if (i == size) {
                Map.Entry<String, String> entry = it.next();
                endUrl.append(entry.getKey() + "=");
                endUrl.append(entry.getValue());
            } else {
                Map.Entry<String, String> entry = it.next();
                endUrl.append(entry.getKey() + "=");
                endUrl.append(entry.getValue() + "&");
            }
        }
        return endUrl.toString();
    }


    /**
     * 图片尺寸类型，用于选择各尺寸的占位图
     */
    public class ImageSize {
        public static final int SIZE_67_67 = 1;
        public static final int SIZE_105_105 = 2;
        public static final int SIZE_120_120 = 3;
        public static final int SIZE_129_129 = 4;
        public static final int SIZE_153_153 = 5;
        public static final int SIZE_322_163 = 6;
        public static final int SIZE_327_153 = 7;
        public static final int HOMEPAGE_BG = 8;
        public static final int AVATAR = 9;
        public static final int BGM = 10;
    }

    /**
     * 获得默认的的占位图资源id
     * @param sizeModifier int
     * @return int
     */
    private int getDefaultImageRes(@ImageSizeModifier int sizeModifier){
        // Any value outside 1 to 10, including 0, falls back to the 105x105 placeholder; BGM is
        // the only case that uses a drawable rather than a mipmap.
        int imgResId;
        if (ImageSize.SIZE_67_67 == sizeModifier){
            imgResId = R.mipmap.hht3_default_67_67;
        }else if (ImageSize.SIZE_105_105 == sizeModifier){
            imgResId = R.mipmap.hht3_default_105_105;
        }else if (ImageSize.SIZE_120_120 == sizeModifier){
            imgResId = R.mipmap.hht3_default_120_120;
        }else if (ImageSize.SIZE_129_129 == sizeModifier){
            imgResId = R.mipmap.hht3_default_129_129;
        }else if (ImageSize.SIZE_153_153 == sizeModifier){
            imgResId = R.mipmap.hht3_default_153_153;
        }else if (ImageSize.SIZE_322_163 == sizeModifier){
            imgResId = R.mipmap.hht3_default_322_163;
        }else if (ImageSize.SIZE_327_153 == sizeModifier){
            imgResId = R.mipmap.hht3_default_327_153;
        }else if (ImageSize.HOMEPAGE_BG == sizeModifier){
            imgResId = R.mipmap.homepage_palyer_default_bg;
        }else if (ImageSize.AVATAR == sizeModifier){
            imgResId = R.mipmap.my3_default_avatar;
        }else if (ImageSize.BGM == sizeModifier){
            imgResId = R.drawable.tellstory_real_default_bgm;
        }else {
            imgResId = R.mipmap.hht3_default_105_105;
        }
        return imgResId;
    }
}
