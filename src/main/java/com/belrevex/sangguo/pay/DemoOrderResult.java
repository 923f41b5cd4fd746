package com.belrevex.sangguo.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.util.SGNotificationCenter;

public class DemoOrderResult extends Activity {
	
	private TextView text_tbow_pay_result;
	private Button btn_tbow_reslut_more;
	public static int jewel_nub=0;
	private DemoParserUnionPayResult payResult;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.merchant_pay_result);
		((TextView)findViewById(R.id.text_merchant_test_version)).setText("胡莱三国");
		text_tbow_pay_result = (TextView) findViewById(R.id.tbow_pay_textview02);	
		btn_tbow_reslut_more = (Button) findViewById(R.id.btn_tbow_reslut_more);
		
		btn_tbow_reslut_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (btn_tbow_reslut_more.getText().toString().equals("返回首页")) {
					PayViewActivity.xml = "";
					finish();	
					
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			PayViewActivity.xml = "";
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

@Override
	public void onResume() {
		super.onResume();
		
		Bundle bundlePayResult = getIntent().getExtras();
		if (bundlePayResult != null) {
			String response = bundlePayResult.getString("xml");
			AbstractDataProvider.printfortest("responseresponse==" + response);
			
			if (response != null && !response.equals("")) {
				text_tbow_pay_result.setText(response);
				 payResult =new DemoParserUnionPayResult();
				payResult.ReadUnionPayResult(response);
				if (payResult.payResult[DemoParserUnionPayResult.respCode].equals("0000")||payResult.payResult[DemoParserUnionPayResult.respCode].equals("5614")) {
					UserInfo userinfo =com.belrevex.sango.model.UserInfo.getUserInfo_();
					int diamond=userinfo.getUser().getUserproperty().getDiamond()+jewel_nub;
					userinfo.getUser().getUserproperty().setDiamond(diamond);
					com.belrevex.sango.model.UserInfo.saveUserInfo_(userinfo);
					SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
					text_tbow_pay_result.setText("恭喜君主，支付成功，购买了"+jewel_nub+"个砖石，请返回首页查看钻石数据");
					btn_tbow_reslut_more.setText("返回首页");
				}else{
					text_tbow_pay_result.setText("支付失败，请返回首页重新支付");
					btn_tbow_reslut_more.setText("返回首页");
				}
			}
		}
	}
	
	
}
