/*
 * Builds the app's Retrofit instances, each on a newly built OkHttp client with 20-second connect
 * and read timeouts. The provideRetrofit overloads fill in defaults and reach the four-argument
 * version. That version picks the public-service or host base URL and uses a client that adds
 * progress reporting, a shared disk cache and, when the bundled certificate loads, a TLS socket
 * factory trusting it. provideBaseRetrofit, provideTokenRetrofit and localRetrofit use lighter
 * clients without cache or custom TLS. The single Cache instance is the only state kept between
 * calls.
 */
package com.draderix.view.api;

import com.draderix.view.api.interceptor.CacheInterceptor;
import com.draderix.view.api.result.NetInterceptor;
import com.draderix.view.api.result.BaseFactory;
import com.draderix.view.api.result.ConverterFactory;
import com.draderix.view.app.AppContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import unnamed.AppLogger;
import unnamed.StorageUtils;

public class HttpModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 200 MiB: 200 * 1024 * 1024 = 209,715,200 bytes, computed as a long because of the L suffix.
     */
    private static final long CACHE_SIZE = 200 * 1024 * 1024L;

    // 连接超时，读写超时
    private static final int TIMEOUT = 20;

    /**
     * Shared by every client from provideHttpClient. getCache creates it lazily under the class
     * lock, so concurrent first calls don't build two Cache objects over the same directory.
     */
    private static Cache sCache;

    private static synchronized Cache getCache() {
        if (sCache == null) {
            sCache = new Cache(StorageUtils.getCacheDirectory(), CACHE_SIZE);
        }
        return sCache;
    }

    /**
     * Each certificate in the asset goes into an empty in-memory keystore under the aliases "0",
     * "1", and so on, and the default TrustManagerFactory builds the manager from it. Any
     * exception, including a missing asset, is printed and yields null; provideHttpClient then
     * keeps the default TLS setup.
     */
    public static X509TrustManager getTrustManager() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 172, new Class[]{}, X509TrustManager.class);
        if (proxyResult.isSupported) {
            return (X509TrustManager) proxyResult.result;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initializes an empty keystore, which must happen before entries can be
            // set.
            keyStore.load(null);
            InputStream inputStream = AppContext.getInstance().getAssets().open("2980app.cer");
            Collection<? extends Certificate> certificates = cf.generateCertificates(inputStream);
            int index = 0;
            for (Certificate cer : certificates) {
                keyStore.setCertificateEntry(Integer.toString(index++), cer);
            }
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            if (trustManagerFactory.getTrustManagers() == null || trustManagerFactory.getTrustManagers().length == 0) {
                return null;
            }
            // Takes the first manager and casts it; a ClassCastException here would be caught
            // below and give null.
            return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Retrofit on a fixed local base URL, using the token client and a converter built with both
     * flags false; Constant.HOST is not consulted.
     */
    public static Retrofit localRetrofit() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 179, new Class[]{}, Retrofit.class);
        if (proxyResult.isSupported) {
            return (Retrofit) proxyResult.result;
        }
        OkHttpClient client = provideTokenHttpClient();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://10.93.202.180:9001/");
        builder.client(client);
        builder.addConverterFactory(ConverterFactory.create(false, false));
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        return builder.build();
    }

    /**
     * 网络环境配置
     */
    private static OkHttpClient provideBaseHttpClient(boolean isLogin, boolean isToken) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isLogin ? (byte) 1 : (byte) 0), new Byte(isToken ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 170, new Class[]{boolean.class, boolean.class}, OkHttpClient.class);
        if (proxyResult.isSupported) {
            return (OkHttpClient) proxyResult.result;
        }
        // Logging is attached at level NONE, so it records nothing unless the level is raised.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.addInterceptor(loggingInterceptor);
        // Passes isToken first and isLogin second, the reverse of this method's parameter order.
        // This client sets no cache and no custom TLS.
        builder.addNetworkInterceptor(new NetInterceptor(isToken, isLogin));
        return builder.build();
    }


    /**
     * The client's interceptor gets isLogin and isToken. isPubService only selects the BaseFactory
     * converter, because the base URL here is always Constant.HOST.URL_BASE.
     */
    public static Retrofit provideBaseRetrofit(boolean isPubService, boolean isLogin, boolean isToken) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isPubService ? (byte) 1 : (byte) 0), new Byte(isLogin ? (byte) 1 : (byte) 0), new Byte(isToken ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 181, new Class[]{boolean.class, boolean.class, boolean.class}, Retrofit.class);
        if (proxyResult.isSupported) {
            return (Retrofit) proxyResult.result;
        }
        OkHttpClient client = provideBaseHttpClient(isLogin, isToken);
        String server = Constant.HOST.URL_BASE;
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(server);
        builder.client(client);
        builder.addConverterFactory(BaseFactory.create(isPubService));
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        return builder.build();
    }

    /**
     * Client used by the four-argument provideRetrofit. Either listener may be null; both are
     * handed to NetInterceptor, through which DownloadTask receives progress.
     */
    private static OkHttpClient provideHttpClient(final NetInterceptor.DownloadProgressListener downloadListener, final NetInterceptor.UploadProgressListener uploadListener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{downloadListener, uploadListener}, null, changeQuickRedirect, true, 171, new Class[]{NetInterceptor.DownloadProgressListener.class, NetInterceptor.UploadProgressListener.class}, OkHttpClient.class);
        if (proxyResult.isSupported) {
            return (OkHttpClient) proxyResult.result;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // getTrustManager runs again on each call, so the certificate asset is read once for every
        // client built.
        X509TrustManager trustManager = getTrustManager();
        SSLSocketFactory sslSocketFactory = null;
        // A failure while building the SSLContext leaves sslSocketFactory null, and the check
        // below treats that like a missing trust manager.
        if (trustManager != null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.addInterceptor(loggingInterceptor);
        // Network interceptors run in the order added: CacheInterceptor sees each request before
        // NetInterceptor and each response after it.
        builder.addNetworkInterceptor(new CacheInterceptor());
        // Every client from this method gets the same Cache, so a response cached by one is
        // visible to the others.
        builder.cache(getCache());
        builder.addNetworkInterceptor(new NetInterceptor(downloadListener, uploadListener));
        // OkHttp's sslSocketFactory takes the matching trust manager, so both are set together.
        // Without them the client keeps the platform's default trust.
        if (trustManager != null && sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }
        return builder.build();
    }

    /**
     * Default: host base URL, login flag false and no progress listeners.
     */
    public static Retrofit provideRetrofit() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 173, new Class[]{}, Retrofit.class);
        if (proxyResult.isSupported) {
            return (Retrofit) proxyResult.result;
        }
        return provideRetrofit(false, false, null, null);
    }

    /**
     * Used by provideTokenRetrofit and localRetrofit. NetInterceptor is built with both flags
     * true, and no cache or custom TLS is set.
     */
    private static OkHttpClient provideTokenHttpClient() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 169, new Class[]{}, OkHttpClient.class);
        if (proxyResult.isSupported) {
            return (OkHttpClient) proxyResult.result;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.addInterceptor(loggingInterceptor);
        builder.addNetworkInterceptor(new NetInterceptor(true, true));
        return builder.build();
    }


    /**
     * Host base URL like provideRetrofit, but on the token client, with a converter built with
     * both flags false.
     */
    public static Retrofit provideTokenRetrofit() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 180, new Class[]{}, Retrofit.class);
        if (proxyResult.isSupported) {
            return (Retrofit) proxyResult.result;
        }
        OkHttpClient client = provideTokenHttpClient();
        String server = Constant.HOST.URL_BASE;
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(server);
        builder.client(client);
        builder.addConverterFactory(ConverterFactory.create(false, false));
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        return builder.build();
    }


    /**
     * Same as the default overload, with isPubService choosing the base URL and converter.
     */
    public static Retrofit provideRetrofit(boolean isPubService) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isPubService ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 174, new Class[]{boolean.class}, Retrofit.class);
        if (proxyResult.isSupported) {
            return (Retrofit) proxyResult.result;
        }
        return provideRetrofit(isPubService, false, null, null);
    }

    /**
     * DownloadTask's constructor uses this overload; every request on the returned Retrofit
     * reports download progress to the listener.
     */
    public static Retrofit provideRetrofit(NetInterceptor.DownloadProgressListener downloadProgressListener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{downloadProgressListener}, null, changeQuickRedirect, true, 175, new Class[]{NetInterceptor.DownloadProgressListener.class}, Retrofit.class);
        if (proxyResult.isSupported) {
            return (Retrofit) proxyResult.result;
        }
        return provideRetrofit(false, false, downloadProgressListener, null);
    }

    /**
     * Upload counterpart: the listener goes to NetInterceptor, and the download listener stays
     * null.
     */
    public static Retrofit provideRetrofit(NetInterceptor.UploadProgressListener uploadProgressListener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uploadProgressListener}, null, changeQuickRedirect, true, 176, new Class[]{NetInterceptor.UploadProgressListener.class}, Retrofit.class);
        if (proxyResult.isSupported) {
            return (Retrofit) proxyResult.result;
        }
        return provideRetrofit(false, false, null, uploadProgressListener);
    }

    public static Retrofit provideRetrofit(boolean isPubService, boolean isLogin) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isPubService ? (byte) 1 : (byte) 0), new Byte(isLogin ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 177, new Class[]{boolean.class, boolean.class}, Retrofit.class);
        if (proxyResult.isSupported) {
            return (Retrofit) proxyResult.result;
        }
        return provideRetrofit(isPubService, isLogin, null, null);
    }

    /**
     * Every provideRetrofit overload ends here. Each call builds a new client, and all of these
     * clients share the disk cache.
     */
    public static Retrofit provideRetrofit(boolean isPubService, boolean isLogin,
                                            NetInterceptor.DownloadProgressListener downloadListener, NetInterceptor.UploadProgressListener uploadListener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isPubService ? (byte) 1 : (byte) 0), new Byte(isLogin ? (byte) 1 : (byte) 0), downloadListener, uploadListener}, null, changeQuickRedirect, true, 178, new Class[]{boolean.class, boolean.class, NetInterceptor.DownloadProgressListener.class, NetInterceptor.UploadProgressListener.class}, Retrofit.class);
        if (proxyResult.isSupported) {
            return (Retrofit) proxyResult.result;
        }
        OkHttpClient client = provideHttpClient(downloadListener, uploadListener);
        // Retrofit requires a base URL ending in '/', so a slash is appended to PUBLIC_SERVICE.
        // HOST.URL_BASE is used as it is.
        String server = isPubService?Constant.PUBLIC_SERVICE+"/":Constant.HOST.URL_BASE;
        AppLogger.debug2("测试请求地址", "provideRetrofit: "+server);
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(server);
        builder.client(client);
        // isPubService and isLogin go to the converter. On this path isLogin does not reach
        // NetInterceptor, which receives only the listeners.
        builder.addConverterFactory(ConverterFactory.create(isPubService, isLogin));
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        return builder.build();
    }
}
