/*
 * Models a bank account record and converts it to and from JSON. parse2json turns one bean into a
 * JSONObject with seven keys, and json2BeanLst reads a JSON array string back into beans under the
 * same keys. isSelected lives only in memory: neither conversion writes or reads it, so every
 * parsed bean starts unselected.
 */
package com.beldalin.e6yundriver.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BsBanksBean {
    private String bankNo;
    private String bankRname;
    private String bankRcode;
    private String bankCity;
    private String bankCityCode;
    private String userName;
    private boolean isSelected = false;
    private String branchName;

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    /**
     * Reads from the argument rather than from this, so any instance can serialize another. On a
     * JSONException the trace is printed and the object built so far is returned. JSONObject.put
     * with a null value removes the key, so null fields are left out.
     */
    public JSONObject parse2json(BsBanksBean bsBanksBean) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("bankCity", bsBanksBean.getBankCity());
            jo.put("bankCityCode", bsBanksBean.getBankCityCode());
            jo.put("bankNo", bsBanksBean.getBankNo());
            jo.put("bankRcode", bsBanksBean.getBankRcode());
            jo.put("bankRname", bsBanksBean.getBankRname());
            jo.put("userName", bsBanksBean.getUserName());
            jo.put("branchName", bsBanksBean.getBranchName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * getString throws on a missing key, the catch prints the trace, and parsing stops there. The
     * list keeps only the elements read before the failure: for example, an array of three whose
     * second element lacks branchName gives a list of one. Text that is not a JSON array gives an
     * empty list, not null.
     */
    public List<BsBanksBean> json2BeanLst(String json) {
        List<BsBanksBean> list = new ArrayList<BsBanksBean>();

        try {
            JSONArray ja = new JSONArray(json);
            int len = ja.length();
            for (int i = 0; i < len; i++) {
                BsBanksBean bb = new BsBanksBean();
                JSONObject jo = ja.getJSONObject(i);
                bb.setBankCity(jo.getString("bankCity"));
                bb.setBankCityCode(jo.getString("bankCityCode"));
                bb.setBankNo(jo.getString("bankNo"));
                bb.setBankRcode(jo.getString("bankRcode"));
                bb.setBankRname(jo.getString("bankRname"));
                bb.setUserName(jo.getString("userName"));
                bb.setBranchName(jo.getString("branchName"));
                list.add(bb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankRname() {
        return bankRname;
    }

    public void setBankRname(String bankRname) {
        this.bankRname = bankRname;
    }

    public String getBankRcode() {
        return bankRcode;
    }

    public void setBankRcode(String bankRcode) {
        this.bankRcode = bankRcode;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getBankCityCode() {
        return bankCityCode;
    }

    public void setBankCityCode(String bankCityCode) {
        this.bankCityCode = bankCityCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
