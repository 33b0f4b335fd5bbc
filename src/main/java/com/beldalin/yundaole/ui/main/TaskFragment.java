/*
 * Home task screen fragment: onCreateView wires a one-page ad pager, a pull-to-refresh scroll
 * view, a tappable running-task panel and a four-item menu grid. It implements ITaskView and
 * passes itself to TaskRunningPresenter and HomeTaskCntPresenter in getTaskCntData. That method
 * runs on first creation, on every onResume and on each pull-down. setTransTaskData fills the
 * running-task panel and its progress ring. setTaskTypeCnt stores temporary-transport details and
 * writes red badge counts into the shared menu list. Menu taps are dispatched by each item's tag
 * to activity launches.
 */
package com.beldalin.yundaole.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.DddhdActivity;
import com.beldalin.e6yundriver.etms.ExcuteLinshiActivity;
import com.beldalin.e6yundriver.etms.FinishBakActivity;
import com.beldalin.e6yundriver.etms.NewOrderActivity;
import com.beldalin.e6yundriver.etms.RwdhdActivity;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.e6yundriver.view.RoundProgressBar;
import com.beldalin.etmsdriver.model.bean.MenuItemBean;
import com.beldalin.etmsdriver.presenter.home.HomeTaskCntPresenter;
import com.beldalin.etmsdriver.presenter.home.TaskRunningPresenter;
import com.beldalin.yundaole.adapter.GuidePageAdapter;
import com.beldalin.etmsdriver.views.adapter.MenuItemAdapter;
import com.beldalin.etmsdriver.views.home.ITaskView;
import com.beldalin.etmsdriver.views.home.home_top_ad.TopAdFragment1;
import com.beldalin.etmsdriver.views.widget.autoscrollviewpager.AutoScrollViewPager;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mic.etoast2.EToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The three ViewPager.OnPageChangeListener methods are empty; implementing the interface lets
 * initTopAds register this fragment as the pager's listener.
 */
public class TaskFragment extends Fragment implements ITaskView, ViewPager.OnPageChangeListener {
    private GuidePageAdapter fragmentPagerAdapter;
    private AutoScrollViewPager toAdViewPager;
    /**
     * Backing list for the ad pager adapter; initTopAds rebuilds it with a single page.
     */
    private List<Fragment> pageList;

    private LinearLayout transingTaskLay;
    private ImageView base64PicImv;
    private TextView taskOrderNoTv, prgStrTv;
    private RoundProgressBar perRpb;
    private MyGridView menuGrdView;
    private MenuItemAdapter menuItem;
    private PullToRefreshScrollView pulltorefresh_scrollview;
    private FrameLayout roundPrgFlay;

    /**
     * Shared by the grid adapter, the click listener and setTaskTypeCnt, so grid positions map
     * directly onto indices of this list.
     */
    List<MenuItemBean> mibLst = new ArrayList<>();

    private TaskRunningPresenter runningPresenter;
    private HomeTaskCntPresenter homeTaskCntPresenter;


    private LinearLayout loadingLay;

    /**
     * Set by setTransTaskData and sent as the "planno" extra when the running-task panel is
     * tapped; it is null until the first callback.
     */
    private String runningNo;


    /**
     * Tags that identify menu items independently of their position; the click dispatch and the
     * badge update compare against them with equals.
     */
    private static final String INDEX_DZXRW = "INDEX_DZXRW";
    private static final String INDEX_DDDHD = "INDEX_DDDHD";
    private static final String INDEX_RWDHD = "INDEX_RWDHD";
    private static final String INDEX_YWCRW = "INDEX_YWCRW";
    private static final String INDEX_LSRW = "INDEX_LSRW";

    /**
     * Stored by setTaskTypeCnt; toTempTask reads the number and URL to choose and fill its launch
     * intent.
     */
    private int HasTempTrsptEntrance;
    private String RuningTempTrsptNo;
    private String RunningTempTrsptUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        toAdViewPager = (AutoScrollViewPager) view.findViewById(R.id.vp_top_ad);
        loadingLay = (LinearLayout) view.findViewById(R.id.lay_loading);
        transingTaskLay = (LinearLayout) view.findViewById(R.id.lay_transing_task);
        taskOrderNoTv = (TextView) view.findViewById(R.id.tv_task_order_no);
        perRpb = (RoundProgressBar) view.findViewById(R.id.rpb_per);
        prgStrTv = (TextView) view.findViewById(R.id.tv_prg_str);
        menuGrdView = (MyGridView) view.findViewById(R.id.grv_menu);
        pulltorefresh_scrollview= (PullToRefreshScrollView) view.findViewById(R.id.pulltorefresh_scrollview);
        roundPrgFlay= (FrameLayout) view.findViewById(R.id.flay_round_prg);
        // The (true, false) arguments restrict the label to the pull-from-top header.
        pulltorefresh_scrollview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        // Each pull reissues both presenter requests; finishPulltorefresh is what stops the
        // refreshing state.
        pulltorefresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getTaskCntData();
            }
        });

        //跳转至正在执行任务
        transingTaskLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HdcBrowserActivity.class);
                intent.putExtra("title", "正在执行任务");
                // The page URL is the H5 base from YunDaoleUrlHelper with a fixed path appended.
                intent.putExtra("webUrl", YunDaoleUrlHelper.getH5BaseUrl() + "/H5/Task/RunningTask");
                intent.putExtra("planno", runningNo);
                startActivity(intent);
            }
        });

        // Both helpers use views looked up above, so they must run after the findViewById calls.
        initTopAds();
        initMenu();
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading overlay stays visible until hidePageLoading is called.
        showPageLoding();
        getTaskCntData();
    }


    /**
     * Creates one TopAdFragment1 page whose imgUrl and url arguments are set here, then attaches
     * the adapter and this listener.
     */
    public void initTopAds() {
        pageList = new ArrayList<>();
        Fragment fragment = new TopAdFragment1();
        Bundle bundle = new Bundle();
        String imgUrl = "";
        String url = "";
        bundle.putString("imgUrl", imgUrl);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        pageList.add(fragment);
        // The child fragment manager is used because the ad pages are nested inside this fragment.
        fragmentPagerAdapter = new GuidePageAdapter(getChildFragmentManager(), pageList);
        toAdViewPager.setAdapter(fragmentPagerAdapter);
        toAdViewPager.setOnPageChangeListener(this);
    }




    /**
     * Clearing first keeps repeated calls from duplicating items; the four items are added in a
     * fixed order, and the fourth gets no setRedNum call.
     */
    public void initMenu(){
        mibLst.clear();
        MenuItemBean mib1=new MenuItemBean();
        mib1.setIcon(R.mipmap.index_icon01);
        mib1.setTitle("待执行任务");
        mib1.setIndexTag(INDEX_DZXRW);
        mib1.setRedNum(0);
        mibLst.add(mib1);

        MenuItemBean mib2=new MenuItemBean();
        mib2.setIcon(R.mipmap.index_icon02);
        mib2.setTitle("订单回单");
        mib2.setIndexTag(INDEX_DDDHD);
        mib2.setRedNum(0);
        mibLst.add(mib2);

        MenuItemBean mib3=new MenuItemBean();
        mib3.setIcon(R.mipmap.index_icon03);
        mib3.setTitle("任务回单");
        mib3.setIndexTag(INDEX_RWDHD);
        mib3.setRedNum(0);
        mibLst.add(mib3);

        MenuItemBean mib4=new MenuItemBean();
        mib4.setIcon(R.mipmap.index_icon04);
        mib4.setTitle("已完成任务");
        mib4.setIndexTag(INDEX_YWCRW);
        mibLst.add(mib4);

        if(mibLst.size()>0){
            menuItem=new MenuItemAdapter(getActivity(),mibLst);
            menuGrdView.setAdapter(menuItem);
            menuGrdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dispatch goes by tag, not index: tapping position 1 reads INDEX_DDDHD and
                    // opens toOrderWback.
                    String indexTag = mibLst.get(position).getIndexTag();
                    if(INDEX_DZXRW.equals(indexTag)){
                        toWtransTask();
                    }
                    if(INDEX_DDDHD.equals(indexTag)){
                        toOrderWback();
                    }
                    if(INDEX_RWDHD.equals(indexTag)){
                        toTaskWback();
                    }
                    if(INDEX_YWCRW.equals(indexTag)){
                        toHasFinishTask();
                    }
                    if(INDEX_LSRW.equals(indexTag)){
                        toTempTask();
                    }
                }
            });
        }
    }

    /**
     * Each call builds fresh presenters and replaces the fields; the running-plan request and the
     * count request are issued independently.
     */
    public void  getTaskCntData(){
        runningPresenter = new TaskRunningPresenter(this);
        runningPresenter.doGetRunningPlan();

        homeTaskCntPresenter = new HomeTaskCntPresenter(this);
        homeTaskCntPresenter.doGetHomeCntData();
    }

    @Override
    public void setTransTaskData(String taskOrderNo, String RunningNO,int persentInt, String persentStr) {
        // The order number text is set in both branches; only the progress frame's visibility
        // depends on whether StringUtils.isNull reports it empty.
        if(!StringUtils.isNull(taskOrderNo)){
            taskOrderNoTv.setText(taskOrderNo);
            roundPrgFlay.setVisibility(View.VISIBLE);
        }else{
            taskOrderNoTv.setText(taskOrderNo);
            roundPrgFlay.setVisibility(View.GONE);
        }
        // runningNo and the progress values are updated regardless of which branch ran.
        runningNo=RunningNO;
        perRpb.setProgress(persentInt);
        prgStrTv.setText(persentStr);
    }

    @Override
    public void setTaskTypeCnt(int cntWtrans, int cntBackOrder, int cntBackTask,int tempTrsptEntrance,String tempTrsptNo,String tempTrsptUrl) {

        // Kept so that a later toTempTask launch uses the most recent values.
        HasTempTrsptEntrance=tempTrsptEntrance;
        RuningTempTrsptNo=tempTrsptNo;
        RunningTempTrsptUrl=tempTrsptUrl;



        // Only items with the three matching tags receive counts, so the finished-task item keeps
        // its previous badge; for example, cntWtrans = 3 gives the 待执行任务 item a red number of 3.
        if(mibLst!=null&&mibLst.size()>0){
            for (int i = 0; i <mibLst.size(); i++) {
                String indexTag = mibLst.get(i).getIndexTag();
                if(INDEX_DZXRW.equals(indexTag)){
                    mibLst.get(i).setRedNum(cntWtrans);
                }
                if(INDEX_DDDHD.equals(indexTag)){
                    mibLst.get(i).setRedNum(cntBackOrder);
                }
                if(INDEX_RWDHD.equals(indexTag)){
                    mibLst.get(i).setRedNum(cntBackTask);
                }
            }
        }
        // Guards against counts arriving before initMenu has created the adapter; the list is
        // handed over again before the grid is redrawn.
        if(menuItem!=null){
            menuItem.setMibLst(mibLst);
            menuItem.notifyDataSetChanged();
        }
    }

    /**
     * Sent as the "billNo" extra by toWtransTask.
     */
    private String billNo;

    //跳转至待执行
    public void toWtransTask(){
        Intent taskIntent = new Intent(getActivity(),NewOrderActivity.class);//待执行任务列表
        // The haveneworder extra is always 1 from this entry point.
        taskIntent.putExtra("haveneworder", 1);
        taskIntent.putExtra("billNo", billNo);
        startActivity(taskIntent);
    }

    //跳转至订单回单
    public void toOrderWback(){
        Intent intent = new Intent();
        intent.setClass(getActivity(),DddhdActivity.class);
        intent.putExtra("title", "");
        startActivity(intent);
    }

    //跳转至任务回单
    public void toTaskWback(){
        Intent intent = new Intent();
        intent.setClass(getActivity(),RwdhdActivity.class);
        intent.putExtra("title", "");
        startActivity(intent);
    }

    //跳转至已完成任务
    public void toHasFinishTask(){
        startActivity(new Intent(getActivity(),FinishBakActivity.class));
    }

    public void toTempTask(){
        // Only an exact empty string selects the native activity; a null URL fails "".equals and
        // goes to the H5 branch.
        if ("".equals(RunningTempTrsptUrl)) {//原生执行零担
            Intent intent = new Intent(getActivity(),ExcuteLinshiActivity.class);
            intent.putExtra("RuningTempTrsptNo", RuningTempTrsptNo);
            intent.putExtra("RunningTempTrsptUrl", RunningTempTrsptUrl);
            startActivity(intent);
        } else {
            //嵌套H5执行页面

            Intent intent = new Intent();
            intent.setClass(getActivity(),HdcBrowserActivity.class);
            intent.putExtra("title", "");
            // The same URL is sent both as the page to load and under its own key.
            intent.putExtra("webUrl", RunningTempTrsptUrl);
            intent.putExtra("RunningTempTrsptUrl", RunningTempTrsptUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void finishPulltorefresh() {
        // Ends the refreshing state that a pull started.
        pulltorefresh_scrollview.onRefreshComplete();
    }

    @Override
    public Context getViewContext() {
        // getActivity returns null while the fragment is not attached, and callers receive that
        // value.
        return getActivity();
    }

    @Override
    public void showPageLoding() {
        loadingLay.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePageLoading() {
        loadingLay.setVisibility(View.GONE);
    }

    @Override
    public void showLongToast(String errorMessage) {
        // The long variant shows any message, while showShortToast skips null or empty text.
        EToastUtils.show(errorMessage);
    }

    @Override
    public void showShortToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            EToastUtils.show(message);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes both the running task and the menu counts every time the fragment becomes
        // visible again.
        getTaskCntData();
    }
}
