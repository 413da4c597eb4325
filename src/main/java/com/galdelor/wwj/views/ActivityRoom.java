/*
 * Shows the rooms of one doll-machine group: a header with the group's name, price per play,
 * machine count and picture, and a two-column grid of its machines. actionStart packs the group
 * and an enter value into the intent, and onCreate unpacks them and builds the views. Each onStart
 * asks RoomListHelper for the group's room list; showRoomItemList, the RoomListView callback,
 * refills the grid and may auto-enter a room. A tap on a grid item, or the automatic entry, merges
 * the item's server data with one of three fixed local Room entries and opens ActivityLiveRoom.
 */
package com.galdelor.wwj.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.Room;
import com.galdelor.wwj.Zego.PreferenceUtil;
import com.galdelor.wwj.adapters.RoomMacListAdapter;
import com.galdelor.wwj.helper.RoomListHelper;
import com.galdelor.wwj.model.HallGroupInfoJson;
import com.galdelor.wwj.model.LiveRoomInfo;
import com.galdelor.wwj.model.RoomItemInfoJson;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.presenters.viewinface.RoomListView;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.GrideSpaceItemDecoration;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;

import java.util.ArrayList;
import java.util.List;

/*
 * 娃娃机房间界面
 * */
public class ActivityRoom extends BaseActivity implements RoomListView{
	private static final String TAG = ActivityRoom.class.getSimpleName();
	private HallGroupInfoJson mHallGroupInfoJson;
	private RecyclerView mRecyclerView;
	private ArrayList<RoomItemInfoJson> mRoomItemList;
	RoomMacListAdapter mRoomAdapter;
	private RoomListHelper mRoomListHelper;
	/**
	 * Filled only by initTestInfo with three fixed rooms; the click handler uses it only for its
	 * publish stream ID.
	 */
	private List<Room> mRoomList = null;
	private Handler mHandler = new Handler();
	/**
	 * Nonzero asks doEnterLiveRoom to open a room by itself; reset to 0 once that happens so it
	 * fires at most once per activity.
	 */
	private int mEnterVal = 0;
	private ItemClickListener mItemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(View v, int position) {
			// Wraps the grid position onto the three local rooms, e.g. position 4 gives 4 % 3 = 1,
			// the second room; the room name, ID and streams are then overwritten from the server
			// item at the unwrapped position.
			int pos = position%mRoomList.size();
			Room curRoom = mRoomList.get(pos);
			curRoom.roomName =  mRoomItemList.get(position).getRoomName();
			curRoom.roomID = mRoomItemList.get(position).getRoomID();
			curRoom.streamList.clear();
			curRoom.streamList.add(mRoomItemList.get(position).getRoomCameraS1());
			curRoom.streamList.add(mRoomItemList.get(position).getRoomCameraS2());
			LiveRoomInfo liveRoomItem = new LiveRoomInfo();
			liveRoomItem.roomName =  mRoomItemList.get(position).getRoomName();
			liveRoomItem.roomID = mRoomItemList.get(position).getRoomID();
			liveRoomItem.streamList.clear();
			liveRoomItem.streamList.add(mRoomItemList.get(position).getRoomCameraS1());
			liveRoomItem.streamList.add(mRoomItemList.get(position).getRoomCameraS2());
			// Only the publish stream ID comes from the local room; every other field comes from
			// the tapped server item or the group.
			liveRoomItem.publishStreamID = curRoom.publishStreamID;
			liveRoomItem.OnceCost = mHallGroupInfoJson.getOnceCost();
			// The tag must hold an Integer, which is unboxed here; doEnterLiveRoom sets it to 0
			// before calling this.
			int enterVal = (int) v.getTag();
			ActivityLiveRoom.actionStart(ActivityRoom.this, liveRoomItem, mRoomItemList.get(position),enterVal);
			AppLog.e(TAG, "position:" + position + ";enterVal:"+enterVal);
		}
	};
	public static void actionStart(BaseActivity ctx, HallGroupInfoJson item, int enterVal) {
		Intent intent = new Intent(ctx, ActivityRoom.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("groupInfo", item);
		// The int is autoboxed to Integer, which is Serializable, so onCreate reads it back with
		// getSerializableExtra and a cast.
		bundle.putSerializable("EnterValue", enterVal);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent itemData = getIntent();
		if(itemData != null){
			mHallGroupInfoJson = (HallGroupInfoJson) itemData.getSerializableExtra("groupInfo");
			mEnterVal = (int) itemData.getSerializableExtra("EnterValue");
			setContentView(R.layout.app_act_room);
			initRoomDollInfoView();
			initRoomListView();
		}else{
			Toast.makeText(ActivityRoom.this, R.string.dollRoomInfoInitFailed, Toast.LENGTH_LONG).show();
			finish();
		}
	}
	@Override
	public void onStart() {
		// The helper is null only when onCreate finished without building views; otherwise the
		// list is fetched again on every start, including a return from a live room.
		if(mRoomListHelper != null){
			mRoomListHelper.getRoomListData(mHallGroupInfoJson.getGroupID());
		}
		super.onStart();
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	@Override 
	public void onDestroy(){
		if(mRoomListHelper!=null){
			// Released before super.onDestroy so the helper stops working with this activity as
			// its view.
			mRoomListHelper.onDestory();
		}
		super.onDestroy();
	}
	private void initRoomDollInfoView(){
		TextView dollNameTxt = (TextView) findViewById(R.id.room_doll_name_tv);
		TextView dollPriceTxt = (TextView) findViewById(R.id.room_doll_cost_tv);
		TextView dollNumTxt = (TextView) findViewById(R.id.room_doll_mac_num_tv);
		ImageView dollPicIcon = (ImageView) findViewById(R.id.room_doll_res_iv);
		dollNameTxt.setText(mHallGroupInfoJson.getGroupName());
		dollPriceTxt.setText(String.format(getResources().getString(R.string.doll_once_price), mHallGroupInfoJson.getOnceCost()));
		dollNumTxt.setText(String.format(getResources().getString(R.string.doll_machine_num), mHallGroupInfoJson.getRoomCount()));
		if(dollPicIcon!=null){
			UIUtils.RefreshDollsPicFromWeb(dollPicIcon, mHallGroupInfoJson.getGroupPicUrl());
		}
		ImageText roomTitleView = (ImageText) findViewById(R.id.roomTitleLinear);
		if(roomTitleView!=null){
			RelativeLayout backLayout = (RelativeLayout) roomTitleView.findViewById(R.id.layout_back_left);
			if(backLayout!=null){
				backLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
	}
	private void initRoomListView(){
		// The helper gets this activity as its RoomListView, the interface that showRoomItemList
		// implements.
		mRoomListHelper = new RoomListHelper(this);
		if(mRoomItemList == null){
			mRoomItemList = new ArrayList<RoomItemInfoJson>();
		}
		mRecyclerView = (RecyclerView) findViewById(R.id.room_items_list_recy_view);
		mRecyclerView.setLayoutManager(new GridLayoutManager(ActivityRoom.this, 2));
		// The adapter keeps this same list instance, so showRoomItemList must change its contents
		// in place rather than assign a new list.
		mRoomAdapter = new RoomMacListAdapter(ActivityRoom.this,mRoomItemList);
		mRecyclerView.setAdapter(mRoomAdapter);
		mRecyclerView.addItemDecoration(new GrideSpaceItemDecoration(2,40,true));
		
		// Fills mRoomList before the click listener is attached, so a click never finds it null or
		// empty.
		initTestInfo();
		
		mRoomAdapter.setOnItemClickListener(mItemClickListener);
	}
	
	
	
	private void initTestInfo() {
		if(mRoomList == null){
			mRoomList = new ArrayList<Room>();
		}
		mRoomList.clear();
		
		Room room1 = new Room();
		room1.roomName = "娃娃机1";
		room1.roomID = "WWJ_ZEGO_001";
		room1.streamList.add("WWJ_ZEGO_STREAM_001");
		room1.streamList.add("WWJ_ZEGO_STREAM_001_2");
		// The user ID suffix makes each user's publish stream ID for the same room distinct.
		room1.publishStreamID = "zego_wawaji_room1_publish-"+ PreferenceUtil.getInstance().getUserID();
		mRoomList.add(room1);
		
		Room room2 = new Room();
		room2.roomName = "娃娃机2";
		room2.roomID = "WWJ_ZEGO_12345_54322";
		room2.streamList.add("WWJ_ZEGO_STREAM_12345_54322");
		room2.streamList.add("WWJ_ZEGO_STREAM_12345_54322_2");
		room2.publishStreamID = "zego_wawaji_room2_publish-"+ PreferenceUtil.getInstance().getUserID();
		mRoomList.add(room2);
		
		Room room3 = new Room();
		room3.roomName = "娃娃机3";
		room3.roomID = "WWJ_ZEGO_12345_54323";
		room3.streamList.add("WWJ_ZEGO_STREAM_12345_54323");
		room3.streamList.add("WWJ_ZEGO_STREAM_12345_54323_2");
		room3.publishStreamID = "zego_wawaji_room3_publish-"+ PreferenceUtil.getInstance().getUserID();
		mRoomList.add(room3);
		
	}

	/*
	 * 进入娃娃机器房间
	 * */
	private void doEnterLiveRoom(){
		// Runs only on an entry request (mEnterVal nonzero) and, at the check below, only when the
		// group has at most one room.
		if(mHandler != null && mRoomItemList != null && mEnterVal!=0){
			if(1>=mRoomItemList.size()){
				// The 100 ms delay gives the grid time to lay out after notifyDataSetChanged,
				// because getChildAt returns only views that are already attached.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mEnterVal!=0){
							mEnterVal = 0;
							View view = mRecyclerView.getChildAt(0);
							view.setTag(0);
							mItemClickListener.onItemClick(view, 0);
						}
					}
				}, 100);
			}
		}
	}
	
	@Override
	public void showRoomItemList(RequestBackInfo result,ArrayList<RoomItemInfoJson> roomItemList) {
		// On error only a toast is shown and the grid keeps its previous items.
		if(NetUtils.isNetResultError(this, result)){
			Toast.makeText(ActivityRoom.this, result.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
		}else if(mRoomItemList != null && mRoomAdapter!=null){
			mRoomItemList.clear();
			mRoomItemList.addAll(roomItemList);
			mRoomAdapter.notifyDataSetChanged();
			if(mRecyclerView!=null){
				// The grid and the empty placeholder swap visibility: an empty result shows only
				// the placeholder.
				mRecyclerView.setVisibility(mRoomItemList.isEmpty()?View.GONE:View.VISIBLE);
			}
			View emptyView = findViewById(R.id.room_empty_view_layout);
			if(emptyView!=null){
				emptyView.setVisibility(mRoomItemList.isEmpty()?View.VISIBLE:View.GONE);
			}
			// Called after the data change so the automatic entry sees the new list size.
			doEnterLiveRoom();
		}
	}
}
