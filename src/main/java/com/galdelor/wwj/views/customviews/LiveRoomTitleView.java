/*
 * Shows the live room's title bar from one inflated layout: a user-avatar list, a back button, the
 * current player's avatar and name, and the queue and watcher counts. Every child is looked up
 * once in the constructor, and every refresh method checks for null before writing.
 * ResetRoomTitleViewInfo clears the counts, avatar and name by calling the same refresh methods
 * with zero and empty values.
 */
package com.galdelor.wwj.views.customviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.utils.UIUtils;

public class LiveRoomTitleView extends RelativeLayout {

    /**
     * Public so the host can attach an adapter and click handling; this class only looks them up.
     */
    public RecyclerView mHeadRecyclerView;
    public ImageView  mCloseRoomView;

    private RelativeLayout  m_CurUserRLY;
    private TextView        mQueueUsersView;
    private RelativeLayout  mWatchUsersRLY;
    private TextView        mWatchUsersView;

    public LiveRoomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.live_room_title_view, this, true);

        mHeadRecyclerView = (RecyclerView)findViewById(R.id.recy_titlebar_user_view);
        mCloseRoomView = (ImageView)findViewById(R.id.live_back_btn);

        m_CurUserRLY = (RelativeLayout)findViewById(R.id.live_room_show_current_user);
        mQueueUsersView = (TextView)findViewById(R.id.live_room_queue_tv);
        mWatchUsersRLY = (RelativeLayout)findViewById(R.id.live_room_watch_rly);
        mWatchUsersView = (TextView)findViewById(R.id.live_watch_live_tv);
    }

    /**
     * A count of zero or less clears the text; for example, 5 shows 5 followed by the queue suffix
     * resource.
     */
    public void refreshRoomQueueUserInfo(int queueNum){
        if(mQueueUsersView != null){
            String info = (queueNum > 0) ?
                    (queueNum + getResources().getString(R.string.live_room_queue_num)) : "";
            mQueueUsersView.setText(info);
        }
    }

    /**
     * A count of zero or less clears the text and makes the watcher container INVISIBLE, which
     * keeps its space; the container is only touched when the text view exists.
     */
    public void refreshRoomWatchUserInfo(int watchUsersNum){
        if(mWatchUsersView != null){
            String info = (watchUsersNum > 0) ?
                    (watchUsersNum + getResources().getString(R.string.live_room_watch_num)) : "";
            mWatchUsersView.setText(info);

            if(mWatchUsersRLY != null){
                mWatchUsersRLY.setVisibility(watchUsersNum > 0 ? View.VISIBLE:View.INVISIBLE);
            }
        }

    }

    public void refreshRoomUsesInfo(int queueNum,int watchUsersNum){
        refreshRoomQueueUserInfo(queueNum);
        refreshRoomWatchUserInfo(watchUsersNum);
    }

    /**
     * m_CurUserRLY only serves as a presence check; the image is searched across the whole view
     * and handed to UIUtils with the given address.
     */
    public void refreshCurUserHeadView(String head){
        if(m_CurUserRLY != null){
            ImageView headView = (ImageView)findViewById(R.id.live_user_head_Img);
            if(headView != null){
                UIUtils.RefreshSquareHeadPicFromWeb(headView, head);
            }
        }
    }

    /**
     * A null name is shown as empty text.
     */
    public void refreshCurUserHeadTxtInfo(String name){
        if(m_CurUserRLY != null){
            TextView headInfo = (TextView)findViewById(R.id.live_user_head_name);
            if(headInfo != null){
                headInfo.setText(name==null ? "":name);
            }
        }
    }

    /**
     * Zero counts clear both labels and hide the watcher container.
     */
    public void ResetRoomTitleViewInfo(){
        refreshRoomUsesInfo(0,0);//房间人数
        refreshCurUserHeadView("");//头像清空
        refreshCurUserHeadTxtInfo("");//名字清空
    }
}
