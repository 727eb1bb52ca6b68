/*
 * Drives a list of mixed rows for one feed, where each DLLShowInfo's showType picks one of four
 * sections (the current user's header, a post, its likes, or one comment) inside a single inflated
 * row layout. getView reuses recycled rows through ViewHolder, fills the visible section, and tags
 * the like, reply and submit views with a fresh ViewInfo so click handlers act on the row
 * currently shown. Like and comment clicks call PlingLunService; on success they change the shared
 * listdata and DLLShowInfo objects in place and then post message 21 to the supplied Handler. The
 * shared isclick flag lets only one like or comment request run at a time, and it is cleared in
 * each request's complete callback.
 */
package com.midato.client.activity.dongtai;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midato.client.R;
import com.midato.client.core.BaseClass;
import com.midato.client.core.BaseRequest;
import com.midato.client.core.ui.RequestErrInfo;
import com.android.volley.toolbox.ImageLoader;
import com.midato.client.data.PicInfo;
import com.midato.client.data.PingLunInfo;
import com.midato.client.data.ShuoShuoInfo;
import com.midato.client.data.UserInfo;
import com.midato.client.data.ZanInfo;
import com.midato.client.service.PlingLunService;
import com.midato.client.utils.TimeUtil;
import com.midato.client.utils.ViewUtil;
import com.norrotec.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DLLAdapter extends BaseAdapter {

    /**
     * The activity serves as the Context for inflating rows, building comment and image views,
     * loading images and reading colours.
     */
    Activity self = null;
    /**
     * The caller passes this list in and it is held by reference, so comment rows that pinglun
     * inserts here also change the caller's list.
     */
    List<DLLShowInfo> listdata = null;
    LayoutInflater inflater = null;
    ImageLoader imageLoader = null;
    BaseClass baseClass = null;
    PlingLunService pinglunService = null;
    /**
     * Receives the empty message 21 from reloadData after a like or comment succeeds; this adapter
     * never calls notifyDataSetChanged itself.
     */
    Handler myhandler = null;

    /**
     * Set before a like or comment request starts and cleared in its complete callback, so a
     * second tap while a request is running is ignored.
     */
    boolean isclick=false;

    /**
     * The application context is cast to BaseClass, so the app's Application must be a BaseClass
     * or construction throws ClassCastException; the comment service and the current user both
     * come from it.
     */
    public DLLAdapter(Activity activity, List<DLLShowInfo> listdata, Handler handler, ImageLoader imageLoader) {
        this.self = activity;
        this.listdata = listdata;
        this.myhandler = handler;
        this.imageLoader = imageLoader;
        baseClass = (BaseClass) activity.getApplicationContext();
        pinglunService = baseClass.getPlingLunService();
        inflater = (LayoutInflater) self
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing IndexOutOfBoundsException.
        return listdata.size() > position ? listdata.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when pinglun inserts rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Guards against a position past the end, which can happen if listdata shrinks before the
        // list view asks for a row.
        if (listdata.size() <= position)
            return null;
        DLLShowInfo info = listdata.get(position);

        ViewHolder viewHolder;
        // Child lookups and listeners are set up only once per inflated row. Because rows are
        // recycled, the listeners never capture position; they read the ViewInfo stored as the
        // clicked view's tag at click time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dongtai_dllitem, null);
            viewHolder = new ViewHolder();
            viewHolder.img_face = (ImageView) convertView
                    .findViewById(R.id.img_face);
            viewHolder.img_image = (ImageView) convertView
                    .findViewById(R.id.img_image);
            viewHolder.txt_content = (TextView) convertView
                    .findViewById(R.id.txt_content);
            viewHolder.txt_name = (TextView) convertView
                    .findViewById(R.id.txt_name);
            viewHolder.txt_pingluncount = (TextView) convertView
                    .findViewById(R.id.txt_pingluncount);
            viewHolder.txt_time = (TextView) convertView
                    .findViewById(R.id.txt_time);
            viewHolder.txt_zan = (TextView) convertView
                    .findViewById(R.id.txt_zan);
            viewHolder.txt_zancount = (TextView) convertView
                    .findViewById(R.id.txt_zancount);

            viewHolder.view_pinglun = (LinearLayout) convertView.findViewById(R.id.view_pinglun);
            viewHolder.view_zan = convertView.findViewById(R.id.view_zan);
            viewHolder.view_content = (LinearLayout) convertView.findViewById(R.id.view_content);

            viewHolder.view_top = convertView.findViewById(R.id.view_top);


            viewHolder.view_pingl = convertView.findViewById(R.id.view_pingl);
            viewHolder.view_zanclick = convertView.findViewById(R.id.view_zanclick);

            viewHolder.view_imagelist = (LinearLayout) convertView.findViewById(R.id.view_imagelist);

            viewHolder.img_myface = (ImageView) convertView.findViewById(R.id.img_myface);
            viewHolder.txt_myname = (TextView) convertView.findViewById(R.id.txt_myname);

            viewHolder.view_showzan = (LinearLayout) convertView.findViewById(R.id.view_showzan);

            viewHolder.view_chart = convertView.findViewById(R.id.view_chart);
            viewHolder.txt_remark = (EditText) convertView.findViewById(R.id.txt_remark);
            viewHolder.btn_sure = convertView.findViewById(R.id.btn_sure);

            // The like toggle ignores taps while another request is running; zan sends the post
            // code, and the server reply decides whether a like is added or removed.
            viewHolder.view_zanclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        if (isclick)
                            return;
                        isclick = true;
                        zan((ViewInfo) v.getTag());
                    }
                }
            });
            // Only reveals the reply input (view_chart) and never hides it; isshowHuiFu is not
            // changed here, so the next bind of this row sets visibility from that flag again.
            viewHolder.view_pingl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        ViewInfo viewInfo = (ViewInfo) v.getTag();
                        if (viewInfo.viewHolder.view_chart.getVisibility() != View.VISIBLE) {
                            viewInfo.viewHolder.view_chart.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // Submits the text in txt_remark; pinglun treats it as a reply to a comment or as a
            // top-level comment depending on this row's showType.
            viewHolder.btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        if (isclick)
                            return;
                        isclick = true;
                        pinglun((ViewInfo) v.getTag());
                    }
                }
            });

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // A new ViewInfo is made on every bind and replaces the tags on the three clickable views,
        // so a recycled row's listeners act on the row it now shows, not on the one it was made
        // for.
        ViewInfo viewInfo = new ViewInfo();
        viewInfo.info = info;
        viewInfo.index = position;
        viewInfo.viewHolder = viewHolder;
        viewHolder.view_zanclick.setTag(viewInfo);

        viewHolder.btn_sure.setTag(viewInfo);
        viewHolder.view_pingl.setTag(viewInfo);

        // Visibility is set on every bind because a recycled row may still show the reply box left
        // open by an earlier row.
        if (info.isshowHuiFu) {
            viewHolder.view_chart.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view_chart.setVisibility(View.GONE);
        }

        // Shows only the section for this showType before it is filled, so parts left over from
        // the row's previous type stay hidden.
        setViewShow(info.showType, viewHolder);

        switch (info.showType) {
            case top:
                // The header row shows the signed-in user's avatar and nickname; "!" plus a size
                // from ViewUtil.getImageSize is appended to the face path for a 36x36 image.
                UserInfo userinfo = baseClass.getUserInfo();
                ViewUtil.setImage(self, R.drawable.default_avatar_100_100, userinfo.getFaceShowPath() + "!" + ViewUtil.getImageSize(self, 36, 36), viewHolder.img_myface);
                viewHolder.txt_myname.setText(userinfo.getNickName());

                break;
            case content:
                // A missing author passes "" as the path, so setImage gets an empty path plus the
                // default avatar; string concatenation binds tighter than ?:, so the suffix
                // applies only to a real path.
                ViewUtil.setImage(self, R.drawable.default_avatar_100_100, info.dongtaiInfo.getUserInfo() == null ? "" : info.dongtaiInfo.getUserInfo().getFaceShowPath() + "!" + ViewUtil.getImageSize(self, 36, 36), viewHolder.img_face);
                viewHolder.txt_name.setText(info.dongtaiInfo.getUserInfo() != null ? info.dongtaiInfo.getUserInfo().getNickName() : "");
                viewHolder.txt_pingluncount.setText(info.dongtaiInfo.getPingluncount() + "");
                viewHolder.txt_time.setText(info.dongtaiInfo.getDate());

                // The cover image and picture grid are hidden first; each post type below shows
                // only what it needs, so a recycled row never keeps a stale picture.
                viewHolder.img_image.setVisibility(View.GONE);
                viewHolder.view_imagelist.setVisibility(View.GONE);
                switch (info.dongtaiInfo.getType()) {
                    // Match, activity and their join variants all show the post message; the cover
                    // is shown only when the linked object, and for joins its inner entity, is
                    // present, with a 320x180 size suffix.
                    case MAT:

                        viewHolder.txt_content.setText(info.dongtaiInfo.getMessage());

                        if (info.dongtaiInfo.getFabumacth() != null) {
                            ViewUtil.setImage(self, R.drawable.default_160_120, info.dongtaiInfo.getFabumacth().getFengmian() + "!" + ViewUtil.getImageSize(self, 320, 180), viewHolder.img_image);
                            viewHolder.img_image.setVisibility(View.VISIBLE);
                        }

                        break;
                    case ACT:
                        viewHolder.txt_content.setText(info.dongtaiInfo.getMessage());

                        if (info.dongtaiInfo.getFabuhuodong() != null) {
                            // A missing cover object gives an empty path, and setImage is still
                            // called so that img_image gets the default placeholder.
                            ViewUtil.setImage(self, R.drawable.default_160_120, info.dongtaiInfo.getFabuhuodong().getCoverpicurl() == null ? "" : info.dongtaiInfo.getFabuhuodong().getCoverpicurl().getUrl() + "!" + ViewUtil.getImageSize(self, 320, 180), viewHolder.img_image);
                            viewHolder.img_image.setVisibility(View.VISIBLE);
                        }

                        break;
                    case MAJ:
                        viewHolder.txt_content.setText(info.dongtaiInfo.getMessage());

                        if (info.dongtaiInfo.getCanjiamacth() != null && info.dongtaiInfo.getCanjiamacth().getMacthEntity() != null) {
                            ViewUtil.setImage(self, R.drawable.default_160_120, info.dongtaiInfo.getCanjiamacth().getMacthEntity().getFengmian() + "!" + ViewUtil.getImageSize(self, 320, 180), viewHolder.img_image);
                            viewHolder.img_image.setVisibility(View.VISIBLE);
                        }

                        break;
                    case ACJ:
                        viewHolder.txt_content.setText(info.dongtaiInfo.getMessage());

                        if (info.dongtaiInfo.getCanjiahuodong() != null && info.dongtaiInfo.getCanjiahuodong().getHuodongInfo() != null) {
                            ViewUtil.setImage(self, R.drawable.default_160_120, info.dongtaiInfo.getCanjiahuodong().getHuodongInfo().getCoverpicurl() == null ? "" : info.dongtaiInfo.getCanjiahuodong().getHuodongInfo().getCoverpicurl().getUrl() + "!" + ViewUtil.getImageSize(self, 320, 180), viewHolder.img_image);
                            viewHolder.img_image.setVisibility(View.VISIBLE);
                        }

                        break;

                    // Status posts show their own content instead of the post message; the picture
                    // grid appears only when the pic list has at least one entry.
                    case SHUOSHUO:

                        if (info.dongtaiInfo.getShuoShuoInfo() != null) {
                            viewHolder.txt_content.setText(info.dongtaiInfo.getShuoShuoInfo().getContent());
                            viewHolder.img_image.setVisibility(View.GONE);
                            if (info.dongtaiInfo.getShuoShuoInfo().getPicList() != null && info.dongtaiInfo.getShuoShuoInfo().getPicList().size() > 0) {
                                viewHolder.view_imagelist.setVisibility(View.VISIBLE);
                                addShuoShuoImage(viewHolder, info.dongtaiInfo.getShuoShuoInfo());
                            }

                        } else {
                            viewHolder.txt_content.setText("");
                        }

                        break;
                }

                break;

            // The likes row shows the comment count and, through loadZanInfo, the like count and
            // the names of users who liked the post.
            case zan:
                viewHolder.txt_pingluncount.setText(info.dongtaiInfo.getPingluncount() + "");
                loadZanInfo(viewHolder, info);
                break;

            case pingl:

                // The container is cleared before adding because a recycled row may still hold the
                // views of an earlier comment; addPinglunView only appends.
                viewHolder.view_pinglun.removeAllViews();

                if (info.pingLunInfo != null) {
                    // A comment row without pingLunInfo is left empty.
                    addPinglunView(viewInfo);
                }

                break;

        }

        return convertView;
    }

    /**
     * Builds the new comment from the current user, the post and the typed text; when the row is
     * itself a comment, the new one becomes a reply carrying that comment's author and code as
     * parent. A row whose dongtaiInfo is null sends nothing.
     */
    void pinglun(final ViewInfo info) {
        if (info.info.dongtaiInfo != null) {
            PingLunInfo pingLunInfo = new PingLunInfo();
            pingLunInfo.setUser(baseClass.getUserInfo());

            //点评论
            if (info.info.showType == DLLShowInfo.ShowType.pingl) {
                pingLunInfo.setParentuser(info.info.pingLunInfo.getUser());
                pingLunInfo.setParentCode(info.info.pingLunInfo.getCode());
            }

            pingLunInfo.setDongtaiInfo(info.info.dongtaiInfo);
            pingLunInfo.setDate(TimeUtil.DateToString(null, null));
            pingLunInfo.setContent(info.viewHolder.txt_remark.getText().toString());

            // All error callbacks are empty, so a failed send leaves the list and input unchanged;
            // isclick is cleared only in complete.
            pinglunService.dongtaiPinglun(self, pingLunInfo, new PlingLunService.InfoRequestListen() {
                @Override
                public void error(String err) {

                }

                @Override
                public void error(RequestErrInfo errInfo) {

                }

                @Override
                public void noWeb() {

                }

                @Override
                public void errorFinal() {

                }

                @Override
                public void success(PingLunInfo data) {
                    // The new comment row shares the clicked row's dongtaiInfo reference, so the
                    // incremented comment count is seen by every row holding that same object.
                    DLLShowInfo showInfo = new DLLShowInfo();
                    showInfo.isshowHuiFu = false;
                    showInfo.showType = DLLShowInfo.ShowType.pingl;
                    showInfo.dongtaiInfo = info.info.dongtaiInfo;
                    showInfo.pingLunInfo = data;
                    showInfo.dongtaiInfo.setPingluncount(showInfo.dongtaiInfo.getPingluncount() + 1);

                    // Inserts the new comment directly below the clicked row; e.g. with 5 rows and
                    // index 4, 5 >= 5 holds and it goes in at 5, the end. The else branch is taken
                    // only when index is past the end.
                    if (listdata.size() >= info.index + 1)
                        listdata.add(info.index + 1, showInfo);
                    else
                        listdata.add(info.index, showInfo);
                    // Clearing the flag and the text means the reply box is closed and empty when
                    // the row is bound again after the reload message.
                    info.info.isshowHuiFu = false;
                    info.viewHolder.txt_remark.setText("");
                    reloadData();
                }

                @Override
                public void complete() {
                    isclick = false;
                }
            });

        }
    }

    /**
     * Asks the owner, through the handler, to redraw; 21 is the message code it must handle.
     */
    void reloadData() {
        myhandler.sendEmptyMessage(21);
    }


    /**
     * Writes the like count, then hides the names area when nobody liked the post, or joins
     * nicknames with a full-width comma, e.g. A, B, C gives "A，B，C".
     */
    void loadZanInfo(ViewHolder viewHolder, DLLShowInfo info) {
        viewHolder.txt_zancount.setText(info.dongtaiInfo.getZancount() + "");

        if (info.listZanInfo == null || info.listZanInfo.size() == 0) {
            viewHolder.view_zan.setVisibility(View.GONE);
        } else {
            viewHolder.view_zan.setVisibility(View.VISIBLE);

            StringBuilder zanStr = new StringBuilder();
            // The separator is left off only after the last name, so there is no trailing comma.
            for (int i = 0; i < info.listZanInfo.size(); i++) {
                if (i == info.listZanInfo.size() - 1)
                    zanStr.append(info.listZanInfo.get(i).getUser().getNickName());
                else
                    zanStr.append(info.listZanInfo.get(i).getUser().getNickName() + "，");
            }

            viewHolder.txt_zan.setText(zanStr.toString());

        }


    }

    /**
     * Toggles the current user's like on the server; the reply's content.deleted value says which
     * way it went: "+" removes the local like and "-" adds it.
     */
    void zan(final ViewInfo info) {
        pinglunService.dongtaiZan(self, info.info.dongtaiInfo.getCode(), new BaseRequest.RequestListen() {
            @Override
            public void error(String err) {

            }

            @Override
            public void error(RequestErrInfo errInfo) {

            }

            @Override
            public void noWeb() {

            }

            @Override
            public void errorFinal() {

            }

            @Override
            public void success(long index, JSONObject data) {
                JSONObject rs = null;
                // getJSONObject throws if "content" is missing or not an object; the exception is
                // caught and rs stays null, so nothing changes locally.
                try {
                    rs = data.getJSONObject("content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a present, non-null "deleted" field changes anything; any other string
                // leaves the like list as it is but still sends the reload message.
                if (rs != null && rs.has("deleted") && !rs.isNull("deleted")) {
                    try {
                        String delete = rs.getString("deleted");
                        if (delete.equals("+")) {
                            refZanList(-1, info);
                        } else if (delete.equals("-")) {
                            refZanList(1, info);
                        }
                        reloadData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void complete() {
                isclick = false;
            }
        });
    }

    /**
     * Applies a like change to the row's data and its held ViewHolder: a positive value adds the
     * current user once and adds 1 to the count; a negative value removes the user's entries and
     * subtracts 1 if any were removed; zero does nothing.
     */
    void refZanList(int iszan, ViewInfo info) {
        if (iszan > 0) {
            if (info.info.listZanInfo == null)
                info.info.listZanInfo = new ArrayList<ZanInfo>();

            // Compares user codes so a repeated "-" reply cannot add the same user twice or raise
            // the count twice.
            boolean ishas = false;
            for (ZanInfo item : info.info.listZanInfo) {
                if (item.getUser().getCode().equals(baseClass.getUserInfo().getCode())) {
                    ishas = true;
                    break;
                }
            }
            if (ishas)
                return;
            ZanInfo zanInfo = new ZanInfo();
            zanInfo.setUser(baseClass.getUserInfo());
            info.info.listZanInfo.add(zanInfo);

            info.info.dongtaiInfo.setZancount(info.info.dongtaiInfo.getZancount() + 1);

            loadZanInfo(info.viewHolder, info.info);
        } else if (iszan < 0) {
            boolean isremove = false;
            if (info.info.listZanInfo != null) {
                // Walks backward so removing index i does not shift entries not yet checked; every
                // entry with the user's code goes.
                for (int i = info.info.listZanInfo.size() - 1; i >= 0; i--) {
                    if (info.info.listZanInfo.get(i).getUser().getCode().equals(baseClass.getUserInfo().getCode())) {
                        info.info.listZanInfo.remove(i);
                        isremove = true;
                    }
                }
                // The count drops by only 1 even if several entries matched, and never goes below
                // 0.
                if (isremove && info.info.dongtaiInfo.getZancount() > 0)
                    info.info.dongtaiInfo.setZancount(info.info.dongtaiInfo.getZancount() - 1);
                // With no like list at all, nothing is removed and the view is not refreshed.
                loadZanInfo(info.viewHolder, info.info);
            }
        }
    }

    /**
     * Builds one comment row in code: a 24dp avatar beside a vertical column that holds a name
     * line (the author, plus "回复@" and the parent's name for replies) with an 80dp reply button on
     * its right, then the text and the date. A 1dp divider line follows the row.
     */
    void addPinglunView(ViewInfo info) {

        ViewHolder viewHolder = info.viewHolder;
        PingLunInfo pingLunInfo = info.info.pingLunInfo;

        LinearLayout ly_content = new LinearLayout(self);
        ly_content.setPadding(ViewUtil.dip2px(self, 16), ViewUtil.dip2px(self, 16), ViewUtil.dip2px(self, 16), ViewUtil.dip2px(self, 16));
        LinearLayout.LayoutParams lp_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ImageView img_face = new ImageView(self);
        ViewUtil.setImage(self, R.drawable.default_avatar_100_100, pingLunInfo.getUser() == null ? "" : pingLunInfo.getUser().getFaceShowPath() + "!" + ViewUtil.getImageSize(self, 24, 24), img_face);
        LinearLayout.LayoutParams lp_face = new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 24), ViewUtil.dip2px(self, 24));
        lp_face.setMargins(ViewUtil.dip2px(self, 6), 0, 0, 0);
        ly_content.addView(img_face, lp_face);

        LinearLayout ly_right = new LinearLayout(self);
        ly_right.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp_right = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_right.setMargins(ViewUtil.dip2px(self, 8), 0, 0, 0);

        //名字以及回复
        LinearLayout ly_top1 = new LinearLayout(self);
        ly_top1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp_top1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(self, 20));
        lp_top1.setMargins(0, 0, 0, ViewUtil.dip2px(self, 4));

        LinearLayout ly_name = new LinearLayout(self);
        ly_name.setOrientation(LinearLayout.HORIZONTAL);
        // Weight 1 with width MATCH_PARENT lets the name area take whatever width the fixed 80dp
        // reply area leaves.
        LinearLayout.LayoutParams lp_lyname = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        TextView txt_name = new TextView(self);
        LinearLayout.LayoutParams lp_name = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txt_name.setTextColor(self.getResources().getColor(R.color.pinglun_name));
        txt_name.setTextSize(13);
        txt_name.setText(pingLunInfo.getUser() == null ? "" : pingLunInfo.getUser().getNickName());
        ly_name.addView(txt_name, lp_name);

        if (pingLunInfo.getParentuser() != null) {
            TextView txt_parent = new TextView(self);
            txt_parent.setTextColor(self.getResources().getColor(R.color.titleBar_title));
            txt_parent.setTextSize(13);
            txt_parent.setText("回复@" + pingLunInfo.getParentuser().getNickName());
            LinearLayout.LayoutParams lp_parent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp_parent.setMargins(ViewUtil.dip2px(self, 2), 0, 0, 0);
            ly_name.addView(txt_parent, lp_parent);
        }
        ly_top1.addView(ly_name, lp_lyname);

        LinearLayout ly_huifu = new LinearLayout(self);
        ly_huifu.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        ly_huifu.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp_huifu = new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 80), LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView img_ico = new ImageView(self);
        img_ico.setImageResource(R.drawable.ico_comment_num);
        LinearLayout.LayoutParams lp_ico = new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 12), ViewUtil.dip2px(self, 10));
        ly_huifu.addView(img_ico, lp_ico);

        TextView txt_huifu = new TextView(self);
        LinearLayout.LayoutParams lp_txthuifu = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txt_huifu.setText("回复");
        txt_huifu.setTextColor(self.getResources().getColor(R.color.titleBar_title));
        txt_huifu.setTextSize(12);
        lp_txthuifu.setMargins(ViewUtil.dip2px(self, 4), 0, 0, 0);
        ly_huifu.addView(txt_huifu, lp_txthuifu);

        // The reply button carries the same ViewInfo as the row, so tapping it opens this row's
        // reply box; because the row type is pingl, a submit then posts a reply to this comment.
        ly_huifu.setTag(info);
        ly_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    ViewInfo viewInfo = (ViewInfo) v.getTag();
                    if (viewInfo.viewHolder.view_chart.getVisibility() != View.VISIBLE) {
                        viewInfo.viewHolder.view_chart.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        ly_top1.addView(ly_huifu, lp_huifu);
        ly_right.addView(ly_top1, lp_top1);

        TextView txt_content = new TextView(self);
        LinearLayout.LayoutParams lp_txtcontent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txt_content.setTextColor(self.getResources().getColor(R.color.titleBar_title));
        // The 80dp right margin equals the reply button width, so the comment text stays in the
        // column under the name.
        lp_txtcontent.setMargins(0, 0, ViewUtil.dip2px(self, 80), 0);
        txt_content.setTextSize(13);
        txt_content.setText(pingLunInfo.getContent());
        ly_right.addView(txt_content, lp_txtcontent);

        //日期
        TextView txt_date = new TextView(self);
        LinearLayout.LayoutParams lp_date = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txt_date.setTextColor(self.getResources().getColor(R.color.c_input_hint));
        txt_date.setTextSize(12);
        txt_date.setText(pingLunInfo.getDate());
        lp_date.setMargins(0, ViewUtil.dip2px(self, 8), 0, 0);
        ly_right.addView(txt_date, lp_date);

        ly_content.addView(ly_right, lp_right);
        // The middle argument is the child index; MATCH_PARENT equals -1, which ViewGroup.addView
        // treats as appending at the end.
        viewHolder.view_pinglun.addView(ly_content, LinearLayout.LayoutParams.MATCH_PARENT, lp_content);


        LinearLayout ly_line = new LinearLayout(self);
        ly_line.setBackgroundColor(self.getResources().getColor(R.color.pinglun_line));
        LinearLayout.LayoutParams lp_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(self, 1));
        // The divider starts 22dp from the left (16dp padding plus the avatar's 6dp margin) and
        // stops 16dp from the right edge.
        lp_line.setMargins(ViewUtil.dip2px(self, 22), 0, ViewUtil.dip2px(self, 16), 0);
        viewHolder.view_pinglun.addView(ly_line, LinearLayout.LayoutParams.MATCH_PARENT, lp_line);


    }


    /**
     * Lays the status pictures out two per horizontal row: pictures with a blank showpath are
     * dropped, each even index (0-based) starts a new row, and each odd index joins the row just
     * made. For example, 3 pictures give rows [0,1] and [2].
     */
    void addShuoShuoImage(ViewHolder vh, ShuoShuoInfo info) {

        // The grid is cleared first because a recycled row may still hold pictures from another
        // post.
        vh.view_imagelist.removeAllViews();
        List<PicInfo> list = new ArrayList<PicInfo>();
        for (PicInfo item : info.getPicList()) {
            if (StringUtils.isNotBlank(item.getShowpath()))
                list.add(item);
        }
        if (list.size() == 0)
            return;

        LinearLayout ly_main = null;
        for (int i = 0; i < list.size(); i++) {
            if ((i + 1) % 2 > 0) {
                ly_main = new LinearLayout(self);
                ly_main.setPadding(0, 0, 0, ViewUtil.dip2px(self, 5));
                ly_main.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp_main = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                ImageView img_image = new ImageView(self);
                LinearLayout.LayoutParams lp_image = new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 100), ViewUtil.dip2px(self, 110));
                lp_image.setMargins(0, 0, ViewUtil.dip2px(self, 5), 0);
                // The first picture in a row has a 5dp right margin to separate it from its
                // partner; the size suffix is the pixel width and height from dip2px, joined by a
                // comma.
                ViewUtil.setImage(self, R.drawable.default_avatar_100_100, list.get(i).getShowpath() + "!" + ViewUtil.dip2px(self, 100) + "," + ViewUtil.dip2px(self, 110), img_image);
                ly_main.addView(img_image, lp_image);

                vh.view_imagelist.addView(ly_main, lp_main);
            } else {
                if (ly_main == null)
                    return;

                ImageView img_image = new ImageView(self);
                LinearLayout.LayoutParams lp_image = new LinearLayout.LayoutParams(ViewUtil.dip2px(self, 100), ViewUtil.dip2px(self, 110));
                ViewUtil.setImage(self, R.drawable.default_avatar_100_100, list.get(i).getShowpath() + "!" + ViewUtil.dip2px(self, 100) + "," + ViewUtil.dip2px(self, 110), img_image);
                ly_main.addView(img_image, lp_image);

            }
        }

    }


    /**
     * For each of the four show types, exactly one of the four sections is visible and the other
     * three are GONE.
     */
    void setViewShow(DLLShowInfo.ShowType show, ViewHolder viewHolder) {

        switch (show) {
            case top:

                viewHolder.view_top.setVisibility(View.VISIBLE);
                viewHolder.view_showzan.setVisibility(View.GONE);
                viewHolder.view_content.setVisibility(View.GONE);
                viewHolder.view_pinglun.setVisibility(View.GONE);

                break;
            case content:

                viewHolder.view_top.setVisibility(View.GONE);
                viewHolder.view_showzan.setVisibility(View.GONE);
                viewHolder.view_content.setVisibility(View.VISIBLE);
                viewHolder.view_pinglun.setVisibility(View.GONE);

                break;
            case zan:

                viewHolder.view_top.setVisibility(View.GONE);
                viewHolder.view_showzan.setVisibility(View.VISIBLE);
                viewHolder.view_content.setVisibility(View.GONE);
                viewHolder.view_pinglun.setVisibility(View.GONE);

                break;
            case pingl:

                viewHolder.view_top.setVisibility(View.GONE);
                viewHolder.view_showzan.setVisibility(View.GONE);
                viewHolder.view_content.setVisibility(View.GONE);
                viewHolder.view_pinglun.setVisibility(View.VISIBLE);

                break;
        }
    }


    /**
     * Cached child views of one inflated row, stored as the row's tag so a recycled row skips
     * findViewById.
     */
    public class ViewHolder {
        public ImageView img_face;
        public TextView txt_name;
        public ImageView img_image;
        public TextView txt_content;
        public TextView txt_time;
        public TextView txt_zan;
        public TextView txt_pingluncount;
        public TextView txt_zancount;

        public LinearLayout view_pinglun;
        public View view_zan;
        public LinearLayout view_content;
        public View view_top;
        public View view_pingl;
        public View view_zanclick;

        public LinearLayout view_imagelist;

        public ImageView img_myface;
        public TextView txt_myname;

        public LinearLayout view_showzan;

        public View view_chart;
        public EditText txt_remark;
        public View btn_sure;

    }

    /**
     * Links one bound row's data, its list position and its cached views; the click handlers,
     * pinglun, zan and refZanList all reach the row through it.
     */
    public class ViewInfo {

        DLLShowInfo info;
        ViewHolder viewHolder;
        /**
         * Position at bind time; pinglun inserts the new comment at index + 1.
         */
        int index = 0;
    }

}
