/*
 * Loads the room list for a group on a background task and stores a successful list in the shared
 * RoomListDataModel. requestRoomList runs on the worker thread and handleRoomListResult runs on
 * the main thread. Every non-blank reply ends with the view receiving the result along with the
 * model's current list. On an error code or a parse failure, that list is whatever an earlier load
 * stored, and the result carries the code and any description. initTestRoomListData shows three
 * fixed sample rooms without contacting the server.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.RoomItemInfoJson;
import com.galdelor.wwj.model.RoomListDataModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.UserServerHelper;
import com.galdelor.wwj.presenters.viewinface.RoomListView;
import com.galdelor.wwj.utils.NetUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RoomListHelper extends Presenter{
    private static final String TAG = RoomListHelper.class.getSimpleName();

	private RoomListView mRoomListView;
	private RoomListTask mGetRoomListTask;

	public RoomListHelper(RoomListView roomlistview){
		mRoomListView = roomlistview;
	}
	
	/**
	 * groupID becomes params[0] and goes straight to the model's room list request.
	 */
	public void getRoomListData(int groupID){
		mGetRoomListTask = new RoomListTask();
        mGetRoomListTask.execute(groupID);
	}
	
	/**
	 * Builds rooms with IDs "0", "1" and "2", whose online and queue counts equal their index and
	 * whose cost is 234, and shows them with a test OK result from UserServerHelper.
	 */
	private void initTestRoomListData(){
        ArrayList<RoomItemInfoJson> roomlist = new ArrayList<RoomItemInfoJson>();
        
    	for(int i=0; i<3; i++){
    		RoomItemInfoJson roomitem = new RoomItemInfoJson();
    		roomitem.setRoomID(String.valueOf(i));
    		roomitem.setRoomName("娃娃直播间测试"+String.valueOf(i));
    		roomitem.setRoomPicUrl("http://img.juimg.com/tuku/yulantu/120926/219049-12092612022378.jpg");
    		roomitem.setOnceCost(234);
    		roomitem.setRoomOnlineCount(i);
    		roomitem.setRoomQueueCount(i);
    		roomitem.setRoomDescUrl("http://baidu.com");
    		roomlist.add(roomitem);
    	}
    	
        mRoomListView.showRoomItemList(UserServerHelper.getInstance().getTestOKRequestBackInfo(), roomlist);
    }

	@Override
	public void onDestory() {
		mRoomListView = null;
	}
	
	class RoomListTask extends AsyncTask<Integer, Void, RequestBackInfo> {
		@Override
		protected RequestBackInfo doInBackground(Integer... params) {
			return requestRoomList(params);
		}

		@Override
		protected void onPostExecute(RequestBackInfo backinfo) {
			handleRoomListResult(backinfo);
		}
		
		protected RequestBackInfo requestRoomList(Integer... params){
			return RoomListDataModel.getInstance().getDollRoomListFromServer(params[0]);
		}
		
		protected void handleRoomListResult(RequestBackInfo result){
	    	if(result != null){
	    		String resultStr = result.getResultInfo();
	    		// A blank body or the text "null" returns before any view call, so the view hears
	    		// nothing for this request.
	    		if(resultStr.isEmpty() || resultStr.equals("null")){
	    			return;
	    		}
	    		
				try{
					JSONTokener jsonTokener = new JSONTokener(resultStr);
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
					
					int ret = jsonObject.getInt("ErrorCode");
					boolean bSuccess = (ret == 0)?true:false;
					// The server's code is stored before branching, so the view sees the same code
					// for both success and error replies.
					result.setResultCode(ret);
					
					if(bSuccess){
						JSONObject josnData = NetUtils.getResultDataJsonObject(jsonObject);
						// On success the model's stored list is replaced by the "RoomList" array.
						// A missing array throws, and the view is then told of a failure.
						RoomListDataModel.getInstance().setRoomItemListData(josnData.getJSONArray("RoomList"));
					}else{
						//ret is not success !
						String errorstr = jsonObject.getString("ErrorDesc");
						if(!errorstr.isEmpty() && !errorstr.equals("null")){
							result.setResultErrorDescInfo(errorstr);
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
					// -1 overwrites any code already set from ErrorCode, so a parse failure always
					// reaches the view as -1.
					result.setResultCode(-1);
				}

				// The list passed on is read back from the model rather than from this reply, so
				// on failure the view gets the previously stored list.
				if(mRoomListView != null){
					mRoomListView.showRoomItemList(result, RoomListDataModel.getInstance().getRoomItemListData());
				}
	    	}
		}
	}
}
