/*
 * Shows a paged list of notices, either news (type 1) or emails (type 2), in a pull frame that
 * offers only load-more. The owner calls refreshCurViewData before the view is built to set the
 * type and the item click listener. onCreateView then picks the matching adapter, wraps it for the
 * footer and creates NoticeHelper. Each start or visibility change while visible clears both lists
 * and asks for page 1, and load-more asks for the next page after a delay. Results return through
 * showNewsList or showEmailsList, which replace the list, toggle the empty view and set the footer
 * state.
 */
package com.galdelor.wwj.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.NoticeEmailsAdapter;
import com.galdelor.wwj.adapters.NoticeNewsAdapter;
import com.galdelor.wwj.helper.NoticeHelper;
import com.galdelor.wwj.model.NoticeDataModel;
import com.galdelor.wwj.model.NoticeEmailsInfo;
import com.galdelor.wwj.model.NoticeNewsInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.presenters.viewinface.NoticeView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.loadmore.AppLoadingMoreFooter;

import java.util.ArrayList;

public class NoticeMailsFragment extends Fragment implements NoticeView{
    private static final String                 TAG = NoticeMailsFragment.class.getSimpleName();

    // Fields
    private RecyclerView                        mRecyclerView;
    private ItemClickListener                   mItemClickListener;
    private PtrClassicFrameLayout               mPtrClassicFrameLayout;
    private RecyclerAdapterWithHF               mAdapter;
    private NoticeHelper                        mHelper;
    private ArrayList<NoticeNewsInfo>           mNewsData;
    private NoticeNewsAdapter                   mNewsAdapter;
    private ArrayList<NoticeEmailsInfo>         mEmailsData;
    private NoticeEmailsAdapter                 mEmailsAdapter;
    /**
     * Read in onCreateView to choose the adapter, and in each request and empty-view check;
     * changing it after the view is built changes what is requested but not which adapter is
     * shown.
     */
    private int                                 mNoticeType     = 1;        /** 根据公告页面的标签来决定当前查询的公告列表 1为新闻公告，2为邮件公告 */
    /**
     * initDataInfo sets it back to 1 and each load-more raises it by one; a page-1 result is what
     * turns load-more back on.
     */
    private int                                 mPageNum        = 1;        /** 因为需要验证是不是第一次，所以这里取1   检查当前需要加载的页码 */
    /**
     * Runs the delayed load-more requests; onDestroy removes any still pending.
     */
    private Handler                             mHandler        = new Handler();
    private boolean                             mIsVisible      = false;

    /**
     * 根据标签的选则改变是否用户可见
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        getNoticeMailsViewData();
    }

    /***
     * 根据当前的类型和页数获取最新的数据
     */
    private void getNoticeMailsViewData(){
        // mHelper is only created in onCreateView, so a visibility change before the view exists
        // sends nothing and onStart makes the first request. Both lists are cleared and the
        // adapter notified first, so old rows vanish before page 1 arrives.
        if(mIsVisible && mHelper != null){
            initDataInfo();
            mAdapter.notifyDataSetChanged();
            mHelper.getNoticeListData(mNoticeType, mPageNum);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflate-and-wire block runs only when getView() returns null; initDataInfo runs
        // either way, so both lists start empty.
        View view = getView();

        initDataInfo();
        if (view == null) {
            view = inflater.inflate(R.layout.frag_notice_mails_view, container, false);
            mHelper = new NoticeHelper(this);

            // 获取PtrClassicFrameLayout 和 RecyclerView
            mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.notice_msg_ptr_frame_layout);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.notice_msg_recycler_view);

            // 初始化数据
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Only the adapter for the current type is created, around the list the result
            // callbacks later fill; any other type leaves mAdapter unset.
            if(1 == mNoticeType){
                if(mNewsData == null){
                    mNewsData = new ArrayList<>();
                }
                mNewsAdapter = new NoticeNewsAdapter(getActivity(), mNewsData);
                mNewsAdapter.setOnItemClickListener(mItemClickListener);
                mAdapter = new RecyclerAdapterWithHF(mNewsAdapter);
            }else if(2 == mNoticeType){
                if(mEmailsAdapter == null){
                    mEmailsData = new ArrayList<>();
                }
                mEmailsAdapter = new NoticeEmailsAdapter(getActivity(), mEmailsData);
                mEmailsAdapter.setOnItemClickListener(mItemClickListener);
                mAdapter = new RecyclerAdapterWithHF(mEmailsAdapter);
            }
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setFocusable(true);
            // Called while getView() is still null, the only case in which the handlers are
            // installed.
            initPtrFrameLayoutEvent();
        }
        return view;
    }

    private void initDataInfo() {
        // 每次都从最新开始刷新整个列表
        mPageNum = 1;
        if(mNewsData == null){
            mNewsData = new ArrayList<>();
        }
        mNewsData.clear();
        if(mEmailsData == null){
            mEmailsData = new ArrayList<>();
        }
        mEmailsData.clear();
    }

    /***
     * 初始化PtrClassicFrameLayout相关事件
     */
    private void initPtrFrameLayoutEvent(){
        if(getView() == null){
            // checkCanDoRefresh returns false, so a pull-down never starts a refresh; data comes
            // only from page-1 requests and load-more.
            mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {

                }
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return false;
                }
            });
            mPtrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // After 700 ms the page number is raised and the next page of the same type is
                    // requested; with page 1 shown, the request is for page 2.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPageNum++;
                            mHelper.getNoticeListData(mNoticeType, mPageNum);
                        }
                    }, 700);
                }
            });
            mPtrClassicFrameLayout.setFooterView(new AppLoadingMoreFooter());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /*-------------------------------------------------- 实现NoticeView接口 --------------------------------------------------*/

    /**
     * 直接在这里面对ADAPTER进行数据的更新
     * @param resultBackInfo 返回的结果
     * @param newsData  返回的新闻公告列表
     */
    @Override
    public void showNewsList(RequestBackInfo resultBackInfo, ArrayList<NoticeNewsInfo> newsData) {
        // The list ends up holding exactly what the helper returned for this request, not that
        // plus earlier rows.
        mNewsData.clear();
        mNewsData.addAll(newsData);

        // 这里调用能够使得无内容的时候正常显示当前界面
        refreshCurrentView();

        // On failure the refresh indicator is closed and load-more turned off; the toast appears
        // only while the page is visible.
        if(NetUtils.isNetResultError(getActivity(), resultBackInfo)){
            mPtrClassicFrameLayout.refreshComplete();
            mPtrClassicFrameLayout.setLoadMoreEnable(false);
            if(mIsVisible){
                Toast.makeText(getActivity(), resultBackInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // A page-1 result turns load-more back on, which an earlier failure may have turned off.
        if(1 == mPageNum){
            mPtrClassicFrameLayout.refreshComplete();
            mPtrClassicFrameLayout.setLoadMoreEnable(true);
        }
        // The flag is true while fewer items are held than the total kept in NoticeDataModel; 20
        // held of 25 gives true, 25 of 25 gives false.
        mPtrClassicFrameLayout.loadMoreComplete(mNewsData.size() < NoticeDataModel.getInstance().mNewsTotalVal);
    }

    /**
     * 直接在这里面对ADAPTER进行数据的更新
     * @param resultBackInfo 返回的结果
     * @param mailsData 返回的邮件公告列表
     */
    @Override
    public void showEmailsList(RequestBackInfo resultBackInfo, ArrayList<NoticeEmailsInfo> mailsData) {
        // Same flow as showNewsList, using the email list and the email total.
        mEmailsData.clear();
        mEmailsData.addAll(mailsData);

        // 这里调用能够使得无内容的时候正常显示当前界面
        refreshCurrentView();

        if(NetUtils.isNetResultError(getActivity(), resultBackInfo)){
            mPtrClassicFrameLayout.refreshComplete();
            mPtrClassicFrameLayout.setLoadMoreEnable(false);
            if(mIsVisible){
                Toast.makeText(getActivity(), resultBackInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if(1 == mPageNum){
            mPtrClassicFrameLayout.refreshComplete();
            mPtrClassicFrameLayout.setLoadMoreEnable(true);
        }
        mPtrClassicFrameLayout.loadMoreComplete(mEmailsData.size() < NoticeDataModel.getInstance().mEmailsTotalVal);
    }


    /*-------------------------------------------------- 其他辅助函数 --------------------------------------------------*/

    /**
     * 设置项点击监听（仅在尚未设置时）和当前公告类型
     * @param itemClickListener 项点击事件信息
     * @param noticeType 刷新的页面类型 1为新闻，2为邮件
     */
    public void refreshCurViewData(ItemClickListener itemClickListener, int noticeType) {
        // Only the first listener is kept, since the adapters take it in onCreateView; the type is
        // overwritten on every call.
        if(mItemClickListener == null){
            mItemClickListener = itemClickListener;
        }
        mNoticeType = noticeType;
    }

    /**
     * Shows the empty layout when the list for the current type has no items and hides it
     * otherwise, then redraws the list.
     */
    private void refreshCurrentView(){
        // mAdapter is non-null only between view creation and onDestroy; the view can go first.
        if(mAdapter != null && getView() != null){
            View emptyView = getView().findViewById(R.id.notice_mails_empty_view_layout);
            if(null != emptyView){
                if(1 == mNoticeType){
                    emptyView.setVisibility(mNewsData.isEmpty() ? View.VISIBLE : View.GONE);
                }else if(2 == mNoticeType){
                    emptyView.setVisibility(mEmailsData.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        // Each start with the page visible reloads from page 1.
        getNoticeMailsViewData();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming shown again only redraws the held data; no request is made.
        if(!hidden){
            refreshCurrentView();
        }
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
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pending load-more runs are removed because they would call mHelper, which is null from
        // here on; with mAdapter null, refreshCurrentView no longer redraws.
        if(mHelper != null){
            mHelper.onDestory();
            mHelper = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mAdapter = null;
        super.onDestroy();
    }
}
