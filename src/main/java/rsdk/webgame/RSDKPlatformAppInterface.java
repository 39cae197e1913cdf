/*
 * Lets the game page inside a WebView reach the native SDK: login, payment, sharing, push,
 * analytics events, custom plugin calls, cache control and named WebSocket connections. Each
 * public method carries @JavascriptInterface so page script can call it. Most forward to the
 * RSDKPlatform singleton and pass a listener whose callbacks answer the page by loading a
 * javascript: URL that calls an RSDKClient.*Callback function. Those answers are posted to the
 * WebView so they run on its UI thread, because bridge calls arrive on a separate thread. The
 * WebSocket methods share one map from page object name to socket, so createWebSocket must run for
 * a name before connect, send or disconnect use it.
 */
package rsdk.webgame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ptcommon.utils.PTLog;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

import rsdk.webgame.websocket.RWebSocket;
import rsdk.webgame.websocket.RWebSocketCallback;

public class RSDKPlatformAppInterface {

    /**
     * Used for system services, package metadata and the "setting" shared preferences.
     */
    private Context mContext;
    /**
     * Target of every script callback; the cache methods also cast it to CacheWebView when
     * MainActivity.USE_CACHE is "true".
     */
    private WebView mWebView;
    /**
     * Keyed by the JavaScript object name the page passed to createWebSocket; that name is also
     * the object whose webSocketCallback receives the socket's events.
     */
    private Map<String,RWebSocket> mRWebSocketContainer;

    /**
     * Package-private, so only code in rsdk.webgame creates the bridge; the socket map starts
     * empty.
     */
    RSDKPlatformAppInterface(Context context, WebView webView) {
        mContext = context;
        mWebView=webView;
        mRWebSocketContainer=new HashMap<>();
    }


    /**
     * 检测当前网络环境
     */
    private boolean networkReachable(Context context) {
        // Stays false when the lookup throws, so any failure reads as "no network".
        boolean flag = false;
        try {
            ConnectivityManager manager = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();

            // A null active network (for example, airplane mode) counts as unreachable, not as an
            // error.
            flag = networkinfo == null ? false : networkinfo.isAvailable();
        } catch (Exception e) {
            PTLog.t("TIPS").e(e.getMessage());
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 将字符串转为可直接拼入javascript:地址的JS字符串字面量
     */
    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }
    /**
     * json方式调用插件方法，结果通过RSDKClient.functionNameCallback回调
     */
    @JavascriptInterface
    public void callCustomFunctionWithCallback(String pluginId,final String functionName,String params) {
         // Asynchronous: the bridge call returns at once, and the plugin's result arrives later
         // through the listener. functionName is spliced into the script unquoted, so "getToken"
         // produces RSDKClient.getTokenCallback("<result>").
         RSDKPlatform.getInstance().callStringFunction(pluginId, functionName, params, new RSDKCustomFunctionListener() {

             @Override
             public void onCallBack(final String result) {
                 // The listener may fire on any thread, and loadUrl is posted so it runs on the
                 // WebView's UI thread.
                 mWebView.post(new Runnable() {
                     @Override
                     public void run() {
                         mWebView.loadUrl("javascript:RSDKClient."+functionName+"Callback(" + toJsStringLiteral(result) + ")");
                     }
                 });
             }
         });

    }

    /**
     * Fire-and-forget: the plugin's outcome is neither returned nor sent back to the page.
     */
    @JavascriptInterface
    public void callFunction(String pluginId,String functionName,String params) {
        RSDKPlatform.getInstance().callFunction(pluginId, functionName, params);

    }


    /**
     * pluginId:插件ID<br>
     * functionName:插件的方法名称<br>
     * 调用插件方法，同步返回结果,参数json传入{"paramName":"paramValue"}<br>
     * 同时通过RSDKClient.functionNameCallback(结果)回调H5<br>
     */
    @JavascriptInterface
    public String callStringFunction(String pluginId,final String functionName,String params) {
        // Runs synchronously on the bridge thread, so the page gets the return value first; the
        // posted callback runs later, once the UI thread processes it.
        final String result = RSDKPlatform.getInstance().callStringFunction(pluginId, functionName, params);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:RSDKClient."+functionName+"Callback(" + toJsStringLiteral(result) + ")");
            }
        });
        return result;
    }


    /**
     * 清理缓存，isReload为1时重新加载页面
     */
    @JavascriptInterface
    public void clearCache(final String isReload) {
        // Does nothing unless caching is on. The cast to CacheWebView relies on the WebView being
        // of that type whenever USE_CACHE is "true".
        if( "true".equals(MainActivity.USE_CACHE)) {
            this.mWebView.post(new Runnable() {
                public void run() {
                    ((CacheWebView) mWebView).clearCache();
                    // Only the exact string "1" reloads; "true" or 1 sent as another string does
                    // not.
                    if ("1".equals(isReload)) {
                        mWebView.reload();
                    }
                }
            });
        }
    }



    @JavascriptInterface
    public void connectWebSocket(String objectName,String channelName) {
        // get returns null for a name that was never passed to createWebSocket, and calling
        // connect on it then throws NullPointerException.
        mRWebSocketContainer.get(objectName).connect(channelName);
    }

    @JavascriptInterface
    public void createWebSocket(final String objectName) {
         RWebSocket webSocket=new RWebSocket(mContext, new RWebSocketCallback() {
             @Override
             public void onCallback(String code, String result) {
                 // Maps the socket's status string to the RSDKCode constant the page expects; any
                 // code not listed here is dropped without notifying the page.
                 switch (code){
                     case "1":
                         // Unlike the other callbacks, these calls are not posted to the WebView,
                         // so they run on whatever thread RWebSocket uses to deliver events.
                         mWebView.loadUrl("javascript:"+objectName+".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_SUCCEED," + toJsStringLiteral(result) + ")");
                         break;
                     case "-2":
                         mWebView.loadUrl("javascript:"+objectName+".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_DIS," + toJsStringLiteral(result) + ")");
                         break;
                     case "-1":
                         mWebView.loadUrl("javascript:"+objectName+".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_FAIL," + toJsStringLiteral(result) + ")");
                         break;
                     case "2":
                         mWebView.loadUrl("javascript:"+objectName+".webSocketCallback(RSDKCode.RET_WEBSOCKET_RECEIVE_MSG_SUCCEED," + toJsStringLiteral(result) + ")");
                         break;
                     case "-3":
                         mWebView.loadUrl("javascript:"+objectName+".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_TIMEOUT," + toJsStringLiteral(result) + ")");
                         break;
                     case "-99":
                         mWebView.loadUrl("javascript:"+objectName+".webSocketCallback(RSDKCode.RET_WEBSOCKET_ERROR," + toJsStringLiteral(result) + ")");
                         break;
                 }
             }
         });
        // put returns the earlier socket registered under the same name, if there was one. It is
        // disconnected so only the newest socket per name stays live.
        RWebSocket replaced = mRWebSocketContainer.put(objectName, webSocket);
        if (replaced != null) {
            replaced.disconnect();
        }
    }

    /**
     * 根据地址清理一些cache
     */
    @JavascriptInterface
    public void deleteCacheByUrl(String url) {
        // Ignored when caching is off. An IOException from the cache is printed and not reported
        // to the page.
        if( "true".equals(MainActivity.USE_CACHE)) {
            try {
                ((CacheWebView)this.mWebView).deleteCacheByUrl(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void disconnectWebSocket(String objectName) {
        // Like connect and send, this needs a prior createWebSocket for objectName. The entry
        // stays in the map, so the same socket can be connected again later.
        mRWebSocketContainer.get(objectName).disconnect();
    }

    /**
     * 当前系统API级别
     */
    @JavascriptInterface
    public String getAndroidAPILevel() {
        // Returned as a string, for example "30", because the page reads it as text.
        return "" + android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 设备ID，固定返回0
     */
    @JavascriptInterface
    public String getDeviceId() {
        return "0";
    }



    @JavascriptInterface
    public String getDisableCache() {
        // Returns the last value stored by setDisableCache, or "0" if none was ever stored.
        return this.mContext.getSharedPreferences("setting",Activity.MODE_PRIVATE).getString("setDisableCache", "0");
    }

    @JavascriptInterface
    public String getEnableCacheForver() {
        // Returns the value last stored by setEnableCacheForver, or "0" by default; both methods
        // use the same key in the "setting" preferences.
        return this.mContext.getSharedPreferences("setting",Activity.MODE_PRIVATE).getString("setEnableCacheForver", "0");
    }

    /**
     * 返回网络状态
     * networkStatus:0没网络、1有网络
     */
    @JavascriptInterface
    public String getNetworkStatus() {
        // Encodes reachability as "1" or "0" rather than a boolean, matching the documented
        // networkStatus values.
        return networkReachable(mContext) ? "1" : "0";
    }

    /**
     * 获取子应用ID，并回调RSDKClient.getSubAppIdCallback
     */
    @JavascriptInterface
    public String  getSubAppId() {
        // Returned synchronously and also echoed to RSDKClient.getSubAppIdCallback. In the
        // callback the value is wrapped in single quotes without toJsStringLiteral.
        final String  subAppId= RSDKPlatform.getInstance().getSubAppId();
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:RSDKClient.getSubAppIdCallback('" +subAppId + "')");
            }
        });
        return subAppId;
    }


    /**
     * h5的version方法
     */
    @JavascriptInterface
    public String getVersion() {
        // Fallback used only when the package lookup throws NameNotFoundException.
        String version = "1";
        try {
            // If the manifest has no RSDKClient_GAME_VERSION entry, get returns null and
            // String.valueOf turns it into the text "null", not "1".
            version = String.valueOf(mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("RSDKClient_GAME_VERSION"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the posted Runnable can capture it.
        final String versionTemp=version;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // As with getSubAppId, the value is placed in single quotes directly, not escaped
                // by toJsStringLiteral.
                mWebView.loadUrl("javascript:RSDKClient.getVersionCallback('" + versionTemp + "')");
            }
        });
        return version;
    }

    /**
     * 始终返回true
     */
    @JavascriptInterface
    public Boolean isEscapeJavaScript() {
        return true;
    }

    /**
     * 事件埋点
     *  eventCode:-1：登陆发埋点;
        eventCode:-2：tutorialStep发埋点;
        eventCode:-3：注册发埋点;
        eventCode:-4：支付发埋点;
        eventCode:-5：升级发埋点;
        eventCode:-7：tutorial发埋点;
        eventCode:-8：自定义事件
        eventInfo事件参数:json字符串
     */
    @JavascriptInterface
    public void logEvent(String eventCode,String eventInfo) {
        // eventInfo must be a JSON object string. Missing keys read as empty strings through
        // optString, so each event type picks only the fields it needs from one shared parse.
        System.out.println("调用壳子统计方法---->eventCode:" + eventCode +" and eventInfo:" + eventInfo);
        try {
            JSONObject jsonObject = new JSONObject(eventInfo);
            String gameUserId = jsonObject.optString("gameUserId");
            String gameUserName = jsonObject.optString("gameUserName");
            String roleLevel = jsonObject.optString("roleLevel");
            String roleVipLevel = jsonObject.optString("roleVipLevel");
            String serverId = jsonObject.optString("serverId");
            String serverName = jsonObject.optString("serverName");
            String registerTime = jsonObject.optString("registerTime");
            String step = jsonObject.optString("step");
            String orderId = jsonObject.optString("orderId");
            String price = jsonObject.optString("price");
            String productCount = jsonObject.optString("productCount");
            String coinNum = jsonObject.optString("coinNum");
            String productType = jsonObject.optString("productType");
            String currency = jsonObject.optString("currency");
            String customEventName = jsonObject.optString("customEventName");
            String other = jsonObject.optString("other");
            // Codes are compared as strings. "-6" and any unlisted code parse the JSON but send no
            // event.
            if ("-1".equals(eventCode)) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setGameUserID(gameUserId);
                info.setGameUserName(gameUserName);
                info.setRoleLevel(roleLevel);
                info.setRoleVipLevel(roleVipLevel);
                info.setZoneID(serverId);
                info.setZoneName(serverName);
                info.setRegistTimestamp(registerTime);
                RSDKPlatform.getInstance().loginAnalytics(info);
                // 存在插件600008时调用其startHome
                List<String> pluginList = RSDKUser.getInstance().getPluginId();
                boolean flag = false;
                for(String pluginID: pluginList){
                    if("600008".equals(pluginID)){
                        flag =true;
                        break ;
                    }
                }
                if(flag){
                    RSDKUser.getInstance().callFunction("600008", "startHome");
                }
            } else if ("-2".equals(eventCode)) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setGameUserID(gameUserId);
                info.setZoneID(serverId);
                info.setStep(step);
                RSDKPlatform.getInstance().tutorialStepAnalytics(info);
            } else if ("-3".equals(eventCode)) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setGameUserID(gameUserId);
                info.setGameUserName(gameUserName);
                info.setRoleLevel(roleLevel);
                info.setRoleVipLevel(roleVipLevel);
                info.setZoneID(serverId);
                info.setZoneName(serverName);
                info.setRegistTimestamp(registerTime);
                RSDKPlatform.getInstance().registAnalytics(info);
            } else if ("-4".equals(eventCode)) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setGameUserID(gameUserId);
                info.setGameUserName(gameUserName);
                info.setRoleLevel(roleLevel);
                info.setRoleVipLevel(roleVipLevel);
                info.setZoneID(serverId);
                info.setZoneName(serverName);
                info.setOrderID(orderId);
                // An empty or missing orderId is replaced with the current epoch milliseconds, so
                // every pay event carries some order ID.
                if (TextUtils.isEmpty(orderId)) {
                    info.setOrderID(String.valueOf(System.currentTimeMillis()));
                }
                info.setPrice(price);
                info.setProductCount(productCount);
                info.setCoinNum(coinNum);
                info.setProductType(productType);
                info.setCurrency(currency);
                RSDKPlatform.getInstance().payAnalytics(info);
            } else if ("-5".equals(eventCode)) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setGameUserID(gameUserId);
                info.setGameUserName(gameUserName);
                info.setRoleLevel(roleLevel);
                info.setRoleVipLevel(roleVipLevel);
                info.setZoneID(serverId);
                info.setZoneName(serverName);
                info.setRegistTimestamp(registerTime);
                RSDKPlatform.getInstance().updateAnalytics(info);
            } else if ("-7".equals(eventCode)) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setGameUserID(gameUserId);
                info.setZoneID(serverId);
                RSDKPlatform.getInstance().tutorialAnalytics(info);
            } else if ("-8".equals(eventCode)) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setCustomEventName(customEventName);
                info.setOther(other);
                RSDKPlatform.getInstance().customAnalytics(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void login(String loginParams) {
        // Every outcome is reported through the single RSDKClient.loginCallback, with the first
        // argument choosing the case.
        RSDKPlatform.getInstance().login(loginParams,new LoginListener() {

            @Override
            public void onCustomFunctionCallback(final String code,final String message) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // code is concatenated as a bare expression, not a string literal, so it
                        // reaches the script as a numeric or identifier token.
                        mWebView.loadUrl("javascript:RSDKClient.loginCallback("+code+"," + toJsStringLiteral(message) + ")");
                    }
                });

            }

            @Override
            public void onLoginSuccess(UserInfo info) {
                // Set before the page is told of success, so MainActivity already sees the
                // logged-in state when loginCallback runs.
                MainActivity.isLogin=true;
                final JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("userId",info.getUserId());
                    jsonObject.put("userType",info.getUserType());
                    jsonObject.put("fbUserId",info.getFbUserId());
                    jsonObject.put("prefix",info.getPrefix());
                    jsonObject.put("custom_data",info.getCustomData());
                    jsonObject.put("token",info.getToken());
                    jsonObject.put("rsdk_sign",info.getRsdkSign());
                    jsonObject.put("rsdk_login_time",info.getRsdkLoginTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS," + toJsStringLiteral(jsonObject.toString()) + ")");
                    }
                });
            }

            @Override
            public void onLoginFail(final String message) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_FAIL," + toJsStringLiteral(message) + ")");
                    }
                });
            }

            @Override
            public void onLoginCancel(final String message) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_CANCEL," + toJsStringLiteral(message) + ")");
                    }
                });
            }

            @Override
            public void onAccountSwitchSuccess(final String message) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // An account switch reuses the logout result codes on loginCallback.
                        mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_SUCCESS," + toJsStringLiteral(message) + ")");
                    }
                });
            }

            @Override
            public void onAccountSwitchFail(final String message) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_FAIL," + toJsStringLiteral(message) + ")");
                    }
                });
            }

            // Nothing is forwarded to the page for a switch cancel, nor for the three
            // anti-addiction results below.
            @Override
            public void onAccountSwitchCancel(String message) {

            }

            @Override
            public void onAntiAddictionQueryAdult(String message) {

            }

            @Override
            public void onAntiAddictionQueryNoCertification(String message) {

            }

            @Override
            public void onAntiAddictionQueryNoAdult(String message) {

            }
        });
    }

    @JavascriptInterface
    public void logout() {
        // Account switching serves as logout here; the login flag is cleared at once, without
        // waiting for the result, which arrives through the listener registered in login.
        RSDKPlatform.getInstance().accountSwitch();
        MainActivity.isLogin=false;
    }

    /**
     * 支付接口
     */
    @JavascriptInterface
    public void pay(String payJson) {
        //支付
        try {
            // Invalid JSON skips the payment completely, and the page gets no payCallback.
            JSONObject jsonObject = new JSONObject(payJson);
            String price = jsonObject.optString("price");
            String productId = jsonObject.optString("productId");
            String productName = jsonObject.optString("productName");
            String coinNum = jsonObject.optString("coinNum");
            String productCount = jsonObject.optString("productCount");
            String productType = jsonObject.optString("productType");
            String serverId = jsonObject.optString("serverId");
            String gameUserId = jsonObject.optString("gameUserId");
            String gameUserName = jsonObject.optString("gameUserName");
            String roleLevel = jsonObject.optString("roleLevel");
            String roleVipLevel = jsonObject.optString("roleVipLevel");
            String currency = jsonObject.optString("currency");
            String privateData = jsonObject.optString("privateData");
            String other = jsonObject.optString("other");
            ProductInfo info = new ProductInfo();
            info.setPrice(price);
            info.setProductId(productId);
            info.setProductName(productName);
            info.setCoinNum(coinNum);
            info.setProductCount(productCount);
            info.setProductType(productType);
            // serverId maps to the zone ID and gameUserName to the role user name; ProductInfo
            // uses different field names from the page's JSON.
            info.setZoneId(serverId);
            info.setGameUserId(gameUserId);
            info.setRoleUserName(gameUserName);
            info.setRoleLevel(roleLevel);
            info.setRoleVipLevel(roleVipLevel);
            info.setCurrency(currency);
            info.setPrivateData(privateData);
            info.setOther(other);
            RSDKPlatform.getInstance().pay(info, new PayListener() {
                @Override
                public void onPayFail(final String message) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:RSDKClient.payCallback(RSDKCode.RET_PAY_FAIL," + toJsStringLiteral(message) + ")");
                        }
                    });
                }

                @Override
                public void onPaySuccess(final String message) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:RSDKClient.payCallback(RSDKCode.RET_PAY_SUCCESS," + toJsStringLiteral(message) + ")");
                        }
                    });
                }

                @Override
                public void onPayCancel(final String message) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:RSDKClient.payCallback(RSDKCode.RET_PAY_CANCEL," + toJsStringLiteral(message) + ")");
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void sendWebSocketMessage(String objectName,String message) {
        // Throws NullPointerException if objectName was never created, just like connectWebSocket
        // and disconnectWebSocket.
        mRWebSocketContainer.get(objectName).sendMessage(message);
    }

    @JavascriptInterface
    public void setDisableCache(String isDisable) {
        // With caching off, nothing is applied or saved, so getDisableCache keeps returning its
        // previous value.
        if( "true".equals(MainActivity.USE_CACHE)) {
            // Only "1" disables caching; "0", an empty string or any other value enables it.
            if ("1".equals(isDisable)) {
                ((CacheWebView) mWebView).setEnableCache(false);
            } else {
                ((CacheWebView) mWebView).setEnableCache(true);
            }
            // commit writes synchronously, so a getDisableCache call that follows sees the new
            // value.
            this.mContext.getSharedPreferences("setting",Activity.MODE_PRIVATE).edit().putString("setDisableCache", isDisable).commit();
        }
    }

    @JavascriptInterface
    public void setEnableCacheForver(String url) {
        // Saved whether or not caching is enabled; the value is stored and returned by
        // getEnableCacheForver but not read anywhere in this class.
        this.mContext.getSharedPreferences("setting",Activity.MODE_PRIVATE).edit().putString("setEnableCacheForver", url).commit();
    }

    @JavascriptInterface
    public void setPushAlias(String alias) {
        RSDKPlatform.getInstance().setAlias(alias);
    }

    @JavascriptInterface
    public void setPushTags(String tags) {
        // A tags string such as ["a","b"] yields the list [a, b].
        ArrayList<String> tagList=new ArrayList<>();
        try {
            JSONArray array = new JSONArray(tags);
            for (int i = 0; i < array.length(); i++)
            {
                tagList.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RSDKPlatform.getInstance().setTags(tagList);
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void share(String params ) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            String title = paramsJson.optString("title");
            String desc =  paramsJson.optString("desc");
            String link =  paramsJson.optString("link");
            String imageurl =  paramsJson.optString("imageurl");

            final ShareInfo info = new ShareInfo();
            info.setCaption(title);
            info.setDescription(desc);
            info.setLink(link);
            info.setPictureUrl(imageurl);
            // The SDK share call is moved to the main thread because bridge methods run off it;
            // its results are then posted back to the WebView.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RSDKPlatform.getInstance().share(info, new ShareListener() {
                        @Override
                        public void onShareFail(final String message) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_FAIL," + toJsStringLiteral(message) + ")");
                                }
                            });
                        }

                        @Override
                        public void onShareSuccess(final String message) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_SUCCESS," + toJsStringLiteral(message) + ")");
                                }
                            });
                        }

                    });
                }
            });
        } catch (JSONException e) {
            // A malformed params string means no share is started and no shareCallback is sent.
            e.printStackTrace();
        }

    }

    /**
     * 开启推送
     */
    @JavascriptInterface
    public void startPush() {
        // Success and failure both invoke RSDKClient.startPushCallback with just the message and
        // no result code, so the page can tell them apart only from the message text.
        RSDKPlatform.getInstance().startPush(new PushListener(){

            @Override
            public void onPushInitFail(final String errorMessage) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:RSDKClient.startPushCallback(" + toJsStringLiteral(errorMessage) + ")");
                    }
                });
            }

            @Override
            public void onPushInitSuccess(final String successMessage) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:RSDKClient.startPushCallback(" + toJsStringLiteral(successMessage) + ")");
                    }
                });
            }
        });
    }
}
