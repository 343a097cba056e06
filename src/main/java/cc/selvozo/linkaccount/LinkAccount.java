/*
 * Drives a carrier-based phone-number login. A singleton LinkAccount checks the environment, picks
 * an operator-specific auth helper, runs a pre-login that fetches the number, and then either
 * starts LoginAuthActivity or broadcasts an internal code that finishes the login. Requests are
 * built by ApiClient, filtered by isInvalid and isRestricted, and handed through sendIfNetworkOk
 * to a worker HandlerThread, which may bind them to a cellular Network and makes the blocking HTTP
 * call. Results return to a main-looper Handler that calls ApiResponse.handleResult. Shared flags
 * such as prefetching, prefetchActive, loginPending and operatorType, plus local broadcasts keyed
 * by an integer "code" extra, tie these asynchronous paths together.
 */
package cc.selvozo.linkaccount;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cc.selvozo.linkaccount.auth.CmccAuthHelper;
import cc.selvozo.linkaccount.auth.CtAuthHelper;
import cc.selvozo.linkaccount.auth.ErrorDispatcher;
import cc.selvozo.linkaccount.auth.MobileAuthHelper;
import cc.selvozo.linkaccount.auth.PreLoginResult;
import cc.selvozo.linkaccount.auth.TelecomAuthHelper;
import cc.selvozo.linkaccount.auth.UnicomAuthHelper;
import cc.selvozo.linkaccount.callback.AccurateResultListener;
import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.config.CarrierFailureTracker;
import cc.selvozo.linkaccount.config.SdkPreferences;
import cc.selvozo.linkaccount.lifecycle.ActivityLifecycleListener;
import cc.selvozo.linkaccount.net.AccurateResult;
import cc.selvozo.linkaccount.net.ResponseHolder;
import cc.selvozo.linkaccount.net.ResponseValidator;
import cc.selvozo.linkaccount.net.request.ApiClient;
import cc.selvozo.linkaccount.net.request.ApiResponse;
import cc.selvozo.linkaccount.net.request.HttpRequester;
import cc.selvozo.linkaccount.net.request.HttpResult;
import cc.selvozo.linkaccount.net.request.ResultQueue;
import cc.selvozo.linkaccount.util.DeviceInfo;
import cc.selvozo.linkaccount.util.Logger;
import cc.selvozo.linkaccount.util.NetworkBinder;
import cc.selvozo.linkaccount.util.NetworkCallback;
import cc.selvozo.linkaccount.util.RequestKeys;
import cc.selvozo.linkaccount.util.ResultDecoder;
import cc.selvozo.linkaccount.util.SdkUtils;
import cc.selvozo.linkaccount.v4.aid.CommonIdHelper;
import cc.selvozo.linkaccount.v4.aid.CommonIdObtainListener;
import cc.selvozo.linkaccount.v4.content.LocalBroadcastManager;

import com.cmic.gen.sdk.auth.c_2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部接入主类
 */
public class LinkAccount {

    public static final String TAG = LinkAccount.class.getName();

    /**
     * Holds the application context: createInstance passes getApplicationContext(), and
     * getInstance(Context, String) overwrites it again on every call. It is used for preferences,
     * broadcasts and starting LoginAuthActivity.
     */
    public Context context;

    /**
     * Fixed by the first successful getInstance call. Later calls with a different key return the
     * existing instance and leave this value unchanged.
     */
    public String appKey;

    /**
     * Milliseconds handed to the helpers' preLogin and login calls. getLoginToken, getMobileCode
     * and preLogin overwrite it with resolveTimeout's result, so it only ever holds 2000, 5000 or
     * 8000 after the first such call.
     */
    public int timeout = 5000;

    /**
     * 0 means the operator is undetermined. The values 1, 2 and 3 select which auth helper branch
     * runs in runPrefetchRequest, getMobileCode and the 40206 broadcast. It is refreshed from
     * SdkUtils.getOperatorType and from each pre-login result.
     */
    public int operatorType = 0;

    /**
     * Set only by the 40201 broadcast. getLoginToken treats null as "no number fetched yet", and
     * invalidAuthActivity and the 40214 branch read the mobile number from it.
     */
    public PreLoginResult preLoginResult;

    /**
     * Receives every success and error that ErrorDispatcher and the helpers report.
     * checkPreconditions installs an empty listener when this is null for a pre-login, and
     * getAccurateId replaces it.
     */
    public TokenResultListener tokenListener;

    /**
     * Guards registerLifecycle in the constructor. It stays false when the lifecycle API throws a
     * linkage error.
     */
    public boolean lifecycleRegistered = false;

    /**
     * The five helper fields are created lazily by the lazy* methods and cached after the first
     * non-null getInstance result.
     */
    public CmccAuthHelper cmccHelper;

    public UnicomAuthHelper unicomHelper;

    public TelecomAuthHelper telecomHelper;

    public MobileAuthHelper mobileHelper;

    /**
     * Performs the blocking post and get calls from dispatchWithNetwork on the worker thread.
     */
    public HttpRequester netRequester;

    /**
     * Runs on the main looper. It receives message 10002 with a ResponseHolder and also serves the
     * delayed tasks posted by scheduleCheck, the 40213 branch and checkPrefetchReady.
     */
    public Handler mainHandler;

    /**
     * Bound to the ACCOUNT_THREAD looper and receives message 10001 from sendIfNetworkOk. While it
     * is null, sendIfNetworkOk drops every request.
     */
    public Handler workerHandler;

    /**
     * True from the start of runPrefetchRequest until a 40215 broadcast, or until
     * runPrefetchRequest itself gives up. While true, getLoginToken and getMobileCode only set
     * their pending flags.
     */
    public boolean prefetching = false;

    /**
     * True while checkPrefetchReady has deferred a pre-login. It is cleared by the 40210
     * broadcast, by the all-failed path of reportFailure, or by a later call where the deferral is
     * no longer needed.
     */
    public boolean prefetchActive = false;

    /**
     * Set when getLoginToken has to wait for a pre-login. The 40215 handler replays getLoginToken
     * on success and clears this flag in either case.
     */
    public boolean loginPending = false;

    /**
     * Same role as loginPending, but for getMobileCode. It is replayed and cleared by the 40215
     * handler.
     */
    public boolean mobileCodePending = false;

    /**
     * Written only by the startNetworkMonitor thread, and only ever set to true there.
     * sendIfNetworkOk's timer and checkPrefetchReady read it to decide whether the server has been
     * reached.
     */
    public boolean networkConnected = false;

    public HandlerThread workerThread;

    /**
     * Created or reset by the 40220 event branch to record one operator's result string.
     * reportFailure then reads its cm, cu and ct results.
     */
    public CarrierFailureTracker carrierTracker;

    public ResultQueue resultQueue;

    /**
     * Set to true in sendIfNetworkOk as soon as an init request is handed to the worker, before
     * any response arrives. checkPrefetchReady uses it to decide whether to retry fetchConfig.
     */
    public boolean initSdkSuccess = false;

    public AuthUIConfig authUIConfig;

    public CtAuthHelper ctHelper;

    public CommonIdHelper idHelper;

    /**
     * One permit that serialises the size check and poll on resultQueue in sendInitRequest.
     */
    public Semaphore semaphore;

    /**
     * Static single-thread pool shared by all instances. It runs the OAID lookup and every
     * reportByType task off the calling thread, in submission order.
     */
    public static final ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);

    /**
     * Delay in milliseconds before an operator query re-reads operatorType after the cellular
     * network becomes available. A value of 0 or less means the re-read happens immediately.
     */
    public int simChangedExpire = 0;

    /**
     * Set when a deferred pre-login is resumed or abandoned, so the 5-second timeout posted in
     * checkPrefetchReady does not report a second error.
     */
    public boolean timeoutCleared = false;
    /**
     * Ensures the 40212 branch calls sendLogRequest at most once per instance.
     */
    public boolean checkPending;

    public static final String SDK_VERSION = "1.0.50";

    /**
     * The order of steps matters here. The network monitor starts first so networkConnected can
     * become true early. Both handlers must exist before fetchConfig and scheduleCheck, because
     * sendIfNetworkOk returns when workerHandler is null and scheduleCheck posts to mainHandler.
     * The broadcast receiver is registered before any request can trigger a broadcast.
     */
    public LinkAccount(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        startNetworkMonitor();
        this.resultQueue = ResultQueue.getInstance(context);
        semaphore = new Semaphore(1);
        netRequester = new HttpRequester(context);
        initMainHandler();
        // A new instance always starts with workerThread null, so each instance creates and starts
        // its own ACCOUNT_THREAD here.
        if (workerThread == null) {
            workerThread = new HandlerThread("ACCOUNT_THREAD");
            workerThread.start();
            initWorkerHandler(workerThread.getLooper());
        }
        registerBroadcastReceiver(context);
        fetchConfig();
        if (!lifecycleRegistered) {
            // The cast requires the context to be the Application object, which
            // getApplicationContext normally returns. Any other Context type throws
            // ClassCastException out of the constructor.
            registerLifecycle((Application) context);
        }
        scheduleCheck();

        if (executor != null) {
            // When OAID collection is enabled in preferences, the id is looked up on the executor
            // thread and stored in SdkPreferences, where getAccurateId later reads it.
            if (SdkPreferences.getInstance(context).isOaidEnabled()) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        idHelper = CommonIdHelper.getInstance();
                        idHelper.getOAID(LinkAccount.this.context, new CommonIdObtainListener() {
                            @Override
                            public void OnIdObtain(String oaid) {
                                Logger.debug("oaid: " + oaid);
                                SdkPreferences.getInstance(LinkAccount.this.context).setOaid(oaid);
                            }
                        });
                    }
                });
            }
        }
        // Sends a stat report with log type 0 for SDK start. preLogin uses 1, getLoginToken uses
        // 2, and the 40220 branch uses 3 and 4.
        reportByType(0);
    }

    /**
     * Volatile so the double-checked locking in getInstance(Context, String) publishes a fully
     * constructed instance to other threads.
     */
    public static volatile LinkAccount instance;

    /**
     * Returns null until getInstance(Context, String) has created the instance, and reports error
     * 10001 in that case. Callers inside this class rely on it being non-null once the constructor
     * has run.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static LinkAccount getInstance() {
        if (instance == null) {
            Logger.reportError(10001, "", null);
        }
        return instance;
    }

    /**
     * Returns null and reports error 10003 when appKey is null or empty. Otherwise it creates the
     * singleton once under the class lock and returns it.
     */
    public static LinkAccount getInstance(Context context,
                                          String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            Logger.reportBizError(10003, 3, "LinkAccount Key 不可为空", null);
            return null;
        }
        if (instance == null) {
            synchronized (LinkAccount.class) {
                if (instance == null) {
                    instance = createInstance(context, appKey);
                }
            }
        }
        // Runs on every call, including the first, so the stored context is always the application
        // context of the latest caller. This avoids holding onto an Activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Same as getInstance() but without the error report when no instance exists. The main handler
     * passes this to handleResult.
     */
    public static LinkAccount currentInstance() {
        return instance;
    }

    public static LinkAccount createInstance(Context context,
                                             String appKey) {
        return new LinkAccount(context.getApplicationContext(), appKey);
    }

    /**
     * Listens on the MAIN_ACTION action through LocalBroadcastManager, so only broadcasts sent
     * inside this process arrive. The integer "code" extra chooses the branch, and -1 (extra
     * absent) as well as unknown codes do nothing.
     */
    private void registerBroadcastReceiver(Context registerContext) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (intent != null) {
                    switch (intent.getIntExtra("code", -1)) {
                        case -1:
                            break;
                        case 40201:
                            // Stores the pre-login result and forwards its number to the login UI.
                            // The condition below always leaves operatorType equal to the result's
                            // operator type: with operatorType 0 or different it is overwritten,
                            // and when equal it already matches.
                            preLoginResult = intent.getParcelableExtra("broad_object");
                            if (preLoginResult != null) {
                                Logger.debug("预取号结果数据：" + preLoginResult.toString());
                                invalidAuthActivity();
                                if (operatorType == 0 || operatorType != preLoginResult.getOperatorType()) {
                                    operatorType = preLoginResult.getOperatorType();
                                }
                            }
                            break;
                        case 40202:
                            break;
                        case 40203:
                            // Codes 40203, 40204 and 40205 map to errors 10010, 10011 and 10012
                            // with business type 1 for the current listener.
                            ErrorDispatcher.dispatch(10010, 1, tokenListener, "");
                            break;
                        case 40204:
                            ErrorDispatcher.dispatch(10011, 1, tokenListener, "");
                            break;
                        case 40205:
                            ErrorDispatcher.dispatch(10012, 1, tokenListener, "");
                            break;
                        case 40206:
                            // Finishes a login after getLoginToken chose the custom-login path.
                            // The branch follows operatorType. For 2 the unicom helper is
                            // preferred and the telecom helper is used only if that is null. For 3
                            // the channel type "CM" selects CmccAuthHelper and anything else
                            // CtAuthHelper. preLoginResult must be non-null for operator 2.
                            if (operatorType == 1) {
                                if (lazyMobileHelper() != null) {
                                    lazyMobileHelper().login(tokenListener);
                                }
                            } else if (operatorType == 2) {
                                if (lazyUnicomHelper() != null) {
                                    lazyUnicomHelper().login(preLoginResult.getToken(), tokenListener, timeout);
                                } else if (lazyTelecomHelper() != null) {
                                    lazyTelecomHelper().login(preLoginResult.getToken(), tokenListener, timeout);
                                }
                            } else if (operatorType == 3) {
                                if ("CM".equalsIgnoreCase(SdkPreferences.getInstance(context).getChannelType())) {
                                    if (lazyCmccHelper() != null) {
                                        lazyCmccHelper().login(tokenListener);
                                    }
                                } else {
                                    if (lazyCtHelper() != null) {
                                        lazyCtHelper().login(tokenListener, timeout);
                                    }
                                }
                            }
                            break;
                        case 40207:
                            // Generic error relay. When the extras are missing the defaults are
                            // error 10000 and business type 3, and the error info may be null.
                            int errorCode = intent.getIntExtra("broad_arg1", 10000);
                            int bizType = intent.getIntExtra("broad_arg2", 3);
                            String catchErrInfo = intent.getStringExtra("broad_object");
                            ErrorDispatcher.dispatch(errorCode, bizType, tokenListener, catchErrInfo);
                            break;
                        case 40208:
                            break;
                        case 40209:
                            break;
                        case 40210:
                            // Resumes a pre-login that checkPrefetchReady deferred. Setting
                            // timeoutCleared first stops the pending 5-second timeout from
                            // reporting error 10005. If nothing was deferred, the broadcast is
                            // ignored.
                            if (LinkAccount.this.prefetchActive) {
                                LinkAccount.this.prefetchActive = false;
                                LinkAccount.this.timeoutCleared = true;
                                LinkAccount.this.runPrefetchRequest();
                            }
                            break;
                        case 40211:
                            // Sends the config, open-config and entry-config requests one after
                            // another, each filtered on its own. A JSONException while building
                            // any body stops the requests that follow it.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                //appKey
                                jsonObject.putOpt(RequestKeys.RequestKey.APP_KEY.getKey(), appKey);
                                ApiResponse config = ApiClient.createConfigRequest(jsonObject, context);
                                if (!config.isInvalid() && !config.isRestricted(context)) {
                                    LinkAccount.this.sendIfNetworkOk(config);
                                }

                                JSONObject jsonObjectOpen = new JSONObject();
                                jsonObjectOpen.putOpt(RequestKeys.RequestKey.APP_KEY.getKey(), appKey);
                                ApiResponse openConfig = ApiClient.createOpenConfigRequest(jsonObjectOpen, context);
                                if (!openConfig.isInvalid() && !openConfig.isRestricted(context)) {
                                    LinkAccount.this.sendIfNetworkOk(openConfig);
                                }

                                JSONObject jsonObjectEntry = new JSONObject();
                                jsonObjectEntry.putOpt(RequestKeys.RequestKey.APP_KEY.getKey(), appKey);
                                ApiResponse entryConfig = ApiClient.createEntryConfigRequest(context, jsonObjectEntry);
                                if (!entryConfig.isInvalid() && !entryConfig.isRestricted(context)) {
                                    LinkAccount.this.sendIfNetworkOk(entryConfig);
                                }
                            } catch (JSONException exception) {
                                Logger.reportBizError(10003, 3, "", exception);
                            }
                            break;
                        case 40212:
                            // Sends a log request with log type 2. Then, if both reporting flags
                            // are enabled, it sends the log type 0 request, and checkPending keeps
                            // that one to the first occurrence.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.putOpt(RequestKeys.RequestKey.APP_KEY.getKey(), appKey);
                                jsonObject.put(RequestKeys.RequestKey.LOG_TYPE.getKey(), 2);
                                ApiResponse response = ApiClient.createLogRequest(context, jsonObject);
                                if (!response.isInvalid() && !response.isRestricted(context)) {
                                    LinkAccount.this.sendIfNetworkOk(response);
                                }
                            } catch (JSONException exception) {
                                Logger.debug(exception.getMessage());
                            }
                            if (SdkPreferences.getInstance(context).isReportEnabled()
                                    && SdkPreferences.getInstance(context).isInstallReportEnabled()) {
                                if (!checkPending) {
                                    sendLogRequest();
                                    checkPending = true;
                                }
                            }
                            break;
                        case 40213:
                            // Waits 5 seconds on the main looper, then sends a log type 1 request
                            // and refreshes the permission and device info held by DeviceInfo.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.putOpt(RequestKeys.RequestKey.APP_KEY.getKey(), appKey);
                                        jsonObject.put(RequestKeys.RequestKey.LOG_TYPE.getKey(), 1);
                                        ApiResponse response = ApiClient.createLogRequest(context, jsonObject);
                                        if (!response.isInvalid() && !response.isRestricted(context)) {
                                            LinkAccount.this.sendIfNetworkOk(response);
                                        }
                                        DeviceInfo.getInstance(context).updatePermissionInfo(context);
                                        DeviceInfo.getInstance(context).updateDeviceInfo(context);
                                    } catch (JSONException exception) {
                                        Logger.debug(exception.getMessage());
                                    }
                                }
                            }, 5000);
                            break;
                        case 40214:
                            // Reports an access token: the type comes from broad_arg1, the token
                            // from broad_object, and the mobile number from preLoginResult, which
                            // therefore must already be set when this code arrives.
                            JSONObject tokenInfo = new JSONObject();
                            try {
                                tokenInfo.putOpt(RequestKeys.RequestKey.APP_KEY.getKey(), appKey);
                                String accessType = intent.getStringExtra("broad_arg1");
                                String accessToken = intent.getStringExtra("broad_object");
                                tokenInfo.put(RequestKeys.RequestKey.ACCESS_TYPE.getKey(), accessType);
                                tokenInfo.put(RequestKeys.RequestKey.ACCESS_TOKEN.getKey(), accessToken);
                                tokenInfo.put(RequestKeys.RequestKey.MOBILE.getKey(), preLoginResult.getMobile());

                                ApiResponse response = ApiClient.createTokenRequest(context, tokenInfo);

                                if (!response.isInvalid() && !response.isRestricted(context)) {
                                    LinkAccount.this.sendIfNetworkOk(response);
                                }
                            } catch (JSONException exception) {
                                Logger.debug(exception.getMessage());
                            }
                            break;
                        case 40215:
                            // Marks the end of a pre-login. On success (broad_arg1 true) it
                            // records that the mobile network is ready and replays any login or
                            // mobile-code call that queued while prefetching was true. Both
                            // pending flags are cleared whatever the outcome, so a failed
                            // pre-login silently drops the queued calls.
                            prefetching = false;
                            if (intent.getBooleanExtra("broad_arg1", false)) {
                                SdkPreferences.getInstance(context).setMobileNetworkReady(true);
                                if (loginPending) {
                                    getLoginToken(timeout);
                                }

                                if (mobileCodePending) {
                                    getMobileCode(timeout);
                                }
                            }
                            loginPending = false;
                            mobileCodePending = false;
                            break;
                        case 40216:
                            // 40216 and 40217 report business errors 10015 and 10016 with business
                            // type 3.
                            Logger.reportBizError(10015, 3, "", null);
                            break;
                        case 40217:
                            Logger.reportBizError(10016, 3, "", null);
                            break;
                        case 40218:
                            break;
                        case 40219:
                            break;
                        case 40220:
                            // Builds an event log from device info plus the log_info JSON.
                            // abilityType defaults to 3 when absent. For abilityType 1 or 2, the
                            // result string is stored under the reported operator, and
                            // reportFailure runs with business type 7 for 2 or 6 for 1, using log
                            // type 2.
                            try {
                                JSONObject eventLog = new JSONObject();
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                eventLog.putOpt("timestamp", dateFormat.format(System.currentTimeMillis()));
                                DeviceInfo info = DeviceInfo.getInstance(LinkAccount.getInstance().getApplicationContext());
                                eventLog.putOpt("brand", info.getBrand());
                                eventLog.putOpt("model", info.getModel());
                                eventLog.putOpt("sdk_version", LinkAccount.getInstance().getVersion());
                                eventLog.putOpt("app_name", SdkUtils.getAppName());
                                eventLog.putOpt("app_version", info.getAppVersion());
                                eventLog.putOpt("log_type", "0");
                                eventLog.putOpt("status", intent.getIntExtra("broad_arg1", -1));
                                String logInfo = intent.getStringExtra("broad_object");
                                eventLog.putOpt("log_info", logInfo);
                                JSONObject logInfoJson = new JSONObject(logInfo);
                                int abilityType = logInfoJson.optInt("abilityType", 3);
                                int listenerHash = logInfoJson.optInt("listenerHash");
                                if (abilityType == 1 || abilityType == 2) {
                                    String reportInfo = logInfoJson.optString("result", "");
                                    int operator = logInfoJson.optInt("operatorType", 0);
                                    if (carrierTracker == null) {
                                        carrierTracker = new CarrierFailureTracker();
                                    } else {
                                        carrierTracker.reset();
                                    }
                                    switch (operator) {
                                        case 0:
                                            break;
                                        case 1:
                                            carrierTracker.setMobileResult(reportInfo);
                                            break;
                                        case 2:
                                            carrierTracker.setUnicomResult(reportInfo);
                                            break;
                                        case 3:
                                            carrierTracker.setTelecomResult(reportInfo);
                                            break;
                                    }
                                    reportFailure(abilityType == 2 ? 7 : 6, 2);
                                }

                                // -1 stands for "no listener". A listener whose hashCode happens
                                // to be -1 is treated the same way and never matches.
                                int authPageHashCode = -1;
                                if (tokenListener != null) {
                                    authPageHashCode = tokenListener.hashCode();
                                }

                                // When the event belongs to the current listener, abilityType 0
                                // sends stat log type 3 and abilityType 1 sends log type 4.
                                if (authPageHashCode != -1 && authPageHashCode == listenerHash && abilityType == 0) {
                                    reportByType(3);
                                }

                                if (authPageHashCode != -1 && authPageHashCode == listenerHash && abilityType == 1) {
                                    reportByType(4);
                                }

                                ApiResponse response = ApiClient.createEventLogRequest(LinkAccount.getInstance().getApplicationContext(), eventLog);
                                if (!response.isInvalid() && !response.isRestricted(context)) {
                                    LinkAccount.this.sendIfNetworkOk(response);
                                }
                            } catch (Throwable exception) {
                            }
                            break;
                        case 40221:
                            // Sends only the open-config request, the same as the second step of
                            // the 40211 branch.
                            try {
                                JSONObject jsonObjectOpen = new JSONObject();
                                jsonObjectOpen.putOpt(RequestKeys.RequestKey.APP_KEY.getKey(), appKey);
                                ApiResponse response = ApiClient.createOpenConfigRequest(jsonObjectOpen, context);
                                if (!response.isInvalid() && !response.isRestricted(context)) {
                                    LinkAccount.this.sendIfNetworkOk(response);
                                }
                            } catch (JSONException exception) {
                                Logger.reportBizError(10003, 3, "", exception);
                            }
                            break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("cc.linkedme.linkaccount.MAIN_ACTION");
        // Registered with the registering context's LocalBroadcastManager. Nothing here
        // unregisters it, so it lives as long as the process.
        LocalBroadcastManager.getInstance(registerContext).registerReceiver(receiver, filter);
    }


    /**
     * Sends the init request that loads the server config for this app key. The constructor calls
     * it, and checkPrefetchReady calls it again when init has not yet been sent and the network
     * monitor has seen the server.
     */
    private void fetchConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(RequestKeys.RequestKey.APP_KEY.getKey(), appKey);
            ApiResponse response = ApiClient.createInitRequest(jsonObject, context);

            if (!response.isInvalid() && !response.isRestricted(context)) {
                sendIfNetworkOk(response);
            }
        } catch (JSONException e) {
            Logger.reportBizError(10003, 3, "", e);
        }

    }

    /**
     * Waits 5 seconds after construction, refreshes DeviceInfo, and sends a device request with an
     * empty JSON body.
     */
    private void scheduleCheck() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
                deviceInfo.refresh();

                ApiResponse response = ApiClient.createDeviceRequest(new JSONObject(), context);
                if (!response.isInvalid() && !response.isRestricted(context)) {
                    LinkAccount.this.sendIfNetworkOk(response);
                }
            }
        }, 5000);
    }

    /**
     * Hands a request to the worker thread as message 10001. Without connectivity it polls the
     * monitor flag for about 6 seconds at 2-second ticks and sends as soon as networkConnected is
     * true. If the flag is still false when the timer ends, the request is dropped. The timer
     * branch needs a calling thread with a Looper.
     */
    private void sendIfNetworkOk(final ApiResponse response) {
        if (workerHandler == null) {
            return;
        }
        if (SdkUtils.isNetworkConnected(context)) {
            // An init request marks initSdkSuccess when it is queued, not when the server answers.
            if (ResponseValidator.isInitRequest(response)) {
                Logger.info("网络正常：initSdkSuccess:" + initSdkSuccess);
                initSdkSuccess = true;
            }
            Message workerMessage = workerHandler.obtainMessage(10001, response);
            workerHandler.sendMessage(workerMessage);
        } else {
            //网络不可用时延时等待，网络恢复后再发送请求
            new CountDownTimer(6000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (networkConnected) {
                        // cancel stops further ticks and the timer's own onFinish call, so calling
                        // onFinish by hand sends the request exactly once.
                        cancel();
                        onFinish();
                    }
                }

                @Override
                public void onFinish() {
                    if (networkConnected) {
                        if (ResponseValidator.isInitRequest(response)) {
                            Logger.info("网络正常：initSdkSuccess::" + initSdkSuccess);
                            initSdkSuccess = true;
                        }
                        Message workerMessage = workerHandler.obtainMessage(10001, response);
                        workerHandler.sendMessage(workerMessage);
                    }

                }
            }.start();
        }
    }

    /**
     * Tells LOGIN_ACTION receivers, such as the login UI, the fetched number and operator type
     * with code 40218. preLoginResult must be non-null here.
     */
    public void invalidAuthActivity() {
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.LOGIN_ACTION");
        intent.putExtra("mobile", preLoginResult.getMobile());
        intent.putExtra("operatorType", preLoginResult.getOperatorType());
        intent.putExtra("code", 40218);
        LocalBroadcastManager.getInstance(getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Broadcasts code 40208 on LOGIN_ACTION. That action is separate from the MAIN_ACTION receiver
     * registered in this class.
     */
    public void closeLoadingView() {
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.LOGIN_ACTION");
        intent.putExtra("code", 40208);
        LocalBroadcastManager.getInstance(getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Broadcasts code 40202 on LOGIN_ACTION for the login UI to close itself.
     */
    public void quitAuthActivity() {
        Intent intent = new Intent();
        intent.setAction("cc.linkedme.linkaccount.LOGIN_ACTION");
        intent.putExtra("code", 40202);
        LocalBroadcastManager.getInstance(getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Gets a login token. Without a pre-login result it queues itself behind preLogin through
     * loginPending and the 40215 broadcast. With a result it checks that the operator is enabled
     * and known, then either broadcasts 40206 to finish the login in the background or opens
     * LoginAuthActivity.
     */
    public void getLoginToken(int timeOut) {
        reportByType(2);

        //基本条件校验
        if (!checkPreconditions(1)) return;
        //超时时间
        timeout = resolveTimeout(timeOut);
        //如果正在预取号中
        if (prefetching || prefetchActive) {
            //标记等待获取取号结果后再去取号
            loginPending = true;
            return;
        }
        //如果当前不存在预取号结果
        if (preLoginResult == null) {
            //标记等待获取取号结果后再去取号
            loginPending = true;
            // Receives the caller's raw timeOut, which preLogin clamps again through
            // resolveTimeout, so the stored timeout is the same.
            preLogin(timeOut);
        } else {
            //若当前业务暂未开通
            if (checkServiceEnabled(10006, 1)) {
                return;
            }
            //若为未知运营商，直接返回错误信息
            if (operatorType == 0) {
                Logger.info("无法确定当前运营商");
                ErrorDispatcher.dispatch(10006, 1, tokenListener, "无法确定当前运营商");
                return;
            }
            SdkPreferences config = SdkPreferences.getInstance(context);
            // With custom login enabled and the default auth activity not chosen, the login runs
            // through the 40206 branch of this class's own receiver instead of showing the UI.
            if (config.isCustomLogin() && !config.isDefaultAuthActivity()) {
                Intent intent = new Intent();
                intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                intent.putExtra("code", 40206);
                LocalBroadcastManager.getInstance(getInstance().getApplicationContext()).sendBroadcast(intent);
            } else {
                //拉起授权页面Activity
                Intent intent = new Intent(context, LoginAuthActivity.class);
                // Needed because context is the application context, which cannot start an
                // Activity without a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("mobile", preLoginResult.getMobile());
                intent.putExtra("operatorType", preLoginResult.getOperatorType());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Gets a mobile verification code. Unlike getLoginToken, it does not start a pre-login itself,
     * waits only on prefetching and not on prefetchActive, and sends no stat report. Without a
     * pre-login result it fails with error 10011 and business type 2.
     */
    public void getMobileCode(int timeOut) {
        //基本条件校验 2-验证码业务
        if (!checkPreconditions(2)) return;
        //超时时间计算
        timeout = resolveTimeout(timeOut);
        //如果正在预取号中
        if (prefetching) {
            //标记等待获取取号结果后再去取号
            mobileCodePending = true;
            return;
        }
        //未获取到取号结果时，返回错误码
        if (preLoginResult == null) {
            ErrorDispatcher.dispatch(10011, 2, tokenListener, "");
            return;
        }
        //若运营商业务未开通，则返回错误
        if (checkServiceEnabled(10007, 2)) {
            return;
        }
        //运营商判断校验
        switch (operatorType) {
            case 3:
                if ("CM".equalsIgnoreCase(SdkPreferences.getInstance(context).getChannelType())) {
                    if (lazyCmccHelper() != null) {
                        lazyCmccHelper().getMobileCode(tokenListener);
                    }
                } else {
                    if (lazyCtHelper() != null) {
                        lazyCtHelper().getMobileCode(tokenListener, timeOut);
                    }
                }
                break;
            case 2:
                if (lazyUnicomHelper() != null) {
                    lazyUnicomHelper().getMobileCode(tokenListener, timeOut);
                } else {
                    if (lazyTelecomHelper() != null) {
                        lazyTelecomHelper().getMobileCode(tokenListener, timeOut);
                    }
                }
                break;
            case 1:
                if (lazyMobileHelper() != null) {
                    lazyMobileHelper().getMobileCode(tokenListener);
                }
                break;
            case 0:
                Logger.info("无法确定当前运营商");
                ErrorDispatcher.dispatch(10007, 2, tokenListener, "无法确定当前运营商");
                break;
        }

    }

    /**
     * Starts fetching the number. The environment is checked first, which also installs an empty
     * listener when none is set. Then checkPrefetchReady may defer the whole request. Otherwise
     * the request runs immediately, or after a 5-second timer when the device's mobile network is
     * not yet ready, and it runs after the timer whatever the network state is then.
     */
    public void preLogin(int timeOut) {
        reportByType(1);

        //检验运行环境是否正确
        if (!checkPreconditions(0)) return;
        //如果是预取号激活中，则直接返回
        if (checkPrefetchReady()) return;
        //配置超时时间
        timeout = resolveTimeout(timeOut);

        //如果是oppo设备，且未识别为移动网络，延迟请求
        if (checkOppoMobileNetwork()) {
            Logger.info("已连接移动网络，开始预取号");
            runPrefetchRequest();
        } else {
            Logger.debug("oppo 手机未连接移动网络，延迟预登录");
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    runPrefetchRequest();
                }
            }.start();
        }
    }

    /**
     * 判断当前网络可用性
     */
    private void startNetworkMonitor() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!networkConnected) {
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(SdkPreferences.getInstance(context).getDomain());
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(500);
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            networkConnected = true;
                        }
                    } catch (Throwable throwable) {
                        Logger.printException(throwable);
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    Logger.debug("networkConnected is " + networkConnected);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Logger.printException(e);
                    }
                }
            }
        }).start();
    }

    /**
     * 判断是否已经进入异步预取号流程
     *
     * @return true - 已进入或者当前不支持预取号 false - 未进入
     */
    private boolean checkPrefetchReady() {
        operatorType = SdkUtils.getOperatorType(context);
        SdkPreferences sdkPreferences = SdkPreferences.getInstance(context);
        String appKeyCache = sdkPreferences.getCachedAppKey();


        if ((TextUtils.isEmpty(appKeyCache) ||
                operatorType == 0)) {
            Logger.info("延迟预取号, 状态值，initSdkSuccess：" + initSdkSuccess + "，networkConnected：" + networkConnected);
            if (TextUtils.isEmpty(appKeyCache) && !initSdkSuccess) {
                if (!networkConnected) {
                    Logger.info("初始化SDK失败，直接返回");
                    //添加错误上报
                    ErrorDispatcher.dispatch(10005, 0, tokenListener, "无网络访问，请延迟预取号");
                    return true;
                } else {
                    Logger.info("再次尝试初始化SDK");
                    fetchConfig();
                }
            }
            prefetchActive = true;
            timeoutCleared = false;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.info("延迟预取号超时结果：operatorType:" + operatorType + ",clearTimeout:" + timeoutCleared);
                    if (!timeoutCleared && operatorType == 0) {
                        Logger.info("无法确定当前运营商");
                        ErrorDispatcher.dispatch(10005, 0, tokenListener, "无法确定当前运营商，请延迟预取号");
                    }
                }
            }, 5000);
            return true;
        }
        // Reached only when an app key is cached and the operator is known, so any earlier
        // deferral is dropped.
        prefetchActive = false;
        return false;
    }

    /**
     * 判断oppo手机是否已经处于移动网络
     *
     * @return true - 非oppo手机 或者 已经处于移动网络     false - 移动网络未就绪
     */
    private boolean checkOppoMobileNetwork() {
        try {
            if (!"oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
            SdkPreferences sdkPreferences = SdkPreferences.getInstance(context);
            DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
            boolean mobileNetworkEnabled = deviceInfo.isMobileDataEnabled();
            if (mobileNetworkEnabled
                    && SdkUtils.isWifiConnected(context)
                    && !sdkPreferences.isMobileNetworkReady()
                    && context.checkCallingOrSelfPermission(Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Dropping Wi-Fi lets the probe below go out over mobile data. The finally block
                // reassociates whether the probe succeeds or throws.
                wifiManager.disconnect();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection connection = null;
                        try {
                            URL url = new URL(SdkPreferences.getInstance(context).getDomain());
                            connection = (HttpURLConnection) url.openConnection();
                            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                // The ready flag is written on the main looper only after an HTTP
                                // 200. Because the probe is asynchronous, the check below still
                                // sees the old value during this call.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdkPreferences.getInstance(context).setMobileNetworkReady(true);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Logger.printException(e);
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                            wifiManager.reassociate();
                        }
                    }
                }).start();
            }

            // False only when mobile data is enabled and not yet marked ready, which makes
            // preLogin wait 5 seconds before running. Any exception in this method gives true.
            if (mobileNetworkEnabled
                    && !sdkPreferences.isMobileNetworkReady()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.printException(e);
        }

        return true;
    }

    /**
     * Clamps a requested timeout to three buckets: below 2000 gives 2000 (including 0 and negative
     * values), 2000 to 8000 inclusive gives 5000, and above 8000 gives 8000. For example 1500
     * gives 2000, 3000 gives 5000, 8000 gives 5000, and 9000 gives 8000.
     */
    private int resolveTimeout(int timeout) {
        int targetTimeout = 8000;
        if (timeout < 2000) {
            targetTimeout = 2000;
        } else if (timeout <= 8000) {
            targetTimeout = 5000;
        }
        return targetTimeout;
    }

    /**
     * 发送预取号请求
     */
    private void runPrefetchRequest() {
        prefetching = true;
        operatorType = SdkUtils.getOperatorType(context);
        if (!checkServiceEnabled(10005, 0)) {
            Logger.info("开始预取号流程，operatorType: " + operatorType);
            switch (operatorType) {
                // For operator 2 the unicom helper is used, with the telecom helper as a fallback
                // only when the unicom helper is null.
                case 2:
                    if (lazyUnicomHelper() != null) {
                        lazyUnicomHelper().preLogin(tokenListener, timeout);
                    } else {
                        if (lazyTelecomHelper() != null) {
                            lazyTelecomHelper().preLogin(tokenListener, timeout);
                        }
                    }
                    break;
                case 1:
                    if (lazyMobileHelper() != null) {
                        lazyMobileHelper().preLogin(tokenListener, timeout);
                    }
                    break;
                case 3:
                    // The channel type "CM" from preferences chooses CmccAuthHelper for operator
                    // 3, and any other value chooses CtAuthHelper.
                    if ("CM".equalsIgnoreCase(SdkPreferences.getInstance(context).getChannelType())) {
                        if (lazyCmccHelper() != null) {
                            lazyCmccHelper().preLogin(tokenListener, timeout);
                        }
                    } else {
                        if (lazyCtHelper() != null) {
                            lazyCtHelper().preLogin(tokenListener, timeout);
                        }
                    }
                    break;
                case 0:
                    prefetching = false;
                    Logger.info("无法确定当前运营商");
                    ErrorDispatcher.dispatch(10005, 0, tokenListener, "无法确定当前运营商");
                    break;
            }
        } else {
            prefetching = false;
        }
    }

    /**
     * 获取cmcc的helper，若当前为空，则初始化helper
     *
     * @return CmccAuthHelper
     */
    private CmccAuthHelper lazyCmccHelper() {
        if (cmccHelper == null) {
            cmccHelper = CmccAuthHelper.getInstance(context);
        }
        return cmccHelper;
    }

    /**
     * 获取telecom的helper，若当前为空，则初始化helper
     *
     * @return TelecomAuthHelper
     */
    private TelecomAuthHelper lazyTelecomHelper() {
        if (telecomHelper == null) {
            telecomHelper = TelecomAuthHelper.getInstance(context);
        }
        return telecomHelper;
    }

    /**
     * 获取unicom的helper，若当前为空，则初始化helper
     *
     * @return UnicomAuthHelper
     */
    private UnicomAuthHelper lazyUnicomHelper() {
        if (unicomHelper == null) {
            unicomHelper = UnicomAuthHelper.getInstance(context);
        }
        return unicomHelper;
    }

    /**
     * 获取mobile的helper，若当前为空，则初始化helper
     *
     * @return MobileAuthHelper
     */
    private MobileAuthHelper lazyMobileHelper() {
        if (mobileHelper == null) {
            mobileHelper = MobileAuthHelper.getInstance(context);
        }
        return mobileHelper;
    }

    /**
     * 获取ct的helper，若当前为空，则初始化helper
     *
     * @return CtAuthHelper
     */
    private CtAuthHelper lazyCtHelper() {
        if (ctHelper == null) {
            ctHelper = CtAuthHelper.getInstance(context);
        }
        return ctHelper;
    }

    /**
     * Handles message 10001 on the worker thread. Encrypted payloads are decoded only when
     * decoding is enabled; otherwise they are dropped. Requests that need the cellular network
     * request it through NetworkBinder when SdkUtils.hasInternetAccess is true, and everything
     * else goes out on the default network. Any exception drops the message.
     */
    private void initWorkerHandler(Looper looper) {
        if (workerHandler == null) {
            workerHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 10001) {
                        try {
                            final ApiResponse response = (ApiResponse) msg.obj;
                            if (ResponseValidator.isEncrypted(response)) {
                                if (!SdkPreferences.getInstance(context).isDecodeEnabled()) {
                                    return;
                                }
                                response.setData(ResultDecoder.decode(response.getData()));
                            }
                            if (response.requiresMobileNetwork() && SdkUtils.hasInternetAccess(context)) {
                                try {
                                    NetworkBinder.getInstance(getInstance().getApplicationContext()).requestMobileNetwork(
                                            new NetworkCallback() {
                                                @Override
                                                public void onAvailable(Network network) {
                                                    // An operator query sends no HTTP request. It only
                                                    // re-reads operatorType, after simChangedExpire
                                                    // milliseconds when that is positive, so a newly
                                                    // changed SIM can be seen.
                                                    if (!response.isOperatorQuery()) {
                                                        dispatchWithNetwork(network, response);
                                                    } else {
                                                        if (simChangedExpire > 0) {
                                                            mainHandler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    operatorType = SdkUtils.getOperatorType(context);
                                                                }
                                                            }, simChangedExpire);
                                                        } else {
                                                            operatorType = SdkUtils.getOperatorType(context);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onUnavailable() {
                                                    // When no cellular network can be obtained, the
                                                    // request is still sent with a null Network, meaning
                                                    // the default route.
                                                    dispatchWithNetwork(null, response);
                                                }
                                            });
                                } catch (Exception e) {
                                    dispatchWithNetwork(null, response);
                                }
                            } else {
                                dispatchWithNetwork(null, response);
                            }
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            };
        }
    }

    /**
     * Performs the blocking HTTP call and posts the result to the main handler as message 10002 in
     * a ResponseHolder. An init POST is skipped when the cached app key, SDK version, public key
     * and token key are all non-empty and the key equals appKey; a 40210 broadcast then resumes
     * any deferred pre-login instead.
     */
    private void dispatchWithNetwork(Network network, ApiResponse response) {
        if (response.isPost()) {
            if (ResponseValidator.isInitRequest(response)) {
                SdkPreferences sdkPreferences = SdkPreferences.getInstance(context);
                // A pending force refresh is consumed here, so only this one init request bypasses
                // the cache check and goes to the server.
                if (sdkPreferences.isForceRefresh()) {
                    sdkPreferences.setForceRefresh(false);
                } else {
                    final String appKeyCache = sdkPreferences.getCachedAppKey();
                    final String sdkVersionCache = sdkPreferences.getCachedSdkVersion();
                    final String publicKeyCache = sdkPreferences.getCachedPublicKey();
                    String cachedTokenKey = sdkPreferences.getCachedTokenKey();
                    if (!TextUtils.isEmpty(appKeyCache) && !TextUtils.isEmpty(sdkVersionCache) && !TextUtils.isEmpty(publicKeyCache) && !TextUtils.isEmpty(cachedTokenKey) && appKey.equals(appKeyCache)) {
                        //通知
                        Intent intent = new Intent();
                        intent.setAction("cc.linkedme.linkaccount.MAIN_ACTION");
                        intent.putExtra("code", 40210);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        return;
                    }
                }
            }
            // Pre-login and token requests tell the server which route was used: network_type 0
            // when bound to the cellular Network, and 1 for the default route. A failure to add it
            // is ignored and the request is sent without it.
            if (ResponseValidator.isPreLoginRequest(response) || ResponseValidator.isTokenRequest(response)) {
                try {
                    JSONObject paramsJson = response.getParams();
                    if (network != null) {
                        paramsJson.put("network_type", 0);
                    } else {
                        paramsJson.put("network_type", 1);
                    }
                } catch (Exception e) {
                }
            }
            ResponseHolder holder = new ResponseHolder();
            holder.setResponse(response);
            // Uses a 10-second timeout. The call blocks the worker thread or whichever thread the
            // network callback runs on.
            HttpResult result = netRequester.post(network, response.getUrl(), response.getParams(),
                    response.getUrl(), 10000);
            holder.setResult(result);
            Message message = mainHandler.obtainMessage(10002, holder);
            mainHandler.sendMessage(message);
        } else {
            ResponseHolder holder = new ResponseHolder();
            holder.setResponse(response);
            HttpResult result = netRequester.get(response.getBaseUrl(), response.getUrl(), response.getRequestPath(),
                    10000, Logger.isDebug());
            holder.setResult(result);
            Message message = mainHandler.obtainMessage(10002, holder);
            mainHandler.sendMessage(message);
        }
    }

    /**
     * Processes message 10002 on the main looper. A null result is ignored. A non-200 result is
     * only logged, except for the domain-IP and config-info paths, which send error 10000 with
     * business type 3 to the listener. An HTTP 200 result goes to the response's own handleResult.
     */
    public void initMainHandler() {
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10002) {
                    try {
                        ResponseHolder holder = (ResponseHolder) msg.obj;
                        ApiResponse response = holder.getResponse();
                        HttpResult result = holder.getResult();
                        if (result != null) {
                            if (result.getCode() != HttpURLConnection.HTTP_OK) {
                                Logger.info(result.getCode() + result.getMessage());
                                if (response.getRequestPath().contains(RequestKeys.ConfigKey.DOMAIN_IP.getValue()) ||
                                        response.getRequestPath().contains(RequestKeys.ConfigKey.CONFIG_INFO.getValue())) {
                                    ErrorDispatcher.dispatch(10000, 3, tokenListener, result.getCode() + result.getMessage());
                                }

                            } else {
                                response.handleResult(result, currentInstance());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Applies the same invalid and restricted filter that the other senders write out inline
     * before calling sendIfNetworkOk.
     */
    private void sendIfValid(final ApiResponse response) {
        if (!response.isInvalid() && !response.isRestricted(context)) {
            sendIfNetworkOk(response);
        }
    }

    /**
     * 基本条件校验
     *
     * @param bizCode 业务标识 0——预取号  1——获取手机号  2——获取验证码
     * @return true - 条件符合  false - 不满足条件
     */
    private boolean checkPreconditions(int bizCode) {
        if (!SdkUtils.hasReadPhoneStatePermission(context)) {
            Logger.reportBizError(10015, bizCode, "", null);
            return false;
        }
        if (!SdkUtils.hasInternetAccess(context)) {
            Logger.reportBizError(10019, bizCode, "", null);
            return false;
        }
        if (!SdkUtils.isNetworkConnected(context)) {
            Logger.reportBizError(10018, bizCode, "", null);
            return false;
        }
        //预取号回调未设置时，设置默认监听防止空指针异常
        if (tokenListener == null) {
            if (bizCode != 0) {
                Logger.reportError(10008, "", null);
                return false;
            }
            tokenListener = new TokenResultListener() {
                @Override
                public void onSuccess(int code, TokenResult result, String data) {
                }

                @Override
                public void onFailed(int code, String message) {
                }
            };
        }
        return true;
    }

    /**
     * Returns true when the current operator (1, 2 or 3) is disabled in preferences, after
     * dispatching errorCode with the operator attached. It returns false for operator 0, unknown
     * values, or an enabled operator.
     */
    private boolean checkServiceEnabled(int errorCode, int bizType) {
        SdkPreferences preferences = SdkPreferences.getInstance(context);
        switch (operatorType) {
            case 1:
                if (preferences.isMobileDisabled()) {
                    Logger.info("该应用移动运营商已被禁用，请联系商务同学～");
                    ErrorDispatcher.dispatchWithOperator(errorCode, bizType, tokenListener, "该应用移动运营商已被禁用，请联系商务同学～", operatorType);
                    return true;
                }
                break;
            case 2:
                if (preferences.isUnicomDisabled()) {
                    Logger.info("该应用联通运营商已被禁用，请联系商务同学～");
                    ErrorDispatcher.dispatchWithOperator(errorCode, bizType, tokenListener, "该应用联通运营商已被禁用，请联系商务同学～", operatorType);
                    return true;
                }
                break;
            case 3:
                if (preferences.isTelecomDisabled()) {
                    Logger.info("该应用电信运营商已被禁用，请联系商务同学～");
                    ErrorDispatcher.dispatchWithOperator(errorCode, bizType, tokenListener, "该应用电信运营商已被禁用，请联系商务同学～", operatorType);
                    return true;
                }
                break;

        }
        return false;
    }

    /**
     * Takes one queued request under the semaphore and releases the permit before sending, so the
     * send does not hold the permit. A null entry polled from the queue is removed rather than
     * sent.
     */
    private void sendInitRequest() {
        try {
            semaphore.acquire();
            if (resultQueue.size() > 0) {
                ApiResponse response = resultQueue.poll();
                semaphore.release();
                if (response != null) {
                    sendIfNetworkOk(response);
                } else {
                    resultQueue.remove(null);
                }
            } else {
                semaphore.release();
            }
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }
    }

    /**
     * Sends a log request with log type 0. The 40212 branch calls it at most once, guarded by
     * checkPending.
     */
    private void sendLogRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(RequestKeys.RequestKey.APP_KEY.getKey(), appKey);
            jsonObject.put(RequestKeys.RequestKey.LOG_TYPE.getKey(), 0);
            ApiResponse response = ApiClient.createLogRequest(context, jsonObject);
            if (!response.isInvalid() && !response.isRestricted(context)) {
                sendIfNetworkOk(response);
            }
        } catch (JSONException e) {
            Logger.debug(e.getMessage());
        }
    }


    /**
     * Registers an ActivityLifecycleListener on the Application. When the lifecycle API is missing
     * at runtime, the linkage error is caught and lifecycleRegistered stays false.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerLifecycle(Application application) {
        try {
            ActivityLifecycleListener listener = new ActivityLifecycleListener();
            application.unregisterActivityLifecycleCallbacks(listener);
            application.registerActivityLifecycleCallbacks(listener);
            lifecycleRegistered = true;
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
            lifecycleRegistered = false;
        }
    }


    /**
     * Stores the flag in SdkPreferences for the login path to read.
     */
    public void useDefaultAuthActivity(boolean enable) {
        SdkPreferences.getInstance(context).setUseDefaultAuthActivity(enable);
    }


    /**
     * Creates a default config with the Builder on first use when none was set, so this never
     * returns null.
     */
    public AuthUIConfig getAuthUIConfig() {
        if (authUIConfig == null) {
            authUIConfig = new AuthUIConfig.Builder().create();
        }
        return authUIConfig;
    }

    public void setAuthUIConfig(AuthUIConfig authUIConfig) {
        this.authUIConfig = authUIConfig;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getApplicationContext() {
        return context;
    }

    /**
     * Replaces the listener for every later result and error, including results of requests
     * already in flight.
     */
    public void setTokenResultListener(TokenResultListener listener) {
        this.tokenListener = listener;
    }

    private void disableAuthCache() {
        SdkPreferences.getInstance(context).setAuthCacheEnabled(false);
    }

    private void enableAuthCache() {
        SdkPreferences.getInstance(context).setAuthCacheEnabled(true);
    }

    /**
     * Sets the delay in milliseconds used by the worker handler before re-reading the operator
     * after a cellular network becomes available.
     */
    public void setSimCardChangedExpire(int timeOut) {
        this.simChangedExpire = timeOut;
    }

    /**
     * Queues a stat report on the shared executor. operatorType is read when the task runs, not
     * when it is queued, and is mapped to a channel: 1 gives 0, 3 gives 1, 2 gives 2, and anything
     * else, including 0, gives 100.
     */
    private void reportByType(int logType) {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        int channel;
                        switch (operatorType) {
                            case 1:
                                channel = 0;
                                break;
                            case 3:
                                channel = 1;
                                break;
                            case 2:
                                channel = 2;
                                break;
                            default:
                                channel = 100;
                                break;
                        }
                        jsonObject.putOpt(RequestKeys.RequestKey.APP_KEY.getKey(), appKey);
                        jsonObject.putOpt(RequestKeys.RequestKey.LOG_TYPE.getKey(), logType);
                        jsonObject.putOpt("channel", channel);
                        ApiResponse response = ApiClient.createStatRequest(context, jsonObject);
                        if (!response.isInvalid() && !response.isRestricted(context)) {
                            sendIfNetworkOk(response);
                        }
                    } catch (JSONException e) {
                        Logger.debug(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Does nothing until the 40220 branch has created carrierTracker. For logType 1 the report is
     * sent only when every operator failed; in that case any deferred pre-login is abandoned,
     * operatorType is reset to 0, and error 10005 is dispatched. Other log types always send. Only
     * operators with a non-null result appear in the body.
     */
    private void reportFailure(int bizType, int logType) {
        try {
            if (carrierTracker != null) {
                if (logType == 1) {
                    boolean allFailed = carrierTracker.isAllFailed();
                    Logger.info("allFailed:" + allFailed);
                    if (!allFailed) return;
                    if (prefetchActive) {
                        prefetchActive = false;
                        timeoutCleared = true;
                        operatorType = 0;
                        ErrorDispatcher.dispatch(10005, 0, tokenListener, "无法确定当前运营商，请延迟预取号");
                    }
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_key", getAppKey());
                jsonObject.put("biz_type", bizType);
                jsonObject.put("log_type", logType);
                if (carrierTracker.getCmResult() != null) {
                    jsonObject.put("cm", carrierTracker.getCmResult());
                }
                if (carrierTracker.getCuResult() != null) {
                    jsonObject.put("cu", carrierTracker.getCuResult());
                }
                if (carrierTracker.getCtResult() != null) {
                    jsonObject.put("ct", carrierTracker.getCtResult());
                }
                ApiResponse response = ApiClient.createFailureRequest(context, jsonObject);
                if (!response.isInvalid() && !response.isRestricted(context)) {
                    sendIfNetworkOk(response);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getVersion() {
        return SDK_VERSION;
    }

    /**
     * Switches debug logging for Logger and for the c_2 class together.
     */
    public void setDebug(boolean debugEnabled) {
        Logger.setDebug(debugEnabled);
        c_2.setDebugMode(debugEnabled);
    }

    /**
     * Releases the NetworkBinder held through the application context.
     */
    public void destroy() {
        NetworkBinder.getInstance(getApplicationContext()).release();
    }

    /**
     * Replaces the current token listener, then runs a pre-login with 3000 ms, which
     * resolveTimeout turns into 5000. On success code 0, the fetched number and stored OAID go
     * into an accurate-id request whose answer reaches the listener. Build or filter failures give
     * an empty id with a message, and other success codes produce no callback.
     */
    public void getAccurateId(final AccurateResultListener listener) {
        setTokenResultListener(new TokenResultListener() {
            @Override
            public void onSuccess(int code, TokenResult result, String data) {
                if (code == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt(RequestKeys.RequestKey.APP_KEY.getKey(), LinkAccount.this.appKey);
                        jsonObject.putOpt(RequestKeys.RequestKey.INSENSITIVE_NUMBER.getKey(), result.getMobile());
                        jsonObject.putOpt(RequestKeys.RequestKey.OAID.getKey(), SdkPreferences.getInstance(context).getOaid());
                        AccurateResult accurateResult = ApiClient.createAccurateIdRequest(context, jsonObject);
                        accurateResult.setListener(listener);

                        //请求错误
                        if (accurateResult.isInvalid() || accurateResult.isRestricted(context)) {
                            if (listener != null) {
                                listener.accurateId("", "网络连接错误");
                            }
                        } else {
                            sendIfNetworkOk(accurateResult);
                        }
                    } catch (Exception ex) {
                        if (listener != null) {
                            listener.accurateId("", "Json解析异常");
                        }
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (listener != null) {
                    listener.accurateId("", message);
                }
            }
        });
        preLogin(3000);
    }

    /**
     * The three disable methods store a flag in SdkPreferences and have no other effect here.
     */
    public void disableAppList() {
        SdkPreferences.getInstance(context).disableAppList();
    }

    public void disableWifiBssid() {
        SdkPreferences.getInstance(context).disableWifiBssid();
    }

    public void disableSdCard() {
        SdkPreferences.getInstance(context).disableSdCard();
    }
}
