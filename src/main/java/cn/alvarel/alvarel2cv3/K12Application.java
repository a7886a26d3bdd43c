/*
 * Sets up the app process when it starts and keeps the logged-in session in memory. onCreate
 * stores the instance in a static field, then starts push, Fresco, the storage directories and a
 * shared OkHttp client, fixes the density on large screens and joins the badge counter. The HTTP
 * client's TLS setup comes from two asset files, a CA certificate and a client keystore, which
 * SslUtils turns into a socket factory and trust manager. Other code sets and reads the user,
 * relation, student, school, course, personal data and token through the shared instance, and
 * nothing here persists them.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.jiang.com.library.OkHttpTask;
import android.jiang.com.library.cookie.CookieJarImpl;
import android.jiang.com.library.cookie.store.MemoryCookieStore;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import cn.alvarel.alvarel2cv3.push.BadgeCounter;
import cn.alvarel.alvarel2cv3.push.BadgeListener;
import cn.alvarel.alvarel2cv3.push.PushHelper;
import cn.alvarel.alvarel2cv3.push.PushManager;
import cn.alvarel.alvarel2cv3.receiver.PushInterfaceImpl;
import cn.alvarel.alvarel2cv3.response.CourseModel;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.response.RelationModel;
import cn.alvarel.alvarel2cv3.response.SchoolInfoModel;
import cn.alvarel.alvarel2cv3.response.StudentModel;
import cn.alvarel.alvarel2cv3.response.User;
import cn.alvarel.alvarel2cv3.service.ShortCutBadgerService;
import cn.alvarel.alvarel2cv3.utils.AppStorageManager;
import cn.alvarel.alvarel2cv3.utils.FrescoHelper;
import cn.alvarel.alvarel2cv3.utils.SslUtils;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * App Application类
 */
public class K12Application extends MultiDexApplication implements BadgeListener {
    /**
     * onCreate sets this to the object the framework created; getInstance builds one only if it is
     * called before that.
     */
    static K12Application instance;
    public CourseModel course;
    public PersonalModel personalModel;
    public SchoolInfoModel schoolInfo;
    /**
     * Session state is held only in fields, so it is lost when the process ends.
     */
    private User user;
    private RelationModel.ListEntity relation;
    private StudentModel student;
    private String token;

    public User getLoginUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public RelationModel.ListEntity getRelation() {
        return relation;
    }

    public void setRelation(RelationModel.ListEntity relation) {
        this.relation = relation;
    }

    public void setPersonalModel(PersonalModel personalModel) {
        this.personalModel = personalModel;
    }

    public PersonalModel getPersonalModel() {
        return personalModel;
    }

    public SchoolInfoModel getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(SchoolInfoModel schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public CourseModel getCourse() {
        return course;
    }

    public void setCourse(CourseModel course) {
        this.course = course;
    }

    /**
     * Synchronized so that concurrent first calls share one object; once onCreate has run, it
     * returns the instance Android created.
     */
    public static synchronized K12Application getInstance() {
        if (null == instance) {
            instance = new K12Application();
        }
        return instance;
    }

    public StudentModel getStudent() {
        return student;
    }

    public void setStudent(StudentModel student) {
        this.student = student;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls below, so any of them that call getInstance get this
        // object.
        instance = this;
        PushManager.init("PUSH_APP_ID", "PUSH_APP_KEY");
        PushHelper.register(this, false, new PushInterfaceImpl(this));
        Fresco.initialize(this, FrescoHelper.createConfig(this));
        AppStorageManager.getInstance().initDirs(null, null, getApplicationContext());
        // An IOException from opening an asset is caught inside initOkHttp, so onCreate carries on
        // even if OkHttpTask was never given a client.
        initOkHttp();
        // 大屏设备固定densityDpi为400
        if (isLargeScreen(K12Application.this)) {
            Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
            //改变配置信息
            mConfiguration.densityDpi = 400;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Applies the changed densityDpi to the base context's resources, keeping the current
            // display metrics.
            getBaseContext().getResources().updateConfiguration(mConfiguration, metrics);
        }

        // Makes this object a listener, so BadgeCounter changes reach updateBadgeCount.
        BadgeCounter.instance.addListener(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The service is started again on every activity resume while the count is
                // positive; a count of zero starts nothing.
                if (BadgeCounter.instance.getBadgeCount() > 0) {
                    startService(
                            new Intent(K12Application.this.getApplicationContext(), ShortCutBadgerService.class));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }
        });
    }

    private void initOkHttp() {
        try {
            // buildHttpClient runs first, so an IOException there skips all three OkHttpTask
            // calls.
            OkHttpTask.getInstance(buildHttpClient());
            OkHttpTask.debug(false);
            // Registers 403 and 407 as the codes OkHttpTask treats as a logout.
            OkHttpTask.exitLoginCode(403, 407);
        } catch (IOException ignore) {
            ignore.printStackTrace();
        }
    }

    private OkHttpClient buildHttpClient() throws IOException {
        InputStream[] caArray = new InputStream[]{getAssets().open("ca.crt")};

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each allow five minutes.
        builder.connectTimeout(5, TimeUnit.MINUTES);
        builder.readTimeout(5, TimeUnit.MINUTES);
        builder.writeTimeout(5, TimeUnit.MINUTES);
        // Cookies are shared by every request on this client, but they live only in memory.
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                // Every host check is passed on to the platform default verifier used by
                // HttpsURLConnection.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });

        // Because this is a network interceptor, it sees each request sent on the wire, including
        // redirects. Connection: close asks the server to drop the socket after each response.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request().newBuilder()
                        .addHeader("Connection", "close")
                        .build());
                return response;
            }
        });

        // The keystore in client.bks is opened with the given password, and together with the CA
        // streams it yields the factory and trust manager passed to the builder below.
        SslUtils.SslConfig sslConfig = createSslConfig(caArray, getAssets().open("client.bks"), "KEYSTORE_PASSWORD");
        // Starts from MODERN_TLS but limits it to TLS 1.1 and 1.2 and to the seven listed suites;
        // a server that supports none of these fails the handshake.
        ConnectionSpec tlsSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_1, TlsVersion.TLS_1_2).cipherSuites(CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_DHE_RSA_WITH_CAMELLIA_256_CBC_SHA, CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_DHE_RSA_WITH_CAMELLIA_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256).build();
        // Added as a second spec so that plain http URLs still connect.
        ConnectionSpec cleartextSpec = new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build();
        List<ConnectionSpec> specs = new ArrayList<>();
        specs.add(tlsSpec);
        specs.add(cleartextSpec);
        return builder.sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager).connectionSpecs(specs).build();
    }

    /**
     * Public wrapper over SslUtils.getSslConfig; buildHttpClient calls it with the two asset
     * streams.
     */
    public SslUtils.SslConfig createSslConfig(InputStream[] caCrt, InputStream bks, String password) {
        return SslUtils.getSslConfig(caCrt, bks, password);
    }

    /**
     * Keeps only the size bits and compares them: SMALL is 1, NORMAL 2, LARGE 3 and XLARGE 4, so
     * an XLARGE tablet gives 4, which is at least 3, and passes.
     */
    public static boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // the setup there uses any classes.
        MultiDex.install(base);
    }

    @Override
    public void updateBadgeCount(int badgeCount) {
        // Only positive counts are passed to ShortcutBadger; zero or a negative count leaves the
        // launcher badge as it was.
        if (badgeCount > 0) {
            ShortcutBadger.applyCount(getApplicationContext(), badgeCount);
        }
    }
}
