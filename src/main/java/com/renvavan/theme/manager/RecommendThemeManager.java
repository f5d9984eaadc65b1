/*
 * Fetches a list of recommended themes from a server and drops the themes already installed
 * locally. The result is cached on a process-wide singleton. startRequestThemeData runs the fetch
 * on a background thread: it posts a JSON request built by genRequestJson, parses the reply, and
 * subtracts local packages. It then hands the list, or null, to the registered listener on the UI
 * thread. The cached list and the loading flag are shared between the background task and UI
 * callers, and releaseData clears both the cache and the listener so that a later start call
 * fetches again.
 */
package com.renvavan.theme.manager;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.renvavan.theme.ThemeApplication;
import com.renvavan.theme.bean.NetRecommendBean;
import com.renvavan.theme.log.StaticsConstants;
import com.renvavan.theme.log.StaticsLogger;
import com.renvavan.theme.utils.Constants;
import com.renvavan.theme.utils.GlobalProp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.obvabex.common.net.NetworkUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.galvalor.httpstack.DataParser;
import org.galvalor.httpstack.HttpSuit;

/**
 * 推荐主题的功能管理类
 */

public final class RecommendThemeManager {

    private static final boolean DEBUG = false;
    private static final String TAG = RecommendThemeManager.class.getSimpleName();

    /**
     * volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile RecommendThemeManager mThemeManager;
    private GlobalProp mGlobalProp;
    private ThemePackagerManager mPackagerManager;
    private List<NetRecommendBean> mThemeData;

    private onRequestNetThemeListener mThemeListener;

    /**
     * Set and cleared inside the background task, so it is true only while a fetch is actually
     * running, not from the moment a start call is made.
     */
    private boolean isLoadingState;

    public boolean isLoadingState() {
        return isLoadingState;
    }

    public List<NetRecommendBean> getThemeData() {
        return mThemeData;
    }

    public interface onRequestNetThemeListener{
        void onCall(List<NetRecommendBean> themeData);
    }

    private RecommendThemeManager(){
        mGlobalProp = GlobalProp.getInstance(ThemeApplication.globalContext);
        mPackagerManager = ThemePackagerManager.getInstance();
    }

    public static RecommendThemeManager getInstance(){
        if(mThemeManager == null) {
            synchronized (RecommendThemeManager.class) {
                if (mThemeManager == null) {
                    mThemeManager = new RecommendThemeManager();
                }
            }
        }
        return mThemeManager;
    }

    /**
     * 拉取网络主题的信息，并去除本地已有的主题
     * @return
     */
    private List<NetRecommendBean> getHomeAllThemeData(){
        // Returns null when the fetch fails. The local beans carry only pName and label, so which
        // entries removeAll drops depends on how NetRecommendBean.equals compares them.
        List<NetRecommendBean> themeData = getNetThemeData();
        List<NetRecommendBean> localPackage = getLocalThemePackage();
        if(themeData!=null){
            themeData.removeAll(localPackage);
        }
        return themeData;
    }

    /**
     * 获取网络拉取的数据和本地的对应包名匹配
     * @return
     */
    private List<NetRecommendBean> getLocalThemePackage() {
        List<NetRecommendBean> mResultData = new ArrayList<>();
        List<CommonThemePackage> listData = mPackagerManager.getAllThemePackages(true);
        if(listData!=null){
            for(CommonThemePackage item : listData){
                NetRecommendBean model = new NetRecommendBean();
                model.pName = item.packageName;
                model.label = item.appName;

                mResultData.add(model);
            }
        }
        return mResultData;
    }

    public void startRequestThemeData(){
        // No fetch starts while one is running or while a non-empty list is cached. A cached empty
        // list still counts as empty, so an answer with zero themes is fetched again on the next
        // call.
        if (!isLoadingState && isDataEmpty()) {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    isLoadingState = true;
                    mThemeData = getHomeAllThemeData();
                    isLoadingState = false;
                    return null;
                }
            }).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) throws Exception {
                    if (mThemeListener != null) {
                        mThemeListener.onCall(mThemeData);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    public boolean isDataEmpty() {
        // Null (never fetched, fetch failed, or released) and an empty list are treated the same
        // way.
        return mThemeData == null || mThemeData.isEmpty();
    }

    /**
     * 构建网络请求信息
     * @return
     * @throws Exception
     */
    private String genRequestJson() throws Exception {
        JSONObject json = new JSONObject();
        // The request asks for theme APKs with protocol 1 only; getCommonNetHeader then adds the
        // device and app fields to the same object.
        json.put("data_type", "theme-apk");
        json.put("min_protocol", 1);
        json.put("max_protocol", 1);

        Constants.getCommonNetHeader(json);
        return json.toString();
    }

    /**
     * 网络拉取数据
     * @return
     */
    private List<NetRecommendBean> getNetThemeData(){
        String url = mGlobalProp.getRecommendThemeUrl();
        // With no connection, the method returns null at once and logs no event.
        if (NetworkUtil.isNetworkConnected(ThemeApplication.globalContext)) {
            try {
                HttpSuit.DataResponse response = HttpSuit.getInstance().
                        requestSync(url, genRequestJson().getBytes("utf-8"), 1);
                // Only HTTP 200 is logged as success. Any other status logs the request-failure
                // event, and any exception, from building the body to parsing, logs the
                // service-error event. All three paths except success return null.
                if (response.httpStatusCode == 200) {
                    StaticsLogger.log(StaticsConstants.Events.EVENT_ID_RECOMMEND_REQUEST_SUCC);
                    String result = DataParser.parseJson(response.dataRawBytes);
                    return onResponseAnalysisThemeJson(result);
                } else {
                    StaticsLogger.log(StaticsConstants.Events.EVENT_ID_RECOMMEND_REQUEST_FAIL);
                }
            } catch (Exception e) {
                StaticsLogger.log(StaticsConstants.Events.EVENT_ID_RECOMMEND_REQUEST_SERVICE_ERROR);
            }
        }
        return null;
    }

    /**
     * 获取详细的json信息
     * @param json
     * @return
     */
    private List<NetRecommendBean> onResponseAnalysisThemeJson(String json){
        // Empty input returns null. Once the text is non-empty, the list is created before
        // parsing, so a non-zero result or a null data field yields an empty list rather than
        // null.
        List<NetRecommendBean> mData = null;
        if(!TextUtils.isEmpty(json)){
            JSONObject baseJson;
            JSONArray recommendData;
            try{
                mData = new ArrayList<>();

                baseJson = new JSONObject(json);
                int result = baseJson.getInt("result");
                if(result == 0){
                    if(!baseJson.isNull("data")) {
                        recommendData = baseJson.getJSONArray("data");
                        int len = recommendData.length();
                        // A missing or mistyped field in any item throws, which ends the loop; the
                        // catch then returns only the items parsed before it.
                        for(int i=0; i<len; i++){
                            JSONObject item = recommendData.getJSONObject(i);
                            NetRecommendBean model = new NetRecommendBean();
                            model.id = item.getInt("id");
                            model.pName = item.getString("pname");
                            model.protocol = item.getInt("protocol");
                            model.label = item.getString("label");
                            model.icon = item.getString("icon");
                            model.gpUrl = item.getString("gp_url");
                            model.apkUrl = item.getString("apk_url");
                            model.author = item.getString("author");
                            model.download = item.getString("download");
                            model.size = item.getInt("size");

                            model.uploadTime = item.getLong("time");
                            model.type = item.getString("type");
                            model.sort = item.getInt("sort");
                            model.rank = item.getInt("rank");

                            mData.add(model);
                        }
                    }
                }
            }catch (Exception e){

            }
        }
        return mData;
    }

    public void setThemeListener(onRequestNetThemeListener mThemeListener) {
        this.mThemeListener = mThemeListener;
    }

    /**
     * Clearing the cache makes isDataEmpty true again, so the next startRequestThemeData call
     * starts a new fetch.
     */
    public void releaseData(){
        this.mThemeListener = null;
        this.mThemeData = null;
    }
}
