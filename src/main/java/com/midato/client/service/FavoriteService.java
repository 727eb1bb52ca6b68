/*
 * Loads the user's favorite matches and activities page by page and saves new favorites by code.
 * The two list methods send page and size, then read "content", "lastPage" and "totalElements"
 * from the answer into a PageRequestData whose entries come from MacthEntity.getListFavorite or
 * HuodongEntity.getListFavorite. The two save methods pass the raw JSON answer on through
 * SwRequestListen and try to turn a text error into a JSONObject first. None of the listeners pass
 * the no-network callback on to the caller.
 */
package com.midato.client.service;

import android.app.Activity;

import com.midato.client.core.BaseRequest;
import com.midato.client.core.BaseRequestListen;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.FavoriteEntitiy;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.MacthEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏相关请求
 */
public class FavoriteService {

    private static FavoriteService favoriteService = null;

    /**
     * Created lazily on first use and then shared.
     */
    public static FavoriteService getInstance() {
        if (favoriteService == null) {
            favoriteService = new FavoriteService();
        }
        return favoriteService;
    }


    /**
     * page and size go to the server as text; their numbering and limits are left to the server.
     */
    public void MyMacth(Activity activity, int pageSize ,int page, final FavoriteRequestListen listen) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("size", pageSize + "");
        // Each method in this class builds its own listener. The request receives the new instance
        // directly.
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long index, JSONObject data) {
                // Missing fields fall back to defaults: a null array for the parser, lastPage
                // false and a count of 0.
                PageRequestData result = new PageRequestData();
                List<FavoriteEntitiy> ll = new ArrayList<>();
                JSONArray jsonArray = null;
                // A missing, null or non-array "content" leaves jsonArray null, and that null goes
                // to MacthEntity.getListFavorite.
                if (data.has("content") && !data.isNull("content")) {
                    try {
                        jsonArray = data.getJSONArray("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // When "lastPage" is present but not a boolean, the exception is caught and the
                // field keeps its default of false.
                if (data.has("lastPage") && !data.isNull("lastPage")) {
                    try {
                        result.setIsLastpage(data.getBoolean("lastPage"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    result.setIsLastpage(false);
                }
                // totalpage receives the server's "totalElements", the count of items, not of
                // pages; for 45 favorites read with size 10 the caller sees 45.
                if (data.has("totalElements") && !data.isNull("totalElements")) {
                    try {
                        result.setTotalpage(data.getInt("totalElements"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    result.setTotalpage(0);
                }
                // Favorite matches are built by MacthEntity; MyActivity uses HuodongEntity for the
                // same array shape.
                ll = MacthEntity.getListFavorite(jsonArray, ll);
                result.setData(ll);
                if (listen != null)
                    listen.success(result);
            }
            // No-network is not passed on to the caller.
            @Override
            public void noWeb() {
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
        BaseRequest.Request(activity, "/favorite/mymatch", Rquestlisten, map);
    }


    /**
     * Same paging and parsing as MyMacth, for favorite activities at a different endpoint.
     */
    public void MyActivity(Activity activity, int pageSize ,int page, final FavoriteRequestListen listen) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("size", pageSize + "");
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long index, JSONObject data) {
                PageRequestData result = new PageRequestData();
                List<FavoriteEntitiy> ll = new ArrayList<>();
                JSONArray jsonArray = null;
                if (data.has("content") && !data.isNull("content")) {
                    try {
                        jsonArray = data.getJSONArray("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (data.has("lastPage") && !data.isNull("lastPage")) {
                    try {
                        result.setIsLastpage(data.getBoolean("lastPage"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    result.setIsLastpage(false);
                }
                // As in MyMacth, the item count is stored under totalpage, with 0 when the field
                // is missing.
                if (data.has("totalElements") && !data.isNull("totalElements")) {
                    try {
                        result.setTotalpage(data.getInt("totalElements"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    result.setTotalpage(0);
                }
                // Only the entity parser differs from MyMacth.
                ll = HuodongEntity.getListFavorite(jsonArray, ll);
                result.setData(ll);
                if (listen != null)
                    listen.success(result);
            }

            @Override
            public void noWeb() {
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
        BaseRequest.Request(activity, "/favorite/myavtivity", Rquestlisten, map);
    }


    /**
     * Saves a match as a favorite by sending its code as "mat"; the server's answer goes to the
     * caller unchanged.
     */
    public void savemacth(Activity activity, String code, final SwRequestListen listen) {
        Map<String, String> map = new HashMap<>();
        map.put("mat", code);
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long index, JSONObject data) {
                if (listen != null)
                    listen.success(data);
            }

            @Override
            public void noWeb() {
            }

            @Override
            public void error(String data) {
                // The error text is parsed as a JSON object; if it is not valid JSON the exception
                // is only printed and the caller hears nothing from this callback.
                if (listen != null) {
                    try {
                        listen.error(new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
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
        BaseRequest.Request(activity, "/favorite/match", Rquestlisten, map);
    }


    /**
     * Same as savemacth, but the code goes as "act" to the activity endpoint.
     */
    public void saveact(Activity activity, String code, final SwRequestListen listen) {
        Map<String, String> map = new HashMap<>();
        map.put("act", code);
        BaseRequest.RequestListen Rquestlisten = new BaseRequest.RequestListen() {
            @Override
            public void success(long index, JSONObject data) {
                if (listen != null)
                    listen.success(data);
            }

            @Override
            public void noWeb() {
            }

            @Override
            public void error(String data) {
                // Same conversion as in savemacth: error text that is not a JSON object is dropped
                // after printing.
                if (listen != null) {
                    try {
                        listen.error(new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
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
        BaseRequest.Request(activity, "/favorite/activity", Rquestlisten, map);
    }







    /**
     * Receives a plain list of favorites, without the paging data that FavoriteRequestListen
     * carries.
     */
    public interface FavoriteListRequestListen extends BaseRequestListen {
        void success(List<FavoriteEntitiy> entitiys);
    }

    /**
     * Receives one page of favorites together with the last-page flag and the item count.
     */
    public interface FavoriteRequestListen extends BaseRequestListen {
        void success(PageRequestData result);
    }

    /**
     * Non-static inner class, created inside the listeners of MyMacth and MyActivity, whose
     * enclosing FavoriteService instance it uses.
     */
    public class PageRequestData {
        List<FavoriteEntitiy> data;
        /**
         * Holds the value read from "totalElements", or 0 when the answer lacks it.
         */
        int totalpage ;
        boolean isLastpage ;

        public int getTotalpage() {
            return totalpage;
        }

        public void setTotalpage(int totalpage) {
            this.totalpage = totalpage;
        }

        public boolean isLastpage() {
            return isLastpage;
        }

        public void setIsLastpage(boolean isLastpage) {
            this.isLastpage = isLastpage;
        }

        public List<FavoriteEntitiy> getData() {
            return data;
        }

        public void setData(List<FavoriteEntitiy> data) {
            this.data = data;
        }
    }


}
