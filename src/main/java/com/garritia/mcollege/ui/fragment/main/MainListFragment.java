/*
 * Shows one category tab of the home feed as a RecyclerView of MainTypeInfo rows, and opens
 * search, course and live screens from those rows. A refresh runs a chain of requests, and each
 * handler adds rows to typeItems and then starts the next request. The recommend and 全部 tabs go
 * banner, then live list, then course page; other tabs make a direct live-list call, then fetch
 * the course page; the recommend tab then also fetches four courses per sub-tag. The chain ends in
 * refreshItems, which either replaces the adapter's rows or appends them, depending on the
 * refreshing flag. Tapping a live item refetches that live, checks permissions and requests a user
 * sig, and only then opens a push, host or member screen or a status dialog.
 */
package com.garritia.mcollege.ui.fragment.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.drarotor.library.utils.ClickUtils;
import com.drarotor.library.utils.loading.LoadingHelper;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.BaseInfo;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.bean.main.BaseBannerInfo;
import com.garritia.mcollege.bean.main.BaseMainCourseInfo;
import com.garritia.mcollege.bean.main.MainCourseInfo;
import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.bean.main.MainTypeInfo;
import com.garritia.mcollege.listener.ItemClickListener;
import com.garritia.mcollege.listener.ItemSelectListener;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.live.LiveHostActivity;
import com.garritia.mcollege.ui.activity.live.LiveMemberActivity;
import com.garritia.mcollege.ui.activity.live.PushLiveActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.search.SearchNewActivity;
import com.garritia.mcollege.ui.activity.search.SearchNewSecondActivity;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.fragment.main.home.MainFragmentRequest;
import com.garritia.mcollege.ui.main.adapter.MainTypeAdapter;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.dialog.TipDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions reports the outcome of the camera, audio and
 * storage request made before entering a live room.
 */
public class MainListFragment extends BaseFragment implements View.OnClickListener
		,EasyPermissions.PermissionCallbacks{

	/**
	 * Sends the banner, live-list, course-list and user-sig requests; the code handles their
	 * answers in onResult and onResultError by the matching R.id.
	 */
	private MainFragmentRequest presenter;
	@BindView(R.id.recycler_view)
	RecyclerView recycler_view;
	@BindView(R.id.refreshLayout)
	SmartRefreshLayout refreshLayout;
	private MainTypeAdapter adapter;
	/**
	 * Fixed list 1, 2, 3, 4, filled in initData and set as the tag of every banner row.
	 */
	private List<Integer> tagIds;
	/**
	 * Sub-tags of the recommend tab, created only for that tab. The first one labels the type-3
	 * section, and each of the rest gets its own four-course request in loadCourseTags.
	 */
	private List<MainTagInfo> recommendTags;
	/**
	 * The tab this fragment shows, parsed from the JSON argument. Its name picks the request
	 * chain, and it is sent with every course-list request.
	 */
	private MainTagInfo classifyTag;

	/**
	 * Course lists keyed by sub-tag index, filled as the parallel responses arrive. A failed
	 * request stores null under its index, so the entry count still reaches the number of
	 * requests.
	 */
	private Map<Integer, Object> courseMap;

	/**
	 * Page of the course list. It is reset to 1 on refresh, raised on load-more, and lowered again
	 * by refreshItems when a load-more brings no rows.
	 */
	private int pageNum = 1;
	/**
	 * Cursor returned by each course-list response and sent with the next page request; 0 starts
	 * from the top.
	 */
	private long pageTime = 0;
	/**
	 * Always set to 0 before each course-list request.
	 */
	private int pageIndex;
	/**
	 * Courses per page: 8 on the recommend tab, 15 on the others.
	 */
	private int pageSize;

	private LoadingHelper loadingHelper;

	/**
	 * True when the pending chain is a refresh, whose rows replace the adapter's data; false for a
	 * load-more, whose rows are appended.
	 */
	private boolean refreshing;
	private boolean isRecommend = false;

	/**
	 * Rows built by the current request chain. It is cleared at the start of each refresh or
	 * load-more and handed to the adapter in refreshItems.
	 */
	private ArrayList<MainTypeInfo> typeItems;
	/**
	 * Set only when the host activity is a MainActivity; otherwise it stays null.
	 */
	private ItemClickListener mainActivity;
	/**
	 * The live being entered. It is set on tap, replaced by the freshly fetched copy in fetchLive,
	 * and read when the user sig arrives.
	 */
	private LiveInfo currentLive;


	@Override
	protected int getLayoutId() {
		return R.layout.main_frag_list;
	}

	/**
	 * The argument must be a MainTagInfo serialized as JSON, because initViews parses it back with
	 * GsonUtils.
	 */
	public static MainListFragment newInstance(String classifyTag){
		MainListFragment mainListFragment = new MainListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("classify", classifyTag);
		mainListFragment.setArguments(bundle);
		return mainListFragment;
	}

	@Override
	public void initViews(View rootView) {
		loadingHelper = LoadingHelper.getInstance(getContext());
		tagIds = new ArrayList<>();
		typeItems = new ArrayList<>();
		courseMap = new HashMap<>();
		presenter = (MainFragmentRequest) request(new MainFragmentRequest(this));
		// Without arguments classifyTag stays null, yet the name checks here and in initData
		// depend on it, so creating the fragment through newInstance is a precondition.
		if(getArguments() != null){
			classifyTag = GsonUtils.fromJson(getArguments().getString("classify"), MainTagInfo.class);
			if (classifyTag.getName().equals("推荐")) {
				isRecommend = true;
				pageSize = 8;
				recommendTags = new ArrayList<>();
				// Copies the sub-tags so loadCourseTags can later split them. An absent or empty
				// list leaves recommendTags empty, and the type-3 section then falls back to
				// classifyTag.
				if(classifyTag.getMainTagInfos() != null && classifyTag.getMainTagInfos().size() > 0) {
					recommendTags.addAll(classifyTag.getMainTagInfos());
				}
			}else{
				isRecommend = false;
				pageSize = 15;
				}
			}
		}

	@Override
	public void initData() {

		tagIds.add(1);
		tagIds.add(2);
		tagIds.add(3);
		tagIds.add(4);

		// The adapter must exist before any request answers, because the result handlers write
		// rows into it through refreshItems.
		initRecyclerView();
		// The first load counts as a refresh, so its rows replace the adapter's empty data and
		// finishRefresh is called.
		refreshing = true;

		// The recommend tab has no load-more and starts with the banner. The 全部 tab also starts
		// with the banner; any other tab starts with loadLiveList and never gets a banner row.
		if(isRecommend) {
			//推荐
			refreshLayout.setEnableLoadMore(false);
			presenter.requestBanner(1);
		}else {
			refreshLayout.setEnableLoadMore(true);
			pageIndex = 0;
			if(classifyTag.getName().equals("全部")){
				presenter.requestBanner(1);
			}else {
				loadLiveList();
			}
		}

		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onRefresh(RefreshLayout j) {
				// Refresh resets paging and the pending rows before restarting the same chain that
				// initData chose for this tab.
				refreshing = true;
				pageNum = 1;
				pageTime = 0;
				typeItems.clear();
				if(isRecommend) {
					presenter.requestBanner(1);
				}else {
					pageIndex = 0;
					if(classifyTag.getName().equals("全部")) {
						presenter.requestBanner(1);
					}else {
						loadLiveList();
					}
				}
			}

			@Override
			public void onLoadMore(RefreshLayout j) {
				// Load-more asks only for the next course page, and refreshing=false makes
				// refreshItems append the result. If the page is empty, refreshItems takes pageNum
				// back: an empty page 3 leaves pageNum at 2, so the next pull asks for 3 again.
				refreshing = false;
				typeItems.clear();
				++pageNum;
				pageIndex = 0;
				presenter.requestCourseList(pageIndex, classifyTag, pageNum, pageTime, pageSize);
			}
		});
	}

	/**
	 * Set by status refreshes in fetchLive when the list already holds a live row.
	 */
	boolean liveItemShown = false;
	/**
	 * Builds a vertical list with an empty MainTypeAdapter and routes every row click through one
	 * listener that dispatches on the clicked view's id. The data argument carries the row's
	 * model, cast to the type each case expects.
	 */
	private void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recycler_view.setLayoutManager(layoutManager);
		recycler_view.setItemAnimator(new DefaultItemAnimator());
		adapter = new MainTypeAdapter(null, getActivity());
		recycler_view.setAdapter(adapter);

		adapter.setListener(new ItemSelectListener() {
			@Override
			public void onItemSelected(View view, int position, Object data) {
				// Drops taps that ClickUtils reports as repeats, so one tap starts at most one
				// screen.
				if(ClickUtils.isRepeatClick()) {
					return;
				}
				Intent intent;
				switch (view.getId()) {
					// The three fixed entries open SearchNewActivity with type 1 and tabtype 0, 1
					// or 3; the live entry opens SearchNewSecondActivity instead. All of them
					// start with an empty keyword.
					case R.id.all_class_ll:
						//全部
						intent = new Intent(getActivity(), SearchNewActivity.class);
						intent.putExtra("tabtype", 0);
						intent.putExtra("type", 1);
						intent.putExtra("KeyWord" ,"");
						startActivity(intent);
						break;
					case R.id.free_class_ll:
						//公开
						intent = new Intent(getActivity(), SearchNewActivity.class);
						intent.putExtra("tabtype", 1);
						intent.putExtra("type", 1);
						intent.putExtra("KeyWord" ,"");
						startActivity(intent);
						break;
					case R.id.live_class_ll:
						//直播
						intent = new Intent(getActivity(), SearchNewSecondActivity.class);
						intent.putExtra("KeyWord" ,"");
						startActivity(intent);
						break;
					case R.id.new_class_ll:
						//新手
						intent = new Intent(getActivity(), SearchNewActivity.class);
						intent.putExtra("tabtype", 3);
						intent.putExtra("type", 1);
						intent.putExtra("KeyWord" ,"");
						startActivity(intent);
						break;
					// Section titles pass the section's MainTagInfo along with type 2.
					case R.id.main_item_title_ll:
						MainTagInfo info = (MainTagInfo) data;
						intent = new Intent(getActivity(), SearchNewActivity.class);
						intent.putExtra("KeyWord" ,"");
						intent.putExtra("type", 2);
						intent.putExtra("mainTagInfo", info);
						startActivity(intent);
						break;
					case R.id.live_item_title_ll:
						intent = new Intent(getActivity(), SearchNewSecondActivity.class);
						intent.putExtra("KeyWord" ,"");
						startActivity(intent);
						break;
					case R.id.free_item_title_ll:
						MainTagInfo freeTagInfo = (MainTagInfo) data;
						intent = new Intent(getActivity(), SearchNewActivity.class);
						intent.putExtra("KeyWord" ,"");
						intent.putExtra("type", 2);
						intent.putExtra("mainTagInfo", freeTagInfo);
						startActivity(intent);
						break;
					// Live items need a logged-in user, or the login screen opens. With a user,
					// the live is refetched by id (fetchLive type 0) so its status is current
					// before entry.
					case R.id.item_grid_ll:
						currentLive = (LiveInfo) data;
						if (currentLive != null) {
							if(AppPreferences.getInstance().getUser() == null) {
								intent = new Intent(getActivity(), WXLoginActivity.class);
								startActivity(intent);
							} else {
								fetchLive(currentLive.getId(), 0);
							}
						}
						break;
					// Course rows open the detail screen by course id.
					case R.id.item_list_ll:
						MainCourseInfo mainCourseInfo = (MainCourseInfo) data;
						intent = new Intent(getActivity(), VideoDetailActivity.class);
						intent.putExtra("courseId", mainCourseInfo.getId());
						startActivity(intent);
						break;
				}
			}
		});
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onAttach(Context context) {
		super.onAttach(context);
		bindActivity(context);
	}

	/**
	 * Lets the host refresh only the live row without reloading the list. Only the recommend tab
	 * acts on it. Type 1 ignores the live id, so 0 is passed.
	 */
	public void refreshLiveRow() {
		if(isRecommend) {
			//推荐
			fetchLive(0, 1);
		}
	}

	/**
	 * Older platforms only call this overload, so the activity is bound here below API 23.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (Build.VERSION.SDK_INT < 23) {
			bindActivity(activity);
		}
	}

	/**
	 * Stores the host only when it is a MainActivity.
	 */
	protected void bindActivity(Context activity) {
		if (activity instanceof MainActivity) {
			mainActivity = (MainActivity) activity;
		}
	}

	@Override
	protected void onResult(int id, Object obj, String msg) {
		super.onResult(id, obj, msg);
		// Steps of the refresh chain are handled here: each success adds its rows to typeItems and
		// starts the next request.
		switch (id) {
			// The banner response itself is not read; the row is built from the type and tagIds
			// alone. Up to 4 lives with status 0 or 1 are then requested.
			case R.id.get_banner:
				BaseBannerInfo baseBannerInfo = (BaseBannerInfo) obj;
				MainTypeInfo bannerInfo = new MainTypeInfo();
				bannerInfo.setType(2);
				bannerInfo.setTag(tagIds);
				typeItems.add(bannerInfo);
				presenter.requestLiveList("0,1", pageNum, pageTime, 4);
				break;
			// A live row (type 6) is added only when lives came back; either way the course page
			// follows.
			case R.id.get_live_list:
				BaseInfo baseInfo = (BaseInfo) obj;
				if(baseInfo.getLiveList() != null && baseInfo.getLiveList().size() > 0) {
					MainTypeInfo typeInfo = new MainTypeInfo();
					typeInfo.setType(6);
					typeInfo.setLiveInfos(baseInfo.getLiveList());
					typeItems.add(typeInfo);
				}
				pageIndex = 0;
				presenter.requestCourseList(pageIndex, classifyTag, pageNum, pageTime, pageSize);
				break;
			// A null body still ends the chain through refreshItems, so the refresh or load
			// indicator stops.
			case R.id.get_course_list:
				BaseMainCourseInfo baseMainCourseInfo = (BaseMainCourseInfo) obj;
				if(baseMainCourseInfo != null){
					// Keeps the server's cursor for the next page request.
					pageTime = baseMainCourseInfo.getPageTime();
					// On the recommend tab the whole page becomes one type-3 section.
					// loadCourseTags then adds the per-sub-tag rows and calls refreshItems itself.
					if (isRecommend) {
						if(baseMainCourseInfo.getCourseList() != null && baseMainCourseInfo.getCourseList().size() > 0) {
							MainTypeInfo typeInfo = new MainTypeInfo();
							typeInfo.setType(3);
							typeInfo.setFreeCourseInfos(baseMainCourseInfo.getCourseList());
							// The first sub-tag, or the recommend tag itself when it has none,
							// labels this section, and loadCourseTags skips it.
							typeInfo.setMainTagInfo(recommendTags.isEmpty() ? classifyTag : recommendTags.get(0));
							typeItems.add(typeInfo);
						}
						loadCourseTags(recommendTags);
					} else {
						// Other tabs get one type-4 row per course. For 3 courses the flags are
						// first, neither, last; a single course is marked only as first.
						if(baseMainCourseInfo.getCourseList() != null && baseMainCourseInfo.getCourseList().size() > 0) {
							for (int i = 0; i < baseMainCourseInfo.getCourseList().size(); i++) {
								MainTypeInfo typeInfo = new MainTypeInfo();
								typeInfo.setType(4);
								typeInfo.setNotRecommend(true);
								typeInfo.setCourseInfo((MainCourseInfo) baseMainCourseInfo.getCourseList().get(i));
								if(i == 0){
									typeInfo.setFirst(true);
								} else if(i == baseMainCourseInfo.getCourseList().size() - 1){
									typeInfo.setLast(true);
								} else {
									typeInfo.setFirst(false);
									typeInfo.setLast(false);
								}
								typeItems.add(typeInfo);
							}
						}
						refreshItems();
					}
				} else {
					refreshItems();
				}
				break;
			// Reached after cameraPermissionsTask requests the sig. obj is the user sig string,
			// and the outcome depends on currentLive's status.
			case R.id.post_generate_user_sigforlive:
				String userSig = (String) obj;
				if (currentLive != null) {
					// Runs after 100 ms on a new Handler. currentLive is read again inside run, so
					// any later assignment is the one used.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = null;
							// Status 0: the live's author goes to PushLiveActivity with the live's
							// setup fields; anyone else sees a dialog showing the scheduled start
							// time.
							if (currentLive.getStatus() == 0) {
								if (currentLive.getAuthorId() == AppPreferences.getInstance()
										.getUserIdLong()) {
									intent = new Intent(getActivity(), PushLiveActivity.class);
									intent.putExtra("type", 1);
									intent.putExtra("screenState", currentLive.getScreenState());
									intent.putExtra("liveId", currentLive.getId());
									intent.putExtra("coverUrl", currentLive.getCoverUrl());
									intent.putExtra("title", currentLive.getTitle());
									intent.putExtra("noticeStartTime",
											currentLive.getNoticeStartTime());
									startActivity(intent);
								} else {
									final TipDialog tipDialog = new TipDialog(getActivity(),
											getActivity().getResources().getString(R.string.live_teaser_tip_text),
											"直播将在" + DateUtils.formatYearMinute(currentLive.getNoticeStartTime()) + "开始\n请耐心等待");
									tipDialog.show();
									tipDialog.setListener(new TipDialog.OnCloseListener() {
										@Override
										public void onClose() {
											tipDialog.dismiss();
										}
									});
								}
							} else if (currentLive.getStatus() == 2) {
								// Status 2 shows a dialog saying the live has ended.
								final TipDialog tipDialog = new TipDialog(getActivity(),
										getActivity().getResources().getString(R.string.live_teaser_tip_text),
										"直播已结束，请刷新列表或观看其他直播");
								tipDialog.show();
								tipDialog.setListener(new TipDialog.OnCloseListener() {
									@Override
									public void onClose() {
										tipDialog.dismiss();
									}
								});
							} else if (currentLive.getStatus() == 3) {
								// Status 3 shows a dialog saying the room is no longer valid.
								final TipDialog tipDialog = new TipDialog(getActivity(),
										getActivity().getResources().getString(R.string.live_teaser_tip_text),
										"此直播间已失效 从刷新列表");
								tipDialog.show();
								tipDialog.setListener(new TipDialog.OnCloseListener() {
									@Override
									public void onClose() {
										tipDialog.dismiss();
									}
								});
							} else {
								// Any other status enters the room. An anchor who authored this
								// live opens LiveHostActivity with the room id and live_from 1;
								// everyone else opens LiveMemberActivity. Both get the live, the
								// user id, the sig and the elapsed time.
								if (AppPreferences.getInstance().getUser().getIsAnchor() == 1
										&& AppPreferences.getInstance().getUser().getId() == currentLive
										.getAuthorId()) { //主播且为自己的直播
									intent = new Intent(getActivity(), LiveHostActivity.class);
									intent.putExtra("liveId", currentLive.getId());
									intent.putExtra("room_id", currentLive.getRoomId());
									intent.putExtra("live_from", 1);
								} else {
									intent = new Intent(getActivity(), LiveMemberActivity.class);
								}
								intent.putExtra("live_info", currentLive);
								intent.putExtra("userInfo",
										String.valueOf(AppPreferences.getInstance().getUserIdLong()));
								intent.putExtra("user_sig", userSig);
								// Passes DateUtils.positiveDifference of the current epoch seconds
								// and the live's start time.
								intent.putExtra("live_start_time", DateUtils.positiveDifference(new Date().getTime() / 1000, currentLive.getStartTime()));
								startActivity(intent);
							}
						}
					}, 100);
				}
				break;
		}
	}

	/**
	 * Used for tabs other than recommend and 全部. Requests this tab's lives directly through
	 * Retrofit (status 0,1, this tab's pageSize, the shared paging cursor) and adds a type-6 row
	 * if any came back. It then requests the course page, and does so on failure too, so the list
	 * still loads without lives.
	 */
	private void loadLiveList() {
		Map<String, Object> params = new HashMap<>();
		params.put("currentAuthorId", "" + AppPreferences.getInstance().getUserIdLong());
		params.put("status", "0,1");
		params.put("pageNum", "" + pageNum);
		params.put("pageTime", "" + pageTime);
		params.put("pageSize", "" + pageSize);
		// The request runs on the io scheduler and the callbacks on the main thread, where
		// typeItems and the adapter are touched.
		RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class).getLiveList(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<InfoResult<BaseInfo>>() {
							   @Override
							   public void accept(InfoResult<BaseInfo> result) throws Exception {
								   BaseInfo baseInfo1 = result.getData();
								   if (baseInfo1.getLiveList() != null && baseInfo1.getLiveList().size() > 0) {
									   MainTypeInfo typeInfo = new MainTypeInfo();
									   typeInfo.setType(6);
									   typeInfo.setLiveInfos(baseInfo1.getLiveList());
									   typeItems.add(typeInfo);
								   }
								   pageIndex = 0;
								   presenter.requestCourseList(pageIndex, classifyTag, pageNum, pageTime, pageSize);
							   }
						   },
						new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								pageIndex = 0;
								presenter.requestCourseList(pageIndex, classifyTag, pageNum, pageTime, pageSize);
							}
						});
	}

	@Override
	protected void onResultError(int id, Object obj, String msg, String errorMsg) {
		super.onResultError(id, obj, msg, errorMsg);
		// When a step of the refresh chain fails, the next step still runs, so one failed request
		// does not stop the list from loading.
		switch (id) {
			case R.id.post_enter_live_room:
				ToastUtils.showShort(errorMsg);
				break;
			case R.id.post_generate_user_sigforlive:
				ToastUtils.showShort(errorMsg);
				break;
			// Same as the success path, because the banner row does not depend on the response.
			case R.id.get_banner:
				MainTypeInfo bannerInfo = new MainTypeInfo();
				bannerInfo.setType(2);
				bannerInfo.setTag(tagIds);
				typeItems.add(bannerInfo);
				presenter.requestLiveList("0,1", pageNum, pageTime, 4);
				break;
			case R.id.get_live_list:
				pageIndex = 0;
				presenter.requestCourseList(pageIndex, classifyTag, pageNum, pageTime, pageSize);
				break;
			// Shows whatever rows the earlier steps collected.
			case R.id.get_course_list:
				refreshItems();
				break;
		}
	}

	/**
	 * Returns a LinkedHashMap with the entries in ascending key order; keys inserted as 2, 0, 1
	 * come out as 0, 1, 2. Subtracting keys cannot overflow, since they are sub-tag indices
	 * counting up from 0.
	 */
	private Map<Integer, Object> sortByKey(Map<Integer, Object> obj) {
		List<Map.Entry<Integer, Object>> list = new ArrayList<>(obj.entrySet());
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareEntries((Map.Entry<Integer, Object>) o1, (Map.Entry<Integer, Object>) o2);
			}

			public int compareEntries(Map.Entry<Integer, Object> o1, Map.Entry<Integer, Object> o2){
				return o1.getKey() - o2.getKey();
			}
		});
		// LinkedHashMap keeps the sorted order when iterated.
		Map<Integer, Object> result = new LinkedHashMap<>();
		for (Map.Entry<Integer, Object> obj1 : list) {
			result.put(obj1.getKey(), obj1.getValue());
		}
		return result;
	}

	/**
	 * Needs more than one sub-tag. The first is already shown as the type-3 section, so it is
	 * removed and a four-course request goes out for each remaining one. With one sub-tag or none,
	 * the list is shown straight away.
	 */
	private void loadCourseTags(final List<MainTagInfo> buffers){
		// Works on a copy, so recommendTags keeps its first entry for the next refresh.
		List<MainTagInfo> temps = new ArrayList<>();
		temps.addAll(buffers);
		Map<String, Object> params;
		if(temps.size() > 1){
			temps.remove(0);
			// Clears results from an earlier refresh so the completion count starts at zero.
			courseMap.clear();
			for (int i = 0; i < temps.size(); i++) {
				params = new HashMap<>();
				params.put("firstCategoryId", "" + temps.get(i).getId());
				params.put("pageNum", "1");
				params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
				params.put("pageSize", "" + 4);
				// Captured per request so each response is filed under its own sub-tag index,
				// whatever order the answers arrive in.
				final int position = i;
				final List<MainTagInfo> finalTemps = temps;
				RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class).getCourseList(params)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<InfoResult<BaseMainCourseInfo>>() {
									   @Override
									   public void accept(InfoResult<BaseMainCourseInfo> baseMainCourseInfoInfoResult) throws Exception {
										   BaseMainCourseInfo courseInfo = baseMainCourseInfoInfoResult.getData();
										   // A null course list is stored as an empty list, which
										   // counts toward completion but adds no rows.
										   if (courseInfo.getCourseList() != null) {
											   courseMap.put(position, courseInfo.getCourseList());
										   } else {
											   List<MainCourseInfo> infos = new ArrayList<>();
											   courseMap.put(position, infos);
										   }
										   // Every response checks whether all requests have
										   // answered; only the last one to arrive builds the
										   // rows.
										   showCourseTagsIfComplete(finalTemps);
									   }
								},
								new Consumer<Throwable>() {
									@Override
									public void accept(Throwable throwable) throws Exception {
										// HashMap accepts a null value, so the failed index still
										// counts as answered and is skipped when rows are built.
										courseMap.put(position, null);
										showCourseTagsIfComplete(finalTemps);
									}
								});
			}
		} else {
			refreshItems();
		}
	}

	/**
	 * Once courseMap holds one entry per sub-tag, builds type-4 rows group by group in sub-tag
	 * order and shows the list. With 3 sub-tags, the first two answers return at once and the
	 * third builds all the rows.
	 */
	private void showCourseTagsIfComplete(List<MainTagInfo> finalTemps) {
		if (courseMap.size() == finalTemps.size()) {
			// Answers arrive in any order, so entries are sorted by index to keep the sections in
			// tag order.
			courseMap = sortByKey(courseMap);
			for (Map.Entry<Integer, Object> entry : courseMap.entrySet()) {
				List<MainCourseInfo> temps = (List<MainCourseInfo>) entry.getValue();
				if (temps != null && temps.size() > 0) {
					for (int i = 0; i < temps.size(); i++) {
						MainTypeInfo typeInfo = new MainTypeInfo();
						typeInfo.setType(4);
						typeInfo.setCourseInfo(temps.get(i));
						if (i == 0) {
							typeInfo.setFirst(true);
							// The first course of each group carries its sub-tag, looked up in
							// finalTemps by the map key.
							typeInfo.getCourseInfo().setMainTagInfo(finalTemps.get(entry.getKey()));
						} else if (i == temps.size() - 1) {
							typeInfo.setLast(true);
						} else {
							typeInfo.setFirst(false);
							typeInfo.setLast(false);
						}
						typeItems.add(typeInfo);
					}
				}
			}
			refreshItems();
		}
	}

	/**
	 * Pushes typeItems into the adapter. After a refresh the rows replace the adapter's data, and
	 * an empty result becomes one type-5 row. After a load-more they are appended, and an empty
	 * page undoes the pageNum increment.
	 */
	void refreshItems(){
		if (refreshing) {
			if (typeItems.size() == 0){
				MainTypeInfo typeInfo = new MainTypeInfo();
				typeInfo.setType(5);
				typeItems.add(typeInfo);
			}
			adapter.getData().clear();
			adapter.addData(typeItems);
			refreshLayout.finishRefresh();
			refreshLayout.resetNoMoreData();
		} else {
			if(typeItems.size() == 0){
				pageNum--;
			}
			adapter.addData(typeItems);
			refreshLayout.finishLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Camera, microphone and storage permissions, all required before entering a live room.
	 */
	private static final String[] PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			android.Manifest.permission.READ_EXTERNAL_STORAGE};

	/**
	 * EasyPermissions calls this method again for request code 124 once every permission is
	 * granted, so the sig request also runs after the grant dialog.
	 */
	@AfterPermissionGranted(124)
	public void cameraPermissionsTask(){
		if(hasPermissions()){
			{
				presenter.requestLiveUserSig();
			}
		} else{
			EasyPermissions.requestPermissions(MainListFragment.this, getString(R.string.easy_permissions), 124, PERMISSIONS);
		}
	}

	private boolean hasPermissions(){
		return EasyPermissions.hasPermissions(getActivity(), PERMISSIONS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
		// onPermissionsDenied and the @AfterPermissionGranted method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Only logs; the flow continues through cameraPermissionsTask's annotation.
		Log.d("权限", "onPermissionsGranted:" + requestCode + ":" + perms.size());
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// A permanently denied permission can only be changed in app settings, so a dialog offers
		// that screen. Its result comes back to onActivityResult under the default settings code.
		if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
			new AppSettingsDialog.Builder(getActivity())
					.setTitle("允许权限")
					.setRationale("没有该权限，此应用程序部分功能可能无法正常工作。打开应用设置界面以修改应用权限")
					.setPositiveButton("去设置")
					.setNegativeButton("取消")
					.setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE)
					.build()
					.show();
		} else {
			ToastUtils.showShort("没有摄像头和麦克风权限，无法进入直播间！");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// On return from the settings screen the sig is requested directly, without calling
		// hasPermissions again.
		if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			presenter.requestLiveUserSig();
		}
	}

	/**
	 * Queries the live list in one of two modes. Type 0 looks up one live by id before entry; it
	 * stores the fresh copy in currentLive and starts the permission check, or shows a toast when
	 * nothing comes back. Type 1 refreshes the live row in place: it updates the type-6 row,
	 * inserts one after the banner row when none exists, or removes it when the query returns
	 * none.
	 */
	private void fetchLive(int liveId, final int type) {
		Map<String, Object> params = new HashMap<>();
		// Type 1 asks for the first 4 lives with status 0 or 1, the same query the refresh chain
		// uses for its live row; type 0 filters by liveId.
		if(type == 1) {
			params.put("status", "0,1");
			params.put("pageNum", "1");
			params.put("pageTime", "0");
			params.put("pageSize", "4");
		} else {
			params.put("liveId", "" + liveId);
			params.put("pageNum", "1");
		}
		params.put("currentAuthorId", "" + AppPreferences.getInstance().getUserIdLong());
		RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class).getLiveList(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<InfoResult<BaseInfo>>() {
							   @Override
							   public void accept(InfoResult<BaseInfo> result) throws Exception {
								   BaseInfo baseInfo1 = result.getData();
								   if (baseInfo1.getLiveList() != null && baseInfo1.getLiveList().size() > 0) {
									   if(type == 1){
										   //状态刷新
										   liveItemShown = false;
										   // Positions found in typeItems are used as adapter
										   // positions, which relies on typeItems holding the same
										   // rows, in the same order, as the adapter.
										   for (int i = 0; i < typeItems.size(); i++) {
											   if(typeItems.get(i).getItemType() == 6) {
												   //更新直播
												   typeItems.get(i).setLiveInfos(baseInfo1.getLiveList());
												   adapter.notifyItemChanged(i);
												   // Set when a live row already exists, so the insert
												   // branch is skipped. Each status refresh clears it first.
												   liveItemShown = true;
												   break;
											   }
										   }
										   if(!liveItemShown) {
											   //插入直播item
											   MainTypeInfo temp = new MainTypeInfo();
											   temp.setType(6);
											   temp.setLiveInfos(baseInfo1.getLiveList());
											   // The new live row goes right after the banner (type
											   // 2) row, in both typeItems and the adapter data; if
											   // there is no banner row, nothing is inserted.
											   for (int i = 0; i < typeItems.size(); i++) {
												   if(typeItems.get(i).getItemType() == 2){
													   typeItems.add(i + 1, temp);
													   adapter.getData().add(i + 1,temp);
													   adapter.notifyItemInserted(i + 1);
													   break;
												   }
											   }
										   }
									   } else {
										   //接口查询刷新后的直播
										   currentLive = baseInfo1.getLiveList().get(0);
										   cameraPermissionsTask();
									   }
								   } else {
									   if(type == 1){
										   //删除直播item
										   liveItemShown = false;
										   // Removes the first live row and rebinds the rows below
										   // it so their positions update; nothing is rebound when
										   // the removed row was the last.
										   for (int i = 0; i < typeItems.size(); i++) {
											   if(typeItems.get(i).getItemType() == 6) {
												   typeItems.remove(i);
												   adapter.notifyItemRemoved(i);
												   adapter.getData().remove(i);
												   if(i != adapter.getData().size()) {
													   adapter.notifyItemRangeChanged(i,adapter.getData().size() - i);
												   }
												   break;
											   }
										   }
									   } else {
										   // Type 0 with no match: the live no longer exists, so
										   // the user is told to refresh.
										   ToastUtils.showShort("此直播间已失效 从刷新列表");
									   }
								   }
							   }
						   },
						new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								// Any network failure, in either mode, shows the same toast.
								ToastUtils.showShort("此直播间已失效 从刷新列表");
							}
						});
	}
}
