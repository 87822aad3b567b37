/*
 * Builds the home screen: a bouncing list of recommended direct-investment items whose header
 * holds a big banner (a rotating gallery or a single image), a small banner gallery and a
 * horizontal list of plan items. init wires the views, then initData replays cached JSON replies
 * through onSuccess so the stored lists show first. Becoming visible or pulling to refresh queues
 * message 1 on indexHandler, which 1.5 s later fires five POST requests through requestData. Every
 * reply returns to onSuccess, which picks its work by the reply's method name and refreshes lists,
 * banners or an advert pop-up. Scrolling far down queues message 2, which switches MainActivity to
 * card 1.
 */
package com.calderen.acl.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.adapter.IndexRecomandDirectfAdapter;
import com.calderen.acl.adapter.IndexWolfReconmandAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.custom.ui.BounceListView;
import com.calderen.acl.custom.ui.RecycleLayoutManager;
import com.calderen.acl.modle.BannerBean;
import com.calderen.acl.modle.BannerGeneralBean;
import com.calderen.acl.modle.IndexProject;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.refreshing.BGARefreshLayout;
import com.calderen.acl.refreshing.BGAStickinessRefreshViewHolder;
import com.calderen.acl.utils.AdvertiseDialog;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ViewFindUtils;
import com.calderen.acl.view.advertise.MyAdGallery;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Implements ScrollDelegate so the bouncing list reports its scroll offset to scrollY.
 */
public class IndexFragment extends BaseFragment implements BounceListView.ScrollDelegate {
    private UpdateReceiver updateReceiver;
    private IntentFilter filter;
    /**
     * Loading dialog shown by scrollY and dismissed when message 2 is handled.
     */
    private LoadingDialogUtil lding = null;
    private BGARefreshLayout refreshLayout;
    private RecycleLayoutManager layoutManager;
    private IndexRecomandDirectfAdapter directAdapter;
    private BounceListView directListView;
    private IndexWolfReconmandAdapter wolfAdapter;
    private RecyclerView wolfRecycle;
    /**
     * Backing list for the horizontal plan list, handed to wolfAdapter through setDatas when a
     * plan reply arrives.
     */
    private List<ProjectItem> wolfItems;
    /**
     * Backing list for the main list rows; the same list object is given to directAdapter in
     * initDirect and passed again to updateData.
     */
    private List<ProjectItem> directItems;
    private MyAdGallery ad_viewFlow;
    /**
     * Small-banner data kept as five parallel lists: position i in each list describes slide i,
     * and the click handler in setAdvertise reads all five at the gallery's current index.
     */
    private List<String> urlList;
    private List<String> urlDetailList;
    private List<String> advertiseTitles;
    private List<String> urlShareUrl;
    private List<String> shareContent;
    private LinearLayout ovalLayout;
    /**
     * title_framelayout holds the big-banner gallery and new_double_framelayout the single
     * big-banner image; the big-banner handling shows one and hides the other.
     */
    private FrameLayout title_framelayout,new_double_framelayout;
    private ImageView new_double_banner;
    /**
     * Set from the first element of the latest big-banner reply, whose type also replaces
     * bigBannerType; the default "1" is the type that builds the gallery rather than the single
     * image.
     */
    private  BannerGeneralBean bigBannerBean=null;
    private String bigBannerType = "1";
    private MyAdGallery index_title_banner;
    private LinearLayout index_title_ovalLayout;
    /**
     * Big-banner gallery data, the same five parallel lists as the small banner, read by the click
     * handler in setIndexAdvertise.
     */
    private List<String> index_urlList;
    private List<String> index_urlDetailList;
    private List<String> index_advertiseTitles;
    private List<String> index_urlShareUrl;
    private List<String> index_shareContent;
    /**
     * Assigned in initWolf and used afterwards by initDirect to inflate the footer, which is why
     * initDirect calls initWolf first.
     */
    private LayoutInflater inflater;
    private LinearLayout smallBannerLayout;

    private TextView id_dqb_text_more_bt;

    /**
     * Static handle to the live fragment, set in onCreate and cleared in onDestroy so it is null
     * once the fragment is destroyed.
     */
    public static IndexFragment instance = null;

    private ImageView img_more_dqb;

    /**
     * Registers UpdateReceiver for the action "com.acl.index" on mContext; each registration here
     * needs the matching unregister on the same context in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     // 创建广播接受者
        updateReceiver = new UpdateReceiver();
        // 创建intentFilter
        filter = new IntentFilter("com.acl.index");
        // 注册广播
        mContext.registerReceiver(updateReceiver, filter);
        instance = this ;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(updateReceiver);
        instance = null ;
        // Drops messages 1 and 2 still queued, which would run on this dead fragment.
        indexHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public int createLayoutId() {
        return R.layout.lay_index;
    }

    /**
     * Each time the fragment becomes visible, message 1 is queued to run requestData 1.5 s later;
     * queued messages are not merged, so two quick calls send two request rounds.
     */
    @Override
    protected void onUserVisible() {
        indexHandler.sendEmptyMessageDelayed(1, 1500);
    }

    /**
     * Order matters: the refresh delegate is set, initDirect builds the list with its header,
     * footer and both adapters, and only then does initData run, because replaying cached replies
     * writes into those adapters.
     */
    @Override
    public void init(View view) {
        lding = new LoadingDialogUtil();
        refreshLayout = (BGARefreshLayout) find(view, R.id.id_index_refresh);
        // Refresh callbacks from the layout come back to onBGARefreshLayoutBeginRefreshing in this
        // class.
        refreshLayout.setDelegate(this);
        initDirect(view);
        refreshLayout.setRefreshViewHolder(new BGAStickinessRefreshViewHolder(mContext, false));
        initData();
    }


    /**
     * Inflates the list header and wires its banners and plan list; it adds the header to
     * directListView, so that list must already be found, and it sets inflater for initDirect.
     */
    private void initWolf() {
        wolfItems = new ArrayList<ProjectItem>();
        inflater = LayoutInflater.from(mContext);
        final View headerView = inflater.inflate(R.layout.index_header_view, null);

        // -----初始化界面-----
        title_framelayout = (FrameLayout) find(headerView, R.id.title_framelayout);
        new_double_framelayout = (FrameLayout) find(headerView, R.id.new_double_framelayout);
        new_double_banner = (ImageView) find(headerView, R.id.new_double_banner);
        int screenWidth;
        int screenHeight;
        // Screen size in pixels is read from the default display of the application's window
        // manager.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels; // 宽
        screenHeight = dm.heightPixels; // 高（不含虚拟功能键的高度）

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) title_framelayout.getLayoutParams();
        params2.width = screenWidth;
        // The big-banner frame spans the full width and two fifths of the height: 1080 x 1920
        // pixels gives 1080 x 768, and multiplying before dividing keeps integer rounding to one
        // step (a height of 1794 gives 717).
        params2.height = screenHeight * 2 / 5;
        title_framelayout.setLayoutParams(params2);


        wolfRecycle = (RecyclerView) find(headerView, R.id.id_index_recomand_wolf_recycleview);
        // A fixed size lets the RecyclerView skip re-measuring itself when its item content
        // changes.
        wolfRecycle.setHasFixedSize(true);
        // Small-banner container; processImage(List, int) shows it only when there are banner
        // URLs.
        smallBannerLayout = (LinearLayout) ViewFindUtils.find(headerView, R.id.framelayout);
        index_title_banner = (MyAdGallery) ViewFindUtils.find(headerView, R.id.index_title_banner);
        index_title_ovalLayout = (LinearLayout) ViewFindUtils.find(headerView, R.id.index_title_ovalLayout);
        // 滚动图条
        ad_viewFlow = (MyAdGallery) ViewFindUtils.find(headerView, R.id.index_banner);
        ovalLayout = (LinearLayout) ViewFindUtils.find(headerView, R.id.index_ovalLayout);
        // 一步一步学狼计划
        id_dqb_text_more_bt = (TextView) ViewFindUtils.find(headerView, R.id.id_dqb_text_more_bt);
        img_more_dqb = (ImageView) ViewFindUtils.find(headerView, R.id.img_more_dqb);
        // Tapping the more icon asks MainActivity to show card 1; the cast requires the host
        // activity to be MainActivity.
        img_more_dqb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).initCardForIndex(1);
            }
        });
        layoutManager = new RecycleLayoutManager(mContext);
        wolfRecycle.setLayoutManager(layoutManager);
        // The adapter is created here but only attached to the RecyclerView in onSuccess once plan
        // data arrives.
        wolfAdapter = new IndexWolfReconmandAdapter(wolfRecycle, R.layout.wolf_index_view_item);
        wolfAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // The tapped plan is sent as a Serializable under "detail" inside a Bundle stored
                // as the "bundle" extra, the same shape the main list uses for its detail screen.
                ProjectItem item = wolfAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", item);
                Intent intent = new Intent();
                intent.putExtra("bundle", bundle);
                intent.setClass(mContext, com.calderen.acl.home.activity.PlanDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
        // The header is added as not selectable, and before initDirect calls setAdapter, which
        // older ListView versions require.
        directListView.addHeaderView(headerView, null, false);



        new_double_banner.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Only types "2" and "3" open a screen. bigBannerBean stays null, and a tap does
                // nothing, until a big-banner reply has arrived. Exceptions are printed and
                // swallowed.
                try {
                    if(bigBannerBean!=null) {
                        Intent intent = new Intent();
                        // Both target screens receive the banner's id and content name.
                        intent.putExtra("bannerId", bigBannerBean.bannerId) ;
                        intent.putExtra("contentName", bigBannerBean.contentName);
                        if(bigBannerType.equals("2")){

                            intent.setClass(mContext, com.calderen.acl.home.activity.ProjectNewDetailMyActivity.class);
                            mContext.startActivity(intent);
                        }else if(bigBannerType.equals("3")){
                            intent.setClass(mContext, com.calderen.acl.home.activity.DaMiDetailMyActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }});

    }

    /**
     * Creates the ten banner lists, then replays the last saved replies for the direct list and
     * the plan list through onSuccess with null headers and action id -1; banner and advert
     * replies are never saved, so banners stay empty until requestData runs.
     */
    private void initData() {
        urlList = new ArrayList<String>();
        urlDetailList = new ArrayList<String>();
        advertiseTitles = new ArrayList<String>();
        urlShareUrl = new ArrayList<>();
        shareContent = new ArrayList<>();
        index_urlList = new ArrayList<String>();
        index_urlDetailList = new ArrayList<String>();
        index_advertiseTitles = new ArrayList<String>();
        index_urlShareUrl = new ArrayList<>();
        index_shareContent = new ArrayList<>();
        String indexCache = SharedPreferencesUtils.getString(mContext, "INDEX_CACHE", null);
        // A null cache means no reply of that kind has been saved yet, and nothing is replayed.
        if (indexCache != null) {
            onSuccess(indexCache, null, "", -1);
        }
        String indexWolfCache = SharedPreferencesUtils.getString(mContext, "INDEX_WOLF_CACHE", null);
        if (indexWolfCache != null) {
            onSuccess(indexWolfCache, null, "", -1);
        }
    }

    /**
     * Finds the list, calls initWolf to add the header, then adds the footer and sets the adapter,
     * keeping header and footer ahead of setAdapter.
     */
    private void initDirect(View view) {
        directItems = new ArrayList<ProjectItem>();
        directListView = (BounceListView) find(view, R.id.id_index_lv);
        directListView.setDelegate(this);
        initWolf();
        directAdapter = new IndexRecomandDirectfAdapter(mContext, directItems);
        //上拉视图
        View footer = inflater.inflate(R.layout.slide_up_layout, null);
        // The footer is not selectable either, so taps on it do not reach the item click listener.
        directListView.addFooterView(footer, null, false);



        directListView.setAdapter(directAdapter);
        directListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // position counts the header row, so the item is read from the list's own adapter,
                // which wraps directAdapter and maps the position past the header.
                ProjectItem item = (ProjectItem) adapterView.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", item);
                Intent intent = new Intent();
                intent.putExtra("bundle", bundle);
               intent.setClass(mContext, com.calderen.acl.home.activity.ProjectDetailMyActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Fires five POST requests whose replies reach onSuccess in any order and are routed by the
     * reply's method name, so the two banner requests can share action id 38 and are told apart by
     * each reply's banner number.
     */
    private void requestData() {
        loadWolfDate();
        loadZhiTouList();
        checkIndex("android_Home_BigBanner");
        checkIndex("android_Home_SmallBanner");
        checkAdvertise();
    }

    private void loadWolfDate() {
        String method = "LJHLoanRequestHandler";
        String jsonValue =  "{'status':'raising','curPage':'0','size':'1'}";
        loadDataPost(method, jsonValue, 40);
    }

    private void loadZhiTouList() {

        String method = "loanRequestHandler";
        String jsonValue = "{'isRecommend':'1','status':'全部','businessType':'直投散标','minDeadline':'0','maxDeadline':'0','minRate':'0','maxRate':'0','curPage':'1','size':'1'}";
        loadDataPost(method, jsonValue, 39);
    }



    /**
     * Asks for one banner kind, named by type; an empty userId is sent when nobody is logged in.
     */
    private void checkIndex(String type)
    {
        String method = "bannerNewRequestHandler";
        JsonObject parameter = new JsonObject();
        if (App.getInstance().getCurUser() == null) {
            parameter.addProperty("userId", "");
        } else {
            parameter.addProperty("userId", App.getInstance().getCurUser().getId().toString());
        }
        parameter.addProperty("number",type);
        loadDataPost(method, parameter.toString(), 38);
    }

    /**
     * Asks for the app pop-up advert with the same userId rule; onSuccess decides whether to show
     * it.
     */
    private void checkAdvertise() {
        String method = "appAdvertRequestHandler";
        JsonObject parameter = new JsonObject();
        if (App.getInstance().getCurUser() == null) {
            parameter.addProperty("userId", "");
        } else {
            parameter.addProperty("userId", App.getInstance().getCurUser().getId().toString());
        }
        parameter.addProperty("type", "app_advert");

        loadDataPost(method, parameter.toString(), 36);
    }

    /**
     * Starts the big-banner gallery only when there is at least one image URL; switchTime is in
     * seconds and is passed on in milliseconds, so 4 becomes 4000.
     */
    private void setIndexAdvertise(List<String> myUrlList ,int switchTime) {
        if (myUrlList.size() > 0) {
            FinalBitmap.create(mContext);
            int[] imageId = {R.drawable.index_big_banner};
            String[] mris = myUrlList.toArray(new String[myUrlList.size()]);
            index_title_banner.start(mContext, mris, imageId, switchTime * 1000, index_title_ovalLayout, R.drawable.dot_focused,
                    R.drawable.dot_normal);
            index_title_banner.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
                @Override
                public void onItemClick(int curIndex) {
                    if (index_urlDetailList == null || index_urlDetailList.size() == 0)
                        return;
                    String url = index_urlDetailList.get(curIndex);
                    // 如果是连接地址就打开
                    if (TextUtils.isEmpty(url) || !(url.contains("http://") || url.contains("https://")))
                        return;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("path", url);
                    bundle.putString("title", index_advertiseTitles.get(curIndex));
                    bundle.putString("shareUrl", index_urlShareUrl.get(curIndex));
                    bundle.putString("shareContent", index_shareContent.get(curIndex));
                    intent.setClass(mContext, com.calderen.acl.home.activity.WebActivity.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Works like setIndexAdvertise for the small banner, but without the empty check;
     * processImage(List, int) calls it only for a non-empty list.
     */
    private void setAdvertise(List<String> myUrlList ,int switchTime) {
        // 设置滚动图
        FinalBitmap.create(mContext);
        int[] imageId = {R.drawable.index_small_banner};

        String[] mris = myUrlList.toArray(new String[myUrlList.size()]);
        ad_viewFlow.start(mContext, mris, imageId, switchTime * 1000, ovalLayout, R.drawable.dot_focused,
                R.drawable.dot_normal);
        ad_viewFlow.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                if (urlDetailList == null || urlDetailList.size() == 0)
                    return;
                String url = urlDetailList.get(curIndex);
                // 如果是连接地址就打开
                if (TextUtils.isEmpty(url) || !(url.contains("http://") || url.contains("https://")))
                    return;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("path", url);
                bundle.putString("title", advertiseTitles.get(curIndex));
                bundle.putString("shareUrl", urlShareUrl.get(curIndex));
                bundle.putString("shareContent", shareContent.get(curIndex));
                intent.setClass(mContext, com.calderen.acl.home.activity.WebActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onError(String errorMsg, String url, int actionId) {
        // After the base class handles the error, the pull-to-refresh spinner is stopped so a
        // failed request does not leave it running.
        super.onError(errorMsg, url, actionId);
        refreshLayout.endRefreshing();
    }

    /**
     * Handles every network reply and every cached reply replayed by initData. The spinner is
     * stopped first, the reply is parsed into ResponseProto, and only a "SUCCESS" result code
     * leads to work, chosen by the method name carried in the reply; any exception inside is
     * printed and dropped, leaving earlier changes in place.
     */
    @Override
    public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {
        refreshLayout.endRefreshing();
        ResponseProto rsp =new ResponseProto();
        rsp = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        try {
            // Comparing from the literal side means a null result code simply skips every branch.
            if ("SUCCESS".equals(rsp.getResultCode())) {
                if ("LJHLoanRequestHandler".equals(rsp.getMethod())) {
                    // The plan list is emptied and the raw reply saved under INDEX_WOLF_CACHE
                    // before parsing, so initData can replay it on the next start.
                    wolfItems.clear();
                    SharedPreferencesUtils.saveString(mContext, "INDEX_WOLF_CACHE", jsonResult);
                    String result = rsp.getResult();
                    if (result != null) {
                        IndexProject project = GsonUtils.json2Bean(result, IndexProject.class);
                        wolfItems.addAll(project.data);
                        wolfAdapter.setDatas(wolfItems);
                        // Attaching the adapter here makes the plan list appear only once its
                        // first data has arrived.
                        wolfRecycle.setAdapter(wolfAdapter);
                    }
                } else if ("loanRequestHandler".equals(rsp.getMethod())) {
                    // The raw reply is saved under INDEX_CACHE for initData to replay; the rows
                    // are replaced only when the reply carries a result.
                    SharedPreferencesUtils.saveString(mContext, "INDEX_CACHE", jsonResult);
                    String result = rsp.getResult();
                    if (result != null) {
                        IndexProject project =GsonUtils.json2Bean(result, IndexProject.class);
                        directItems.clear();
                        directItems.addAll(project.data);
                        directAdapter.updateData(directItems);
                    }
                } else if ("appAdvertRequestHandler".equals(rsp.getMethod()))
                {
                    String appadvertResult = rsp.getResult();
                    if (appadvertResult != null) {
                        Gson gson = new Gson();
                        Type listType = new com.google.gson.reflect.TypeToken<List<BannerBean>>() {
                        }.getType();
                        List<BannerBean> banners = gson.fromJson(appadvertResult, listType);
                        if (banners == null ||banners.size() == 0)
                            return;
                        // 请求成功显示首页广告，之前已经显示了,不再显示
                        BannerBean bben =banners.get(0);
                        if(TextUtils.isEmpty(bben.bannerId)|| bben.bannerId.equals("null"))
                            return;
                        // The pop-up is shown only for bannerId "app_advert" with isPopUp set and
                        // a non-empty version.
                        if (!bben.bannerId.equals("app_advert")||!bben.isPopUp || TextUtils.isEmpty(bben.version))
                            return;
                        // Shown once per version: with nothing stored, or a stored version
                        // numerically different from the reply's, the dialog shows and the new
                        // version is saved. Stored "3" with reply "4" shows it and saves "4";
                        // reply "3" or "03" shows nothing. A non-numeric version throws and is
                        // caught below.
                        String version = SharedPreferencesUtils.getString(mContext, "APPADVERT_CACHE", "");
                        if (TextUtils.isEmpty(version)) {
                            showTANC(bben);
                            SharedPreferencesUtils.saveString(mContext, "APPADVERT_CACHE", bben.version);
                        } else if (!Integer.valueOf(version).equals(Integer.valueOf(bben.version))) {
                            showTANC(bben);
                            SharedPreferencesUtils.saveString(mContext, "APPADVERT_CACHE", bben.version);
                        }
                    }

                }
                else if ("bannerNewRequestHandler".equals(rsp.getMethod()))
                {

                    String  result = rsp.getResult();
                    if (result != null) {
                        Gson gson = new Gson();
                        Type listType = new com.google.gson.reflect.TypeToken<List<BannerGeneralBean>>() {
                        }.getType();
                        List<BannerGeneralBean> banners = gson.fromJson(result, listType);

                        if(banners.size()==0) return;
                        BannerGeneralBean  firstBanner =  banners.get(0);
                      // The first element's number decides which banner the whole list fills.
                      if( firstBanner.number.equals("android_Home_BigBanner"))
                      {
                          // Kept for the single-image click handler, which reads its id, content
                          // name and type.
                          bigBannerBean = firstBanner ;
                          bigBannerType = firstBanner.type;
                          // Type "1" rebuilds the gallery lists from every banner, each picture
                          // path prefixed with the banner host; timeSlot ends as the last banner's
                          // value, so slots 3 then 5 give a 5 s interval.
                          if (firstBanner.type.equals("1")) {
                              index_urlList.clear();
                              index_urlDetailList.clear();
                              index_advertiseTitles.clear();
                              index_urlShareUrl.clear();
                              index_shareContent.clear();
                              int  timeSlot=0 ;
                              for (BannerGeneralBean bean : banners) {
                                  index_urlList.add("http://banner.host.example" +bean.picture);
                                  index_urlDetailList.add(bean.url);
                                  index_advertiseTitles.add(bean.contentName);
                                  index_urlShareUrl.add(bean.shareUrl);
                                  index_shareContent.add(bean.shareContent);
                                  timeSlot =Integer.valueOf(bean.timeSlot);
                              }
                              // The gallery frame is shown and the single-image frame hidden
                              // before the gallery starts.
                              title_framelayout.setVisibility(View.VISIBLE);
                              new_double_framelayout.setVisibility(View.GONE);
                              setIndexAdvertise(index_urlList, timeSlot);
                          }
                          else if (firstBanner.type.equals("2")) {

                              // Types "2" and "3" show only the first banner's picture in the
                              // single-image frame; the prefixed URL is never empty, so
                              // processImage(String) always takes its image branch.
                              String newInvestBanner = "http://banner.host.example" +firstBanner.picture;
                              processImage(newInvestBanner);

                          }else if(firstBanner.type.equals("3"))
                          {
                              String doublePlanBanner ="http://banner.host.example" +firstBanner.picture;
                              // 显示第三个banner

                              processImage(doublePlanBanner);
                          }
                      }
                      else if (firstBanner.number.equals("android_Home_SmallBanner"))
                      {
                          // The small banner rebuilds its lists the same way as the type "1" big
                          // banner, with the last banner's timeSlot as the interval.
                          urlList.clear();
                          urlDetailList.clear();
                          advertiseTitles.clear();
                          urlShareUrl.clear();
                          shareContent.clear();
                          int  timeSlot=0 ;
                          for (BannerGeneralBean bean : banners) {
                              urlList.add("http://banner.host.example" +bean.picture);
                              urlDetailList.add(bean.url);
                              advertiseTitles.add(bean.contentName);
                              urlShareUrl.add(bean.shareUrl);
                              shareContent.add(bean.shareContent);
                              timeSlot =Integer.valueOf(bean.timeSlot);
                          }
                          processImage(urlList, timeSlot);
                      }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies the open and close transition animations on the host activity, which requires
     * mContext to be an Activity, then shows the advert dialog.
     */
    private void showTANC(BannerBean bben) {
        ((Activity) mContext).overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        AdvertiseDialog.showAclDialog(mContext, bben);
    }


    /**
     * Shows the small-banner container and starts its gallery when there are URLs, and hides it
     * otherwise.
     */
    private void processImage(List<String> urlList ,int switchTime) {

        if (urlList.size() > 0) {
            setAdvertise(urlList ,switchTime);
            smallBannerLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            smallBannerLayout.setVisibility(View.GONE);
        }

    }
    /**
     * An empty URL falls back to the gallery frame; otherwise the single-image frame is shown and
     * ImageLoader loads the picture into it.
     */
    private void processImage(String  bannerUrl) {


        if(TextUtils.isEmpty(bannerUrl)) {
            title_framelayout.setVisibility(View.VISIBLE);
            new_double_framelayout.setVisibility(View.GONE);
        }
        else
        {
            title_framelayout.setVisibility(View.GONE);
            new_double_framelayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bannerUrl, new_double_banner);
        }

    }

    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    public void scrollY(int y) {
        // Scrolling 260 px or more shows the loading dialog. One second later, message 2 moves
        // MainActivity to card 1. Further scrolls queue nothing while message 2 is pending.
        if (y >= 260 && !indexHandler.hasMessages(2)) {
            lding.show(mContext, false);
            indexHandler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    /**
     * Pull-to-refresh queues the same delayed message 1 as onUserVisible; the spinner stops when
     * onSuccess or onError next runs.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        super.onBGARefreshLayoutBeginRefreshing(refreshLayout);
        indexHandler.sendEmptyMessageDelayed(1, 1500);

    }

    /**
     * Loading more is left entirely to the base class.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return super.onBGARefreshLayoutBeginLoadingMore(refreshLayout);
    }


    /**
     * Created without a looper, so messages run on the thread that builds the fragment. Message 1
     * starts a request round; message 2 finishes the switch that scrollY began.
     */
    public Handler indexHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                requestData();
            } else if (msg.what == 2) {
                // Closes the dialog from scrollY and moves MainActivity to card 1. If
                // PjListFragment is alive with its scroll view and runnable set, the runnable is
                // then posted to that view's queue.
                lding.dismiss();
                ((com.calderen.acl.MainActivity) getActivity()).initCardForIndex(1);
                if(PjListFragment.instance != null && PjListFragment.instance.myScrollView!= null && PjListFragment.instance.ScrollRunnable != null)
                    PjListFragment.instance. myScrollView.post(PjListFragment.instance.ScrollRunnable);
            }
        }
    };
}
