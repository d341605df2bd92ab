/*
 * Lets the user pick a payment method for one scenic spot's audio and starts the payment. initView
 * puts the "price" extra into the label and registers this activity as listener for the back row,
 * the two method icons and the pay button. onClick keeps the choice in type (1 or 2) and swaps the
 * selected icon. On pay, type 2 runs alipay, which passes scenic_id, is_upgrade and pay_mode on to
 * WebActivty. wxpay fetches pay parameters into fields, and sendPayReq copies those fields into a
 * PayReq for the WeChat API.
 */
package com.jaltarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarex.R;
import com.jaltarex.activity2.WebActivty;
import com.jaltarex.base.BaseActivity;
import com.jaltarex.bean.ParseGson;
import com.jaltarex.bean.WeixinPayBean;
import com.jaltarex.engine.Impl.SecondEngine;
import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayActivity extends BaseActivity{

	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String SELLER = "PARTNER";

	private TextView tv_price;
	private RelativeLayout rl_back;
	private ImageView iv_wexin,iv_ali;
	private Button bt_pay;
	private String scenic_id;
	private String is_upgrade;
	private String pay_mode;
	/**
	 * Starts at 1 to match the icon state that initView sets, where the WeChat icon shows as
	 * selected.
	 */
	private int type =1;
	private Gson gson;
	private SecondEngine secondEngine;
	private String session_id;

	//微信接口配置用
	private String notify_url;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String Package;
	private String sign;

	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private PayReq req = new PayReq();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_pay);
		tv_price = (TextView)findViewById(R.id.tv_price);
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		iv_wexin = (ImageView)findViewById(R.id.iv_wexin);
		iv_ali = (ImageView)findViewById(R.id.iv_ali);
		bt_pay = (Button)findViewById(R.id.bt_pay);
		// A price extra is required. getStringExtra returns null when it is missing, and calling
		// toString on null throws NullPointerException.
		tv_price.setText(getIntent().getStringExtra("price").toString()+"元购买单个景区音频");
		iv_wexin.setImageResource(R.drawable.pay_selecte_passed);
		iv_ali.setImageResource(R.drawable.pay_selecte_normal);
        secondEngine = new SecondEngine();
		rl_back.setOnClickListener(this);
		iv_wexin.setOnClickListener(this);
		iv_ali.setOnClickListener(this);
		bt_pay.setOnClickListener(this);

	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.iv_wexin:
			iv_wexin.setImageResource(R.drawable.pay_selecte_passed);
			iv_ali.setImageResource(R.drawable.pay_selecte_normal);
			type=1;
			break;
		case R.id.iv_ali:
			iv_wexin.setImageResource(R.drawable.pay_selecte_normal);
			iv_ali.setImageResource(R.drawable.pay_selecte_passed);
			type=2;
			break;
		case R.id.bt_pay:
			// Only type 2 goes on to payment. Type 1 shows a toast instead.
			if(type==2) {
				alipay();
			}else{
				ToastUtil.showLongToast(this,"尚未开发，请使用支付宝支付");
			}
			break;
		}
	}

	public void alipay(){
		// Both the is_upgrade and scenic_id extras must be present, because toString on a missing
		// extra throws NullPointerException.
		is_upgrade = getIntent().getStringExtra("is_upgrade").toString();
		scenic_id = getIntent().getStringExtra("scenic_id").toString();
		pay_mode = "alipay";
		Intent intent = new Intent(PayActivity.this,WebActivty.class);
		intent.putExtra("scenic_id",scenic_id);
		intent.putExtra("is_upgrade",is_upgrade);
		intent.putExtra("pay_mode",pay_mode);
		// FLAG_ACTIVITY_CLEAR_TOP makes a WebActivty already in the task come to the front,
		// finishing the activities above it, instead of stacking a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}

	private void wxpay(){
		is_upgrade = getIntent().getStringExtra("is_upgrade").toString();
		scenic_id = getIntent().getStringExtra("scenic_id").toString();
		session_id = getIntent().getStringExtra("session_id").toString();
		// The query carries session_id and scenic_id plus fixed platform and pay_mode values.
		String url="http://203.0.113.1/guide/index.php?m=Wap&c=Person&a=pay&session_id="+session_id+"&scenic_id="+scenic_id+"&platform=android&pay_mode=weixin";
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				String result = stringResponseInfo.result;
				Log.e("LLLLLLL00",result);
				WeixinPayBean weixinPayBean = ParseGson.getWeixinPayBean(result);
				// The fields are filled only when the parsed status is "1"; otherwise they keep
				// their earlier values.
				if(weixinPayBean.getStatus().equals("1")){
					ExLog.l("微信支付返回来的结果是"+result);
					//解析json数据
					notify_url = weixinPayBean.getPay_info().getNotify_url();
					appid = weixinPayBean.getPay_info().getAppid();
					partnerid = weixinPayBean.getPay_info().getPartnerid();
					prepayid = weixinPayBean.getPay_info().getPartnerid();
					noncestr = weixinPayBean.getPay_info().getNoncestr();
					timestamp = weixinPayBean.getPay_info().getTimestamp();
					sign = weixinPayBean.getPay_info().getSign();

					Log.e("LLLLLL",partnerid+"|"+appid+"|"+Package+"|"+prepayid);
				}
			}
		});
	}

	/**
	 * Copies the fields set in wxpay's success callback into the reused PayReq, so it has to run
	 * after that callback; before then those fields are null. The app is registered with the
	 * WeChat API just before the request is sent.
	 */
	private void sendPayReq() {
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
}
