/*
 * Runs a payment screen where focusing one of several channel buttons sets the shared `flag`
 * field, which later decides what the purchase and recharge buttons do. Purchases start from
 * either a quantity dialog (showGoumaiDialog) or a card-entry dialog (showViewPay); both build a
 * parameter map for requestMyService, which calls the server on a worker thread and reports back
 * through myHandler's message codes. A successful order then either hands off to a client-side
 * payment (zhiFuBaoFuction, or startPay with its result in onActivityResult) or starts a Timer
 * that polls the order status. On confirmed success the locally saved diamond count is updated and
 * USER_PROPERTY_CHANGE_NOTIFY is posted so other screens can refresh.
 */
package com.belrevex.sangguo.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.IAlixPay;
import com.selrovan.pay.api.android.PayProxyActivity;
import com.selrovan.pay.api.android.PayRequest;
import com.selrovan.pay.api.android.PayUtil;
import com.belrevex.network.NetWork;
import com.belrevex.sango.R;
import com.belrevex.sango.apis.AbstractDataProvider;
import com.belrevex.sango.model.proto.UserInfo;
import com.belrevex.sango.service.SangoHkeeDataService;
import com.belrevex.sango.service.impl.SangoHkeeDataServiceImpl;
import com.belrevex.sango.view.MyProgressDialog;
import com.belrevex.util.SGNotificationCenter;
import com.belrevex.util.ShowDialogTool;
import com.belrevex.util.Tool;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PayViewActivity extends Activity {

	private ImageButton zhifubao_id;
	private ImageButton yijiupay_id;
	private ImageButton shenzhoufu_id;
	private ImageButton jinruchongzhi_id;
	private ImageButton goumaizhuanshi_id;
	private ImageButton danglezhifu_id;
	private ImageButton yingyonghui_id;
	private SangoHkeeDataService service;
	private ImageButton back;
	private TextView textview_id;
	private ProgressDialog mProgress = null;
	/**
	 * Selected channel, 0 to 4, written only by the focus listeners in initButtonBackground; it
	 * starts at 0, so before any button gains focus the purchase button takes the flag 0 path.
	 */
	private int flag = 0;
	/**
	 * Message codes posted to myHandler; besides these, the handler also receives 1 (a payment
	 * result string), and 20 and 21 (poll results sent by the timer task).
	 */
	private final int ZHIFUBAO_SUCCESS = 101;
	private final int FAIL = 104;
	private final int SHENZHOUFU_SUCCESS = 103;
	private final int PAY_SUCCESS = 107;
	/**
	 * count is the quantity shown in the purchase dialog and the amount later added to the local
	 * diamond total; number is the step value the plus and minus buttons move by 10; kazhong is
	 * the card type code sent to the server, 0 to 2 for flags 1 and 2 and 5 or 6 for flag 3.
	 */
	private int count, number = 10, kazhong;
	/**
	 * Filled on the worker thread before ZHIFUBAO_SUCCESS is sent and read on the main thread when
	 * that message arrives, so it must be set before the message is posted.
	 */
	private HashMap<String, String> zhifubao_map, shenzhoufu_map;
	private Dialog dlg, dlgpay;
	private ImageButton jianshao, zengjia, queding;
	private TextView buynumb, paynub, qqmoneynub, shengyubi, mallbuy_huafeizhonglei;
	/**
	 * Replaced by the server order id in the flag 4 request path; that same value is then passed
	 * to startPay and checked again by isLegalSign in onActivityResult.
	 */
	private String exOrderNo = "ex1101";
	/**
	 * Sent as the waresid parameter of the flag 4 payment request.
	 */
	private String productId = "10023200000001100232";
	private static final int PAY_19_ORDER_SUCCESS = 0x00001002;
	private static final int PAY_19_PAY_SUCCESS = 0x00001002;
	private static final int PAY_19_ORDER_FAIL = 0x00001001;
	/**
	 * Re-read before each request in requestMyService; the poll task also builds its query from
	 * it.
	 */
	private int userId;
	/**
	 * orderId is set by the worker when an order succeeds, is the key the poll task queries, and
	 * is cleared on any final poll result; cardNumbers holds the card number typed in showViewPay.
	 */
	private String orderId, cardNumbers = null;
	/** The UnionPay result XML of the last payment; the result screen clears it. */
	public static String xml = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payactivity);
		count = 0;
		// Same pair of calls that requestMyService repeats before each request, so userId is taken
		// right after the network tool is fetched.
		Tool.GetTool().getNewWork();
		userId = NetWork.getUserIdNative();
		service = new SangoHkeeDataServiceImpl();
		zhifubao_id = (ImageButton) findViewById(R.id.zhifubao_id);
		yijiupay_id = (ImageButton) findViewById(R.id.yijiupay_id);
		shenzhoufu_id = (ImageButton) findViewById(R.id.shenzhoufu_id);
		danglezhifu_id = (ImageButton) findViewById(R.id.danglezhifu_id);
		yingyonghui_id = (ImageButton) findViewById(R.id.yingyonghuizhifu_id);
		jinruchongzhi_id = (ImageButton) findViewById(R.id.jinruchongzhi_id);
		goumaizhuanshi_id = (ImageButton) findViewById(R.id.goumaizhuanshi_id);
		textview_id = (TextView) findViewById(R.id.textview_id);
		back = (ImageButton) findViewById(R.id.back);
		// Making these buttons focusable in touch mode means a tap gives them focus, which fires
		// the focus listeners that set flag; they have no click listeners of their own.
		zhifubao_id.setFocusableInTouchMode(true);
		yijiupay_id.setFocusableInTouchMode(true);
		shenzhoufu_id.setFocusableInTouchMode(true);
		danglezhifu_id.setFocusableInTouchMode(true);
		yingyonghui_id.setFocusableInTouchMode(true);
		// Only the recharge, purchase and back buttons react to clicks; the channel buttons work
		// through focus alone.
		jinruchongzhi_id.setOnClickListener(myOnClickListener);
		goumaizhuanshi_id.setOnClickListener(myOnClickListener);
		back.setOnClickListener(myOnClickListener);
		// Must run after the findViewById calls above, because it attaches listeners to those
		// button fields.
		initButtonBackground();
		// Four of the five channel buttons are hidden, leaving only the flag 4 button visible.
		danglezhifu_id.setVisibility(View.INVISIBLE);
		zhifubao_id.setVisibility(View.INVISIBLE);
		yijiupay_id.setVisibility(View.INVISIBLE);
		shenzhoufu_id.setVisibility(View.INVISIBLE);
	}

	/**
	 * Dispatches the back, purchase and recharge buttons; the purchase and recharge branches act
	 * on whichever flag the last focused channel button set.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.back) {
				finish();
			} else if (view.getId() == R.id.goumaizhuanshi_id) {
				// Flags 0 and 3 first check for the com.alipay.android.app package; the quantity
				// dialog opens only if it is found, otherwise detectMobile_sp is given myHandler
				// instead.
				if (flag == 0) {
					MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(PayViewActivity.this);
					boolean isMobile = mspHelper.checkBrowser(PayViewActivity.this, "com.alipay.android.app");
					if (isMobile) {
						showGoumaiDialog(0);
					} else {
						mspHelper.detectMobile_sp(myHandler);
					}
				} else if (flag == 1) {
					// Card channels 1 and 2 skip the quantity dialog and go straight to card
					// entry.
					showViewPay(1);
				} else if (flag == 2) {
					showViewPay(2);
				} else if (flag == 3) {
					MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(PayViewActivity.this);
					boolean isMobile = mspHelper.checkBrowser(PayViewActivity.this, "com.alipay.android.app");
					if (isMobile) {
						showGoumaiDialog(3);
					} else {
						mspHelper.detectMobile_sp(myHandler);
					}
				} else if (flag == 4) {
					showGoumaiDialog(4);
				}

			} else if (view.getId() == R.id.jinruchongzhi_id) {
				// Only flag 3 acts here, and flag 3 is also the only channel whose focus listener
				// makes this recharge button visible.
				if (flag == 0) {

				} else if (flag == 1) {

				} else if (flag == 2) {

				} else if (flag == 3) {
					showViewPay(3);
				}

			}
		}

	};

	/**
	 * 购买数量与价格对话框
	 */
	private void showGoumaiDialog(final int flag) {
		try {
			// Each opening starts the shown quantity at 10, which is displayed as 10 * 0.1 = 1.0
			// yuan.
			count = 10;
			dlg = new Dialog(this, R.style.FullScreenDialog);
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View reNameView = mLayoutInflater.inflate(R.layout.paydialog, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			dlg.addContentView(reNameView, params);
			dlg.show();
			buynumb = (TextView) reNameView.findViewById(R.id.mallbuy_number);
			paynub = (TextView) reNameView.findViewById(R.id.mallbuy_jiage);
			jianshao = (ImageButton) reNameView.findViewById(R.id.mallbuy_jianshao);
			zengjia = (ImageButton) reNameView.findViewById(R.id.mallbuy_zengjia);
			queding = (ImageButton) reNameView.findViewById(R.id.mallbuy_queding);
			qqmoneynub = (TextView) reNameView.findViewById(R.id.mallbuy_fun);
			shengyubi = (TextView) reNameView.findViewById(R.id.shengyubi);
			mallbuy_huafeizhonglei = (TextView) reNameView.findViewById(R.id.mallbuy_huafeizhonglei);
			// The label is the only part of the dialog that changes by channel.
			if (flag == 0) {
				shengyubi.setText("支付宝 :");
			} else if (flag == 1) {
				shengyubi.setText("19支付 :");
			} else if (flag == 2) {
				shengyubi.setText("神舟支付 :");
			} else if (flag == 3) {
				shengyubi.setText("当乐支付:");
			} else if (flag == 4) {
				shengyubi.setText("应用汇支付:");
			}
			buynumb.setText("" + count);
			mallbuy_huafeizhonglei.setText(count * 0.1 + "元");
			jianshao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The minus button never takes the step value below 10, so a quantity of 10 is
					// the floor.
					if (number > 10) {
						number = number - 10;
						count = number;
						buynumb.setText("" + count);
						mallbuy_huafeizhonglei.setText(count * 0.1 + "元");
					}
				}
			});
			zengjia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The plus button has no upper bound; count follows number, and the price text
					// is recomputed as count * 0.1.
					number = number + 10;
					count = number;
					buynumb.setText("" + count);
					mallbuy_huafeizhonglei.setText(count * 0.1 + "元");
				}
			});
			queding.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flag 0 sends the full count and requestMyService divides it by 10, whereas
					// flags 3 and 4 divide here; for a count of 30, flag 0 sends "30" and the
					// server gets p1=3, and flag 4 sends "3", which becomes a price of 300.
					if (flag == 0) {
						if (count == 0) {
							Toast.makeText(PayViewActivity.this, "购买数量小于10", Toast.LENGTH_LONG).show();
						} else {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("count", count + "");
							map.put("flag", flag + "");
							requestMyService(map);
						}
					} else if (flag == 1) {
						// 19支付下单
					} else if (flag == 2) {

					} else if (flag == 3) {// 当乐支付
						if (count == 0) {
							Toast.makeText(PayViewActivity.this, "购买数量小于10", Toast.LENGTH_LONG).show();
						} else {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("count", (count / 10) + "");
							map.put("flag", flag + "");
							requestMyService(map);
						}
					} else if (flag == 4) {
						// 应用汇

						if (count == 0) {
							Toast.makeText(PayViewActivity.this, "购买数量小于10", Toast.LENGTH_LONG).show();
						} else {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("count", (count / 10) + "");
							map.put("flag", flag + "");
							requestMyService(map);
							// Only flag 4 closes the dialog right after sending; flag 0 closes it
							// in myHandler's case 1 when the payment result reports success.
							if (dlg.isShowing()) {

								dlg.dismiss();
							}
						}
					}
				}
			});
		} catch (Exception e) {

		}

	}

	/**
	 * 
	 * 支付界面
	 */
	private void showViewPay(int flag) {
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		cardNumbers = null;
		try {
			// These defaults match the code the radio listener writes for its first button in each
			// mode, so a submit without touching the radio group still sends a card type.
			if (flag == 3) {

				kazhong = 6;
			} else {
				kazhong = 0;
			}
			dlgpay = new Dialog(this, R.style.FullScreenDialog);
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View reNameView = mLayoutInflater.inflate(R.layout.shenzhoufu_pay, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dlgpay.addContentView(reNameView, params);
			dlgpay.show();
			RadioGroup radioGroup1 = (RadioGroup) reNameView.findViewById(R.id.radioGroup1);
			final RadioButton radio0 = (RadioButton) reNameView.findViewById(R.id.radio0);
			final RadioButton radio1 = (RadioButton) reNameView.findViewById(R.id.radio1);
			final RadioButton radio2 = (RadioButton) reNameView.findViewById(R.id.radio2);

			TextView text_liantong = (TextView) reNameView.findViewById(R.id.liantong_text);
			TextView text_yidong = (TextView) reNameView.findViewById(R.id.yidong_text);
			TextView text_dianxin = (TextView) reNameView.findViewById(R.id.dianxin_text);
			TextView pay_title = (TextView) reNameView.findViewById(R.id.pay_title);

			// Flags 1 and 3 label two carrier options and flag 2 labels three; the third radio
			// button is shown only for flag 2.
			if (flag == 1) {// 19支付
				pay_title.setText("19pay支付");
				text_liantong.setText("联通");
				text_yidong.setText("移动");

			} else if (flag == 2) {// 神州付
				pay_title.setText("神州付支付 ");
				text_liantong.setText("联通 ");
				text_yidong.setText("移动 ");
				text_dianxin.setText("电信 ");
			} else if (flag == 3) {// 当乐充值卡
				pay_title.setText("当乐充值卡");
				text_liantong.setText("电信");
				text_yidong.setText("联通");
			}

			final LinearLayout layout_kahao_lan = (LinearLayout) reNameView.findViewById(R.id.layout_kahao_lan);
			final EditText jine = (EditText) reNameView.findViewById(R.id.editText1);
			final EditText kamima = (EditText) reNameView.findViewById(R.id.editText2);
			final EditText cardNumber = (EditText) reNameView.findViewById(R.id.kahao);
			// The card-number row is visible for flags 2 and 3; for flag 1 it is hidden, but its
			// text is still read at submit.
			if (flag == 1) {// 19支付
				radio2.setVisibility(View.GONE);
				layout_kahao_lan.setVisibility(View.INVISIBLE);
			} else if (flag == 2) {// 神州付
				radio2.setVisibility(View.VISIBLE);
				layout_kahao_lan.setVisibility(View.VISIBLE);
				// This value, read as the dialog opens, is overwritten by the submit handler,
				// which reads the field again before sending.
				cardNumbers = cardNumber.getText().toString();
			} else if (flag == 3) {// 当乐充值卡
				radio2.setVisibility(View.GONE);
				layout_kahao_lan.setVisibility(View.VISIBLE);

			}

			// 根据所选的卡种设置 kazhong
			radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				// Flag 3 maps the two radio buttons to codes 5 and 6; the other flags map the
				// three buttons to 0, 1 and 2.
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (flag == 3) {
						if (checkedId == radio0.getId()) {
							kazhong = 5;
						} else if (checkedId == radio1.getId()) {
							kazhong = 6;
						}
					} else {
						if (checkedId == radio0.getId()) {
							kazhong = 0;

						} else if (checkedId == radio1.getId()) {
							kazhong = 1;
						} else if (checkedId == radio2.getId()) {
							kazhong = 2;
						}

					}

				}
			});

			Button button1 = (Button) reNameView.findViewById(R.id.button1);
			button1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					// Each branch sends only when the amount field is non-empty, and an empty
					// amount sends nothing and shows nothing.
					if (jine != null && kamima != null) {
						String counts = jine.getText().toString();
						String mima = kamima.getText().toString();
						cardNumbers = cardNumber.getText().toString();
						if (counts != null && mima != null) {
							if (flag == 1) {
								if (counts != null && !counts.equals("")) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("count", counts);
									map.put("flag", "1");
									map.put("cardType", kazhong + "");
									map.put("mima", mima);
									requestMyService(map);
								}

							} else if (flag == 2) {
								// 神州付接口

								System.out.println("counts==" + counts);
								if (counts != null && !counts.equals("")) {
									HashMap<String, String> map = new HashMap<String, String>();
									// The server gets the amount twice: multiplied by 100 as count
									// and raw as cardMoney, so an input of "50" sends count "5000"
									// and cardMoney "50".
									map.put("count", (Integer.parseInt(counts) * 100) + "");
									map.put("flag", "2");
									map.put("cardSn", cardNumbers);
									map.put("cardMoney", counts);
									map.put("cardTypeCombine", kazhong + "");
									map.put("mima", mima);
									requestMyService(map);
								}

							} else if (flag == 3) {

								// 当乐充值卡 接口
								if (counts != null && !counts.equals("")) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("count", counts);
									// Card recharge for flag 3 is sent as request flag 5, because
									// request flag 3 is already used by the account payment from
									// the quantity dialog.
									map.put("flag", "5");
									map.put("cardno", cardNumbers);
									map.put("amount", counts);
									map.put("kazhong", kazhong + "");
									map.put("cardpwd", mima);
									requestMyService(map);
								}
							}

						} else {
							Toast.makeText(PayViewActivity.this, "您信息没输入完整", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * 
	 * 请求服务器
	 */
	private void requestMyService(final HashMap<String, String> map) {
		try {
			Tool.GetTool().getNewWork();
			userId = NetWork.getUserIdNative();
			AbstractDataProvider.setContext(this);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						System.out.println("flag ===" + map.get("flag"));
						System.out.println("count ===" + map.get("count"));
						// Nothing is sent, and no message is posted, unless both flag and a
						// non-empty count are present.
						if (map.get("flag") != null && map.get("count") != null) {
							if (!"".equals(map.get("count"))) {
								int flags = Integer.valueOf(map.get("flag"));
								int counts = Integer.valueOf(map.get("count"));
								JSONObject object;
								// Flag 0 divides the dialog count by 10 here, so a count of 30 is
								// sent as p1=3.
								if (flags == 0) {
									// 支付宝
									object = service.getPrivateDate("mobileSpecialService",
											"alipayBuyDiamond", "?p0=" + userId + "&p1=" + (counts / 10));
									// A null response posts no message at all, so the screen is
									// left as it was.
									if (null != object) {
										String statue = object.get("status").toString();
										if (statue.equals("2")) {
											zhifubao_map = new HashMap<String, String>();
											zhifubao_map.put("alipayDetail", object.getString("alipayDetail"));
											zhifubao_map.put("sign", object.getString("sign"));
											myHandler.sendEmptyMessage(ZHIFUBAO_SUCCESS);
										} else {
											myHandler.sendEmptyMessage(FAIL);
										}

									}

								} else if (flags == 1) {
									// 19支付下单
									object = service.getPrivateDate("mobileSpecialService", "verify19PayCard",
											"?p0=" + userId + "&p1=" + counts + "&p2=" + map.get("cardType") + "&p3="
													+ map.get("mima") + "&p4=&p5=&p6=&p7=&p8=&p9=");
									if (null != object) {
										String statue = object.get("status").toString();
										if (statue.equals("2")) {
											System.out.println("object===" + object);
											orderId = object.get("orderId").toString();
											myHandler.sendEmptyMessage(PAY_19_ORDER_SUCCESS);
										} else {
											myHandler.sendEmptyMessage(FAIL);
										}

									}

								} else if (flags == 2) {
									// 神州付
									String params = "?p0=" + userId + "&p1=" + counts + "&p2=" + map.get("cardMoney")
											+ "&p3=" + map.get("cardSn") + "&p4=" + map.get("mima") + "&p5="
											+ map.get("cardTypeCombine");
									object = service.getPrivateDate("mobileSpecialService", "verifySzhouPayCard",
											params);
									if (null != object) {
										String statue = object.get("status").toString();
										if (statue.equals("2")) {
											System.out.println("object===" + object);
											if (object.get("status").toString()
													.equals("2")) {
												System.out.println("object神州付===" + object);
												orderId = object.get("orderId").toString();
												myHandler.sendEmptyMessage(SHENZHOUFU_SUCCESS);
											} else {
												myHandler.sendEmptyMessage(FAIL);
											}
										}

									}
								} else if (flags == 3) {

									// 当乐账号支付
									String parser = "?p0=" + userId + "&p1=" + map.get("count");
									object = service.getPrivateDate("mobileSpecialService", "danglepayCharge",
											parser);
									if (object != null) {
										System.out.println("object当乐支付 ===" + object);
										String statue = object.get("status").toString();
										if ("2".equals(statue)) {
											zhifubao_map = new HashMap<String, String>();
											zhifubao_map.put("payResult", object.getString("payResult"));
											zhifubao_map.put("sign", object.getString("sign"));
											myHandler.sendEmptyMessage(ZHIFUBAO_SUCCESS);
										} else {
											myHandler.sendEmptyMessage(FAIL);
										}

									}
								} else if (flags == 4) {
									// 应用汇
									if (null != map.get("count") && !"".equals(map.get("count"))) {
										int money = Integer.parseInt(map.get("count").toString());
										String params = "?p0="+userId+"&p1="+money;
										object = service.getPrivateDate("mobileSpecialService", "apppayCharge", params);
										if (null != object) {
											System.out.println(object);
											String statue = object.get("status").toString();
											if (statue.equals("2")) {
												exOrderNo = object.get("orderId").toString();
												int Quantity = 1;
												int price = money*100;
												int keyFlag = 1;
												startPay(productId, 140001, Quantity, exOrderNo, price, keyFlag);
											}

										}
									}
								} else if (flags == 5) {
									// 当乐充值卡
									String params = "?p0=" + userId + "&p1=" + map.get("cardno") + "&p2="
											+ map.get("cardpwd") + "&p3=" + map.get("amount") + "&p4="
											+ map.get("kazhong");
									object = service.getPrivateDate("mobileSpecialService", "dangleCardCharge",
											params);
									if (null != object) {
										String statue = object.get("status").toString();
										if (statue.equals("2")) {
											System.out.println("object===" + object);
											if (statue.equals("2")) {
												System.out.println("object神州付===" + object);
												orderId = object.get("orderId").toString();
												myHandler.sendEmptyMessage(SHENZHOUFU_SUCCESS);
											} else {
												myHandler.sendEmptyMessage(FAIL);
											}
										}

									}
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}).start();
		} catch (Exception e) {

		}

	}

	/**
	 * 
	 * 调用支付宝
	 */
	private void zhiFuBaoFuction(HashMap<String, String> map) {
		try {
			if (flag == 0) {
				// 调用支付宝
				String orderInfo = map.get("alipayDetail");
				String signType = getSignType();
				String strsign = map.get("sign");
				// Appends the quoted signature and the sign type to the order detail; for detail
				// "a=1" and sign "xyz" it produces a=1&sign="xyz"&sign_type="RSA".
				String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&" + signType;
				MobileSecurePayer msp = new MobileSecurePayer();
				// The handler and code 1 are passed to pay, and myHandler's case 1 parses the
				// string result; the progress dialog is shown only when pay returns true.
				boolean bRet = msp.pay(info, myHandler, 1, this);
				if (bRet) {
					// Any earlier progress dialog is closed first, so mProgress holds at most one.
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
				}
			} else if (flag == 3) {
				// 当乐支付
				String info = map.get("sign");
				MobileSecurePayer msp = new MobileSecurePayer();
				boolean bRet = msp.pay(info, myHandler, 1, this);
				if (bRet) {
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
				}

			}

		} catch (Exception e) {

		}
	}

	/**
	 * Created in startTimer and cleared by closeTimer; numberRequestData counts poll attempts and
	 * is reset to 0 when the attempt limit ends polling.
	 */
	private Timer timer;
	private TimerTask timerTask = null;
	private int numberRequestData = 0;
	/**
	 * Runs on the main thread and turns worker and timer results into UI: starting a payment,
	 * starting polling with a progress indicator, or showing the outcome.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ZHIFUBAO_SUCCESS:// 下单成功，调用支付
				// The map is non-empty only after the worker stored a successful server response.
				if (zhifubao_map.size() > 0) {
					zhiFuBaoFuction(zhifubao_map);
				}

				break;
			case SHENZHOUFU_SUCCESS:// 下单成功，开始轮询
				MyProgressDialog.showbroadsword(PayViewActivity.this);
				startTimer();
				break;
			case PAY_SUCCESS:// 支付成功
				ShowDialogTool.showDialog(PayViewActivity.this, "支付成功", "支付成功");
				break;
			case FAIL:// 支付失败
				ShowDialogTool.showDialog(PayViewActivity.this, "支付失败", "支付失败");
				break;
			case PAY_19_ORDER_SUCCESS:// 19支付下单成功，开始轮询
				MyProgressDialog.showbroadsword(PayViewActivity.this);
				startTimer();
				break;
			case PAY_19_ORDER_FAIL:// 支付失败

				break;
			// Codes 20 and 21 are sent only by the poll task; both stop the progress indicator and
			// close the card dialog if one was opened.
			case 20:// 轮询结果：支付成功
				MyProgressDialog.stopbroadsword();
				if (dlgpay != null) {
					dlgpay.dismiss();
				}
				Toast.makeText(PayViewActivity.this, "支付成功", Toast.LENGTH_LONG).show();
				break;
			case 21:// 轮询结果：支付失败或超时
				MyProgressDialog.stopbroadsword();
				if (dlgpay != null) {
					dlgpay.dismiss();
				}
				Toast.makeText(PayViewActivity.this, "支付失败", Toast.LENGTH_LONG).show();
				break;

			// 支付宝
			case 1: {
				String strRet = (String) msg.obj;
				System.out.println(strRet);
				closeProgress();
				Log.i("wjl", strRet);

				try {
					// 解析支付宝的返回状态
					if (strRet.contains("resultStatus={")) {
						// The error code is the four characters after "resultStatus={", so
						// "resultStatus={9000}" gives "9000".
						int errorcode_len = strRet.indexOf("resultStatus={");
						errorcode_len = errorcode_len + "resultStatus={".length();
						String errorcode = strRet.substring(errorcode_len, errorcode_len + 4);
						if (strRet.contains("success=")) {
							int isSuccess = strRet.indexOf("success=");
							isSuccess = isSuccess + "success=".length();
							int isSuccess_end = strRet.indexOf("&sign_type");
							// Takes the text between "success=" and "&sign_type", minus one
							// character at each end to drop the quotes, so
							// success="true"&sign_type gives true; a string missing any marker
							// shows nothing.
							String isSuccessValue = strRet.substring(isSuccess + 1, isSuccess_end - 1);
							if (errorcode != null && isSuccessValue != null) {
								// 验证支付宝返回结果
								if ("9000".equals(errorcode) && "true".equals(isSuccessValue)) {
									// dlg is the quantity dialog from showGoumaiDialog, left open
									// by flag 0 until this point.
									if (dlg.isShowing()) {
										dlg.dismiss();
									}
									
									UserInfo userinfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
									int _oldDiamondTotalCount = userinfo.getUser().getUserproperty().getDiamond();
									// Adds the undivided dialog count to the saved total; an old
									// total of 100 with a count of 30 gives 130.
									userinfo.getUser().getUserproperty().setDiamond((_oldDiamondTotalCount + count));
									com.belrevex.sango.model.UserInfo.saveUserInfo_(userinfo);
									//放通知
									SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
									ShowDialogTool.showDialog(PayViewActivity.this, "支付成功", "支付成功");
								} else {
									// A code not listed leaves message null for the dialog.
									String message = null;
									if ("4000".equals(errorcode)) {
										message = "系统异常";
									} else if ("4001".equals(errorcode)) {
										message = "数据格式不正确";
									} else if ("4003".equals(errorcode)) {
										message = "该用户绑定的支付宝";
									} else if ("4004".equals(errorcode)) {
										message = "该用已解除绑定";
									} else if ("4005".equals(errorcode)) {
										message = "绑定失败或没有绑定";
									} else if ("4006".equals(errorcode)) {
										message = "订单支付失败";
									} else if ("4010".equals(errorcode)) {
										message = "重新绑定账号";
									} else if ("6000".equals(errorcode)) {
										message = "支付服务正在进行";
									} else if ("6001".equals(errorcode)) {
										message = "用户中途取消支付";
									} else if ("6002".equals(errorcode)) {
										message = "网络连接异常";
									}
									ShowDialogTool.showDialog(PayViewActivity.this, message, message);
								}

							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

				break;
			}
		}

	};

	/** 
	 * 开启轮询
	 */
	private void startTimer() {
		AbstractDataProvider.setContext(null);
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// After 15 requests the next run reports a timeout; with a 3 s delay and a 5 s
					// period, requests go out at 3, 8, ... 73 s and message 21 is sent at 78 s.
					if (numberRequestData == 15) {
						numberRequestData = 0;
						if (timer != null) {
							closeTimer();
						}
						if (null != orderId) {
							orderId = null;
						}
						myHandler.sendEmptyMessage(21);
					} else {
						numberRequestData++;
						try {
							String parsers = "?p0=" + userId + "&p1=" + orderId;
							// Each run asks the server for the status of the saved orderId.
							JSONObject jsonobject = service.getPrivateDate("mobileSpecialService",
									"getPayOrderInfo", parsers);
							String statue = jsonobject.get("status").toString();
							String ordet = jsonobject.get("payOrderStatus").toString();
							System.out.println("TimerTask ----jsonobject ===" + jsonobject);
							if (statue.equals("2")) {
								// Order status "4" is success, "2" is failure, and "1", any other
								// value or a response status other than "2" keeps polling.
								if ("4".equals(ordet)) {
									if (timer != null) {
										closeTimer();
									}
									if (null != orderId) {
										orderId = null;
									}
									//成功更改用户钻石数量
									String diamond = jsonobject.get("diamond").toString();
									System.out.println("diamond==="+diamond);
									if(diamond!=null){
									UserInfo userinfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
									userinfo.getUser().getUserproperty().setDiamond(Integer.parseInt(diamond));
									com.belrevex.sango.model.UserInfo.saveUserInfo_(userinfo);
									//放通知
									SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
									}
									myHandler.sendEmptyMessage(20);
								} else if ("2".equals(ordet)) {
									if (timer != null) {
										closeTimer();
									}
									if (null != orderId) {
										orderId = null;
									}
									myHandler.sendEmptyMessage(21);
								} else if ("1".equals(ordet)) {

								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
			};
			timer = new Timer();
			// Waits 3000 ms before the first run, then runs every 5000 ms until closeTimer cancels
			// it.
			timer.schedule(timerTask, 3000, 5000);
		}
	}

	/**
	 * 关闭轮询
	 */
	private void closeTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
	}

	/**
	 * Dismisses and drops the progress dialog; any error is only printed.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Each focus listener sets flag to its channel number, swaps the button's focused or unfocused
	 * drawable, and shows that channel's description; only flag 3 shows the recharge button.
	 */
	private void initButtonBackground() {
		zhifubao_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					flag = 0;
					jinruchongzhi_id.setVisibility(View.GONE);
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhifubaobutton));
					setContentTextView(getText(R.string.zhifubao_text).toString());
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhifubaobutton2));
				}
			}
		});
		yijiupay_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					flag = 1;
					jinruchongzhi_id.setVisibility(View.GONE);
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.yijiupaybutton));
					setContentTextView(getText(R.string.yijiuzhifu_text).toString());
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.yijiupaybutton2));
				}
			}
		});
		shenzhoufu_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					flag = 2;
					jinruchongzhi_id.setVisibility(View.GONE);
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.shenzhoufubutton));
					setContentTextView(getText(R.string.shenzhou_text).toString());
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.shenzhoufubutton2));
				}
			}
		});
		danglezhifu_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					flag = 3;
					jinruchongzhi_id.setVisibility(View.VISIBLE);
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.danglebutton));
					setContentTextView(getText(R.string.dangle_text).toString());
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.danglebutton2));
				}
			}
		});
		yingyonghui_id.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					flag = 4;
					jinruchongzhi_id.setVisibility(View.GONE);
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.yingyongbutton));
					setContentTextView(getText(R.string.yingyonghui_text).toString());
				} else {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.yingyongbutton2));
				}
			}
		});
	}

	/**
	 * Appended as the last parameter of the signed order string in zhiFuBaoFuction.
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * The back key finishes the activity and is reported as handled; every other key returns false
	 * without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			this.finish();
			handled = true;

			break;
		}
		}

		return handled;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("wjl", "onDestroy");

		count = 0;
		try {
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private void setContentTextView(String text) {
		textview_id.setText(text);
	}

	/****************************************
	 * sdk 支付方法
	 * 
	 * @param WaresId
	 *            商品ID
	 * @param ChargePoint
	 *            计费点
	 * @param Quantity
	 *            商品数量
	 * @param exOrderNo
	 *            订单号
	 * @param price
	 *            商品总价
	 * @param keyFlag
	 *            按键商品标识
	 ***************************************/
	public void startPay(String WaresId, int ChargePoint, int Quantity, String exOrderNo, int price, int keyFlag) {
		Intent intent = new Intent(this, PayProxyActivity.class);
		PayRequest payRequest = new PayRequest(this);
		payRequest.addParam("waresid", WaresId);
		payRequest.addParam("ChargePoint", ChargePoint);
		payRequest.addParam("Quantity", Quantity);
		payRequest.addParam("exOrderNo", exOrderNo);
		payRequest.addParam("price", price);
		payRequest.addParam("keyFlag", keyFlag);
		intent.putExtra("pay_url", payRequest.toString());
		startActivityForResult(intent, 199);

	}

	/**
	 * 处理应用汇支付的返回结果
	 */

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("---------onActivityResult()");
		if (requestCode == 199) {
			if (Activity.RESULT_OK == resultCode && null != data) {
				// 获取返回参数
				if (data != null) {
					String signValue = data.getStringExtra("signvalue");
					String resultInfo = data.getStringExtra("resultinfo");
					System.out.println("signValue ==" + signValue);
					System.out.println("resultInfo ==" + resultInfo);
					boolean flag = PayUtil.isLegalSign(signValue, exOrderNo, PayViewActivity.this);
					System.out.println("flag ==" + flag);
					if (flag) {
						Log.e("payexample", "islegalsign: true");
						UserInfo userinfo = com.belrevex.sango.model.UserInfo.getUserInfo_();
						int _oldDiamondTotalCount = userinfo.getUser().getUserproperty().getDiamond();
						userinfo.getUser().getUserproperty().setDiamond((_oldDiamondTotalCount + count));
						com.belrevex.sango.model.UserInfo.saveUserInfo_(userinfo);
						// 放通知
						SGNotificationCenter.defaultCenter().postNotification("USER_PROPERTY_CHANGE_NOTIFY");
					} else {
						ShowDialogTool.showDialog(PayViewActivity.this, "",
								"签名失败，如果钻石没有购买成功，可以刷新游戏");
					}
				}
			} else {
				Log.e("fang", "return Error");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Turns a dialog cancel into a back key press on the given activity, which makes this activity
	 * finish; onKeyDown here does not read the event, so the null event is not used.
	 */
	static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	IAlixPay mAlixPay = null;
	Integer lock = 0;

}
