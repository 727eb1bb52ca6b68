/*
 * Collects a sign-up for an event (contact name, phone and sex, plus extra fields drawn as
 * label-and-input rows) and submits it through HuodongService.apply. onCreate wires the views
 * first. It then either restores a sign-up handed over through the static
 * BaseConfig.macthApplyinfo (load) or fetches the event's field list (Init); both paths end in
 * draw, which tags each input with its ApplyXingxi. On confirm, checkData copies the inputs into
 * the shared info object. A paid new sign-up places and pays an Alipay order before baoming
 * submits; otherwise baoming runs at once.
 */
package com.midato.client.activity.huodong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.midato.client.R;
import com.midato.client.activity.pay.ChosePayTypeDialog;
import com.midato.client.config.BaseConfig;
import com.midato.client.core.BaseClass;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.core.ui.SwRequestListen;
import com.midato.client.data.ApplyXingxi;
import com.midato.client.data.HuodongEntity;
import com.midato.client.data.MacthApplyinfo;
import com.midato.client.data.OrderInfo;
import com.midato.client.service.HuodongService;
import com.midato.client.service.MatchService;
import com.midato.client.service.PayService;
import com.midato.client.utils.StringUtils;
import com.midato.client.utils.ViewUtil;
import com.midato.client.utils.WaitingDialog;
import com.midato.client.utils.ZhifubaoPayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动报名
 */
public class ApplyHuodongActivity extends Activity {

    private Activity             self;
    /**
     * Request object sent by baoming. checkData fills name, phone, sex, event code and fields;
     * load adds the code of an edited sign-up; the Alipay path adds the order code as oid.
     */
    private MacthApplyinfo       info;

    /**
     * Event being signed up for, read from the "info" extra. Its code is used both to fetch the
     * fields and as the mat value of the request, and its needcost and price decide payment.
     */
    private HuodongEntity        infos;
    /**
     * Non-null only when editing an existing sign-up. It makes draw prefill and possibly lock the
     * inputs, and makes confirm skip payment.
     */
    private MacthApplyinfo       infoed     = null;

    private LinearLayout         btn_back;
    private LinearLayout         btn_ok;

    private HuodongService     huodongService;
    private TextView             txt_nan, txt_nv;
    private EditText             ed_name, ed_phone;
    private LinearLayout         lin_content;
    /**
     * Inputs created by draw, in row order; checkData walks them to collect the extra fields.
     */
    private List<EditText> listed;
    /**
     * Selected sex, true for the first option; checkData sends "1" when true and "2" otherwise.
     */
    private boolean              isman      = true;
    private String               isxuan     = "isxuan";

    private BaseClass            baseClass;
    PayService payService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applyhuodong_activity);
        listed = new ArrayList<EditText>();
        baseClass = (BaseClass) getApplication();
        huodongService = baseClass.getHuodongService();
        Bundle b = getIntent().getExtras();
        payService=baseClass.getPayService();
        info = new MacthApplyinfo();
        if (getIntent().hasExtra("info"))
            // 新增报名
            infos = (HuodongEntity) b.getSerializable("info");
        self = this;
        // Views are found and prefilled from the logged-in user before load runs, so an edited
        // sign-up's saved name and phone overwrite those defaults.
        InitView();
        if (BaseConfig.macthApplyinfo != null) {
            // 修改报名
            infoed = BaseConfig.macthApplyinfo;
            // Cleared right after reading so the static handoff is used once; a later opening of
            // this screen without a new value starts a new sign-up.
            BaseConfig.macthApplyinfo = null;
            load();
        } else {
            Init();
        }
    }

    /**
     * 修改报名
     */
    void load() {
        // Restores the saved name and phone, and puts the saved code into info so it is sent back
        // with the edited data.
        ed_name.setText(infoed.getName());
        ed_phone.setText(infoed.getPhone());
        info.setCode(infoed.getCode());
        // Sex "1" highlights the first option and "2" the second, mirroring what checkData sends;
        // any other value keeps the layout's initial look and isman's default of true.
        if ("1".equals(infoed.getSex())) {
            txt_nan.setBackgroundResource(R.drawable.btn_select_active);
            txt_nan.setTextColor(getResources().getColor(R.color.t_red));
            txt_nv.setBackgroundResource(R.drawable.btn_select_default);
            txt_nv.setTextColor(getResources().getColor(R.color.t_xq));
            isman = true;
        } else if ("2".equals(infoed.getSex())) {
            txt_nv.setBackgroundResource(R.drawable.btn_select_active);
            txt_nv.setTextColor(getResources().getColor(R.color.t_red));
            txt_nan.setBackgroundResource(R.drawable.btn_select_default);
            txt_nan.setTextColor(getResources().getColor(R.color.t_xq));
            isman = false;
        }

        // Saved field values are redrawn with their contents; when the sign-up carries no field
        // list, the event's current field list is fetched instead.
        if (infoed.getApplylist() != null) {
            draw(infoed.getApplylist());
        } else {
            Init();
        }

    }

    /**
     * 新增报名
     */
    void Init() {
        // Fetches the event's extra fields asynchronously; a null list leaves the content area as
        // laid out.
        huodongService.getApply(self, infos.getCode(),
            new MatchService.ApplyListRequestListen() {
                @Override
                public void success(List<ApplyXingxi> data) {
                    if (data != null) {
                        draw(data);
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

    /**
     * 绘制布局
     */
    void draw(List<ApplyXingxi> list) {
        // An empty list returns before removeAllViews, so any existing rows stay. Otherwise each
        // ApplyXingxi becomes one 48dp row with a 90dp label and an input filling the rest, inset
        // 16dp on each side.
        if (list.size() >= 1) {
            lin_content.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                ApplyXingxi apply = list.get(i);
                LinearLayout lin_item = new LinearLayout(self);
                lin_item.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams lp_area = new LayoutParams(
                    LayoutParams.MATCH_PARENT, ViewUtil.dip2px(self, 48));
                lin_item.setBackgroundResource(R.color.white);
                TextView txt_title = new TextView(self);
                LayoutParams lp_areat = new LayoutParams(ViewUtil.dip2px(
                    self, 90), LayoutParams.MATCH_PARENT);
                txt_title.setGravity(Gravity.CENTER_VERTICAL);
                txt_title
                    .setTextColor(getResources().getColor(R.color.list_dark_gray));
                txt_title.setTextSize(14);
                lp_areat.setMargins(ViewUtil.dip2px(self, 16), 0, 0, 0);
                // A leading "*" marks a field that checkData refuses to submit blank.
                if (apply.isXuanzhe())
                    txt_title.setText("*" + apply.getName());
                else
                    txt_title.setText(apply.getName());

                lin_item.addView(txt_title, lp_areat);
                EditText ed = new EditText(self);
                ed.setEms(10);
                // Saved contents are shown only in edit mode, and a sign-up whose type is "2" gets
                // read-only inputs.
                if (infoed != null) {
                    if (apply.getContent() != null) {
                        ed.setText(apply.getContent());
                    }
                    if ("2".equals(infoed.getType())) {
                        // 不能修改
                        ed.setEnabled(false);
                    }
                }
                ed.setTextColor(getResources().getColor(R.color.c_input_label));
                ed.setTextSize(14);
                ed.setBackground(null);
                // The tag links the input back to its field, so checkData can read the field's
                // rule and store the typed text in the same object.
                ed.setTag(apply);
                ed.setSingleLine(true);
                LayoutParams lp_areae = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp_areae.setMargins(0, 0, ViewUtil.dip2px(self, 16), 0);
                lin_item.addView(ed, lp_areae);
                // Kept in the same order as the rows added to lin_content.
                listed.add(ed);
                lin_content.addView(lin_item, lp_area);
            }
        }
    }

    void InitView() {
        txt_nan = (TextView) self.findViewById(R.id.txt_nan);
        txt_nv = (TextView) self.findViewById(R.id.txt_nv);
        btn_ok = (LinearLayout) self.findViewById(R.id.btn_ok);
        btn_back = (LinearLayout) self.findViewById(R.id.btn_back);
        lin_content = (LinearLayout) self.findViewById(R.id.lin_content);
        ed_name = (EditText) self.findViewById(R.id.ed_name);
        ed_phone = (EditText) self.findViewById(R.id.ed_phone);

        // Defaults from the logged-in user; load overwrites them when editing.
        ed_name.setText(baseClass.getUserInfo().getName());
        ed_phone.setText(baseClass.getUserInfo().getTel());
        View.OnClickListener lis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_ok:
                        // checkData fills info before any payment is started, so the order and the
                        // later submit use the same inputs.
                        if (checkData()) {
                            //当需要费用时，才进行支付; a sign-up being edited was paid already
                            if(infos.getNeedcost() && infoed == null){
                                ChosePayTypeDialog dialog=new ChosePayTypeDialog(self,true);
                                dialog.setOnSelectOptionListenner(new ChosePayTypeDialog.OnSelectOptionListenner() {
                                    @Override
                                    public void zhifubao() {
                                        System.out.println("支付宝");
                                        // Asks for an order code of kind "ACT" for this event.
                                        // Only a non-blank code goes on to Alipay, and it is
                                        // stored as info's oid so the submit carries it.
                                        payService.getOrderCode(self, "ACT", infos.getCode(), new PayService.InfoRequestListen() {
                                            @Override
                                            public void success(OrderInfo data) {
                                                if (data != null&&!StringUtils.isBlank(data.getCode())) {
                                                    info.setOid(data.getCode());
                                                    ZhifubaoPayUtil pay= new ZhifubaoPayUtil(self);
                                                    pay.setListenner(new ZhifubaoPayUtil.PayStatusListenner() {
                                                        @Override
                                                        public void success() {
                                                            // The sign-up is submitted only after Alipay reports
                                                            // success.
                                                            baoming();
                                                        }

                                                        @Override
                                                        public void fail() {

                                                        }


                                                    });
                                                    //调起支付接口
                                                    System.out.println("订单号：  "+data.getCode());
                                                    // Charges the event's price, turned into text by
                                                    // string concatenation, under the order code just
                                                    // received.
                                                    pay.pay("活动报名费",data.getCode(),infos.getPrice()+"");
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

                                    @Override
                                    public void weixin() {
                                        //微信支付
                                        System.out.println("微信");
                                    }
                                });
                                dialog.show();

                            }else{
                                // Free events and edits of an existing sign-up submit directly.
                                baoming();
                            }

                        }
                        break;
                    // The two sex options act as a pair: the tapped one is drawn active, the other
                    // is drawn default, and isman follows.
                    case R.id.txt_nan:
                        txt_nan.setBackgroundResource(R.drawable.btn_select_active);
                        txt_nan.setTextColor(getResources().getColor(R.color.t_red));
                        txt_nv.setBackgroundResource(R.drawable.btn_select_default);
                        txt_nv.setTextColor(getResources().getColor(R.color.t_xq));
                        isman = true;
                        break;
                    case R.id.txt_nv:
                        txt_nan.setBackgroundResource(R.drawable.btn_select_default);
                        txt_nan.setTextColor(getResources().getColor(R.color.t_xq));
                        txt_nv.setBackgroundResource(R.drawable.btn_select_active);
                        txt_nv.setTextColor(getResources().getColor(R.color.t_red));
                        isman = false;
                        break;
                    case R.id.btn_back:
                        ApplyHuodongActivity.this.finish();
                        break;
                }
            }
        };
        txt_nan.setOnClickListener(lis);
        txt_nv.setOnClickListener(lis);
        btn_ok.setOnClickListener(lis);
        btn_back.setOnClickListener(lis);
    }

    void baoming() {
        // Progress dialog centered on screen that does not close on outside taps, shown while the
        // request runs.
        final Dialog dialog = new WaitingDialog(self);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Posts the filled info. On success the dialog is cancelled, a toast is shown, RESULT_OK
        // goes back to the caller and the screen closes; complete also cancels the dialog.
        huodongService.apply(self, info, new SwRequestListen() {
            @Override
            public void success(JSONObject data) {
                dialog.cancel();
                Toast.makeText(self, "报名成功", 0).show();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                self.finish();
            }

            @Override
            public void error(JSONObject data) {

            }

            @Override
            public void error(RequestErrInfo info) {

            }

            @Override
            public void noWeb() {

            }

            @Override
            public void complete() {
                dialog.cancel();
            }

            @Override
            public void errorFinal() {

            }

        });
    }

    /**
     * Checks that the name is present, that the phone is present, that the trimmed phone passes
     * isMobileNO, then that every required extra field is filled. The first failure shows a toast
     * and returns false. info is written once the name and phone checks pass.
     */
    boolean checkData() {
        // 必填检查
        boolean yes = false;
        if (!StringUtils.isNotBlank(ed_name.getText())) {
            Toast.makeText(self, "名字不能为空", 1).show();
        } else if (!StringUtils.isNotBlank(ed_phone.getText().toString())) {
            Toast.makeText(self, "手机不能为空", 1).show();
        } else if (!BaseConfig.isMobileNO(ed_phone.getText().toString().trim())) {
            Toast.makeText(self, "请输入正确的手机号!", 0).show();
        } else {

            // Name and phone are stored as typed; only the validity check used the trimmed phone.
            String name = ed_name.getText().toString();
            info.setName(name);
            // The event code goes in as mat, so infos must be set even when editing.
            info.setMat(infos.getCode());
            String phone = ed_phone.getText().toString();
            info.setPhone(phone);
            if (isman)
                info.setSex( "1");
            else
                info.setSex( "2");
            // Fields are checked in row order, and the first blank required one returns false;
            // info's field list is replaced only once every field passes.
            if (listed.size() > 0) {
                List<ApplyXingxi> listapp = new ArrayList<ApplyXingxi>();
                for (int i = 0; i < listed.size(); i++) {
                    EditText ed = listed.get(i);
                    ApplyXingxi applyXingxi = (ApplyXingxi) ed.getTag();
                    // A required field ("*") left blank stops the submission.
                    if (applyXingxi.isXuanzhe() && !StringUtils.isNotBlank(ed.getText())) {
                        Toast.makeText(self, applyXingxi.getName() + "不能为空", 1).show();
                        return false;
                    }
                    // The content is written into the tagged object itself, so in edit mode the
                    // sign-up's own field objects are updated as well.
                    applyXingxi.setContent(ed.getText().toString());
                    listapp.add(applyXingxi);
                }
                info.setApplylist(listapp);
            }

            yes = true;
        }
        return yes;
    }
}
