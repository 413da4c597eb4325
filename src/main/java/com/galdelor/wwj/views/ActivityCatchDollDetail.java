/*
 * Shows the details of one caught doll, picked by its position in the shared list held by
 * CatchDollsDataModel. onCreate reads the index from the launching intent and loads that entry
 * into mCurDollInfo. It then builds the screen: initViews wires the title bar, exchange and ship
 * buttons, then fills the header and the status section. The status section shows or hides its
 * rows by HandleStatus and ExchangeType. An exchange goes through a confirm dialog to
 * CatchDollDetailHelper, whose reply arrives in getExchangeSocreResult; that writes the new
 * HandleStatus back into the shared list and redraws, and onRestart also redraws from the list.
 */
package com.galdelor.wwj.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.helper.CatchDollDetailHelper;
import com.galdelor.wwj.model.CatchDollsDataModel;
import com.galdelor.wwj.model.CatchDollsInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.CatchDollDetailView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.utils.ToolsUtils;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;
import com.galdelor.wwj.views.customviews.RatioImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抓到的娃娃详情
 */
public class ActivityCatchDollDetail extends BaseActivity implements CatchDollDetailView {

	private static final String TAG = ActivityCatchDollDetail.class.getSimpleName();
	
	/**
	 * Position of the shown doll in the shared caught-doll list. It starts at 0 and is replaced by
	 * the intent extra, and every refresh re-reads the entry at this position.
	 */
	private int mCatchDollsIndex = 0;
	/**
	 * Entry at mCatchDollsIndex. It is set only when the index is in range, so the view code below
	 * relies on RefreshDollDetailInfo having succeeded.
	 */
	private CatchDollsInfo mCurDollInfo;
	/**
	 * Created in onCreate after the layout is set, and released in onDestroy.
	 */
	private CatchDollDetailHelper mHelper;
	
	/**
	 * Starts this screen for the entry at index in the shared list. The int is boxed and stored as
	 * a Serializable under the key that onCreate reads back.
	 */
	public static void actionStart(BaseActivity context, int index) {
		Intent intent = new Intent(context, ActivityCatchDollDetail.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("CatchDollIndex", index);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		Intent intentGet = this.getIntent();
		if (intentGet != null) {
			// Cast back to Integer, matching the Serializable value put by actionStart.
			mCatchDollsIndex = (Integer) intentGet.getSerializableExtra("CatchDollIndex");
		}
		
		// This runs before setContentView. If the index is not below the list size, it shows a
		// toast and calls finish(), and the screen goes no further.
		RefreshDollDetailInfo();
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.app_act_catch_dolls_detail);
		
		// Passes this activity as both the context and the result view, so exchange replies come
		// back through getExchangeSocreResult.
		mHelper = new CatchDollDetailHelper(this, this);
		initViews();

	}
	
	/**
	 * 当前娃娃详细信息的初始化，根据其index找到对应的DollInfo对象
	 */
	void RefreshDollDetailInfo() {
		// Only the upper bound is checked. An index equal to the list size or larger (for example
		// 3 in a list of 3) shows the failure toast and closes the screen.
		if (mCatchDollsIndex >= CatchDollsDataModel.getInstance().getCatchDollsListData().size()) {
			Toast.makeText(this, R.string.catchDollsDetailInitInfoFailed, Toast.LENGTH_LONG).show();
			finish();
		} else {
			// 更新数据
			mCurDollInfo = CatchDollsDataModel.getInstance().getCatchDollsListData().get(mCatchDollsIndex);
		}
		
	}
	
	private void initViews() {
		ImageText it_title = (ImageText) findViewById(R.id.doll_detail_title_bar_it);
		if (it_title != null) {
			RelativeLayout back = (RelativeLayout) it_title.findViewById(R.id.layout_back_left);
			if (back != null) {
				back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			

			TextView tvDesc = (TextView) it_title.findViewById(R.id.frag_it_right);
			if (tvDesc != null) {
				tvDesc.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The right-hand title text opens the catch records screen.
						Intent intent = new Intent(ActivityCatchDollDetail.this, ActivityCatchDollsRecord.class);
						startActivity(intent);
					}
				});
			}

			
		}
		
		LinearLayout convert_integral_layout = (LinearLayout) findViewById(R.id.convert_integral_layout);
		if (convert_integral_layout != null) {
			Button exchange_score_btn = (Button) convert_integral_layout.findViewById(R.id.exchange_score_btn);
			if (exchange_score_btn != null) {
				String btnText = "";
				// The button label follows ExchangeType: 1 means coins and 2 means score. Any
				// other value leaves the label blank.
				if (1 == mCurDollInfo.ExchangeType) {
					btnText = getString(R.string.exchange_coin_tv);
				} else if (2 == mCurDollInfo.ExchangeType) {
					btnText = getString(R.string.exchange_score_tv);
				}
				exchange_score_btn.setText(btnText);
				
				exchange_score_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showExchangeDialog();
					}
				});
			}
		}
		
		View request_send_btn = findViewById(R.id.request_send_btn);
		if (request_send_btn != null) {
			request_send_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both the list position and the log ID are passed as strings; for example,
					// index 2 and LogID 1057 become "2" and "1057".
					ActivityPostAddressEdit.actionStart(ActivityCatchDollDetail.this, 
							mCatchDollsIndex+"", mCurDollInfo.LogID+"");
				}
			});
		}
		
		// Both refreshes run after the listeners are set, when the layout is inflated and
		// mCurDollInfo is already loaded.
		RefreshTitleInfoView();
		RefreshAboutBasicDollStateInfo();
	}
	
	/**
	 * 刷新标题区域的娃娃图片、名称和状态
	 */
	private void RefreshTitleInfoView() {		
		if (mCurDollInfo != null) {
			RatioImageView doll_img = (RatioImageView) findViewById(R.id.catch_dolls_user_head_iv);
			if (doll_img != null) {
				// Loads the doll picture given by Pic through UIUtils.
				UIUtils.RefreshDollsPicFromWeb(doll_img, mCurDollInfo.Pic);
			}
			
			TextView catch_dolls_name_tv = (TextView)findViewById(R.id.catch_dolls_name_tv);
			if (catch_dolls_name_tv != null) {
				catch_dolls_name_tv.setText(mCurDollInfo.Title);
			}
			
			TextView catch_dolls_state_tv = (TextView)findViewById(R.id.catch_dolls_state_tv);
			if (catch_dolls_state_tv != null) {
				// The state line always reads as a successful catch, whatever HandleStatus is.
				catch_dolls_state_tv.setText(R.string.catch_success);
			}
		}
	}
	
	private void RefreshAboutBasicDollStateInfo() {
		//基本信息
		TextView doll_detail_id_tv = (TextView)findViewById(R.id.doll_detail_id_tv);
		if (doll_detail_id_tv != null) {
			doll_detail_id_tv.setText(mCurDollInfo.LogID+"");
		}
		
		TextView doll_detail_state_tv = (TextView)findViewById(R.id.doll_detail_state_tv);
		if (doll_detail_state_tv != null) {
			// The default is the mailing text in red. HandleStatus 0 gives the consign text in
			// green, 1 the applied-for-mail text in red, 3 the mailed text in green and 2 the
			// exchanged text in red; any other value keeps the default.
			String strTmp = getString(R.string.state_mailing);
			int colorId = R.color.point_red;
			if (mCurDollInfo.HandleStatus == 0) {
				strTmp = getString(R.string.state_consign);
				colorId = R.color.point_green;
			} else if (1 == mCurDollInfo.HandleStatus) {
				strTmp = getString(R.string.state_applied_mail);
				colorId = R.color.point_red;
			} else if (3 == mCurDollInfo.HandleStatus) {
				strTmp = getString(R.string.state_already_mailed);
				colorId = R.color.point_green;
			} else if (2 == mCurDollInfo.HandleStatus) {
				strTmp = getString(R.string.already_exchange);
				colorId = R.color.point_red;
			}
			doll_detail_state_tv.setTextColor(ContextCompat.getColor(this, colorId));
			doll_detail_state_tv.setText(strTmp);
		}

		//积分信息
		LinearLayout exchange_score_num_layout = (LinearLayout) findViewById(R.id.exchange_score_num_layout);
		if (exchange_score_num_layout != null) {
			// This row and the exchange button layout are shown only while HandleStatus is 0 and
			// ExchangeType is above 0. For example, status 0 with type 2 shows the score amount
			// taken from Exchange.
			exchange_score_num_layout.setVisibility(mCurDollInfo.HandleStatus == 0 && mCurDollInfo.ExchangeType > 0 ? View.VISIBLE : View.GONE);
			
			TextView exchange_type_hint_tv = (TextView)exchange_score_num_layout.findViewById(R.id.exchange_type_hint_tv);
			TextView exchange_score_num_tv = (TextView)exchange_score_num_layout.findViewById(R.id.exchange_score_num_tv);
			
			String strVal = "";
			String strType = "";
			// Texts are filled only for HandleStatus 0. In any other state both stay empty
			// strings, and the row is hidden then too.
			if (mCurDollInfo.HandleStatus == 0) {
				if (mCurDollInfo.ExchangeType == 0) {
					strVal = getString(R.string.can_not_exchange_score);
					strType = getString(R.string.exchange_no_type_num);
				} else if (1 == mCurDollInfo.ExchangeType) {
					strVal = mCurDollInfo.Exchange+"";
					strType = getString(R.string.exchange_coin_num);
				} else if (2 == mCurDollInfo.ExchangeType) {
					strVal = mCurDollInfo.Exchange+"";
					strType = getString(R.string.exchange_score_num);
				}
			}
			exchange_type_hint_tv.setText(strType);
			exchange_score_num_tv.setText(strVal);
		}
		
		LinearLayout convert_integral_layout = (LinearLayout) findViewById(R.id.convert_integral_layout);
		if (convert_integral_layout != null) {
			convert_integral_layout.setVisibility(mCurDollInfo.HandleStatus == 0 && mCurDollInfo.ExchangeType > 0 ? View.VISIBLE : View.GONE);
		}
		
		//请求发货信息
		RelativeLayout request_send_layout = (RelativeLayout)findViewById(R.id.request_send_layout);
		if (request_send_layout != null) {
			TextView doll_detail_post_cost_coin_tv = (TextView)request_send_layout.findViewById(R.id.doll_detail_post_cost_coin_tv);
			if (doll_detail_post_cost_coin_tv != null) {
				// The ternary is evaluated before the string join. With FirstPost 0 and PostCost
				// 10 this shows "10" followed by the coin text; with any non-zero FirstPost it
				// shows 0.
				doll_detail_post_cost_coin_tv.setText((CatchDollsDataModel.getInstance().FirstPost == 0?CatchDollsDataModel.getInstance().PostCost : 0)+getString(R.string.coin));
			}
			
			// The ship request row appears only for HandleStatus 0.
			request_send_layout.setVisibility(mCurDollInfo.HandleStatus == 0 ? View.VISIBLE : View.GONE);
		}
		
		//邮寄信息
		LinearLayout express_company_layout = (LinearLayout) findViewById(R.id.express_company_layout);
		if (express_company_layout != null) {
			// The courier name, tracking number and mail time rows show only for HandleStatus 3,
			// and the apply time row only for 1.
			express_company_layout.setVisibility(3 == mCurDollInfo.HandleStatus ? View.VISIBLE : View.GONE);
			TextView express_company_tv = (TextView)express_company_layout.findViewById(R.id.express_company_tv);
			if (express_company_tv != null) {
				express_company_tv.setText(mCurDollInfo.PostName);
			}
		}
		
		LinearLayout express_number_layout = (LinearLayout) findViewById(R.id.express_number_layout);
		if (express_number_layout != null) {
			express_number_layout.setVisibility(3 == mCurDollInfo.HandleStatus ? View.VISIBLE : View.GONE);
			TextView express_number_tv = (TextView)express_number_layout.findViewById(R.id.express_number_tv);
			if (express_number_tv != null) {
				express_number_tv.setText(mCurDollInfo.PostOrderID);
			}
		}
		
		LinearLayout apply_mail_time_layout = (LinearLayout) findViewById(R.id.apply_mail_time_layout);
		if (apply_mail_time_layout != null) {
			apply_mail_time_layout.setVisibility(1 == mCurDollInfo.HandleStatus ? View.VISIBLE : View.GONE);
			TextView apply_mail_time_tv = (TextView)apply_mail_time_layout.findViewById(R.id.apply_mail_time_tv);
			if (apply_mail_time_tv != null) {
				// The stored timestamp is turned into display text by ToolsUtils.
				apply_mail_time_tv.setText(ToolsUtils.getDataFormatByTimeStamp(mCurDollInfo.ApplyTime));
			}
		}
		
		LinearLayout mail_time_layout = (LinearLayout) findViewById(R.id.mail_time_layout);
		if (mail_time_layout != null) {
			mail_time_layout.setVisibility(3 == mCurDollInfo.HandleStatus ? View.VISIBLE : View.GONE);
			TextView mail_time_tv = (TextView)mail_time_layout.findViewById(R.id.mail_time_tv);
			if (mail_time_tv != null) {
				mail_time_tv.setText(ToolsUtils.getDataFormatByTimeStamp(mCurDollInfo.PostTime));
			}
		}
		
		LinearLayout cancel_mail_layout = (LinearLayout) findViewById(R.id.cancel_mail_layout);
		if (cancel_mail_layout != null) {
			// The cancel mail row is hidden in every state.
			cancel_mail_layout.setVisibility(View.GONE);
		}
	}
	
	private void showExchangeDialog() {
		// A new dialog is built each time the exchange button is tapped.
		final Dialog dialogRecharge = new Dialog(this, R.style.flag_dialog);
		dialogRecharge.setContentView(R.layout.app_alert_exchange);
        
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		Window dialogWindow = dialogRecharge.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Stretches the dialog to the full display width, read from the activity's display
		// metrics, and centres it.
		lp.width = dm.widthPixels; // 宽度  

		dialogRecharge.getWindow().setAttributes(lp);
		
		TextView exchange_alert_title_tv = (TextView) dialogRecharge.findViewById(R.id.exchange_alert_title_tv);
		if (exchange_alert_title_tv != null) {
			String btnText = "";
			if (1 == mCurDollInfo.ExchangeType) {
				btnText = getString(R.string.exchange_coin_tv);
			} else if (2 == mCurDollInfo.ExchangeType) {
				btnText = getString(R.string.exchange_score_tv);
			}
			exchange_alert_title_tv.setText(btnText);
		}
		
		ImageView exchange_alert_sure_iv = (ImageView)dialogRecharge.findViewById(R.id.exchange_alert_sure_iv);
		ImageView exchange_alert_cancle_iv = (ImageView)dialogRecharge.findViewById(R.id.exchange_alert_cancle_iv);
		
		exchange_alert_sure_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mHelper != null) {
					// Sends the exchange request for this doll's log ID. The dialog closes only
					// when the helper exists; otherwise it stays open.
					mHelper.ExchangeSocre(mCurDollInfo.LogID);
					dialogRecharge.dismiss();
				}
			}
		});
		exchange_alert_cancle_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogRecharge.dismiss();
			}
		});

		dialogRecharge.show();
	}
	
	@Override
	public void getExchangeSocreResult(RequestBackInfo info, JSONObject resJson) {
		// On a network or result error, only the error text is shown and nothing is redrawn.
		if (NetUtils.isNetResultError(this, info)) {
			Toast.makeText(this, info.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.doll_exchange_suc_tips), Toast.LENGTH_SHORT).show();
			// Only a HandleStatus present inside Data is written into the shared list entry. A
			// missing Data or field keeps the old status, and a JSON error is printed and ignored.
			if (!resJson.isNull("Data")) {
				try {
					JSONObject getJsonObject = NetUtils.getResultDataJsonObject(resJson);
					if (!getJsonObject.isNull("HandleStatus")) {
						CatchDollsDataModel.getInstance().getCatchDollsListData().get(mCatchDollsIndex)
								.HandleStatus = getJsonObject.getInt("HandleStatus");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
			// Re-reads the entry from the list, then redraws the status section only; the header
			// and the button label are not redrawn.
			RefreshDollDetailInfo();
			RefreshAboutBasicDollStateInfo();
		}
	}
	
	@Override
	public void onRestart() {
		// Runs before super.onRestart. It re-reads the entry from the shared list so any change
		// made to it while the screen was stopped shows on return.
		RefreshDollDetailInfo();
		RefreshAboutBasicDollStateInfo();
		super.onRestart();
	}

	@Override
	public void onStart() {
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
		if (mHelper != null) {
			// The helper is released before the activity itself is torn down.
			mHelper.onDestory();
			
		}
		super.onDestroy();
	}
}
