/*
 * Shows several selected caught dolls in a vertical list along with the mailing cost, and can
 * start the address form for posting them together. The comma-separated grid indices received from
 * the list screen are parsed into mData, and each index is looked up in the CatchDollsDataModel
 * list to build a matching comma-separated string of LogIDs. Both strings are passed on to the
 * address form. The cost text is redrawn in onStart, so it reflects the model each time the screen
 * becomes visible.
 */
package com.galdelor.wwj.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.CatchDollsMultiAdapter;
import com.galdelor.wwj.model.CatchDollsDataModel;
import com.galdelor.wwj.model.CatchDollsInfo;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;

import java.util.ArrayList;

public class ActivityCatchDollsMultiDetail extends BaseActivity{
    private static final String TAG = ActivityCatchDollsMultiDetail.class.getSimpleName();

    /**
     * Keeps the index string exactly as received so it can be forwarded unchanged alongside the
     * LogID string.
     */
    private String mIndexDollsArrStr;
    private String mLogIDArrStr;
    private ArrayList<Integer>  mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private CatchDollsMultiAdapter mAdapter;

    public static void actionStart(BaseActivity context, String dollsArr) {
        Intent intent = new Intent(context, ActivityCatchDollsMultiDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("CatchDollIndexArr", dollsArr);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On failure a toast is shown and no layout is set, so initViews and the view lookups are
        // skipped.
        if(!initDataInfo()){
            Toast.makeText(ActivityCatchDollsMultiDetail.this,
                    getString(R.string.init_data_info_error),Toast.LENGTH_SHORT).show();
        }else{
            setContentView(R.layout.app_act_catch_dolls_multi_detail);
            initViews();
        }
    }

    private boolean initDataInfo(){
        boolean result = false;

        Intent intent = getIntent();
        if(null != intent){
            mIndexDollsArrStr = (String)intent.getSerializableExtra("CatchDollIndexArr");
            // Each comma-separated part is parsed as an index into the model's list; for example,
            // "4,1" gives mData [4, 1].
            String[] arr = mIndexDollsArrStr.split(",");
            StringBuffer sb = new StringBuffer();

            mData.clear();
            for (int i = 0; i < arr.length; ++ i){
                int index = Integer.valueOf(arr[i]);
                mData.add(index);

                // The LogIDs keep the order of the indices; if index 4 has LogID 101 and index 1
                // has LogID 107, the result is "101,107".
                int logID = CatchDollsDataModel.getInstance().getCatchDollsListData().get(index).LogID;

                if(i > 0){
                    sb.append(",");
                }
                sb.append(logID);
            }

            mLogIDArrStr = sb.toString();

            result = true;
        }

        return result;
    }

    private void initViews(){
        {
            ImageText it = (ImageText) findViewById(R.id.doll_details_multi_title_bar_it);
            if (null != it) {
                RelativeLayout backLayout = (RelativeLayout) it.findViewById(R.id.layout_back_left);
                if(null != backLayout){
                    backLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCatchDollsMultiDetail.this.finish();
                        }
                    });
                }

                // The right-hand title button opens the catch record screen.
                TextView btn = (TextView) it.findViewById(R.id.frag_it_right);
                if (null != btn) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ActivityCatchDollsMultiDetail.this, ActivityCatchDollsRecord.class);
                            ActivityCatchDollsMultiDetail.this.startActivity(intent);
                        }
                    });
                }
            }
        }

        View v = findViewById(R.id.doll_multi_request_send_btn);
        if(null != v){
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first selected doll's HandleStatus decides the outcome: if it is
                    // non-zero, a toast is shown; if it is 0, both strings go to the address form.
                    int index = mData.get(0);
                    CatchDollsInfo info = CatchDollsDataModel.getInstance().getCatchDollsListData().get(index);
                    if(0 != info.HandleStatus){
                        Toast.makeText(ActivityCatchDollsMultiDetail.this,
                                ActivityCatchDollsMultiDetail.this.getString(R.string.can_not_post_doll_arr), Toast.LENGTH_SHORT).show();
                    }else{
                        ActivityPostAddressEdit.actionStart(ActivityCatchDollsMultiDetail.this, mIndexDollsArrStr, mLogIDArrStr);
                    }
                }
            });
        }

        mRecyclerView = (RecyclerView)findViewById(R.id.catch_dolls_multi_list_recy_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the list of indices, not doll objects.
        mAdapter = new CatchDollsMultiAdapter(this, mData);

        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Writes the ready-made cost text into the cost field, if that view exists.
     */
    private void refreshPostMailCostCoin(String cost){
        TextView tv = (TextView)findViewById(R.id.doll_post_cost_coin_tv);
        if(null != tv){
            tv.setText(cost);
        }
    }

    private void refreshViewInfo(){
        mAdapter.notifyDataSetChanged();

        // As on the single detail: PostCost unless this is the user's first post, which is free.
        String str = (CatchDollsDataModel.getInstance().FirstPost == 0 ? CatchDollsDataModel.getInstance().PostCost : 0) + getString(R.string.coin);
        refreshPostMailCostCoin(str);
    }

    @Override
    public void onRestart() {

        super.onRestart();
    }

    @Override
    public void onStart() {
        // Called before super.onStart, each time the screen becomes visible, so the list and the
        // cost are redrawn from the current model.
        refreshViewInfo();

        super.onStart();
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

        super.onDestroy();
    }
}
