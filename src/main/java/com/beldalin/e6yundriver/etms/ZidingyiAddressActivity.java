/*
 * Lets the user pick a province, city and district from a three-level picker and type a detailed
 * address, then returns all four as result extras with RESULT_OK. initview reads the raw province
 * resource into countyData, builds the picker and then calls initData. initData parses that JSON
 * into three index-aligned lists and hands them to the picker, so it needs both countyData and
 * pvOptions to be set first. A picker selection stores the chosen names, shows them in tv_address
 * and enables the submit button, and submit copies them into the result.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZidingyiAddressActivity extends FinalActivity
{
    /**
     * ViewInject fields are bound by the FinalActivity base class. A click value names the public
     * method, taking a View, that handles the tap, so renaming back, chooseCity or submit means
     * changing the annotation too.
     */
    @ViewInject(id = R.id.tv_tag)
    TextView tv_tag;//标题
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;//返回按钮
    @ViewInject(id = R.id.et_address)
    EditText et_address;
    @ViewInject(click = "chooseCity", id = R.id.lay_address)
    LinearLayout lay_address;
    @ViewInject(click = "submit", id = R.id.submit_btn)
    Button submit_btn;
    @ViewInject(id = R.id.tv_address)
    TextView tv_address;
    private Activity mActivity;
    private OptionsPickerView pvOptions;
    /**
     * These three start empty and stay empty until a picker selection is made, so a result sent
     * before any selection carries empty strings.
     */
    private String province = "";//省份名
    private String city = "";//地市名
    private String dist = "";//地区名
    /**
     * Static, so the text is shared by every instance and replaced each time initview runs.
     */
    public static String countyData;//省市区
    /**
     * The lists are index-aligned: cityList.get(i) holds the cities of provinceBeanList.get(i),
     * and districtList.get(i).get(j) holds the districts of that province's j-th city.
     */
    ArrayList<String> provinceBeanList = new ArrayList<>();
    ArrayList<List<String>> cityList = new ArrayList<>();
    /**
     * Scratch references reassigned for each province or city during initData. The finished lists
     * are the ones added to cityList and districtList.
     */
    ArrayList<String> cities;
    ArrayList<List<String>> districts;
    ArrayList<String> district;//某地市的区县列表
    ArrayList<List<List<String>>> districtList = new ArrayList<>();//区县列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zidingyiaddress);
        ActivityManager.getScreenManager().pushActivity(this);
        mActivity = this;
        initview();
    }

    public void chooseCity(View v)
    {
        pvOptions.show();
    }

    /**
     * 数据初始化
     */
    public void initData() {
        try {
            // 获取JSONArray
            JSONArray jsonArray = new JSONArray(countyData);
            // Each province object needs a "name" string and a "city" array, and each city needs
            // an "area" array of strings. A missing name or area entry throws JSONException, and
            // the arrays are required because optJSONArray returns null when they are absent.
            for(int i = 0; i < jsonArray.length(); i ++) {
                //遍历 jsonArray 数组，把每一个对象转成 json 对象
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                //获取 jsonObject 对象中的 name
                String name = jsonObject.getString("name");
                provinceBeanList.add(name);
                //获取城市数组
                JSONArray cityArray = jsonObject.optJSONArray("city");
                // Fresh lists per province keep each province's entries in cityList and
                // districtList as separate objects.
                cities = new ArrayList<>();
                districts = new ArrayList<>();
                for(int j=0;j<cityArray.length();j++) {
                        JSONObject cityobj = cityArray.optJSONObject(j);
                    String city = cityobj.optString("name");
                    cities.add(city);
                    district = new ArrayList<>();
                    JSONArray areaArray = cityobj.optJSONArray("area");
                    for(int k=0;k<areaArray.length();k++)
                    {
                        String areaarray = areaArray.getString(k);
                        district.add(areaarray);
                    }
                    districts.add(district);
                }
                districtList.add(districts);
                cityList.add(cities);
            }
        } catch (JSONException e) {
            // On a parse error the lists keep whatever was added before it, and the picker below
            // is still given those partial lists.
            e.printStackTrace();
        }
        //设置三级联动数据
        pvOptions.setPicker(provinceBeanList, cityList, districtList);
    }

    public void initview() {
        tv_tag.setText("自定义地址");
        countyData = inputStream2String(getResources().openRawResource(R.raw.province_data));
        //条件选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Worked example: options (2, 0, 3) selects provinceBeanList[2], cityList[2][0]
                // and districtList[2][0][3], which is the fourth district of the first city in the
                // third province.
                String tx = provinceBeanList.get(options1);
                province = provinceBeanList.get(options1);
                city = cityList.get(options1).get(options2);
                dist = districtList.get(options1).get(options2).get(options3);
                //直辖市与特别行政区只设置两级
                String address;
                // For these six names the middle level is left out, so the text is the province, a
                // space, then the district.
                if ("北京市".equals(tx) || "上海市".equals(tx) || "天津市".equals(tx) || "重庆市".equals(tx) || "澳门".equals(tx) || "香港".equals(tx)) {
                    address = province + " " + dist;
                } else {
                    address = province + " " + city + " " + dist;
                }
                tv_address.setText(address);
                if(!"".equals(address))
                {
                    setBtnEnable(true);
                }else
                {
                    setBtnEnable(false);
                }
            }
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("")//取消按钮文字
                .setTitleText("选择省市区")//标题
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(0, 0, 0)  //设置默认选中项
                .build();
        // Must run after pvOptions is built, since initData ends by passing the parsed lists to
        // it.
        initData();
    }

    /**
     * Switches the enabled state together with the matching background and text colour, so the
     * look always follows the state.
     */
    public void setBtnEnable(boolean enable)
    {
        if(enable)
        {
            submit_btn.setEnabled(true);
            submit_btn.setBackgroundResource(R.drawable.btn_selector);
            submit_btn.setTextColor(getResources().getColor(R.color.white));
        }else
        {
            submit_btn.setEnabled(false);
            submit_btn.setBackgroundResource(R.drawable.fill_content_grey);
            submit_btn.setTextColor(getResources().getColor(R.color.black_three));
        }
    }

    /**
     * 将输入流逐行读取并拼接为字符串
     */
    String inputStream2String(InputStream inputStream){
        // InputStreamReader without a charset decodes with the platform default. Lines are
        // appended with no separator, so the line breaks are dropped.
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer buffer = new StringBuffer();

        String line = "";
        try {
            while ((line = in.readLine()) != null){
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    public void submit(View v) {
        Intent intent = new Intent();
        intent.putExtra("province",province);
        intent.putExtra("city",city);
        intent.putExtra("dist",dist);
        intent.putExtra("address",et_address.getText().toString());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    public void back(View v)
    {
        onBackPressed();
    }

}
