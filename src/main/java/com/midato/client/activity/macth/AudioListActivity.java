/*
 * Lists audio entries fetched page by page from a URL passed in the launching intent, and lets the
 * user pick one to return to the caller. onCreate wires the views, creates the shared list and
 * adapter, then requests page 0 through MatchService. Network callbacks and row taps do not touch
 * the list view directly: they post codes to myHandler, which updates selections, stops the
 * refresh indicators and redraws. Confirming returns the selected entry, or an empty one, as a
 * serializable extra with RESULT_OK.
 */
package com.midato.client.activity.macth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.PullToRefreshSwipeMenuListView;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.pulltorefresh.RefreshTime;
import com.midato.client.core.ui.swipemenulistview.SwipeMenu;
import com.midato.client.core.ui.swipemenulistview.SwipeMenuCreator;
import com.midato.client.data.AudioEntity;
import com.midato.client.data.AudioView;
import com.midato.client.service.MatchService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AudioListActivity extends Activity {
    Activity self;

    LinearLayout btn_back,btn_ok;

    PullToRefreshSwipeMenuListView list_data;
    private AudioAdapter adapter;
    private int page=0;
    private int size=10;
    private boolean islastpage=false;
    /**
     * Copied onto every loaded entry; any nonzero value hides the adapter's choose buttons and the
     * confirm button. InitView reads it only once, during onCreate, so it must be set before then
     * to affect the confirm button.
     */
    private int Type=0;

    String url;

    BaseClass baseClass;
    MatchService matchService;

    List<AudioEntity> listdata;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_choose_audio);
        self=this;
        baseClass= (BaseClass) getApplication();
        matchService= baseClass.getMacthService();
        // The launching intent must carry extras with a "url" string; with no extras getExtras
        // returns null and this line throws.
        url=this.getIntent().getExtras().getString("url");
        Init();
    }

    /**
     * Order matters: the list view must be found before the adapter is attached, and listdata is
     * created in setAdapter before InitNew's callback adds to it.
     */
    void Init(){
        InitView();
        setAdapter();
        initPullList();
        InitNew(0);
    }

    /**
     * Scans the whole list, so if several entries are flagged the last one wins; with none flagged
     * a new empty entity is returned rather than null.
     */
    AudioEntity getinfo(){
        AudioEntity info=new AudioEntity();
        for(int i=0;i<listdata.size();i++){
            if(listdata.get(i).isxuan()){
                info=listdata.get(i);
            }
        }
        return info;
    }

    /**
     * Overloads Activity.setResult: the entry travels under BaseConfig.CityInfoKey, so the caller
     * must read it back as a serializable under that key.
     */
    void setResult(AudioEntity info){
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable(BaseConfig.CityInfoKey, info);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        self.finish();
    }

    void InitView(){
        list_data= (PullToRefreshSwipeMenuListView) self.findViewById(R.id.list_data);
        btn_back= (LinearLayout) self.findViewById(R.id.btn_back);
        btn_ok= (LinearLayout) self.findViewById(R.id.btn_ok);
        // Type still holds its default 0 here unless setType ran before onCreate, in which case
        // the confirm button stays visible.
        if(Type!=0){
            btn_ok.setVisibility(View.GONE);
        }
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioEntity info=getinfo();
                setResult(info);
                self.finish();
            }
        });
    }

    public void setAdapter() {
        listdata=new ArrayList<AudioEntity>();

        // The adapter shares listdata by reference, so InitNew's changes appear once a handler
        // message calls notifyDataSetChanged.
        adapter = new AudioAdapter(self, listdata , myHandler);
        list_data.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls end on every player view the adapter registered, one per bound row position.
        for(int i=0;i<adapter.getListview().size();i++){
            adapter.getListview().get(i).getView().end();
        }
    }

    /**
     * Codes: 4 only stops the refresh and load indicators; 5 only redraws; 52 saves the current
     * time as the refresh time, stops the indicators and redraws; 11 does the same after making
     * the entry with BaseConfig.xuanid the single selection; 12 does the same after clearing all
     * selections. Codes 21, 22, 51 and 80 are accepted and ignored; any other code is logged.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    onLoad();
                    break;
                case 21:

                    break;
                case 5:
                    adapter.notifyDataSetChanged();
                    break;
                case 22:
                    break;
                case 51:

                    break;
                case 52:
                    // Saved through RefreshTime as month-day hour:minute, which onLoad then reads
                    // back.
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
                    RefreshTime.setRefreshTime(self.getApplicationContext(),df.format(new Date()));
                    onLoad();
                    adapter.notifyDataSetChanged();
                    break;
                case 11:
                    xuan(BaseConfig.xuanid);
                    SimpleDateFormat dfs = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
                    RefreshTime.setRefreshTime(self.getApplicationContext(), dfs.format(new Date()));
                    onLoad();
                    adapter.notifyDataSetChanged();
                    break;
                case 12:
                    bo();
                    SimpleDateFormat dfe = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
                    RefreshTime.setRefreshTime(self.getApplicationContext(), dfe.format(new Date()));
                    onLoad();
                    adapter.notifyDataSetChanged();
                    break;
                case 80:
                    break;
                default:
                    Log.e("msg", "other");
            }
        }

    };

    /**
     * Reads the stored refresh time before stopping both indicators, so the time shown is the one
     * just saved by 52, 11 or 12.
     */
    private void onLoad() {
        list_data.setRefreshTime(RefreshTime.getRefreshTime(self.getApplicationContext()));
        list_data.stopRefresh();
        list_data.stopLoadMore();
    }

    /**
     * Page 0 replaces the list and later pages append. The callback only edits listdata and posts
     * a code, leaving view updates to myHandler; the failure callbacks post nothing.
     */
    public void InitNew(final int page){
        matchService.getAudio(self, url, page, new MatchService.AudioListRequestListen() {
            @Override
            public void success(MatchService.AudioPageRequestData data) {
                islastpage=data.isLastpage();
                if(page==0){
                    listdata.clear();
                }
                if(data.getData()!=null){
                    for(AudioEntity item:data.getData()){
                        listdata.add(item);
                    }
                }
                // Restamped on all entries, not only the new ones, so each row's choose button
                // follows the current Type.
                for(int i=0;i<listdata.size();i++){
                    listdata.get(i).setType(Type);
                }

                // A total page count of 0 posts 12, which also clears every selection; otherwise
                // 52 refreshes without touching selections.
                if(data.getTotalpage()>0){
                    myHandler.sendEmptyMessage(52);
                }else{
                    myHandler.sendEmptyMessage(12);
                }
            }

            @Override
            public void error(String err) {

            }

            @Override
            public void error(RequestErrInfo info) {

            }

            @Override
            public void noWeb() {

            }

            @Override
            public void complete() {

            }

            @Override
            public void errorFinal() {

            }
        });
    }



    //初始化侧滑按钮
    void initPullList(){
        // The creator adds no items to the swipe menu.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

            }
        };
        // set creator
        list_data.setMenuCreator(creator);

        // listener item click event
        list_data.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            }
        });

        // set SwipeListener
        list_data.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        // item long click
        list_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });




        PullToRefreshSwipeMenuListView.IXListViewListener listener = new PullToRefreshSwipeMenuListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts at page 0, which makes InitNew clear the list.
                page=0;
                InitNew(page);

            }

            @Override
            public void onLoadMore() {
                // On the last page nothing is requested: an empty list posts 12 (clear selections,
                // save the time, redraw), otherwise 4 only stops the indicators.
                if (islastpage) {
                    if(listdata.size()==0){
                        myHandler.sendEmptyMessage(12);
                    }else{
                        myHandler.sendEmptyMessage(4);
                    }
                } else {
                    page++;
                    InitNew(page);
                }
            }
        };

        // Both pull-to-refresh and load-more are switched off here, though the listener is still
        // attached.
        list_data.setPullRefreshEnable(false);
        list_data.setPullLoadEnable(false);

        list_data.setXListViewListener(listener);
    }



    /**
     * Exactly the entries whose id equals the argument end up selected and every other entry is
     * cleared; id must be non-null because equals is called on it.
     */
    void xuan(String id){
        for(int i=0;i<listdata.size();i++){
            if(id.equals(listdata.get(i).getId())){
                listdata.get(i).setIsxuan(true);
            }else{
                listdata.get(i).setIsxuan(false);
            }
        }
    }

    /**
     * Clears the selection of every entry, after which getinfo returns a new empty entity.
     */
    void bo(){
        for(int i=0;i<listdata.size();i++){
                listdata.get(i).setIsxuan(false);
        }
    }
}
