/*
 * Keeps app configuration (URLs, flags, a status code, share pictures, a patch number and a
 * pending bill number) in a private SharedPreferences file named ConfigInfoSP. The file is reached
 * through one eagerly created instance. Each getter reads its key with a fixed default. Each
 * setter writes and commits at once, so the value is on disk when the setter returns.
 * getShurenPeizhiBean and setShurenPeizhiBean move three keys together through a ShurenPeizhiBean.
 */
package com.beldalin.e6yundriver.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldalin.e6yundriver.bean.ShurenPeizhiBean;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.yundaole.core.YunDaoleApplication;

public class ConfigInfoSP {

    /**
     * Built during class initialization, so YunDaoleApplication.getInstance() must already return
     * the application by the time this class is first touched, because the field initializers
     * below call it.
     */
    private static ConfigInfoSP instance = new ConfigInfoSP();
    private SharedPreferences sp = YunDaoleApplication.getInstance().getSharedPreferences("ConfigInfoSP", Context.MODE_PRIVATE);
    /**
     * One editor, opened in the constructor, serves every single-key setter; each setter commits
     * right after its own put.
     */
    private SharedPreferences.Editor sp_editor;
    private UserSharedPreferences uspf = new UserSharedPreferences(YunDaoleApplication.getInstance());

    private ConfigInfoSP() {
        sp_editor = sp.edit();
    }

    public static ConfigInfoSP getInstance() {
        return instance;
    }

    /**
     * The weizhangchaxun key is written by setWeiZhangUrl, so getters and setters here pair up by
     * key string rather than by method name.
     */
    public String getWeiZhangChaXun() {
        return sp.getString("weizhangchaxun", "");
    }

    public void setWeiZhangUrl(String url) {
        sp_editor.putString("weizhangchaxun", url);
        sp_editor.commit();
    }

    public String getWeiZhangShuoMing() {
        return sp.getString("weizhangshuoming", "");
    }

    public void setWeiZhangShuoMingUrl(String url) {
        sp_editor.putString("weizhangshuoming", url);
        sp_editor.commit();
    }

    public String getDistanceCheckURL() {
        return sp.getString("distancecheck", "");
    }

    public void setDistanceCheckURL(String url) {
        sp_editor.putString("distancecheck", url);
        sp_editor.commit();
    }

    public String getTousuUrl() {
        return sp.getString("gturl", "");
    }

    public void setTousuUrl(String url) {
        sp_editor.putString("gturl", url);
        sp_editor.commit();
    }

    /**
     * Reads true until setIsFirstInShurenQuan is called; that setter takes no argument and can
     * only store false, so this class cannot turn the flag back to true.
     */
    public boolean getIsFirstInShurenQuan() {
        return sp.getBoolean("isfirstinshurenquan", true);
    }

    public void setIsFirstInShurenQuan() {
        sp_editor.putBoolean("isfirstinshurenquan", false);
        sp_editor.commit();
    }

    public int getJiehuoStatus() {
        // Returns -1 when the key has never been written.
        return sp.getInt("jiehuostatus", -1);
    }

    public void setJiehuoStatus(int jiehuoStatus) {
        sp_editor.putInt("jiehuostatus", jiehuoStatus);
        sp_editor.commit();
    }

    public boolean isNeedJieHuo() {
        return sp.getBoolean("isNeedJieHuo", false);
    }

    public void setIsNeedJieHuo(boolean isNeedJiehuo) {
        sp_editor.putBoolean("isNeedJieHuo", isNeedJiehuo);
        sp_editor.commit();
    }

    private ShurenPeizhiBean shurenPeizhiBean;

    /**
     * Reuses one cached bean and overwrites its three fields from storage on every call, so an
     * earlier returned reference changes with the next call. Missing keys give empty strings.
     */
    public ShurenPeizhiBean getShurenPeizhiBean() {
        if (shurenPeizhiBean == null) {
            shurenPeizhiBean = new ShurenPeizhiBean();
        }
        shurenPeizhiBean.setPrizeName(sp.getString("maxawd", ""));
        shurenPeizhiBean.setPrizePic(sp.getString("bgurl", ""));
        shurenPeizhiBean.setPrizeRule(sp.getString("invrules", ""));
        return shurenPeizhiBean;
    }

    public void setShurenPeizhiBean(ShurenPeizhiBean shurenPeizhiBean) {
        // Uses a fresh local editor and puts all three keys before a single commit, so they are
        // saved together.
        SharedPreferences.Editor sp_editor = sp.edit();
        sp_editor.putString("maxawd", shurenPeizhiBean.getPrizeName());
        sp_editor.putString("bgurl", shurenPeizhiBean.getPrizePic());
        sp_editor.putString("invrules", shurenPeizhiBean.getPrizeRule());
        sp_editor.commit();
    }

    public String getDuoDuoHeadUrl() {
        return sp.getString("duoduohead", "");
    }

    public void setDuoDuoHeadUrl(String duoduoheadUrl) {
        sp_editor.putString("duoduohead", duoduoheadUrl);
        sp_editor.commit();
    }

    public String getShurenquanSharePic() {
        return sp.getString("shurenquansharepic", "");
    }

    public void setShurenquanSharePic(String shurenquansharepic) {
        sp_editor.putString("shurenquansharepic", shurenquansharepic);
        sp_editor.commit();
    }

    public String getLotterySharePic() {
        return sp.getString("lotterysharepic", "");
    }

    public void setLotterySharePic(String lotterysharepic) {
        sp_editor.putString("lotterysharepic", lotterysharepic);
        sp_editor.commit();
    }

    public String getAndroidUrl() {
        return sp.getString("androidUrl", "");
    }

    public void setAndroidUrl(String androidUrl) {
        sp_editor.putString("androidUrl", androidUrl);
        sp_editor.commit();
    }

    public String getInviteFriendsMsg() {
        // When invmsg is unset, the default text is rebuilt on each call around HdcUtil.getName of
        // the stored app type, so it follows the current app type.
        return sp.getString("invmsg", "我现在使用的" + HdcUtil.getName(uspf.getAppType()) + "配货软件真不错，免费找货，还能找乐子。你也赶紧下一个呗 m.app.example");
    }

    public void setInviteFriendsMsg(String inviteFriendsMsg) {
        sp_editor.putString("invmsg", inviteFriendsMsg);
        sp_editor.commit();
    }

    public int getPatchVersion() {
        // Returns 0 when no patch number has been saved.
        return sp.getInt("patchversion", 0);
    }

    public void setPatchVersion(int patchversion) {
        sp_editor.putInt("patchversion", patchversion);
        sp_editor.commit();
    }

    public String getSmallTools() {
        return sp.getString("smallTools", "");
    }

    public void setSmallTools(String smallTools) {
        sp_editor.putString("smallTools", smallTools);
        sp_editor.commit();
    }

    public String getToPayBillNo() {
        return sp.getString("toPayBillNo", "");
    }

    public void setToPayBillNo(String billNo) {
        sp_editor.putString("toPayBillNo", billNo);
        sp_editor.commit();
    }


}
