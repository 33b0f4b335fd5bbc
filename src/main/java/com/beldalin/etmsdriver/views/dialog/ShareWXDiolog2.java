/*
 * Shows a bottom-anchored share dialog that combines a time-span picker with a multi-select grid
 * of the driver's vehicles, then reports the span, the vehicle ids and the names through
 * OnShareClick.onSure. Callers set the starting vehicleId and regname with setCarInfo and the
 * listener with setOnShareClick before show(). show() inflates a new view, binds a
 * CarSelectAdapter over driverList and keeps regNameTv so that setCarCntInfo can update the label
 * later. Each grid tap rebuilds checkList, the id and name lists and vehicleId from the adapter's
 * check flags, with at most ten vehicles selected.
 */
package com.beldalin.etmsdriver.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.dialog.DialogBuilder;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.etmsdriver.utils.E6yunUtil;
import com.beldalin.etmsdriver.views.vehicle.adapter.CarSelectAdapter;
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;

import java.util.ArrayList;
import java.util.List;

public class ShareWXDiolog2 {

  private Activity activity;

  private Dialog proDia;

  private OnShareClick onShareClick;
  /**
   * Same default as the rad_6hour option, 6 * 60 = 360, which is what submit sends if the radio
   * group is never touched.
   */
  private int time = 6 * 60;
  private boolean isShowCar;
  private String vehicleName;
  private String vehicleId;
  private String equipName;
  private String equipType;
  private int type;
  private TextView regNameTv;
  private String regname;
  private CarSelectAdapter carSelectAdapter;
  /**
   * Handed to CarSelectAdapter. Selections are stored as check flags on the beans, and the tap
   * handler reads them back through the adapter's list.
   */
  private final List<DriverCarBean.ResultBean> driverList;
  /**
   * Null until the first accepted grid tap. After that it is rebuilt from scratch on every
   * accepted tap from the items whose isCheck is true.
   */
  private List<DriverCarBean.ResultBean> checkList;
  /**
   * Rebuilt together with checkList on every accepted tap. While it is still empty, submit sends
   * regname as the names.
   */
  private List<String> vehicleNameList = new ArrayList<>();
  private List<String> vehicleIdList = new ArrayList<>();
  private OnSelectMulitCar onSelectMulitCar;

  public ShareWXDiolog2(Activity activity, List<DriverCarBean.ResultBean> driverList) {
    this.activity = activity;
    this.driverList = driverList;
  }

  public void setEquipInfo(int type, String equipName, String equipType) {
    this.type = type;
    this.equipName = equipName;
    this.equipType = equipType;
  }

  public void setCarInfo(int type, String vehicleId, String regName,OnSelectMulitCar onSelectMulitCar) {
    this.type = type;
    this.vehicleId = vehicleId;
    this.regname = regName;
    this.onSelectMulitCar=onSelectMulitCar;
  }

  /**
   * Has no effect before show() has run, because regNameTv is only looked up inside show.
   */
  public void setCarCntInfo(String regName) {
    if (regNameTv != null) {
      regNameTv.setText(regName);
    }
  }

  public void show() {

    View view = activity.getLayoutInflater().inflate(R.layout.dialog_share_qq_wx2, null);

    proDia = DialogBuilder.createDialogByView(activity, view, true);
    proDia.setCanceledOnTouchOutside(true);
    proDia.show();
    FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.framedialog);
    FrameLayout.LayoutParams params2 = E6yunUtil.getDialogParams2(activity);
    frameLayout.setLayoutParams(params2);

    RadioGroup rgpDateSel = (RadioGroup) view.findViewById(R.id.rgp_date_sel);
    Button submitBtn = (Button) view.findViewById(R.id.btn_submit);
    Button cancleBtn = (Button) view.findViewById(R.id.btn_cancle);
    TextView carTipsTv = (TextView) view.findViewById(R.id.tv_car_tips);
    LinearLayout carInfoLayout = (LinearLayout) view.findViewById(R.id.lay_car_info);
    regNameTv = (TextView) view.findViewById(R.id.tv_regname);
    LinearLayout equipInfoLayout = (LinearLayout) view.findViewById(R.id.lay_equip_info);
    TextView equipNameTv = (TextView) view.findViewById(R.id.tv_equip_name);
    TextView equipTypeTv = (TextView) view.findViewById(R.id.tv_equip_type);
    MyGridView carGridView = (MyGridView) view.findViewById(R.id.share_carGridView);
    regNameTv.setText(regname);
    carSelectAdapter = new CarSelectAdapter(activity, driverList, new CarSelectAdapter.onItemViewClickListener() {
      @Override
      public void onItemViewClick(DriverCarBean.ResultBean vo, int position) {
        boolean isExist = false;
        // The limit applies only when exactly ten items are already checked. A tap on one of those
        // ten still goes through and unchecks it, leaving nine. A tap on any other vehicle gets a
        // toast and changes nothing.
        if (checkList != null && checkList.size()==10){
          for (int i=0;i<checkList.size();i++){
            if (carSelectAdapter.getList().get(position).getVehicleId() == checkList.get(i).getVehicleId()){
              isExist = true;
            }
          }

        }
        if ((checkList !=null && checkList.size()==10) && !isExist){
          //弹出提示
          ToastUtils.show(activity.getResources().getString(R.string.tip_select_car_max));
        }else{
          // Flip the tapped item, then rebuild the selection from every item's flag in adapter
          // order instead of tracking the single change.
          carSelectAdapter.getList().get(position).setCheck(!carSelectAdapter.getList().get(position).isCheck());
          carSelectAdapter.notifyDataSetChanged();
          checkList = new ArrayList<>();
          for(int i=0;i<carSelectAdapter.getList().size();i++){
            if (carSelectAdapter.getList().get(i).isCheck() ){
              checkList.add(carSelectAdapter.getList().get(i));
            }
          }
            vehicleIdList = new ArrayList<>();
            vehicleNameList = new ArrayList<>();

            for (int i = 0;i<checkList.size();i++){
              vehicleIdList.add(String.valueOf(checkList.get(i).getVehicleId()));
              vehicleNameList.add(String.valueOf(checkList.get(i).getRegName()));
            }
          // The count decides vehicleId and the label. With none checked both are cleared, with
          // one the vehicle's own id and plate name are used, and with more the ids are joined by
          // StringUtils.getCommaString and the label shows the count, for example 3.
          if (checkList.size()==0){
            vehicleId = "";
            regNameTv.setText("");
          }else if(checkList.size()==1){
            //显示车牌
            vehicleId = String.valueOf(checkList.get(0).getVehicleId());
            regNameTv.setText(checkList.get(0).getRegName());
          }else {
            vehicleId = StringUtils.getCommaString(vehicleIdList);
            regNameTv.setText("已选"+checkList.size()+"辆车");
          }
        }

      }
    });
    carGridView.setAdapter(carSelectAdapter);

    carTipsTv.setVisibility(View.VISIBLE);
    carInfoLayout.setVisibility(View.VISIBLE);
    // Tapping the plate label toggles the vehicle grid between visible and gone. isShowCar records
    // the current state.
    regNameTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        isShowCar = !isShowCar;
        carGridView.setVisibility(isShowCar ? View.VISIBLE : View.GONE);

      }
    });

    rgpDateSel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
          case R.id.rad_today:
            time = 1 * 24 * 60;
            break;
          case R.id.rad_third_day:
            time = 3 * 24 * 60;
            break;
          case R.id.rad_seven_day:
            time = 7 * 24 * 60;
            break;
          case R.id.rad_6hour:
            time = 6 * 60;
            break;
        }
      }
    });

    submitBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // An empty vehicleId blocks submit with a toast and keeps the dialog open. This happens
        // when setCarInfo gave none or when every vehicle has been unchecked.
        if (TextUtils.isEmpty(vehicleId)) {
          ToastUtils.show(activity.getResources()
              .getString(R.string.tip_select_car_not_null));
        } else {
          // regname is used as the names only while vehicleNameList is empty, that is before any
          // accepted tap. Once a tap has left the list empty, vehicleId is empty as well and
          // submit stops at the check above.
          onShareClick.onSure(time, vehicleId, vehicleNameList.size() == 0 ? regname:StringUtils.getCommaString(vehicleNameList));
          hidden();
        }
      }
    });
    cancleBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hidden();
      }
    });

    // Gravity is applied after show(), which moves the already-visible window to the bottom edge.
    proDia.getWindow()
        .setGravity(Gravity.BOTTOM);

  }

  public void hidden() {
    if (proDia != null) {
      proDia.dismiss();
    }
  }

  public OnShareClick getOnShareClick() {
    return onShareClick;
  }

  public void setOnShareClick(OnShareClick onShareClick) {
    this.onShareClick = onShareClick;
  }

  public interface OnShareClick {
    void onSure(int time, String vehicleId, String regname);

    void onCancle();
  }

  public interface OnSelectMulitCar{
    void onSelMulCars();
  }

}
