/*
 * Shows a paged list of loans for one business type under a banner carousel, with pull-to-refresh
 * and load-more. A pull-to-refresh posts a delayed message to investHandler. That message calls
 * requestData, which sends the loan and banner requests together. Both responses arrive in
 * onSuccess, which picks a branch by the method name inside the response. The raw first-page loan
 * response is cached in SharedPreferences and replayed at startup, so the list shows before the
 * network answers.
 */
package com.calderen.acl.home.project;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calderen.acl.R;
import com.calderen.acl.adapter.MyListAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.home.activity.ProjectDetailMyActivity;
import com.calderen.acl.home.activity.WebActivity;
import com.calderen.acl.modle.BannerGeneralBean;
import com.calderen.acl.modle.IndexProject;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.refreshing.BGARefreshLayout;
import com.calderen.acl.refreshing.BGAStickinessRefreshViewHolder;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.view.advertise.MyAdGallery;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 直投散标
 */
public class CompanyProject extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	/**
	 * Set in onCreate to the most recently created activity, so other code can reach this screen
	 * statically.
	 */
	public static CompanyProject instance = null;
	private RelativeLayout lay_left;
	private LoadingDialogUtil lding = null;
	private ImageButton buttonLeft;
	private Button btn_left, btn_net_error;
	private View lay_net_error;
	private BGARefreshLayout refreshLayout;
	private ListView listView;
	private TextView title;
	private LinearLayout oval_Layout;
	private MyAdGallery ad_view_flow;
	/**
	 * The five banner lists are parallel: index i in each belongs to the same banner, because
	 * onSuccess fills them in one loop. The carousel click handler relies on that.
	 */
	private List<String> urlList;// 广告的url
	private List<String> urlDetailList;// 广告的url
	private List<String> advertiseTitles;// 广告主标题
	private List<String> shareContent;// 广告分享内容
	private List<String> urlShareUrl;// 广告分享的url

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		instance = this;
	}

	/**
	 * 设置创建视图的id
	 * 
	 * @return
	 */
	@Override
	public int createViewId() {
		return R.layout.jl_project_person;
	}
	private MyListAdapter projectAdapter;
	/**
	 * 初始化
	 */
	@Override
	public void init() {
		lay_left = (RelativeLayout) findViewById(R.id.lay_left);
		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setText("返回定期宝");
		title = (TextView) findViewById(R.id.txt_title);
		title.setText("散标");
		lay_net_error = findViewById(R.id.lay_net_error);
		btn_net_error = (Button) findViewById(R.id.btn_net_error);
		listView = (ListView) findViewById(R.id.listview_person);
		LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.my_zhitou_headview, null);
		// The header is added before setAdapter is called, so ListView positions are shifted by
		// one. The item click listener allows for this shift.
		listView.addHeaderView(hearderViewLayout);
		oval_Layout = (LinearLayout) findViewById(R.id.ovalLayout);
		ad_view_flow = (MyAdGallery) findViewById(R.id.ad_zhitou_viewflow);
		refreshLayout = (BGARefreshLayout) findViewById(R.id.id_newperson_refreshview);
		BGAStickinessRefreshViewHolder stickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(mContext,
				true);
		refreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
		refreshLayout.setDelegate(this);
		
		
		setListener();
		if(lding==null){
			lding=new LoadingDialogUtil();
		}
		// This dialog is closed by onSuccess or onError, or by initData straight away when there
		// is no network.
		lding.show(mContext, false);
		
		// The adapter gets the same list instance that onSuccess clears and appends to before
		// calling updateAdapter.
		projectAdapter = new MyListAdapter(mContext, list);
		listView.setAdapter(projectAdapter);
		
		initData();
	}
	
	private void initData(){
		// The banner lists are allocated before the cached response is replayed and before any
		// banner response can arrive.
		urlList = new ArrayList<String>();
		urlDetailList = new ArrayList<String>();
		advertiseTitles = new ArrayList<String>();
		urlShareUrl = new ArrayList<String>();
		shareContent = new ArrayList<String>();
		
		if (NetUtil.checkNet(mContext)) {
			lay_net_error.setVisibility(View.GONE);
		} else {
			lay_net_error.setVisibility(View.VISIBLE);
			lding.dismiss();
		}
		// The cached response is fed through onSuccess at once with id 0. isRefresh is still false
		// here, so its items are appended to the empty list and the cache is not rewritten.
		String indexCache=SharedPreferencesUtils.getString(mContext, "PROJECT_COMPANY_CACHE", null);
		if(indexCache!=null){
			onSuccess(indexCache, null, null, 0);
		}
		// This triggers onBGARefreshLayoutBeginRefreshing, which leads to requestData after the
		// handler delay.
		refreshLayout.beginRefreshing();
	}

	/**
	 * 设置所有监听
	 */
	private void setListener() {
		btn_net_error.setOnClickListener(c_listener);
		lay_left.setOnClickListener(c_listener);
		buttonLeft.setOnClickListener(c_listener);
		btn_left.setOnClickListener(c_listener);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view and is ignored. For example, position 3 maps to
				// adapter item 2.
				if (position == 0) {
				} else {
					ProjectItem item = projectAdapter.getItem(position - 1);
					Bundle bd = new Bundle();
					bd.putSerializable("detail", item);
					Intent in = new Intent();
					in.putExtra("bundle", bd);
					in.setClass(mContext, ProjectDetailMyActivity.class);
					mContext.startActivity(in);
				}
			}
		});
	}

	private View.OnClickListener c_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_left:
			case R.id.imgbtn_left:
			case R.id.btn_left:
				finish();
				break;
			case R.id.btn_net_error:
				if (NetUtil.checkNet(mContext)) {
					refreshLayout.beginRefreshing();
					lay_net_error.setVisibility(View.GONE);
				} else {
					lay_net_error.setVisibility(View.VISIBLE);
					PromptManager.showToastCentre(mContext, "网络异常");
				}
				break;
			}
		}
	};
	
	
	/**
	 * Only what == 1 is handled. It is posted by the refresh callback and starts a page-1 reload.
	 */
	public Handler investHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				requestData();
			}
		};
	};

	private List<ProjectItem> list = new ArrayList<ProjectItem>();
	/**
	 * Cleared when a load-more page comes back empty or fails. requestData sets it again.
	 */
	private boolean isHashMore = true;
	private int curPage = 1;
	private String method;
	private IndexProject project;
	private boolean isRefresh;

	/**
	 * 请求广告列表
	 */
	private void checkAdvertise() {
		String method = "bannerNewRequestHandler";
		JsonObject dp = new JsonObject();
		if (App.getInstance().getCurUser() == null) {
			dp.addProperty("userId", "");
		} else {
			dp.addProperty("userId", App.getInstance().getCurUser().getId().toString());
		}
		dp.addProperty("number", "android_invest_list_banner");
		// The request id is not used to route the reply. onSuccess matches on the method name
		// echoed in the response.
		loadDataPost(method, dp.toString(), 38);
	}

	// 请求数据
	private void connNet(int page) {
		// 投资列表
		curPage = page;
		method = "loanRequestHandler";

		JsonObject dp = new JsonObject();
		dp.addProperty("isRecommend", "");
		dp.addProperty("status", "全部");
		dp.addProperty("businessType", "直投散标");
		dp.addProperty("minDeadline", "0");
		dp.addProperty("maxDeadline", "0");
		dp.addProperty("minRate", "0");
		dp.addProperty("maxRate", "0");
		// The page number is sent as a JSON number, while the page size goes as the string "10".
		dp.addProperty("curPage", curPage);
		dp.addProperty("size", "10");
		loadDataPost(method, dp.toString(), 37);
	}

	@Override
	public void onSuccess(String result, Map<String, String> respHeaders, String url, int id) {
		ResponseProto proto = GsonUtils.json2Bean(result, ResponseProto.class);
		// Anything other than SUCCESS falls to the error branch below. Loan failures are handled
		// there separately from all other failures.
		if ("SUCCESS".equals(proto.getResultCode())) {
			if ("loanRequestHandler".equals(proto.getMethod())) {
				String pros = proto.getResult();
				if (pros != null) {
					project = GsonUtils.json2Bean(pros, IndexProject.class);

					// A refresh replaces the list and stores the whole raw response as the new
					// cache. A load-more page is appended and is never cached.
					if (isRefresh) {
						SharedPreferencesUtils.saveString(mContext, "PROJECT_COMPANY_CACHE", result);
						list.clear();
						list.addAll(project.data);
					} else {
						list.addAll(project.data);
					}
					projectAdapter.updateAdapter(list);
					refreshLayout.setVisibility(View.VISIBLE);
				}else{
					// A null result during refresh leaves the list as it was. During load-more it
					// ends paging and shows a toast.
					if(!isRefresh){
						isHashMore=false;
						PromptManager.showToast(App.getInstance(), "没有更多数据");
					}
				}

			} else if ("bannerNewRequestHandler".equals(proto.getMethod())) {
				String result2 = proto.getResult();
				if (result2 != null) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<BannerGeneralBean>>() {
					}.getType();
					List<BannerGeneralBean> advertiseList = gson.fromJson(result2, type);
					if (advertiseList.size() != 0) {
						urlList.clear();
						urlDetailList.clear();
						advertiseTitles.clear();
						urlShareUrl.clear();
						shareContent.clear();
						int timeSlot = 0;
						for (BannerGeneralBean item : advertiseList) {
							urlList.add("http://images.example" + item.picture);
							urlDetailList.add(item.url);
							advertiseTitles.add(item.contentName);
							urlShareUrl.add(item.shareUrl);
							shareContent.add(item.shareContent);
							// Overwritten on each pass, so the carousel interval comes from the
							// last banner in the list.
							timeSlot = Integer.valueOf(item.timeSlot);
						}
						// The carousel is rebuilt only when the response holds at least one
						// banner. An empty list keeps the old banners.
						setAdvertise(urlList, timeSlot);
					}
				}
			}
		} else {
			if("loanRequestHandler".equals(proto.getMethod())){
				// A failed loan request ends paging only when it was for a later page and items
				// are already shown. A failed first page stays silent.
				if(curPage!=1&&list.size()!=0){
					isHashMore=false;
					PromptManager.showToast(mContext, "没有更多数据了");
				}
			}else{
				PromptManager.showToast(mContext, proto.getResultMsg());
			}
		}
		
		// The dialog is dismissed and both refresh indicators are ended for every response,
		// whichever branch ran.
		if (lding != null && lding.isShowing()) {
			lding.dismiss();
		}
		loadindFinish();
	}
	
	/**
	 * A refresh resets to page 1 and sets isRefresh, so onSuccess replaces the list and rewrites
	 * the cache. It also turns load-more back on.
	 */
	private void requestData() {
		isRefresh=true;
		isHashMore=true;
		curPage=1;
		connNet(curPage);
		checkAdvertise();
	}

	private void setAdvertise(List<String> myUrlList, int switchTime) {
		if (myUrlList.size() > 0) {
			FinalBitmap.create(mContext);
			int[] imageId = { R.drawable.new_direct_banner };
			// The carousel gets the image URLs as an array. The single drawable id is passed to
			// start together with them.
			String[] mris = myUrlList.toArray(new String[myUrlList.size()]);
			// The interval is given in seconds and converted to milliseconds: a timeSlot of 5
			// becomes 5000.
			ad_view_flow.start(mContext, mris, imageId, switchTime * 1000, oval_Layout, R.drawable.dot_focused,
					R.drawable.dot_normal);
			ad_view_flow.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
				@Override
				public void onItemClick(int curIndex) {
					if (urlDetailList == null || urlDetailList.size() == 0) {
						return;
					}
					String webUrl = urlDetailList.get(curIndex);
					// Only entries containing an http or https scheme open WebActivity. The title
					// and share extras come from the same index in the parallel lists.
					if (webUrl.contains("http://") || webUrl.contains("https://")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("path", webUrl);
						bundle.putString("title", advertiseTitles.get(curIndex));
						bundle.putString("shareUrl", urlShareUrl.get(curIndex));
						bundle.putString("shareContent", shareContent.get(curIndex));
						intent.putExtra("bundle", bundle);
						intent.setClass(mContext, WebActivity.class);
						startActivity(intent);
					}
				}
			});

		}
	}

	@Override
	public void onError(String errorMsg, String url, int id) {
		loadindFinish();
		if (lding != null && lding.isShowing()) {
			lding.dismiss();
		}
	}

	/**
	 * Both the refresh and the load-more indicators are ended, because the code does not track
	 * which one is active.
	 */
	private void loadindFinish() {
		refreshLayout.endRefreshing();
		refreshLayout.endLoadingMore();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returns true for every key, so this activity consumes all key-down events, not only
		// Back.
		return true;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// 延迟1.5秒后请求数据
		investHandler.sendEmptyMessageDelayed(1, 1500);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Clearing isRefresh makes onSuccess append this page instead of replacing the list and
		// cache.
		isRefresh=false;
		curPage++;
		connNet(curPage);
		// The returned flag is read before this page's reply arrives. An empty page therefore
		// stops paging only on the next load-more attempt.
		return isHashMore;
	}
}
