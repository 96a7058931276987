package com.selravan.game.sdk.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MenuItem;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.entity.LoginResponse;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.SelravanSdkCore;

/**
 * 인증관련 작업을 진행한다.<br>
 * 자동 로그인 응답이 있는 경우 바로 {@link #onSelravanAutoAuthSuccess(String)}를 호출하고, 그렇지 않은 경우 로그인 화면으로 전환한 후
 * 결과에 따라 {@link #onSelravanAuthSuccess(String)} 또는 {@link #onSelravanAuthFailed(String)}를 호출한다.
 */
public abstract class SelravanAuthActivity extends Activity {
	private final int mLoginRequestCode = 30000;
	private ProgressDialog mProgress;

	/**
	 * 로그인 화면에서 인증이 성공한 경우 호출된다.
	 *
	 * @param sessionId 저장된 sessionId
	 */
	public abstract void onSelravanAuthSuccess(String sessionId);

	/**
	 * 로그인 화면에서 인증이 실패한 경우 호출된다.
	 *
	 * @param errorMessage 로그인 화면에서 전달받은 에러 메시지 (없으면 null)
	 */
	public abstract void onSelravanAuthFailed(String errorMessage);

	/**
	 * 자동 로그인 응답이 있는 경우 로그인 화면으로 전환없이 바로 호출된다.
	 *
	 * @param sessionId 자동 로그인으로 받은 sessionId
	 */
	public abstract void onSelravanAutoAuthSuccess(String sessionId);

	/**
	 * 자동 로그인에 실패한 경우를 위한 콜백.
	 *
	 * @param errorMessage 에러 메시지
	 */
	public abstract void onSelravanAutoAuthFailed(String errorMessage);

	private void performWebLogin() {
		Intent intent = new Intent();
		intent.setClassName(this.getPackageName(), "com.selravan.game.sdk.auth.activity.SelravanLoginActivity");
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra("loginActivityRefererUserOnResult", true);
		intent.putExtra("extraLoginToR18", true);
		intent.putExtra("appId", SelravanSdk.getSettings().getAppId());
		intent.putExtra("environment", SelravanSdk.getSettings().getEnvironment());
		intent.putExtra("consumerKey", SelravanSdkCore.getConsumer().getConsumerKey());
		intent.putExtra("consumerSecret", SelravanSdkCore.getConsumer().getConsumerSecret());
		startActivityForResult(intent, mLoginRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mProgress != null) {
			mProgress.dismiss();
		}

		if (requestCode == mLoginRequestCode) {
			if (resultCode == RESULT_OK) {
				SelravanSdkCore.getSettings().setSessionId(new UserInfo(getApplicationContext()).getSessionId());
				onSelravanAuthSuccess(new UserInfo(getApplicationContext()).getSessionId());
			} else {
				String loginErrorMessage = null;
				if (data != null) {
					loginErrorMessage = data.getStringExtra("loginErrorMessageFromPortalApp");

					// 사용자가 로그인을 취소한 경우 종료한다.
					if ("CANCELLED_LOGIN".equals(loginErrorMessage)) {
						finish();
						return;
					}
				}
				onSelravanAuthFailed(loginErrorMessage);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		return true;
	}

	/**
	 * 로그인을 실행한다. 이 메서드가 호출되면 자동 로그인 응답이 있는 경우 바로 {@link #onSelravanAutoAuthSuccess(String)}를 호출하고 그렇지 않은 경우 로그인 화면으로
	 * 전환한다.
	 */
	public void performLogin() {
		UserInfo userInfo = new UserInfo(getApplicationContext());
		LoginResponse response = SelravanSdkCore.getAutoLoginResponse();

		if (response == null) {
			mProgress = new ProgressDialog(this);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setMessage(this.getString(R.string.msg_auth_process));
			mProgress.setCancelable(false);
			mProgress.show();

			performWebLogin();
			mProgress.dismiss();
		} else {
			userInfo.saveAutoLoginInfo(response);
			SelravanSdkCore.getSettings().setSessionId(userInfo.getSessionId());
			onSelravanAutoAuthSuccess(userInfo.getSessionId());
		}
	}
}
