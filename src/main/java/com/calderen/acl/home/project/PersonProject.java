/*
 * Shows a list of investment projects under a rotating banner header, with pull-to-refresh. init
 * wires the list, header gallery and refresh layout, then initData shows a loading dialog,
 * requests banners, and either replays a cached list reply from shared preferences or requests the
 * list over the network. Both replies arrive through onSuccess, which routes them by the method
 * name inside the parsed reply. List replies are cached and cut down to at most two items. Banner
 * replies fill five parallel string lists that the gallery click handler reads by the same index.
 */
package com.calderen.acl.home.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calderen.acl.R;
import com.calderen.acl.adapter.NewerDistrictAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.home.activity.PlanDetailActivity;
import com.calderen.acl.home.activity.ProjectDetailMyActivity;
import com.calderen.acl.home.activity.ProjectNewDetailMyActivity;
import com.calderen.acl.home.activity.WebActivity;
import com.calderen.acl.modle.BannerBean;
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

/** 新手专享项目 */
public class PersonProject extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{
	private MyAdGallery new_ad_view_flow;// 广告循环view
	private LinearLayout new_oval_Layout;
	// 广告图片访问url
	private List<String> urlList;
	// 图片url对应的详情页面url
	private List<String> urlDetailList;
	// 图片对应的标题
	private List<String> advertiseTitles;
	// 分享的url
	private List<String> urlShareUrl;
	// 分享内容
	private List<String> shareContent;
	private ListView listView;
	private NewerDistrictAdapter projectAdapter;
	/**
	 * Sent as the page number in every list request.
	 */
	private int curPage = 1;
	private String method;
	private BGARefreshLayout refreshLayout;
	private IndexProject project; 
	private List<ProjectItem> list = new ArrayList<ProjectItem>();
	// 等待页面转动
	private LoadingDialogUtil lding = null; //dialog加载进度
	private String jsonValue;
	// 网络异常
	private View lay_net_error;
	private Button btn_net_error;
	private Context mContext;
	/**
	 * Static reference set in onCreate to the most recently created instance of this fragment.
	 */
	public static PersonProject instance = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every later step uses mContext, so onCreate must run before init.
		mContext = getActivity();
		instance = this;
	}

	@Override
	public int createLayoutId() {
		return R.layout.jl_project_person;
	}

	@Override
	public void init(View view) {
		lay_net_error = view.findViewById(R.id.lay_net_error);
		btn_net_error = (Button) view.findViewById(R.id.btn_net_error);

		listView = (ListView) view.findViewById(R.id.listview_person);
		LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.my_xinshou_headview, null);
		// The header takes list position 0, so item click positions are one ahead of adapter
		// indexes.
		listView.addHeaderView(hearderViewLayout);
		new_oval_Layout = (LinearLayout) hearderViewLayout
				.findViewById(R.id.ovalLayout);
		new_ad_view_flow = (MyAdGallery) hearderViewLayout
				.findViewById(R.id.ad_viewflow);
		refreshLayout = (BGARefreshLayout) view.findViewById(R.id.id_newperson_refreshview);
		refreshLayout.setRefreshViewHolder(new BGAStickinessRefreshViewHolder(mContext, true));
		refreshLayout.setDelegate(this);
		projectAdapter = new NewerDistrictAdapter(mContext, list);
        listView.setAdapter(projectAdapter);
		// Runs after the adapter and refresh layout exist, because a cached reply is handled at
		// once through onSuccess, which ends refreshing and updates the adapter.
		initData();
		setListener();
	}
	@Override
	protected void onUserVisible() {
		// refreshLayout stays null until init runs, so becoming visible before the view is built
		// sends no request.
		if (refreshLayout!=null) {
			connNet();
		}
	}
	private void initData() {
		urlList = new ArrayList<String>();
		urlDetailList = new ArrayList<String>();
		advertiseTitles = new ArrayList<String>();
		urlShareUrl = new ArrayList<String>();
		shareContent = new ArrayList<String>();
		if (lding == null) {
			lding = new LoadingDialogUtil();
		}
		lding.show(mContext, false); //展示加载进度
		checkAdvertise();
		String jsondate = SharedPreferencesUtils.getString(mContext, 
				"PROJECT_PERSON_CACHE", null);
		if(jsondate!=null){ //有缓存
			// Replays the cached list reply; onSuccess ignores the null headers, null url and zero
			// actionId. No list request is sent in this branch, but the banner request above still
			// is.
			onSuccess(jsondate, null, null, 0);
		}else if (NetUtil.checkNet(mContext)) {
			connNet();
			lay_net_error.setVisibility(View.GONE);
		} else {
			lay_net_error.setVisibility(View.VISIBLE);
			lding.dismiss();
		}
	}

	private void checkAdvertise(){
		String method = "appAdvertRequestHandler"; //后台方法
		JsonObject object = new JsonObject();
		// With no signed-in user, userId is sent as an empty string; otherwise it is the user's id
		// as text.
		if(App.getInstance().getCurUser()==null){
			object.addProperty("userId", "");
		}else{
			object.addProperty("userId", App.getInstance().getCurUser().getId().toString());
		}
		object.addProperty("type", "new_invest_list_banner");
		loadDataPost(method, object.toString(),
				36);
	}

	public void connNet() { //请求新手专项数据
		// Stored in a field, and also the name onSuccess compares with the reply's method to pick
		// the list branch.
		method = "newLoanRequestHandler"; //后台方法
		JsonObject p = new JsonObject();
		
		p.addProperty("isRecommend","");
		p.addProperty("status","全部");
		p.addProperty("businessType", "定期宝");
		p.addProperty("minDeadline", "0");
		p.addProperty("maxDeadline", "0");
		p.addProperty("minRate", "0");
		p.addProperty("maxRate", "0");
		p.addProperty("curPage", curPage);
		p.addProperty("size","");
			
		loadDataPost(method, p.toString(),
					36);
	}

	private void setListener() {
		btn_net_error.setOnClickListener(p_listener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the banner header and is ignored; tapping the first project row
				// gives position 1, which maps to adapter item 0.
				if (position != 0) {
					ProjectItem projectItem = projectAdapter.getItem(position - 1);
			
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("detail", projectItem);
					intent.putExtra("bundle", bundle);

					// The detail screen depends on businessType, and any value other than the two
					// named types opens ProjectDetailMyActivity. The item travels as Serializable
					// "detail" inside the "bundle" extra.
					if("新手标".equals(projectItem.businessType)){
						intent.setClass(mContext, // 新手标详情
								ProjectNewDetailMyActivity.class);
					}
					else if("定期宝".equals(projectItem.businessType)){
						intent.setClass(mContext, // 定期宝详情
								PlanDetailActivity.class);
					}
					else{
						intent.setClass(mContext, // 普通标详情
								ProjectDetailMyActivity.class);
					}
					
					mContext.startActivity(intent);
				}
			}
		});
	}
	
	private View.OnClickListener p_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_net_error:
				// Retry checks connectivity again; when connected it shows the dialog and requests
				// only the project list, not the banners.
				if (NetUtil.checkNet(mContext)) {
					lding.show(mContext, false);
					connNet();
					lay_net_error.setVisibility(View.GONE);
				} else {
					lay_net_error.setVisibility(View.VISIBLE);
					PromptManager.showToastCentre(mContext, "网络异常");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onSuccess(String result, Map<String, String> headers,
			String url, int actionId) { 
		ResponseProto rp = new ResponseProto();
		rp = GsonUtils.json2Bean(result, ResponseProto.class);
		// Refreshing ends and the dialog closes before branching, so every reply, successful or
		// not, stops both spinners.
		loadindFinish();
		if(lding!=null){
			lding.dismiss();
		}
		if ("SUCCESS".equals(rp.getResultCode())) {
			if("newLoanRequestHandler".equals(rp.getMethod())){ //请求新手专项列表
				// The raw reply is cached before parsing, so the next initData replays it instead
				// of fetching.
				SharedPreferencesUtils.saveString(mContext, "PROJECT_PERSON_CACHE", result);
				
				String jsondata = rp.getResult();
				// A null result, or the literal text "null", leaves the list and adapter
				// unchanged.
				if (jsondata == null || jsondata.equals("null")) {
				} else {
					project = GsonUtils.json2Bean(jsondata, IndexProject.class);
					// list is the same list the adapter was built with, so it is cleared and
					// refilled in place.
					list.clear();
					list.addAll(project.data);

					List<ProjectItem> qians = new ArrayList<ProjectItem>();
					List<ProjectItem> bais = new ArrayList<ProjectItem>();
					List<ProjectItem> twoItemlist = new ArrayList<ProjectItem>();
					// Items are scanned in order into qians when maxInvestMoney is at least 1000,
					// otherwise into bais, stopping once each has one. For amounts 500, 800, 2000,
					// bais gets 500 and 800, and qians gets 2000. The adapter then shows the 2000
					// item followed by the 500 item.
					for(ProjectItem project:list){
						if(project.maxInvestMoney>=1000.00){
							qians.add(project);
							}else{bais.add(project);}
						if(qians.size()>0&&bais.size()>0){
							break;
						}
						}
						// Both lists are empty only when the data is empty, so the adapter then
						// receives an empty list.
						if(qians.size()==0&&bais.size()==0){
							projectAdapter.updateAdapter(list);
						}else{
							twoItemlist.clear();
							if(qians.size()!=0) {twoItemlist.add(qians.get(0));}
							if(bais.size()!=0) {twoItemlist.add(bais.get(0));}
						projectAdapter.updateAdapter(twoItemlist);
					}
				}
			}else if("appAdvertRequestHandler".equals(rp.getMethod())){ //banner广告
				String jsondata = rp.getResult();
				if (jsondata == null || jsondata.equals("null")) {

				} else {
					Gson gson = new Gson();
					// The TypeToken carries the generic type so Gson builds a List of BannerBean.
					Type listType = new TypeToken<List<BannerBean>>() {
					}.getType();
					List<BannerBean> tList = gson.fromJson(jsondata, listType);
					// The five lists are cleared and refilled together, so index i in each belongs
					// to banner i, which the gallery click handler relies on.
					urlList.clear();
					urlDetailList.clear();
					advertiseTitles.clear();
					urlShareUrl.clear();
					shareContent.clear();
					for(BannerBean b:tList){
						// Each picture path is prefixed with a fixed image host to form the
						// address the gallery loads.
						urlList.add("http://images.example"+b.picture);
						urlDetailList.add(b.url);
						advertiseTitles.add(b.title);
						urlShareUrl.add(b.shareUrl);
						shareContent.add(b.shareContent);
					}
					
					// Gallery setup is handed to newInvestHandler as message 100 rather than done
					// inline.
					processImage(urlList, tList);
				}
			}
		} else {
			if("newLoanRequestHandler".equals(rp.getMethod())){
				loadindFinish();
			}
			// Any failed reply shows the server's result message as a toast.
			PromptManager.showToast(mContext, rp.getResultMsg());
		}
		// 等待页面转动
		if (lding != null) {
			if (lding.isShowing()) {
				lding.dismiss();
			}
		}
	}

	@Override
	public void onError(String errorMsg, String url, int actionId) {
		// A failed request only ends refreshing and closes the dialog.
		loadindFinish();
		if(lding!=null){
			if (lding.isShowing()) {
				lding.dismiss();
			}
		}
	}

	/** 如果广告集合长度大于0,则走相关逻辑 */
	private void processImage(List<String> TurnsList, List<BannerBean> banners) {
			// 通过Handler在主线程设置广告图片
		
			if (TurnsList.size() > 0) {
				// Posted only when at least one banner image exists; setAdvertise then runs on the
				// handler's thread.
				Message message = new Message();
				message.what = 100;
				newInvestHandler.sendMessage(message);
			} 
	}

	/**
	 * 设置广告图片以及相关事件
	 */
	private void setAdvertise(List<String> myUrlList) {
		
		FinalBitmap.create(mContext);
		int[] imageId = { R.drawable.new_qian_banner};
		String mris[] = new String[myUrlList.size()];
		
		// toArray fills the presized array and returns it, giving the gallery one image address
		// per banner.
		mris = myUrlList.toArray(mris);
		
		// 设置广告图片以及小圆点位置
		new_ad_view_flow.start(mContext, mris, imageId, 3000, new_oval_Layout,
				R.drawable.dot_focused, R.drawable.dot_normal);
		// 广告图片点击事件
		new_ad_view_flow.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener(){

			@Override
			public void onItemClick(int curIndex) {
				String path;
				// Clicks do nothing when no detail URLs are loaded, or when the URL does not
				// contain an http or https prefix. Otherwise the title, share URL and share
				// content at the same index go to WebActivity.
				if(urlDetailList!=null&&urlDetailList.size()!=0){
					path = urlDetailList.get(curIndex);
					if(path.contains("http://")||path.contains("https://")){
						Intent it = new Intent();
						Bundle b = new Bundle();
						b.putString("path", path);
						b.putString("title", advertiseTitles.get(curIndex));
						b.putString("shareUrl", urlShareUrl.get(curIndex));
						b.putString("shareContent", shareContent.get(curIndex));
						it.putExtra("bundle", b);
						it.setClass(mContext, WebActivity.class);
						startActivity(it);
					}
				}	
			}
			
			
		});
	}
	public Handler newInvestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message 100 comes from processImage and builds the banner. Message 1 comes from
			// pull-to-refresh and reloads both the list and the banners.
			if (msg.what == 100) {					
					setAdvertise(urlList);
			}else if (msg.what == 1) {
				connNet();
				checkAdvertise();
			}
		}
	};
	
	private void loadindFinish() {
        // Ends both the refresh and load-more states. It is called on every reply path so the
        // layout never stays spinning.
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
    }
	@Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 在这里加载最新数据
		super.onBGARefreshLayoutBeginRefreshing(refreshLayout);
		// Requests are sent 1500 ms later through message 1, and the refresh indicator stays until
		// a reply calls loadindFinish.
		newInvestHandler.sendEmptyMessageDelayed(1, 1500L);
    }
    
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so only the first page is ever shown.
        return false;
    }
}
