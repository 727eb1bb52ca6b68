/*
 * Lets the user choose which registration fields an event asks for, keeps that choice on the
 * shared event entity from BaseClass, and submits the event. The flat list lists holds the fields
 * in order. GetTypeList regroups it into rows of four in list, and canvas draws those rows as
 * toggle, delete and add buttons. AddList, DeleteList and UpdateList each change lists and then
 * regroup the rows. Before a draft save or a release, getjson writes lists back to the entity as a
 * JSON string. The entity's applyinfo string is both the input when the screen opens and the
 * output, and it is cleared when the screen is destroyed.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.ApplyXingxi;
import com.midato.client.data.HuodongEntity;
import com.midato.client.service.HuodongService;
import com.midato.client.utils.CaogaoUtil;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;
import com.midato.client.utils.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人报名信息
 */
public class ReleaeHuodongApply extends Activity {
    private LinearLayout btn_back;
    private LinearLayout lin_content;
    private LinearLayout btn_ok;
    private LinearLayout btn_caogao;
    private LinearLayout btn_yulan;

    /**
     * Display rows built by GetTypeList: groups of four fields, with the last row padded by
     * nameless items that canvas draws as empty cells.
     */
    private List<List<ApplyXingxi>> list;
    /**
     * Flat, ordered source of the fields. Names are unique because every insert goes through
     * listadd, and the 自定义 add-button entry is kept as the last element.
     */
    List<ApplyXingxi> lists;

    /**
     * Context for views and dialogs, and the key under which this screen is registered in
     * BaseConfig.listActivity.
     */
    Activity self;

    /**
     * False while a release request is in flight, so repeated taps on btn_ok start only one
     * request; complete() sets it back to true.
     */
    boolean cha = true;
    HuodongService huodongService;

    BaseClass baseClass;

    /**
     * lists must exist before Init, since InitList and getlist add to it. Registering self lets a
     * successful release finish this screen together with the others in the registry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_activities_apply);
        baseClass = (BaseClass) getApplication();
        huodongService = baseClass.getHuodongService();
        array=new JSONArray();
        list = new ArrayList<List<ApplyXingxi>>();
        lists = new ArrayList<ApplyXingxi>();
        self = this;
        BaseConfig.listActivity.add(self);
        Init();
    }

    /**
     * Rebuilds lists from the entity's applyinfo JSON, an array of objects with name and xuan.
     * Nothing happens when applyinfo is null or empty, so after InitList the defaults are kept. An
     * xuan of "-" means unselected and any other value means selected. 姓名, 性别 and 手机号码 are marked
     * non-deletable whatever the JSON says, and duplicate names are dropped by listadd. On a
     * JSONException the stack trace is printed, and addzdy and GetTypeList are skipped.
     */
    void getlist(){
        if(!(BaseClass.getHuodongEntity().getApplyinfo()==null) && !"".equals(BaseClass.getHuodongEntity().getApplyinfo())){


            try {
                lists=new ArrayList<ApplyXingxi>();
                JSONArray js=new JSONArray(BaseClass.getHuodongEntity().getApplyinfo());
                for (int i=0;i<js.length();i++){
                    JSONObject j=js.getJSONObject(i);
                    ApplyXingxi applyXingxi=new ApplyXingxi();
                    applyXingxi.setName(j.getString("name"));
                    boolean b=true;
                    if("-".equals(j.getString("xuan"))){
                        b=false;
                    }
                    applyXingxi.setXuanzhe(b);
                    boolean c=true;
                    if("姓名".equals(j.getString("name"))||"性别".equals(j.getString("name"))||"手机号码".equals(j.getString("name"))){
                        c=false;
                    }
                    applyXingxi.setDelete(c);
                    listadd(lists,applyXingxi);
                }
                // The 自定义 entry goes after the parsed fields so it stays last, which getjson
                // relies on.
                addzdy();
                GetTypeList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Clearing applyinfo on the shared entity means the next instance of this screen starts from
     * the InitList defaults unless applyinfo is set again first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseConfig.listActivity.remove(self);
        BaseClass.getHuodongEntity().setApplyinfo("");
    }

    /**
     * Order matters: defaults are built only when the entity has no applyinfo, getlist loads any
     * saved applyinfo, and canvas draws only after list holds the rows.
     */
    private void Init() {
        btn_back = (LinearLayout) self.findViewById(R.id.btn_back);
        lin_content = (LinearLayout) self.findViewById(R.id.lin_content);
        btn_ok = (LinearLayout) self.findViewById(R.id.btn_ok);
        btn_caogao = (LinearLayout) self.findViewById(R.id.btn_caogao);
        btn_yulan = (LinearLayout) self.findViewById(R.id.btn_yulan);
        //初始化数据
        if(BaseClass.getHuodongEntity().getApplyinfo()==null||"".equals(BaseClass.getHuodongEntity().getApplyinfo())){
            InitList();
        }
        getlist();
        //绘制报名项
        canvas();
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cha blocks a second save while the first request is still running.
                if(cha){
                    cha=false;
                    save();
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_caogao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Serialize the current fields into the entity before it is stored as a draft.
                getjson();
                // When the entity already has an id, its older draft is deleted first so the draft
                // box holds one copy per id.
                if(StringUtils.isNotBlank(BaseClass.getHuodongEntity().getId()))
                    CaogaoUtil.deleteLogInfo(self,BaseClass.getHuodongEntity().getId());
                CaogaoUtil.AddInfo(self, BaseClass.getHuodongEntity());
                Toast.makeText(self,"草稿箱收藏成功！",1).show();
            }
        });
        btn_yulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview passes the whole shared entity as a Serializable under "info". getjson
                // is not called here, so applyinfo is whatever was last written to the entity.
                Intent intent = new Intent(self, HuodongDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("info", BaseClass.getHuodongEntity());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Appends str only when no item in list has the same name, and returns the same list; on an
     * empty list it always appends. Example: adding 邮箱 to [姓名, 邮箱] leaves the list unchanged.
     * Every name already in list must be non-null, since getName() is dereferenced.
     */
    List<ApplyXingxi> listadd(List<ApplyXingxi> list,ApplyXingxi str){
        if(list.size()<=0){
            list.add(str);
        }else{
            boolean isadd=true;
            for (int i=0;i<list.size();i++){
                if(list.get(i).getName().equals(str.getName())){
                    isadd=false;
                }
            }
            if(isadd){
                list.add(str);
            }
        }
        return list;
    }
    /**
     * Last serialized form of lists, also written to the entity as applyinfo.
     */
    JSONArray array;
    /**
     * Writes each field except the last into the entity's applyinfo as {"name": ..., "xuan": "+"
     * or "-"}. The last element is skipped because it is the 自定义 add-button entry, which every
     * rebuild places at the end. Example: [姓名 selected, 邮箱 unselected, 自定义] becomes
     * [{"name":"姓名","xuan":"+"},{"name":"邮箱","xuan":"-"}].
     */
    void getjson(){
        array=new JSONArray();
        for (int i=0;i<lists.size()-1;i++){
            try {
                JSONObject object=new JSONObject();
                object.put("name",lists.get(i).getName());
                String x="-";
                if(lists.get(i).isXuanzhe()){
                    x="+";
                }
                object.put("xuan",x);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        BaseClass.getHuodongEntity().setApplyinfo(array.toString());
    }


    /**
     * Serializes the fields, shows a waiting dialog that outside taps cannot dismiss, and posts
     * the shared entity through huodongService.getRelease.
     */
    void save(){
        getjson();


        final Dialog dialog = new WaitingDialog(self);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        huodongService.getRelease(self, BaseClass.getHuodongEntity(), new SwRequestListen() {

            @Override
            public void success(JSONObject data) {
                dialog.cancel();
                Toast.makeText(self, "发布成功", Toast.LENGTH_SHORT).show();
                // On success the shared entity is replaced with an empty one, and every screen in
                // BaseConfig.listActivity is finished, this one included.
                BaseClass.setHuodongEntity(new HuodongEntity());
                for (int i=0;i<BaseConfig.listActivity.size();i++){
                    BaseConfig.listActivity.get(i).finish();
                }
            }
            @Override
            public void error(JSONObject data) {
            }

            @Override
            public void error(RequestErrInfo err) {
                Toast.makeText(self, err.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void noWeb() {
            }

            @Override
            public void complete() {
                // Resets the cha guard and re-enables btn_ok so another release can be attempted,
                // and closes the waiting dialog.
                cha=true;
                btn_ok.setEnabled(true);
                dialog.cancel();
            }

            @Override
            public void errorFinal() {
            }
        });
    }

    /**
     * Rebuilds lin_content from list: one horizontal row per group, each cell an equal-weight
     * RelativeLayout with 8dp left and 16dp top margins. Nameless padding items give empty cells,
     * so short rows keep four columns. The 自定义 cell opens an input dialog. Other cells toggle
     * selection in place, except 姓名, 性别 and 手机号码, which ignore taps. Deletable items get a 15dp
     * delete icon in the top-right corner. Adding or deleting calls canvas again, while toggling
     * only restyles the tapped view.
     */
    private void canvas() {
        ImageView img;

        lin_content.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            //获取list数组
            List<ApplyXingxi> temp = list.get(i);

            //初始化LinearLayout
            LinearLayout linearLayout = new LinearLayout(self);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams lp_area = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int j = 0; j < temp.size(); j++ ) {
                RelativeLayout relativeLayout = new RelativeLayout(self);
                LinearLayout.LayoutParams lp_area1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp_area1.setMargins(ViewUtil.dip2px(self,8),  ViewUtil.dip2px(self, 16), 0, 0);
                // Padding cells from GetTypeList have no name and are left empty.
                if(temp.get(j).getName()==null||"".equals(temp.get(j).getName())){

                }else{
                    final TextView textView = new TextView(self);
                    RelativeLayout.LayoutParams lp_area2 =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(14);
                    textView.setText(temp.get(j).getName());
                    if(!temp.get(j).getName().equals("自定义")){
                        if (temp.get(j).isXuanzhe()) {
                            textView.setTextColor(getResources().getColor(R.color.t_red));
                            textView.setBackgroundResource(R.drawable.btn_select_active);
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.t_xq));
                            textView.setBackgroundResource(R.drawable.btn_select_default);
                        }
                        // The tag is the same ApplyXingxi object held in lists, so the click
                        // handler can read and update its state.
                        textView.setTag(temp.get(j));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                ApplyXingxi info= (ApplyXingxi) view.getTag();
                                // Taps on the three required fields do nothing.
                                if(info.getName().equals("性别") || info.getName().equals("手机号码")||info.getName().equals("姓名")){

                                }else {
                                    if (info.isXuanzhe()) {
                                        ((TextView) view).setTextColor(getResources().getColor(R.color.t_xq));
                                        view.setBackgroundResource(R.drawable.btn_select_default);
                                        // UpdateList changes the matching item in lists and
                                        // regroups; the view is restyled directly instead of
                                        // redrawing everything.
                                        UpdateList(info.getName(), false);
                                        ((ApplyXingxi)view.getTag()).setXuanzhe(false);
                                    } else {
                                        ((TextView) view).setTextColor(getResources().getColor(R.color.t_red));
                                        view.setBackgroundResource(R.drawable.btn_select_active);
                                        UpdateList(info.getName() ,true);
                                        ((ApplyXingxi)view.getTag()).setXuanzhe(true);
                                    }
                                }
                            }
                        });
                    }else{
                        textView.setTextColor(getResources().getColor(R.color.t_xq));
                        textView.setBackgroundResource(R.drawable.btn_select_solid);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final EditText ed = new EditText(self);
                                AlertDialog.Builder builder = new AlertDialog.Builder(self)
                                        .setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info)
                                        .setView(ed).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Blank or whitespace-only input is ignored. Otherwise the
                                        // untrimmed text becomes a new deletable, unselected
                                        // field, and a name already in lists is dropped by
                                        // listadd.
                                        if(!"".equals(ed.getText().toString().trim())){
                                            ApplyXingxi info=new ApplyXingxi();
                                            info.setName(ed.getText().toString());
                                            info.setDelete(true);
                                            info.setXuanzhe(false);
                                            AddList(info);
                                            canvas();
                                        }
                                    }
                                }).setNegativeButton("取消", null);
                                builder.show();
                            }
                        });

                    }
                    relativeLayout.addView(textView, lp_area2);

                    if(temp.get(j).isDelete()){
                        img = new ImageView(self);
                        RelativeLayout.LayoutParams lp_area3 =
                                new RelativeLayout.LayoutParams(ViewUtil.dip2px(self, 15), ViewUtil.dip2px(self, 15));
                        lp_area3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        img.setBackgroundResource(R.drawable.ico_select_del);
                        // The tag carries the field name so DeleteList can find it.
                        img.setTag(temp.get(j).getName());
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DeleteList(view.getTag().toString());
                                canvas();

                            }
                        });
                        relativeLayout.addView(img, lp_area3);
                    }
                }
                linearLayout.addView(relativeLayout, lp_area1);
            }
            lin_content.addView(linearLayout, lp_area);
        }
    }

    /**
     * Removes the field with this name, walking backwards so removals don't shift indices not yet
     * visited. It also removes 自定义 so that addzdy can put it back at the end before regrouping.
     * Does nothing when lists is empty.
     */
    private void DeleteList(String name) { //删除列表数据
        if(lists.size()>0){
            for (int i=lists.size()-1;i>=0;i--){
                String str=lists.get(i).getName();
                if(name.equals(str)||"自定义".equals(str)){
                    lists.remove(i);
                }
            }
            addzdy();
            GetTypeList();
        }
    }
    /**
     * Takes 自定义 out, appends the new field, then re-adds 自定义 so it stays last. Example: [.., 邮箱,
     * 自定义] plus 年龄 gives [.., 邮箱, 年龄, 自定义]. Does nothing when lists is empty.
     */
    private void AddList(ApplyXingxi name) { // 添加列表 数据
        if(lists.size()>0){
            for (int i=0;i<lists.size();i++){
                if("自定义".equals(lists.get(i).getName())){
                    lists.remove(i);
                }
            }
            listadd(lists,name);
            addzdy();
            GetTypeList();
        }
    }

    /**
     * Sets the selection flag on every item with this name, then regroups; the regroup runs even
     * when lists is empty.
     */
    private void UpdateList(String name ,boolean isxuan) { // 更新列表选中状态
        if(lists.size()>0){
            for (int i=0;i<lists.size();i++){
                if(name.equals(lists.get(i).getName())){
                    lists.get(i).setXuanzhe(isxuan);
                }
            }
        }
        GetTypeList();
    }

    /**
     * Default fields: 姓名, 手机号码 and 性别 selected and non-deletable; 兴趣, 学历 and 邮箱 unselected and
     * deletable; then the 自定义 entry.
     */
    private void InitList() {//初始化数据
        ApplyXingxi applyXingxi=new ApplyXingxi();
        applyXingxi.setName("姓名");
        applyXingxi.setXuanzhe(true);
        applyXingxi.setDelete(false);
        listadd(lists,applyXingxi);

        ApplyXingxi applyXingxi1=new ApplyXingxi();
        applyXingxi1.setName("手机号码");
        applyXingxi1.setXuanzhe(true);
        applyXingxi1.setDelete(false);
        listadd(lists,applyXingxi1);

        ApplyXingxi applyXingxi2=new ApplyXingxi();
        applyXingxi2.setName("性别");
        applyXingxi2.setXuanzhe(true);
        applyXingxi2.setDelete(false);
        listadd(lists,applyXingxi2);

        ApplyXingxi applyXingxi3=new ApplyXingxi();
        applyXingxi3.setName("兴趣");
        applyXingxi3.setXuanzhe(false);
        applyXingxi3.setDelete(true);
        listadd(lists,applyXingxi3);


        ApplyXingxi applyXingxi4=new ApplyXingxi();
        applyXingxi4.setName("学历");
        applyXingxi4.setXuanzhe(false);
        applyXingxi4.setDelete(true);
        listadd(lists,applyXingxi4);

        ApplyXingxi applyXingxi5=new ApplyXingxi();
        applyXingxi5.setName("邮箱");
        applyXingxi5.setXuanzhe(false);
        applyXingxi5.setDelete(true);
        listadd(lists,applyXingxi5);

        addzdy();
        GetTypeList();
    }

    /**
     * Appends the 自定义 entry, which canvas draws as the add-field button; listadd ignores it when
     * one is already present.
     */
    private void addzdy(){
        ApplyXingxi applyXingxi5=new ApplyXingxi();
        applyXingxi5.setName("自定义");
        applyXingxi5.setXuanzhe(false);
        applyXingxi5.setDelete(false);
        listadd(lists,applyXingxi5);
    }

    /**
     * 根据获取type列表分组
     */
    void GetTypeList() {
        // Splits lists into rows of four and pads the last row with nameless items up to four.
        // Example: the seven defaults give [姓名, 手机号码, 性别, 兴趣] and [学历, 邮箱, 自定义, pad]. Eight items
        // give two full rows and no padding, and an empty lists gives no rows.
        list = new ArrayList<List<ApplyXingxi>>();
        if (lists != null) {
            // yushu is the size of the last, partial row, and 0 when the count is a multiple of
            // four.
            int yushu=lists.size()%4;
            int col=4;
            List<ApplyXingxi> arr = new ArrayList<ApplyXingxi>();
            for (int i = 0; i < lists.size(); i++) {
                ApplyXingxi item = lists.get(i);
                if (arr.size() < col) {
                    arr.add(item);
                } else {
                    // A full row is stored only when a fifth item arrives; the final row is added
                    // after the loop.
                    list.add(arr);
                    arr = new ArrayList<ApplyXingxi>();
                    arr.add(item);
                }
            }
            if(yushu>0){
                for(int j=0;j<col-yushu;j++){
                    ApplyXingxi item = new ApplyXingxi();
                    arr.add(item);
                }
            }
            if (arr.size() > 0) {
                list.add(arr);
            }
        }
    }
}
