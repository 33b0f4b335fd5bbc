/*
 * Shows the driver's name, phone and per-company list of bound vehicles from a JSON string passed
 * in the launching intent, and lets the driver change their name. onCreate reads the extra, and
 * initViews parses it once into MyCompanyBean objects, each holding its own BindCarsBean list,
 * which PersonCompanyItemAdapter then renders. A rename goes from ModifyNameDialog to a new
 * ModifyNamePresenter, which reports back through the IPersonInfoView methods here; on success the
 * activity posts a refresh event and closes.
 */
package com.beldalin.etmsdriver.views.my;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.bean.BindCarsBean;
import com.beldalin.etmsdriver.model.bean.MyCompanyBean;
import com.beldalin.etmsdriver.presenter.my.ModifyNamePresenter;
import com.beldalin.etmsdriver.views.adapter.PersonCompanyItemAdapter;
import com.beldalin.etmsdriver.views.dialog.ModifyNameDialog;
import com.mic.etoast2.EToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:PersonInfoActivity
 */
public class PersonInfoActivity extends FinalActivity implements IPersonInfoView{

    @ViewInject(id = R.id.tv_title)
    private TextView titleTv;
    @ViewInject(id = R.id.tv_drivername)
    private TextView driverNameTv;
    @ViewInject(id = R.id.tv_phone)
    private TextView phoneTv;
    @ViewInject(id = R.id.lst_company)
    private ListView companyLstView;

    @ViewInject(click = "toBack",id = R.id.lay_back)
    private LinearLayout backLay;
    @ViewInject(click = "toMdfName",id = R.id.tv_modify_name)
    private TextView modifyNameTv;

    /**
     * Raw JSON from the "myInfo" intent extra; it is null when the extra is absent.
     */
    private String myInfo;
    private Dialog loadingDialog;
    private PersonCompanyItemAdapter companyItemAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        ActivityManager.getScreenManager().pushActivity(this);
        // Must be read before initViews, which parses this field.
        myInfo = getIntent().getStringExtra("myInfo");
        initViews();
    }

    public void initViews(){
        titleTv.setText("个人信息");
        try {
            // A null or empty string skips parsing entirely, so only the title is set and the
            // name, phone and list views stay empty.
            if (!StringUtils.isNull(myInfo)){
                JSONObject objInfo = new JSONObject(myInfo);
                // optString returns an empty string for a missing key, so an absent Name or Phone
                // blanks the field instead of throwing.
                driverNameTv.setText(objInfo.optString("Name"));
                phoneTv.setText(objInfo.optString("Phone"));
                List<MyCompanyBean> companyBeen = new ArrayList<>();
                // Unlike optString, getJSONArray throws when CList is missing or not an array, and
                // so does the VList lookup for each company; the catch below then stops parsing,
                // leaving name and phone filled but no adapter set.
                JSONArray arrComp = objInfo.getJSONArray("CList");
                for (int i = 0; i < arrComp.length(); i++) {
                    MyCompanyBean company = new MyCompanyBean();
                    JSONObject tmpObjC = arrComp.getJSONObject(i);
                    company.setCompanyName(tmpObjC.optString("CName"));
                    JSONArray arrCars = tmpObjC.getJSONArray("VList");
                    List<BindCarsBean> bcLst = new ArrayList<>();
                    // Example: a company whose VList has two entries gets a bcLst of two
                    // BindCarsBean in the same order, with VNo as regname and VRemark as vremark.
                    for (int j = 0; j < arrCars.length(); j++) {
                        JSONObject tmpObjCs = arrCars.getJSONObject(j);
                        BindCarsBean bc = new BindCarsBean();
                        bc.setRegname(tmpObjCs.optString("VNo"));
                        bc.setVremark(tmpObjCs.optString("VRemark"));
                        bcLst.add(bc);
                    }
                    company.setBcLst(bcLst);
                    companyBeen.add(company);
                }
                // The adapter is built only after every company has parsed, so a failure partway
                // through leaves the list with no adapter at all.
                companyItemAdapter = new PersonCompanyItemAdapter(this,companyBeen);
                companyLstView.setAdapter(companyItemAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void toBack(View view){
        onBackPressed();
    }

    public void toMdfName(View view){
        /** @desc:修改姓名 **/
        ModifyNameDialog dialog = new ModifyNameDialog(this, new ModifyNameDialog.MdfNameCallBack() {
            @Override
            public void toMdfName(String newName) {
                // Each confirmed name creates a fresh presenter bound to this view, and its result
                // comes back through setModifyNameSuccess or the progress and toast methods.
                new ModifyNamePresenter(PersonInfoActivity.this).doModifyName(newName);
            }
        });
        dialog.show();
    }

    @Override
    public void setModifyNameSuccess() {
        showShortToast("姓名修改成功");
        // Posts a plain String event, so only subscribers registered for String events receive it,
        // and this text is all that marks it as a refresh; finish then closes the screen.
        EventBus.getDefault().post("com.refresh.my.info.data");
        finish();
    }

    @Override
    public void showProgressDialog(String msg) {
        // Each call dismisses any earlier dialog before making a new one, so hideProgressDialog
        // reaches the one on screen.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingDialog = LoadingDialogUtil.createLoadingDialog(this,msg,true);
        loadingDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // The guard makes hiding a no-op before any dialog was shown or when it is already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showLongToast(String msg) {
        EToastUtils.show(msg);
    }

    @Override
    public void showShortToast(String msg) {
        // Short and long toasts both go to the same EToastUtils.show call, so their duration does
        // not differ here.
        EToastUtils.show(msg);
    }

    @Override
    public Context getViewContext() {
        return this;
    }
}
