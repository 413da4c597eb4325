/*
 * Shows notices in a pull-to-refresh RecyclerView with load-more paging, sharing its layout and
 * flow with the email screen but requesting type 1. onCreate sets up the title, then the list,
 * adapters and NoticeHelper, then the refresh and load-more listeners, which need the frame layout
 * found in the list setup. onStart and each pull-down restart at page 1; each load-more posts a
 * 700 ms delayed request for the next page. Results arrive in showNewsList, which swaps in the new
 * list and compares its size with NoticeDataModel's news total to allow further loading.
 */
package com.galdelor.wwj.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.NoticeNewsAdapter;
import com.galdelor.wwj.helper.NoticeHelper;
import com.galdelor.wwj.model.NoticeDataModel;
import com.galdelor.wwj.model.NoticeEmailsInfo;
import com.galdelor.wwj.model.NoticeNewsInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.presenters.viewinface.NoticeView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;
import com.galdelor.wwj.views.loadmore.AppLoadingMoreFooter;

import java.util.ArrayList;

/** 公告相关内容页面 **/
public class ActivityMsgNews extends BaseActivity implements NoticeView {

	private static final String TAG = ActivityMsgNews.class.getSimpleName();

	// 1: notice, 2: email
	private int mNoticeType = 1;

	/**
	 * Built in initDataInfo and nulled in onDestroy; getNoticeNewsViewData skips its request once
	 * it is null.
	 */
	private NoticeHelper mHelper;
	private PtrClassicFrameLayout mPtrClassicFrameLayout;
	private RecyclerView mRecyclerView;
	private RecyclerAdapterWithHF mAdapter;

	/**
	 * The same instance feeds NoticeNewsAdapter; it is cleared and refilled in place, never
	 * replaced after creation.
	 */
	private ArrayList<NoticeNewsInfo> mData;
	private NoticeNewsAdapter mNewsAdapter;

	/**
	 * Page to request next: reset to 1 by a refresh and incremented just before each load-more
	 * request.
	 */
	private int mPageNum = 1;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_act_msg_view);

		initViews();
		initDataInfo();

		// Depends on initDataInfo having found mPtrClassicFrameLayout; before that the null check
		// would leave no listeners set.
		initPtrFrameLayoutEvent();
	}

	/**
	 * 初始化数据信息
	 */
	private void initDataInfo() {
		if (mData == null) {
			mData = new ArrayList<NoticeNewsInfo>();
		}

		mHelper = new NoticeHelper(this);

		mNewsAdapter = new NoticeNewsAdapter(this, mData);
		mNewsAdapter.setOnItemClickListener(mItemClickListener);

		mAdapter = new RecyclerAdapterWithHF(mNewsAdapter);

		mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.notice_msg_ptr_frame_layout);
		mRecyclerView = (RecyclerView) findViewById(R.id.notice_msg_recycler_view);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * 初始化信息显示
	 */
	private void initViews() {
		ImageText mImageText = (ImageText) findViewById(R.id.notice_msg_title_bar_it);

		if (mImageText != null) {

			RelativeLayout mLayoutLeft = (RelativeLayout) mImageText.findViewById(R.id.layout_back_left);
			if (mLayoutLeft != null) {
				mLayoutLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityMsgNews.this.finish();
					}
				});
			}

			TextView mTitle = (TextView) mImageText.findViewById(R.id.frag_it_text);
			if (mTitle != null) {

				String mTitleStr = "";

				// mNoticeType is 1 here, so the notice title is chosen; other values would leave
				// the title blank.
				if (1 == mNoticeType) {
					mTitleStr = getString(R.string.personal_notice);
				} else if (2 == mNoticeType) {
					mTitleStr = getString(R.string.personal_email);
				}
				mTitle.setText(mTitleStr);
			}
		}
	}

	private void initPtrFrameLayoutEvent() {
		if (mPtrClassicFrameLayout != null) {
			mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					getNoticeNewsViewData();
				}
			});

			mPtrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void loadMore() {
					// Delays the page request by 700 ms; mPageNum is raised inside run(), so a
					// post removed in onDestroy never changes the page.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPageNum++;
							mHelper.getNoticeListData(mNoticeType, mPageNum);
						}
					}, 700);
				}
			});

			AppLoadingMoreFooter mAppLoadingMoreFooter = new AppLoadingMoreFooter();
			mPtrClassicFrameLayout.setFooterView(mAppLoadingMoreFooter);
		}
	}

	@Override
	public void onStart() {

		// Fetched on each onStart, so coming back to the screen shows page 1 again.
		getNoticeNewsViewData();

		super.onStart();
	}

	/**
	 * 获取相关数据
	 */
	private void getNoticeNewsViewData() {
		if (mHelper != null) {

			// Back to page 1 with an emptied list, so a following load-more requests page 2.
			mPageNum = 1;
			mData.clear();
			mAdapter.notifyDataSetChanged();
			mHelper.getNoticeListData(mNoticeType, mPageNum);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (mHelper != null) {
			mHelper.onDestory();

			mHelper = null;
		}
		// Removes queued load-more posts whose run() would call mHelper after it was set to null.
		mHandler.removeCallbacksAndMessages(null);

		mAdapter = null;
		mNewsAdapter = null;

		super.onDestroy();
	}

	/**
	 * 刷新消息列表view
	 */
	private void refreshCurrentView() {
		// Skipped after onDestroy has cleared mAdapter.
		if (mAdapter != null) {
			View mEmptyLayout = findViewById(R.id.notice_mails_empty_view_layout);
			if (mEmptyLayout != null) {
				// The empty-state view is shown only while mData has no items.
				mEmptyLayout.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showNewsList(RequestBackInfo respInfo, ArrayList<NoticeNewsInfo> infos) {

		// The delivered list replaces the current rows rather than being added to them.
		mData.clear();
		mData.addAll(infos);
		refreshCurrentView();

		// On a failed request the refresh indicator stops, load-more is disabled and the error
		// text is shown as a toast.
		if (NetUtils.isNetResultError(this, respInfo)) {

			mPtrClassicFrameLayout.refreshComplete();
			mPtrClassicFrameLayout.setLoadMoreEnable(false);
			Toast.makeText(this, respInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
		} else {
			// Only when page 1 came back does the pull-down finish and load-more reopen.
			if (1 == mPageNum) {
				mPtrClassicFrameLayout.refreshComplete();
				mPtrClassicFrameLayout.setLoadMoreEnable(true);
			}

			// Load-more stays on while fewer rows are shown than the model's news total: 10 of 30
			// keeps it on, 30 of 30 ends it.
			boolean isLoadMoreEnable = mData.size() < NoticeDataModel.getInstance().mNewsTotalVal ? true : false;
			mPtrClassicFrameLayout.loadMoreComplete(isLoadMoreEnable);
		}
	}

	@Override
	public void showEmailsList(RequestBackInfo respInfo, ArrayList<NoticeEmailsInfo> infos) {
	}

	/** 列表点击项 **/
	private ItemClickListener mItemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(View viewClicked, int position) {

			// Looks up the clicked item in NoticeDataModel's news list by position, so that list
			// must match the rows' order; the detail page gets type 1, the position and the
			// NewsID.
			ArrayList<NoticeNewsInfo> mNewsData = NoticeDataModel.getInstance().getNewsListData();
			NoticeNewsInfo mInfo = mNewsData.get(position);
			ActivityNoticeDetail.actionStart(ActivityMsgNews.this, 1, position, mInfo.NewsID);
		}
	};

}
