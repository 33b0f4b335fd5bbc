/*
 * Shows a promotional pop-up whose button label, back-key behavior and click target depend on an
 * integer type read from the launching Intent. onCreate reads the extras, sets the button text and
 * canBack, and stores the optional activity number and id. toSubmit later uses those fields to
 * clear the notification and route to a wallet, browser or list screen, or to hand a result back
 * to the caller. The screen is pushed to ActivityManager in onCreate and popped in onDestroy, and
 * page timing is reported in onResume and onPause.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.grad.active.RadBagListActivity;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.person.wallet.GiftVoucherActivity;
import com.beldalin.e6yundriver.person.wallet.RedEvnActivity;
import com.beldalin.e6yundriver.register.InputUserDataAcivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.MyNotificationManager;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ActiveDialogActivity extends FinalActivity {
	
    @ViewInject(id=R.id.frame ) FrameLayout frame;
    @ViewInject(id=R.id.img_active) ImageView imgActive;	//活动图片
    @ViewInject(id=R.id.tv_title) TextView tvTitle;			//活动显示标题
    @ViewInject(id=R.id.btn_comfirm,click="toSubmit") Button btnSubmit;
    
    private int type;//提醒类型 0= 手机登录  1=优惠券已放入账户 2=新人注册红包抢 3=回程优惠券 4=抢红包 5=空车配货优惠券
    /**
     * Read by onKeyDown: while false the back key cannot close the dialog, and only types 4 and 5
     * set it to true.
     */
    private Boolean canBack = false;
    private String title = "";
    private int notifyID;
    private String rNo;//红包活动编号
    private int rId = 1;//红包最大id
    /**
     * uspf is the general store; uspf_telphone is opened with the phone number read from uspf and
     * supplies the login token for the type 4 link.
     */
    private UserSharedPreferences uspf,uspf_telphone;
    
    @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   setContentView(R.layout.activedialog);
	    ActivityManager.getScreenManager().pushActivity(this);
	    MobclickAgent.updateOnlineConfig(this);

	   // Fixes the card width at 85% of the screen width, truncated to int: on a 1080-pixel-wide
	   // screen that is 918 pixels, while the height follows the content.
	   frame.setLayoutParams(new FrameLayout.LayoutParams((int) (HdcUtil.getWidthPixels(this)*0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
	   
	   uspf = new UserSharedPreferences(this);
	   String s = uspf.getPhoneNum();
	   uspf_telphone = new UserSharedPreferences(this,s);
	   
	   // The launching Intent must carry extras holding title, type and notifyID; an absent int
	   // key reads as 0, so a missing type behaves as type 0.
	   Intent intent=this.getIntent();
	   Bundle extras = intent.getExtras();  
	   title = extras.getString("title");
	   type = extras.getInt("type");
	   notifyID = extras.getInt("notifyID");
	   
	   tvTitle.setText(title);
	   
	   // Types 0 to 3 and any unknown value get the same label and block the back key; they differ
	   // only in what toSubmit does.
	   switch(type){
		  case 0://手机登录
			  canBack = false;
			  btnSubmit.setText("领取");
			  break;
		  case 1://优惠券已放入账户
			  canBack = false;
			  btnSubmit.setText("领取");
			  break;
		  case 2://新人注册红包抢
			  canBack = false;
			  btnSubmit.setText("领取");
			  break;
		  case 3://回程优惠券已放入账户
			  canBack = false;
			  btnSubmit.setText("领取");
			  break;
		  case 4://抢红包
			  canBack = true;
			  btnSubmit.setText("我抢");
			  break;
		  case 5://空车配货优惠券
			  canBack = true;
			  btnSubmit.setText("查看详情");
			  break;
		  default:
			  canBack = false;
			  btnSubmit.setText("领取");
			  break;
	   }
	   
	   // Both keys are optional: without rid, rId stays 1, which makes types 1 to 3 open
	   // RedEvnActivity in toSubmit.
	   if(extras.containsKey("rNo"))
		   rNo = extras.getString("rNo");
	   if(extras.containsKey("rid"))
		   rId = extras.getInt("rid");
    }
    
    /**
     * Click handler bound to the confirm button through its ViewInject click attribute; every
     * branch ends by finishing this screen.
     */
    public void toSubmit(View v){
        switch(type){
		  case 0://手机登录
			 	// Type 0 does not start the registration screen itself; it returns RESULT_OK with
			 	// an Intent naming that screen, so the activity that started this one for a result
			 	// decides what to open.
			 	Intent intent = new Intent();
			 	intent.setClass(this, InputUserDataAcivity.class);		// 跳转到注册界面
	            setResult(Activity.RESULT_OK, intent);	
	    	  	finish();
	    	  	break;
		  case 1://优惠券已放入账户
			MyNotificationManager.removeNotification(notifyID);			  
 	        	Intent couponIntent = new Intent();
	            // An rId above 1 opens GiftVoucherActivity and anything else opens RedEvnActivity:
	            // rid 3 gives the voucher screen, while the default 1 gives the other.
	            couponIntent.setClass(this,rId > 1 ? GiftVoucherActivity.class:RedEvnActivity.class);
	            startActivity(couponIntent);
	    	  	finish();
	    	  	break;
		  case 2://新人注册红包抢
	       	  	MyNotificationManager.removeNotification(notifyID);	
	        	Intent newcomerIntent = new Intent();
	            newcomerIntent.setClass(this, rId > 1 ? GiftVoucherActivity.class:RedEvnActivity.class);
	            startActivity(newcomerIntent);
	    	  	finish();
	    	  	break;
		  case 3://回程优惠券已放入账户
			  MyNotificationManager.removeNotification(notifyID);			  
			  Intent returnCouponIntent = new Intent();
	          returnCouponIntent.setClass(this,rId > 1 ? GiftVoucherActivity.class: RedEvnActivity.class);
	          startActivity(returnCouponIntent);
	    	  finish();
	    	  break;
		  case 4://抢红包
			  	MyNotificationManager.removeNotification(notifyID);	
			  	Intent redBagIntent = new Intent();
				redBagIntent.setClass(this, HdcBrowserActivity.class);		// 跳转到web显示界面
				redBagIntent.putExtra("title", "抢红包");
				// The link is the stored red-bag URL followed by the query mId=<rNo>&tk=<token>,
				// with rNo taken from the extras and the token from the per-phone login record.
				redBagIntent.putExtra("webUrl", uspf.getRedBagUrl()+"?mId="+rNo+"&tk=" + uspf_telphone.getLogonBean().getToken());
				startActivity(redBagIntent);	
	    	  	finish();
	    	  	break;  
		  case 5://空车配货优惠券
			  	// Unlike types 1 to 4, type 5 leaves the notification in place and opens the list
			  	// screen with type 2.
			  	Intent redBagListIntent = new Intent();
			  	redBagListIntent.setClass(this, RadBagListActivity.class);
			  	redBagListIntent.putExtra("type", 2);
			  	startActivity(redBagListIntent);
	    	  	finish();
		  	  	break;
	      default:
	    	  	finish();
	    	  	break;
         }
    }
    
	@Override
	 public void onPause() {
	         super.onPause();
	         MobclickAgent.onPageEnd("ActiveDialogActivity");
	         MobclickAgent.onPause(this);
	    }
	  
	 @Override
	    protected void onResume() {
	         super.onResume();
	         MobclickAgent.onPageStart("ActiveDialogActivity");
	         MobclickAgent.onResume(this);
	    }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         if(!canBack)				// 如未允许返回键关闭，直接拦截
        	 return false;
         else
        	finish();
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
 	protected void onDestroy() {
 		super.onDestroy();
 		// Undoes the pushActivity from onCreate so the manager no longer holds this finished
 		// screen.
 		ActivityManager.getScreenManager().popActivity(this);
 	}
}
