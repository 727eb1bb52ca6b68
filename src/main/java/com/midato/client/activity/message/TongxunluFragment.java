/*
 * Builds the contacts screen: a new-friends entry and a friend list indexed by letter.
 * onCreateView inflates the layout, initViews wires the side letter bar and the list and requests
 * the friend list, initView binds the new-friends entry, and init shows or hides that entry from
 * the user's new-friend count. When the friend list arrives, filledData gives each friend a sort
 * letter, the list is sorted with PinyinComparator, and a new SortAdapter is set on the list view.
 * Tapping a friend opens ChatActivity with that friend in the Intent extras; tapping the
 * new-friends entry opens NewMessageActivity.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.activity.addressbook.CharacterParser;
import com.midato.client.activity.addressbook.PinyinComparator;
import com.midato.client.activity.addressbook.SideBar;
import com.midato.client.activity.addressbook.SortAdapter;
import com.midato.client.activity.addressbook.SortModel;
import com.midato.client.activity.liaotian.ChatActivity;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseFragment;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.FriendService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TongxunluFragment extends BaseFragment {
    BaseClass baseClass;
    FriendService friendService;

    View self;
    Activity selfactivity;
    TextView txt_haoyou;
    // 好友请求模块
    View view_haoyou;
    UserInfo info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        self = inflater.inflate(R.layout.message_tongxunlu, container, false);
        selfactivity = getActivity();
        baseClass = (BaseClass) self.getContext().getApplicationContext();
        friendService = baseClass.getFriendService();
        initViews();
        // init must come after initView because loadNewMessage uses view_haoyou and txt_haoyou,
        // which initView assigns.
        initView();
        init();
        return self;
    }

    /**
     * 初始化
     */
    void init() {
        // Read once here; loadNewMessage calls methods on it.
        info = baseClass.getUserInfo();
        loadNewMessage();
    }

    /**
     * 初始化控件
     */
    void initView() {
        view_haoyou = self.findViewById(R.id.view_haoyou);
        txt_haoyou = (TextView) self.findViewById(R.id.txt_haoyou);
        view_haoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(selfactivity, NewMessageActivity.class);
                startActivity(intent);
            }
        });
    }

    void loadNewMessage() {
        // A count above zero shows the entry with the count in its label, so 3 shows the label
        // with (3) appended; zero or a negative count hides the entry.
        if (info.getNewfriend() > 0) {
            view_haoyou.setVisibility(View.VISIBLE);
            txt_haoyou.setText("新朋友（" + info.getNewfriend() + "）");
        } else {
            view_haoyou.setVisibility(View.GONE);
        }
    }

    private SideBar sideBar;
    private TextView dialog;

    private ListView sortListView;
    private SortAdapter adapter;

    private CharacterParser characterParser;
    /**
     * The same list object received from the service, after letters are filled in and it is
     * sorted; filterData searches it.
     */
    private List<SortModel> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private void initViews() {
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) self.findViewById(R.id.sidrbar);
        dialog = (TextView) self.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter is set only when the friend list has loaded, so letter touches
                // before that are ignored.
                if (adapter == null) {
                    return;
                }
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 is skipped, leaving the list where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) self.findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                SortModel item = (SortModel) adapter.getItem(position);
                Intent it = new Intent(selfactivity, ChatActivity.class);
                Bundle bl = new Bundle();
                // putSerializable needs SortModel to be Serializable; the clicked friend goes
                // under BaseConfig.TongxunluInfoKey.
                bl.putSerializable(BaseConfig.TongxunluInfoKey, item);
                it.putExtras(bl);
                startActivity(it);
            }
        });

        String[] date = { "张三", "李四", "王五", "学友", "德华", "杰伦", "成龙", "连杰", "阿妹", "阿郎", "陈奕迅", "曾一鸣", "王力宏", "汪峰",
                "王菲", "那英", "张伟", "张学友", "郑源", "哈林", "沙宝亮", "宋冬野", "宋伟", "袁成杰", "戚薇", "齐天大圣", "品冠", "吴克群", "动力火车",
                "BOBO", "Jobs", "伍佰", "蔡依林", "$100200300$", "林小北", "白天不亮", "龚琳娜" };

        friendService.getMyFriendList(selfactivity, new FriendService.FriendPageRequestListen() {
            @Override
            public void success(FriendService.PageRequestData data) {
                // The sort letters are set on the received entries in place. The same list then
                // becomes SourceDateList and Collections.sort reorders it in place.
                filledData(data.getData());
                SourceDateList = data.getData();
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                // A new adapter is built on every successful load rather than updating an existing
                // one.
                adapter = new SortAdapter(selfactivity, SourceDateList, imageLoader);
                sortListView.setAdapter(adapter);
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

    /**
     * 为ListView填充数据
     */
    private void filledData(List<SortModel> date) {

        // A pinyin starting with "z" gives "Z". A first character outside A–Z after upper-casing,
        // or an empty name (a user with no nickname), gives "#".
        for (int i = 0; i < date.size(); i++) {
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getName());
            // A pinyin whose first character is a digit such as "1" gives "1", which fails the
            // [A-Z] test and is stored as "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                date.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                date.get(i).setSortLetters("#");
            }
        }

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Needs adapter and SourceDateList, which only a successful friend-list load sets. An
        // empty filter reuses SourceDateList itself, so the sort below reorders the source list in
        // place. Otherwise a friend matches if the name contains filterStr or its pinyin starts
        // with it; for example, a filter of "zh" keeps names whose pinyin begins with "zh".
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

}
