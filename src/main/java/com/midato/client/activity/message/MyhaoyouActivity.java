/*
 * Shows the user's friends as a list sorted by pinyin initial, with a letter side bar for jumping
 * and a new-friend row that appears when the new-friend count is above zero. onCreate binds the
 * header buttons, sets up the side bar and list, and starts the FriendService request. It then
 * reads the cached UserInfo to show or hide the new-friend row. The adapter is created only when
 * the friend list arrives: filledData gives each entry its section letter, and the list is sorted
 * with PinyinComparator and handed to a new SortAdapter. Tapping a friend opens ChatActivity with
 * that SortModel in the intent extras, and filterData narrows the shown list by name or pinyin
 * prefix.
 */
package com.midato.client.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.midato.client.core.BaseActivity;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.service.FriendService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 好友列表
 * 
 */
public class MyhaoyouActivity extends BaseActivity {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	Activity selfactivity;
	Activity self;// 本视图

	BaseClass baseClass;
	FriendService friendService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_tongxunlu_activity);
		selfactivity = this;
		self = this;

		baseClass = (BaseClass) this.getApplicationContext();
		// friendService must be set before initViews, which issues the friend request.
		friendService = baseClass.getFriendService();
		initView();

		// Order matters: the header views exist before init toggles view_haoyou and sets its text.
		initViews();
		init();
	}

	TextView txt_ok;
	View view_haoyou;
	View btn_back;

	TextView txt_haoyou;

	void init() {
		// info must be non-null here, since loadNewMessage reads its count without a check.
		info = baseClass.getUserInfo();
		loadNewMessage();
	}

	void initView() {
		txt_ok = (TextView) self.findViewById(R.id.txt_ok);
		btn_back = (View) self.findViewById(R.id.btn_back);
		// 通知好友
		view_haoyou = (View) self.findViewById(R.id.view_haoyou);
		txt_haoyou = (TextView) self.findViewById(R.id.txt_haoyou);

		txt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(selfactivity, ShuoshouhaiyActivity.class);
				startActivity(intent);
			}
		});

		view_haoyou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(selfactivity, NewMessageActivity.class);
				startActivity(intent);
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("aaaaaaaaa");
				MyhaoyouActivity.this.self.finish();
			}
		});
	}

	UserInfo info;

	void loadNewMessage() {
		// A count of 2 shows the row as "新朋友（2）"; a count of 0 or less hides it.
		if (info.getNewfriend() > 0) {
			view_haoyou.setVisibility(View.VISIBLE);
			txt_haoyou.setText("新朋友（" + info.getNewfriend() + "）");
		} else {
			view_haoyou.setVisibility(View.GONE);
		}
	}

	/**
	 * 为ListView填充数据
	 */
	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) self.findViewById(R.id.sidrbar);
		dialog = (TextView) self.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter exists only after the friend list has loaded, so side bar touches
				// before then, or after a failed request, do nothing.
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no entry files under that letter, so the list is not scrolled.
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
				SortModel tongxunluinfo = (SortModel) adapter.getItem(position);
				// Positions follow the adapter's current list, which after filterData can differ
				// from SourceDateList. The chosen friend travels as a Serializable extra under
				// BaseConfig.TongxunluInfoKey.
				Intent intent = new Intent(selfactivity, ChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(BaseConfig.TongxunluInfoKey, tongxunluinfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		String[] data = new String[] { "张三", "李四", "王五", "学友", "德华", "杰伦", "成龙", "连杰", "阿妹", "阿郎", "陈奕迅", "曾一鸣", "王力宏", "汪峰", "王菲",
				"那英", "张伟", "张学友", "郑源", "哈林", "沙宝亮", "宋冬野", "宋伟", "袁成杰", "戚薇", "齐天大圣", "品冠", "吴克群", "动力火车", "BOBO", "Jobs",
				"伍佰", "蔡依林", "$797835344$", "夏先生", "白天不亮", "龚琳娜" };

		// 获取原数据
		friendService.getMyFriendList(selfactivity, new FriendService.FriendPageRequestListen() {

			@Override
			public void success(FriendService.PageRequestData data) {

				// Section letters are set on each entry first; the list is then sorted in place
				// and shown by a new SortAdapter.
				filledData(data.getData());
				// 根据a-z进行排序源数据
				SourceDateList = data.getData();
				Collections.sort(SourceDateList, pinyinComparator);
				adapter = new SortAdapter(selfactivity, SourceDateList, imageLoader);
				sortListView.setAdapter(adapter);
			}

			// Failures leave adapter null, so the list stays empty and the side bar stays
			// inactive.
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
	 * Each name's letter is the upper-cased first letter of its pinyin: a pinyin starting "zhang"
	 * files under "Z". A first character outside A to Z, or an empty name (a user with no
	 * nickname), files under "#".
	 */
	private void filledData(List<SortModel> date) {
		// Updates each SortModel in place and leaves the list order untouched.
		for (int i = 0; i < date.size(); i++) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getName());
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
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Needs SourceDateList and adapter, which exist only after the friend list has loaded.
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// A null or empty filter shows the whole list again by passing SourceDateList itself,
		// which is then re-sorted in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A name matches if it contains the filter text or its pinyin starts with it, so
				// "zh" keeps a name whose pinyin begins "zhang".
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Hands the sorted subset to the existing adapter rather than building a new one.
		adapter.updateListView(filterDateList);
	}

}
