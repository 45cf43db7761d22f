/*
 * Shows a full-screen splash that, on a first launch, asks the user to agree to a privacy notice
 * and then sends them on to a guide or main screen. Startup runs initView, then loadLocation. When
 * location permission is held, the location callback either leaves at once (first launch) or
 * starts goTime's countdown, and that countdown's end or the skip label calls toNextActivity. Ad
 * details live in SPUtils under the key constants; goTime and getAdPage copy them into the string
 * fields, which onClick uses to choose the screen for a tapped ad.
 */
package com.galvedex.zqg.view.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.app.Constant;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback2;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.interf.OnLocationCityListener;
import com.galvedex.zqg.model.AdvertisementEntity;
import com.galvedex.zqg.utils.AlterDialogHint;
import com.galvedex.zqg.utils.LocationUtils;
import com.galvedex.zqg.utils.SPUtils;
import com.galvedex.zqg.view.widget.CountDownTimer;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class AdvertisementActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{
	/**
	 * The single countdown this activity owns; goTime, toNextActivity and onDestroy cancel it
	 * before replacing it or leaving, so a stale onFinish cannot start a second screen.
	 */
	private CountDownTimer timer;
	@BindView(R.id.tv_skip)
	TextView tv_skip;
	@BindView(R.id.rl)
	View rl;
	@BindView(R.id.iv_advertisement)
	ImageView iv_advertisement;


	/**
	 * SPUtils keys for the stored ad values; getAdPage writes under them and goTime reads them
	 * back, so both sides must use the same strings (LinkTitle's value also appears as a literal
	 * key in getAdPage).
	 */
	private final String LinkUrl = "linkUrl";
	private final String LinkTitle = "linkTitle";
	private final String AdPictureUrl = "adPictureUrl";
	private final String Type = "type";
	private final String StadiumId = "StadiumId";
	private final String TrainingId = "TrainingId";
	/**
	 * Ad values cached from SPUtils for onClick; each stays empty until a stored non-empty value
	 * is copied in, and an empty type matches no case when the image is tapped.
	 */
	private String linkUrl = "";
	private String title = "";
	private String type = "";
	private String stadiumId = "";
	private String trainingId = "";

	@Override
	public View loadView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.activity_advertisement, container, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected boolean isSupportSwipeback() {
		return false;
	}

	/**
	 * Chooses between the privacy dialog and going straight to the permission check; the dialog
	 * appears only while both isFirstOpen and isFirstOpenAgree read true, and each of them counts
	 * as true when unset.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		Log.e("是否是第一次进入", "" + app.readBoolean("isFirstOpen", true));
		if (app.readBoolean("isFirstOpen", true)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {


					if (App.getInstance().readBoolean("isFirstOpenAgree", true)) {

						String privacyText = "欢迎来到找球馆！\n" +
								"您可以阅读完整版《隐私政策》\n" +
								"特向您说明如下：\n" +
								"1、为向您提供相关基本功能，我们会收集使用必要信息；\n" +
								"2、未经您同意，我们不会从第三方获取、共享或向其提供您的信息；\n" +
								"3、您可以访问、更正、删除您的个人信息。";

						//声明一个SpannableStringBuilder(继承自Editable)
						SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(privacyText);
						//字体大小
						AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(40);
						// Applies a size of 40 to the whole message; the single-argument
						// AbsoluteSizeSpan constructor measures in pixels, so the text does not
						// scale with screen density.
						spannableBuilder.setSpan(absoluteSizeSpan, 0, privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						ClickableSpan privacyLinkSpan = new ClickableSpan() {
							//点击响应的接口。
							@Override
							public void onClick(View widget) {
								// Opens the policy page in WebViewActivity, passing it through the
								// Constant.URL and Constant.TITLE bundle keys.
								Bundle bundle = new Bundle();
								bundle.putString(Constant.URL, "http://www.sports-venue.example/index.php?m=Api&c=user&a=privacy");
								bundle.putString(Constant.TITLE, "隐私政策");
								readyGo(WebViewActivity.class, bundle);
							}

							//这里你可以插入你要修改的文字风格
							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setColor(getResources().getColor(R.color.color_text_link));
								// Keeps the link colour but removes the underline that
								// ClickableSpan draws by default.
								ds.setUnderlineText(false);
							}
						};


						//在哪个位置添加响应的接口。
						spannableBuilder.setSpan(privacyLinkSpan, 17, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//每两个数字都是响应字符串的位置，
						// Not cancelable, so startup continues only after the user presses one of
						// the two buttons.
						new AlterDialogHint(AdvertisementActivity.this).builder()
								.setCancelable(false)
								.setTitle("隐私政策")
								.setMsg(spannableBuilder)
								.setNegativeButton("不同意，退出App", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Declining sets both flags to true so the dialog shows
										// again on the next launch; then finish and System.exit
										// end the process.
										app.writeBoolean("isFirstOpen", true);
										app.writeBoolean("isFirstOpenAgree", true);
										finish();
										System.exit(0);
									}
								})
								.setPositiveButton("同意，继续使用", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Agreeing clears only isFirstOpenAgree, so later launches
										// skip the dialog; isFirstOpen is left as it is, so
										// toNextActivity still picks the guide.
										app.writeBoolean("isFirstOpenAgree", false);
										loadLocation();
									}
								}).show();


					} else {
						loadLocation();
					}

				}
			});

		} else {
			// Not a first launch, so the dialog is skipped; onResume makes the same loadLocation
			// call for this case.
			loadLocation();
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its onFinish cannot start the next screen after this activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	public void goTime() {//1000 3000
		// initView and onResume both start location, so a second timer replaces the first
		if (timer != null) timer.cancel();
		if (App.isDebug) timer = new CountDownTimer(1000, 3000);
		else timer = new CountDownTimer(1000, 3000);
		timer.start(new CountDownTimer.CountDownListener() {
			@Override
			public void onStart(long countTimeMillis) {
				// Whole seconds left, truncated by integer division: 2500 ms gives 2, shown as
				// "2s".
				int time = (int) (countTimeMillis / 1000);
				String advertTimeText = time + "s";
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Refreshes the cached fields from SPUtils each time a countdown starts;
						// an empty stored value leaves the field's previous value in place.
						if (!TextUtils.isEmpty((String) SPUtils.get(AdvertisementActivity.this, Type, ""))) {
							AdvertisementActivity.this.type = (String) SPUtils.get(AdvertisementActivity.this, Type, "");
						}
						if (!TextUtils.isEmpty((String) SPUtils.get(AdvertisementActivity.this, LinkTitle, ""))) {
							AdvertisementActivity.this.title = (String) SPUtils.get(AdvertisementActivity.this, LinkTitle, "");
						}
						if (!TextUtils.isEmpty((String) SPUtils.get(AdvertisementActivity.this, LinkUrl, ""))) {
							AdvertisementActivity.this.linkUrl = (String) SPUtils.get(AdvertisementActivity.this, LinkUrl, "");
						}
						if (!TextUtils.isEmpty((String) SPUtils.get(AdvertisementActivity.this, StadiumId, ""))) {
							AdvertisementActivity.this.stadiumId = (String) SPUtils.get(AdvertisementActivity.this, StadiumId, "");
						}
						if (!TextUtils.isEmpty((String) SPUtils.get(AdvertisementActivity.this, TrainingId, ""))) {
							AdvertisementActivity.this.trainingId = (String) SPUtils.get(AdvertisementActivity.this, TrainingId, "");
						}


						// The skip label and the ad image are set only when a picture URL is
						// stored; without one neither is touched here, and the countdown still
						// runs through to onFinish.
						if (!TextUtils.isEmpty((String) SPUtils.get(AdvertisementActivity.this, AdPictureUrl, ""))) {
							tv_skip.setVisibility(View.VISIBLE);
							tv_skip.setText("跳过 " + advertTimeText);
							Glide.with(AdvertisementActivity.this)
									.load((String) SPUtils.get(AdvertisementActivity.this, AdPictureUrl, ""))
									.into(iv_advertisement);
						}
					}
				});


			}

			@Override
			public void onTick(long countTimeMillis) {
				int time = (int) (countTimeMillis / 1000);
				String advertTimeText = time + "s";
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_skip.setText("跳过 " + advertTimeText);
					}
				});

			}

			@Override
			public void onFinish() {
				// The end of the countdown takes the same exit as tapping skip.
				toNextActivity();
			}
		});
	}

	@OnClick({R.id.iv_advertisement, R.id.tv_skip})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_skip:
				toNextActivity();
				break;
			// A tap on the ad is routed by the cached type. Types "1" and "4" need both a title
			// and a link to open the web page. Types "2" and "3" pass the stored stadium or
			// training id with pageType 1. Any other type opens nothing.
			case R.id.iv_advertisement:
				Bundle bundle = new Bundle();
				switch (type) {
					case "1":
						Log.e("点击", "111111111");
						if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(linkUrl)) {
							bundle.putString("title", title);
							bundle.putString("url", linkUrl);
							readyGo(WebViewAdvertisementActivity.class, bundle);
						}
						break;
					case "2":
						Log.e("点击", "222222");
						bundle.putString("id", stadiumId);
						bundle.putInt("pageType", 1);
						readyGo(StadiumDetailActivity.class, bundle);
						break;
					case "3":
						Log.e("点击", "333333333");
						bundle.putString("id", trainingId);
						bundle.putInt("pageType", 1);
						readyGo(TrainDetailActivity.class, bundle);
						break;
					case "4":
						Log.e("点击", title);
						if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(linkUrl)) {
							bundle.putString("title", title);
							bundle.putString("url", linkUrl);
							readyGo(WebViewAdvertisementActivity.class, bundle);
						}
						break;


				}
				// The splash finishes after any tap on the ad, even when no screen was opened, and
				// its onDestroy then cancels the countdown.
				finish();
				break;
		}
	}

	/**
	 * Stores the first ad of the response in SPUtils for goTime to read on a later launch. An
	 * empty or missing data list stores nothing.
	 */
	private void getAdPage() {
		if (service != null) {
			Call<BaseResponse<List<AdvertisementEntity>>> call = service.adPage();
			call.enqueue(new BaseCallback2<BaseResponse<List<AdvertisementEntity>>>(call, this) {
				@Override
				public void onResponse(Response<BaseResponse<List<AdvertisementEntity>>> response) {
					Log.e("获取广告页", new Gson().toJson(response));

					BaseResponse<List<AdvertisementEntity>> body = response.body();
					// Only an OK body is processed; for any other body the server's msg is shown
					// as a toast.
					if (body.isOK()) {

						List<AdvertisementEntity> data = body.data;

						// The fields are filled from the values stored before this response is
						// saved, so they hold the previous ad's data and not this one.
						if (!TextUtils.isEmpty((String) SPUtils.get(AdvertisementActivity.this, Type, ""))) {
							AdvertisementActivity.this.type = (String) SPUtils.get(AdvertisementActivity.this, Type, "");
						}
						if (!TextUtils.isEmpty((String) SPUtils.get(AdvertisementActivity.this, LinkTitle, ""))) {
							AdvertisementActivity.this.title = (String) SPUtils.get(AdvertisementActivity.this, LinkTitle, "");
							Log.e("获取的title", AdvertisementActivity.this.title);
						}
						if (!TextUtils.isEmpty((String) SPUtils.get(AdvertisementActivity.this, LinkUrl, ""))) {
							AdvertisementActivity.this.linkUrl = (String) SPUtils.get(AdvertisementActivity.this, LinkUrl, "");
						}
						if (!TextUtils.isEmpty((String) SPUtils.get(AdvertisementActivity.this, StadiumId, ""))) {
							AdvertisementActivity.this.stadiumId = (String) SPUtils.get(AdvertisementActivity.this, StadiumId, "");
						}
						if (!TextUtils.isEmpty((String) SPUtils.get(AdvertisementActivity.this, TrainingId, ""))) {
							AdvertisementActivity.this.trainingId = (String) SPUtils.get(AdvertisementActivity.this, TrainingId, "");
						}

						// 没有广告时不做处理
						if (data == null || data.isEmpty())
							return;
						if (!TextUtils.isEmpty(data.get(0).getImage()))
							SPUtils.put1(AdvertisementActivity.this, AdPictureUrl, data.get(0).getImage());
						// The type decides which extra value is stored: link and title for "1" and
						// "4", or link_id under StadiumId for "2" and under TrainingId for "3".
						// Any other type stores nothing beyond the type and the image.
						if (!TextUtils.isEmpty(data.get(0).getType())) {
							SPUtils.put1(AdvertisementActivity.this, Type, data.get(0).getType());
							/*根据类型保存不同参数*/
							switch (data.get(0).getType()) {
								case "1":
									SPUtils.put1(AdvertisementActivity.this, LinkUrl, data.get(0).getLink());
									if (AdvertisementActivity.this.app.readBoolean("isFirstOpen", true)) {
										SPUtils.put1(AdvertisementActivity.this, "linkTitle", "111");
									} else {
										SPUtils.put1(AdvertisementActivity.this, "linkTitle", "222");
									}
									// 最后写入真实标题，不被上面的占位标题覆盖
									SPUtils.put1(AdvertisementActivity.this, LinkTitle, data.get(0).getTitle());
									break;
								case "2":
									SPUtils.put1(AdvertisementActivity.this, StadiumId, data.get(0).getLink_id());
									break;
								case "3":
									SPUtils.put1(AdvertisementActivity.this, TrainingId, data.get(0).getLink_id());
									break;
								case "4":
									SPUtils.put1(AdvertisementActivity.this, LinkUrl, data.get(0).getLink());
									SPUtils.put1(AdvertisementActivity.this, LinkTitle, data.get(0).getTitle());
									break;
							}
						}
					} else {
						AdvertisementActivity.this.showToast(body.msg);
					}

				}
			});
		}

	}

	/**
	 * A first launch goes to GuideActivity and later launches go to MainActivity; the timer is
	 * cancelled so an onFinish still pending cannot open a second screen, and then the splash
	 * closes.
	 */
	private void toNextActivity() {

		if (app.readBoolean("isFirstOpen", true)) {
			readyGo(GuideActivity.class);
		} else {
			readyGo(MainActivity.class);
		}
		if (timer != null) {
			timer.cancel();
		}
		finish();
	}

	@Override
	protected boolean isTitleBarShow() {
		return false;
	}

	@Override
	protected boolean isStatusBarTint() {
		return false;
	}

	/**---------------------------------定位start------------------------------------**/
	private static final int RC_LOCATION_CONTACTS_PERM = 124;

	@AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
	public void loadLocation() {
		String[] mPerms = new String[]{
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION
		};
		if (EasyPermissions.hasPermissions(context, mPerms)) {
			LocationUtils.initLocation(context, new OnLocationCityListener() {
				@Override
				public void onLocationCity() {
					// A first launch skips the ad countdown and moves straight on; tv_skip is
					// hidden after the next screen has been requested.
					if (app.readBoolean("isFirstOpen", true)) {
						toNextActivity();
						tv_skip.setVisibility(View.GONE);
					} else {
						goTime();
					}
				}

				@Override
				public void onLoadFail() {
					if (app.readBoolean("isFirstOpen", true)) {
						toNextActivity();
						tv_skip.setVisibility(View.GONE);
					} else {
						goTime();
					}
				}
			});
		} else {
			toNextActivity();
		}
	}

	/**
	 * @param requestCode  请求码
	 * @param permissions  授权列表
	 * @param grantResults 关于该权限的授权结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		// Both branches call loadLocation, which checks the permissions again itself and goes to
		// the next screen when they are missing.
		if (requestCode == RC_LOCATION_CONTACTS_PERM) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//用户允许了
				loadLocation();
			} else {
				loadLocation();
			}
		}
	}

	/**
	 * EasyPermissions接管权限处理逻辑，在权限被授予时调用
	 *
	 * @param requestCode 请求码
	 * @param perms       授权列表
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		loadLocation();
	}

	/**
	 * 用户拒绝时调用，弹出前往系统设置开启权限的提示
	 *
	 * @param requestCode 请求码
	 * @param perms       授权列表
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		//onPermissionsDenied() A method you can override to be notified when permissions are denied;
		// called in onRequestPermissionsResult()
		Log.d(TAG, "onPermissionsDenied");
		// Offers a way to the system settings, with a rationale explaining that distances stay
		// inaccurate without location access.
		new AppSettingsDialog.Builder(this)
				.setTitle("温馨提示")
				.setRationale("由于定位授权未开启，场馆的距离显示不准确，请勿按模拟距离预订场地。如需精确显示距离，请在系统权限设置中授权位置信息")
				.build().show();
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume第一次进入", "" + app.readBoolean("isFirstOpen", true));
		// Runs the permission check again on every resume for launches after the first, for
		// example after returning from the settings screen.
		if (!app.readBoolean("isFirstOpen", true))
			loadLocation();
	}
	/**---------------------------------定位end------------------------------------**/


}
