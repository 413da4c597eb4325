/*
 * Shows the user's emails in a pull-to-refresh RecyclerView that pages with load-more. onCreate
 * builds the title bar, then the list, adapters and NoticeHelper, then wires the refresh and
 * load-more listeners. Every onStart and every pull-down reset to page 1 and ask the helper for
 * data; each load-more waits 700 ms, raises mPageNum and asks for the next page. Results come back
 * through the NoticeView callback showEmailsList, which replaces the list and uses
 * NoticeDataModel's email total to decide whether more pages remain. onDestroy releases the helper
 * and drops pending load-more posts.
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
import com.galdelor.wwj.adapters.NoticeEmailsAdapter;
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

public class ActivityMsgEmail extends BaseActivity implements NoticeView {

	private static final String TAG = ActivityMsgEmail.class.getSimpleName();

	// 1: notice, 2: email
	private int mNoticeType = 2;

	/**
	 * Created in initDataInfo with this activity passed in, and set to null in onDestroy; the null
	 * check in getNoticeMailsViewData relies on that.
	 */
	private NoticeHelper mHelper;
	private PtrClassicFrameLayout mPtrClassicFrameLayout;
	private RecyclerView mRecyclerView;
	private RecyclerAdapterWithHF mAdapter;

	/**
	 * Backing list handed to NoticeEmailsAdapter in initDataInfo; after creation it is only
	 * cleared and refilled in place, never reassigned.
	 */
	private ArrayList<NoticeEmailsInfo> mData;
	private NoticeEmailsAdapter mEmailsAdapter;

	/**
	 * Page being requested: 1 after each refresh, raised by one per load-more, so the second
	 * load-more after a refresh asks for page 3.
	 */
	private int mPageNum = 1;

	/**
	 * Bound to the looper of the thread that constructs the activity; it carries the delayed
	 * load-more requests.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_act_msg_view);

		initViews();
		initDataInfo();

		// Must follow initDataInfo, which looks up mPtrClassicFrameLayout; called earlier, its
		// null check would skip wiring refresh and load-more.
		initPtrFrameLayoutEvent();
	}

	/**
	 * 初始化数据信息
	 */
	private void initDataInfo() {
		if (mData == null) {
			mData = new ArrayList<NoticeEmailsInfo>();
		}

		mHelper = new NoticeHelper(this);

		mEmailsAdapter = new NoticeEmailsAdapter(this, mData);
		mEmailsAdapter.setOnItemClickListener(mItemClickListener);

		mAdapter = new RecyclerAdapterWithHF(mEmailsAdapter);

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
						ActivityMsgEmail.this.finish();
					}
				});
			}

			TextView mTitle = (TextView) mImageText.findViewById(R.id.frag_it_text);
			if (mTitle != null) {

				String mTitleStr = "";

				// The title follows mNoticeType; with a value other than 1 or 2 the title stays an
				// empty string.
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
					getNoticeMailsViewData();
				}
			});

			mPtrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void loadMore() {
					// The request runs 700 ms later on mHandler; onDestroy removes such pending
					// posts because run() calls mHelper, which is null after destroy.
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

		// Runs on every onStart, so returning to this screen, for example from the detail page,
		// reloads from page 1.
		getNoticeMailsViewData();
		super.onStart();
	}

	/**
	 * 获取相关数据
	 */
	private void getNoticeMailsViewData() {
		if (mHelper != null) {
			// Resetting to 1 makes the next load-more ask for page 2; clearing and notifying
			// empties the rows at once while the request is out.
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
		// Drops any queued load-more Runnable, which would otherwise call the nulled mHelper.
		mHandler.removeCallbacksAndMessages(null);

		mAdapter = null;
		mEmailsAdapter = null;

		super.onDestroy();
	}

	/**
	 * 刷新消息列表view
	 */
	private void refreshCurrentView() {
		// mAdapter is null after onDestroy, so a late result leaves the views untouched here.
		if (mAdapter != null) {
			View mEmptyLayout = findViewById(R.id.notice_mails_empty_view_layout);
			if (mEmptyLayout != null) {
				mEmptyLayout.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showNewsList(RequestBackInfo respInfo, ArrayList<NoticeNewsInfo> infos) {
	}

	@Override
	public void showEmailsList(RequestBackInfo respInfo, ArrayList<NoticeEmailsInfo> infos) {
		// Replaces the whole list with infos instead of appending, so the rows are exactly what
		// this callback delivered.
		mData.clear();
		mData.addAll(infos);
		refreshCurrentView();

		if (NetUtils.isNetResultError(this, respInfo)) {

			mPtrClassicFrameLayout.refreshComplete();
			mPtrClassicFrameLayout.setLoadMoreEnable(false);
			Toast.makeText(this, respInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
		} else {
			// Only a page-1 result ends the pull-down animation and turns load-more back on, which
			// an earlier error may have switched off.
			if (1 == mPageNum) {
				mPtrClassicFrameLayout.refreshComplete();
				mPtrClassicFrameLayout.setLoadMoreEnable(true);
			}

			// More pages remain while the row count is below the model's email total: 20 rows of
			// 25 keeps load-more on, 25 of 25 turns it off.
			boolean isLoadMoreEnable = mData.size() < NoticeDataModel.getInstance().mEmailsTotalVal ? true : false;
			mPtrClassicFrameLayout.loadMoreComplete(isLoadMoreEnable);
		}
	}

	/** 列表点击项 **/
	private ItemClickListener mItemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(View viewClicked, int position) {

			// position indexes NoticeDataModel's email list, not mData, so both must hold the same
			// order; the detail page gets type 2, the position and the EmailID.
			ArrayList<NoticeEmailsInfo> mEmailsData = NoticeDataModel.getInstance().getEmailsListData();
			NoticeEmailsInfo mInfo = mEmailsData.get(position);
			ActivityNoticeDetail.actionStart(ActivityMsgEmail.this, 2, position, mInfo.EmailID);
		}
	};

}
