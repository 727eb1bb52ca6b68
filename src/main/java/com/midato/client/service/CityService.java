/*
 * Fetches city lists and a weather report and hands them to callers as CityInfo lists or a
 * WeatherInfo. The three list methods differ only in endpoint and parameters: each sends a request
 * through BaseRequest.Request, parses the "content" array of the answer with
 * CityInfo.getListByArray and forwards every failure callback. getWeather instead sends its
 * request to BaseConfig.weatherUrl through AllRequest and keeps only the first entry of the "data"
 * array, and its failure callbacks do nothing.
 */
package com.midato.client.service;

import android.app.Activity;

import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseRequest;
import com.midato.client.core.BaseRequestListen;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.CityInfo;
import com.midato.client.data.WeatherInfo;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市与天气相关请求
 */
public class CityService {

    private static CityService cityService = null;
    private static BaseRequest.RequestListen Rquestlisten;

    /**
     * Created lazily on first use and then shared.
     */
    public static CityService getInstance() {
        if (cityService == null) {
            cityService = new CityService();
        }
        return cityService;
    }

    /**
     * Asks for hot cities with no parameters; the parsing matches getShen and getxuan.
     */
    public void getHotCity(Activity activity, final CityListRequestListen listen) {

        BaseRequest.RequestListen listens = new BaseRequest.RequestListen() {
            @Override
            public void success(long index, JSONObject data) {
                JSONArray jsonArray = null;
                List<CityInfo> ll = new ArrayList<>();
                // A missing, null or non-array "content" leaves jsonArray null, and that null is
                // what CityInfo.getListByArray receives.
                if (data.has("content") && !data.isNull("content")) {
                    try {
                        jsonArray = data.getJSONArray("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ll = CityInfo.getListByArray(jsonArray, ll);
                if (listen != null)
                    listen.success(ll);
            }

            @Override
            public void noWeb() {
                if (listen != null)
                    listen.noWeb();
            }

            @Override
            public void error(String err) {
                if (listen != null)
                    listen.error(err);
            }

            @Override
            public void error(RequestErrInfo error) {
                if (listen != null)
                    listen.error(error);

            }

            @Override
            public void complete() {
                if (listen != null)
                    listen.complete();

            }

            @Override
            public void errorFinal() {
                if (listen != null)
                    listen.errorFinal();

            }

        };
        BaseRequest.Request(activity, "/area/findByHot", listens, new HashMap<String, String>());
    }

    /**
     * Requests the province and city list, also with no parameters.
     */
    public void getShen(Activity activity, final CityListRequestListen listen) {

        BaseRequest.RequestListen listens = new BaseRequest.RequestListen() {
            @Override
            public void success(long index, JSONObject data) {
                JSONArray jsonArray = null;
                List<CityInfo> ll = new ArrayList<>();
                if (data.has("content") && !data.isNull("content")) {
                    try {
                        jsonArray = data.getJSONArray("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ll = CityInfo.getListByArray(jsonArray, ll);
                if (listen != null)
                    listen.success(ll);
            }

            @Override
            public void noWeb() {
                if (listen != null)
                    listen.noWeb();
            }

            @Override
            public void error(String err) {
                if (listen != null)
                    listen.error(err);
            }

            @Override
            public void error(RequestErrInfo error) {
                if (listen != null)
                    listen.error(error);

            }

            @Override
            public void complete() {
                if (listen != null)
                    listen.complete();

            }

            @Override
            public void errorFinal() {
                if (listen != null)
                    listen.errorFinal();

            }

        };
        BaseRequest.Request(activity, "/area/listProvinceCity", listens, new HashMap<String, String>());
    }

    /**
     * Sends citycode as "key" to /area/list and returns the cities the server lists for it.
     */
    public void getxuan(Activity activity, String citycode, final CityListRequestListen listen) {

        Map<String, String> map = new HashMap<>();
        map.put("key", citycode);
        BaseRequest.RequestListen listens = new BaseRequest.RequestListen() {
            @Override
            public void success(long index, JSONObject data) {
                JSONArray jsonArray = null;
                List<CityInfo> ll = new ArrayList<>();
                if (data.has("content") && !data.isNull("content")) {
                    try {
                        jsonArray = data.getJSONArray("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ll = CityInfo.getListByArray(jsonArray, ll);
                if (listen != null)
                    listen.success(ll);
            }

            @Override
            public void noWeb() {
                if (listen != null)
                    listen.noWeb();
            }

            @Override
            public void error(String err) {
                if (listen != null)
                    listen.error(err);
            }

            @Override
            public void error(RequestErrInfo error) {
                if (listen != null)
                    listen.error(error);
            }

            @Override
            public void complete() {
                if (listen != null)
                    listen.complete();
            }

            @Override
            public void errorFinal() {
                if (listen != null)
                    listen.errorFinal();

            }

        };
        BaseRequest.Request(activity, "/area/list", listens, map);
    }

    /**
     * cityName is always sent as "name"; district and province are sent as "dis" and "pro" only
     * when they are not blank, so the server sees just the parts the caller has.
     */
    public void getWeather(Activity activity, String cityName, String district , String province, final WeatherRequestListen listen) {
        Map<String, String> map = new HashMap<>();
        map.put("name", cityName);
        if (StringUtils.isNotBlank(district)) {
            map.put("dis", district);
        }
        if (StringUtils.isNotBlank(province)) {
            map.put("pro", province);
        }

        BaseRequest.RequestListen listens = new BaseRequest.RequestListen() {
            @Override
            public void success(long index, JSONObject data) {
                JSONArray jsonArray = null;
                // Only presence is checked here; a null or non-array "data" makes getJSONArray
                // throw, which is caught and leaves jsonArray null.
                if (data.has("data")) {
                    try {
                        jsonArray = data.getJSONArray("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // No entries, or no usable array, reach the caller as success(null) rather than as
                // an error.
                if (jsonArray == null || jsonArray.length() == 0) {
                    if (listen != null)
                        listen.success(null);
                } else {
                    WeatherInfo info = null;
                    try {
                        // Only the first entry is used; it is turned back into text and parsed by
                        // WeatherInfo.getInfoByJson, and if reading it throws, info stays null and
                        // the caller again gets success(null).
                        info = WeatherInfo.getInfoByJson(jsonArray.get(0).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                        if (listen != null)

                            listen.success(info);
                }
            }

            // The no-network and error callbacks below are empty, so a failed weather request
            // never reaches the caller's listener through this listener.
            @Override
            public void noWeb() {

            }

            @Override
            public void error(String err) {

            }

            @Override
            public void error(RequestErrInfo error) {

            }

            @Override
            public void complete() {

            }

            @Override
            public void errorFinal() {

            }

        };
        // The weather base address goes in as a separate argument from the path, so this request
        // is sent to BaseConfig.weatherUrl rather than through BaseRequest.Request like the list
        // methods.
        BaseRequest.AllRequest(BaseConfig.weatherUrl, activity, "/weather/api", listens, map);
    }

    /**
     * Receives the parsed city list from all three list methods.
     */
    public interface CityListRequestListen extends BaseRequestListen {
        void success(List<CityInfo> list);
    }

    public interface CityRequestListen extends BaseRequestListen {
        void success(CityInfo info);
    }

    /**
     * Receives the first weather entry, or null when there is none or it could not be read.
     */
    public interface WeatherRequestListen extends BaseRequestListen {
        void success(WeatherInfo info);
    }
}
