/*
 * Drives the login screen. Credentials typed by the user, or saved ones replayed 500 ms after each
 * resume, are posted to loginUrl. A success starts a chain of requests, each launched from the
 * previous success callback: relation list, an optional account choice in a popup dialog, school
 * token, school login, personal info, push registration, and finally HomeIndexActivity_. Each
 * result is stored with PreferenceUtils and also set on K12Application, so later steps can read it
 * back, for example through Utils.getRelation. The waiting indicator raised by login stays up
 * across the chain; failure callbacks, closing the selector or the end of push registration
 * dismiss it.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.jiang.com.library.OkHttpTask;
import android.jiang.com.library.ws_ret;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.K12Application;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.push.PushHelper;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.response.RelationModel;
import cn.alvarel.alvarel2cv3.response.User;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ActionSheet;
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseToolbarActivity implements View.OnClickListener,ActionSheet.ActionSheetListener{

	/**
	 * Holds the trimmed field input or the restored saved values; login sends them and saveUser
	 * persists them for restoreSavedLogin.
	 */
	private String username;
	private String password;

	@ViewById(R.id.login_username_edit)
	EditText usernameEdit;
	@ViewById(R.id.login_password_edit)
	EditText passwordEdit;

	@ViewById(R.id.loginBtn)
	Button loginButton;

	@ViewById(R.id.reset_account)
	TextView resetAccountText;

	@ViewById(R.id.reset_password)
	TextView resetPasswordText;

	/*弹出对话框*/
	private Dialog selectDialog;
	/**
	 * Route path for the login request, set once in initViews and read by login.
	 */
	private String loginUrl;
	private RecyclerView selectAccountList;
	private IconTextView exitSelectIcon;
	private LinearLayout selectAccountLayout;
	/**
	 * Adapter over relationList, rebuilt each time the popup opens.
	 */
	private NormalAdapter<RelationModel.ListEntity> accountAdapter;

	/**
	 * Backing list shared by the adapter and the item click handler; loadRelationList clears and
	 * refills it in place, so adapter positions match the latest response.
	 */
	private ArrayList<RelationModel.ListEntity> relationList = new ArrayList<>();

	private android.animation.AnimatorSet showAnimator;
	private android.animation.AnimatorSet hideAnimator;

	private RelativeLayout rootLayout2;
	/**
	 * Duration in milliseconds for both the show and hide scale animations.
	 */
	private long animDuration = 170;

	/**
	 * Positions of the action sheet buttons: 0 is the first title passed in showActionSheet and 1
	 * is the second, so the cancel button matches neither.
	 */
	private int activeIndex = 0;
	private int inviteIndex = 1;

	/**
	 * Main-thread handler that defers restoreSavedLogin from onResume.
	 */
	private Handler handler = new Handler();

	@AfterViews
	public void initViews() {
		initToolbar(false);
		setTheme(R.style.ActionSheetStyleIOS7);
		setupCookies();
		// Always false in this build; kept for the live-login variant
		if ("897".equals("895")){
			usernameEdit.setHint("手机号");
			passwordEdit.setHint("姓名");
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			loginUrl = "cloud/member/login_live";
			resetAccountText.setVisibility(View.GONE);
			resetPasswordText.setVisibility(View.GONE);
		}else {
			loginUrl = "cloud/member/login";
		}
	}

	/**
	 * Resets the WebView cookie store. Session and persistent cookies are removed before
	 * user_type=2 is set for the host the WebView pages load, matching the user_type parameter
	 * sent in loadRelationList, and sync writes the change to storage.
	 */
	private void setupCookies() {
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		cookieManager.setCookie("http://s.school.example/","user_type=2");
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only restore the saved login while the account selector is not showing
		if (selectDialog == null || !selectDialog.isShowing()) {
			// Runs 500 ms later on the main thread. Because this happens on every resume,
			// returning from a WebView page with saved credentials starts login again.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					restoreSavedLogin();
				}
			}, 500);
		}
	}

	private void restoreSavedLogin() {
		// Both saved values must be non-empty; saveUser writes them after a login response, so
		// before any successful login the fields stay as they are.
		if (!TextUtils.isEmpty(PreferenceUtils.getString(LoginActivity.this, "UserName", "")) && !TextUtils.isEmpty(PreferenceUtils.getString(LoginActivity.this, "PassWord", ""))) {
			username = PreferenceUtils.getString(LoginActivity.this, "UserName", "");
			password = PreferenceUtils.getString(LoginActivity.this, "PassWord", "");
			usernameEdit.setText(username);
			passwordEdit.setText(password);
			login();
		}
	}

	/**
	 * Checks the username before the password, so an empty pair reports only the username prompt;
	 * callers trim first, so whitespace-only input counts as empty.
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(username)) {
			ToastUtils.showMessage(usernameEdit, "请输入用户名");
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showMessage(passwordEdit, "请输入密码");
			return false;
		}
		return true;
	}

	@Click({R.id.loginBtn, R.id.reset_account, R.id.reset_password,R.id.tvAgree})
	void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.loginBtn:
				Utils.hideKeyboard(this);
				// Trimmed before validation, so " abc " is sent as "abc" and saved that way.
				username = usernameEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				if (validateInput()) {
					login();
				}
				break;
			case R.id.reset_account:
				showActionSheet();
				break;
			case R.id.reset_password: {
				WebViewActivity_.intent(this)
					.extra("url", "http://s.school.example/mobile/mb_password")
					.start();
				break;
			}
			case R.id.tvAgree:{
				WebViewActivity_.intent(this)
					.extra("url", "http://s.school.example/home/policy")
					.start();
			}
		}
	}

	/**
	 * Offers two activation options; the chosen index arrives in onButtonClick.
	 */
	private void showActionSheet() {
		ActionSheet.createBuilder(this, getFragmentManager())
			.setCancelButtonTitle(getString(android.jiang.com.library.R.string.cancel))
			.setOtherButtonTitles("Kid号激活", "邀请码激活")
			.setCancelable(true)
			.setListener(this).show();
	}

	private void login() {
		// This waiting indicator stays up through the whole request chain that a success starts.
		showWaiting();
		// On success the BaseModel goes to handleLogin; a failure or an empty response shows the
		// server message and drops the waiting indicator.
		OkHttpRequestFactory.buildRouteRequestLong(this, "6/", loginUrl)
			.addParams("username", username)
			.addParams("password", password)
			.addHeader("k12code", "cloud")
			.with(LoginActivity.this)
			.addHeader("k12av", "1.1")
			.build().execute(new NormalCallBack() {
			@Override
			public void onSuccess(Object data) {
				handleLogin((BaseModel) data);
			}

			@Override
			public void onFail(ws_ret ws_ret) {
				ToastUtils.showError(loginButton, ws_ret.getMsg());
				dismissProgress();
			}

			@Override
			public void onNoData(ws_ret ws_ret) {
				ToastUtils.showMessage(loginButton, ws_ret.getMsg());
				dismissProgress();
			}

			public void handleLogin(BaseModel<User> res) {
				// A null model ends the chain here with no further request.
				if (res != null) {
					// Runs before loadRelationList, which takes the kid from Utils.getLoginUser.
					saveUser(res.getData());
					loadRelationList();
				}
			}
		});
	}

	/**
	 * Fetches the relations of the logged-in user and branches on how many come back.
	 */
	private void loadRelationList() {
		OkHttpRequestFactory.buildRouteRequest(this, "6/", "cloud/index_relation_list")
			.with(LoginActivity.this)
			.addParams("kid", String.valueOf(Utils.getLoginUser(this).getKid()))
			.addParams("user_type", "2")
			.addHeader("k12token", OkHttpRequestFactory.getToken(this))
			.addHeader("k12code", "cloud")
			.addHeader("k12av", "1.1").build()
			.execute(new NormalCallBack() {

			@Override
			public void onAfter() {
				super.onAfter();
			}

			@Override
			public void onFail(ws_ret ws_ret) {
				dismissProgress();
				ToastUtils.showMessage(loginButton,ws_ret.getMsg());
			}

			@Override
			public void onNoData(ws_ret ws_ret) {
				dismissProgress();
				ToastUtils.showMessage(loginButton,"帐号不存在");
			}

			@Override
			public void onSuccess(Object meta) {
				handleRelations((BaseModel<RelationModel>) meta);
			}

			public void handleRelations(BaseModel<RelationModel> res) {
				LogUtils.d(res.toString());
				// With no relations the login ends with an error. With one, it is chosen
				// automatically and IsMultiUser is saved as false. With two or more, the selector
				// opens and the waiting indicator stays up until the user picks one or taps the
				// exit icon.
				switch (res.getData().getList().size()) {
					case 0:
						ToastUtils.showError(loginButton,getString(R.string.login_not_have_account));
						dismissProgress();
						break;
					case 1:
						// saveSelectedRelation persists this relation and starts fetchSchoolToken.
						saveSelectedRelation(res.getData().getList().get(0), false);
						saveRelationList(res.getData().getList());
						break;
					default:

						// relationList is assigned once and never reassigned; clearing it drops
						// entries from an earlier attempt, so a second login does not show
						// duplicates.
						if (relationList != null && relationList.size() > 0){
							relationList.clear();
						}
						relationList.addAll(res.getData().getList());
						saveRelationList(res.getData().getList());
						// The chain pauses here; tapping an item in the popup resumes it through
						// saveSelectedRelation with IsMultiUser true.
						showAccountSelector();
						break;
				}
			}
		});
	}

	/**
	 * Requests a school token for the relation stored by saveSelectedRelation, read back through
	 * Utils.getRelation.
	 */
	private void fetchSchoolToken() {
		OkHttpRequestFactory
			.buildRouteRequestLong(this, "/mockjsdata/", "school/identity/login")
			.tag(this)
			.addHeader("k12av", "1.1")
			.addHeader("k12token", OkHttpRequestFactory.getToken(this))
			.addHeader("k12code", "cloud")
			.addParams("user_id", "" + Utils.getRelation(this).getUser_id())
			.addParams("school_code", Utils.getRelation(this).getSchool_code())
			.addParams("child_user_id", String.valueOf(Utils.getRelation(this).getChild_list().getUser_id()))
			.with(this)
			.build().execute(new NormalCallBack() {
			@Override
			public void onSuccess(Object data) {
				handleSchoolToken((BaseModel<Object>) data);
			}

			@Override
			public void onFail(ws_ret ws_ret) {
				dismissProgress();
				ToastUtils.showMessage(loginButton,ws_ret.getMsg());
			}

			public void handleSchoolToken(BaseModel<Object> res) {
				try {
					// The data is turned into text with toString and parsed, so a missing
					// school_token key lands in the catch below.
					JSONObject jsonObject = new JSONObject(res.getData().toString());
					String schoolToken = jsonObject.getString("school_token");
					RelationModel.ListEntity listEntity = Utils.getRelation(LoginActivity.this);
					// The token is stored on the saved relation and written back before
					// loadSchoolLogin, which builds its header from
					// OkHttpRequestFactory.getSchoolToken.
					listEntity.setSchool_token(schoolToken);
					Utils.saveRelation(LoginActivity.this, listEntity);
					loadSchoolLogin();
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure shows a retry message and stops the chain.
					ToastUtils.showMessage(loginButton,"解析SchoolToken失败,请重试");
				}
			}
		});
	}

	/**
	 * Logs in to the school service, sending the school token and the relation's school_code as
	 * the k12code header.
	 */
	private void loadSchoolLogin() {
		OkHttpRequestFactory.buildRouteRequest(LoginActivity.this, "6/", "school_public/login_app")
			.tag(this)
			.addHeader("k12av", "1.1")
			.addHeader("k12token", OkHttpRequestFactory.getSchoolToken(LoginActivity.this))
			.addHeader("k12code", Utils.getRelation(this).getSchool_code())
			.build().execute(new NormalCallBack() {

			@Override
			public void onAfter() {
				super.onAfter();
			}

			@Override
			public void onFail(ws_ret ws_ret) {
				ToastUtils.showMessage(loginButton, ws_ret.getMsg());
				dismissProgress();
			}

			@Override
			public void onNoData(ws_ret ws_ret) {
				super.onNoData(ws_ret);
				ToastUtils.showMessage(loginButton, ws_ret.getMsg());
			}

			@Override
			public void onSuccess(Object meta) {
				handleSchoolLogin((BaseModel<Object>) meta);
			}

			// The response body is not read; a success alone moves on to fetchMyInfo.
			public void handleSchoolLogin(BaseModel<Object> res) {
				fetchMyInfo();
			}
		});
	}

	/**
	 * Loads the personal profile; on success it stores the profile, syncs cookies and moves on to
	 * push registration.
	 */
	private void fetchMyInfo() {
		OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "school_public/my_info")
			.addHeader("k12av", "1.1")
			.with(LoginActivity.this)
			.build().execute(new NormalCallBack() {
			@Override
			public void onSuccess(Object data) {
				handleMyInfo((BaseModel<PersonalModel>) data);
			}

			@Override
			public void onFail(ws_ret ws_ret) {
				dismissProgress();
				ToastUtils.showMessage(loginButton,ws_ret.getMsg());
			}

			public void handleMyInfo(BaseModel<PersonalModel> res) {
				LogUtils.d(res.toString());
				savePersonalInfo(res.getData());
				Utils.syncCookies(LoginActivity.this);
				registerPush();
			}
		});
	}

	/**
	 * Ends the chain. With no push registration id it opens HomeIndexActivity_ at once; otherwise
	 * it registers the id and opens the home screen only when that request succeeds.
	 */
	private void registerPush() {
		//注册推送
		String id = PushHelper.getInstance(LoginActivity.this).getRegistrationId();
		LogUtils.log("push id =:" + id);
		if (TextUtils.isEmpty(id)){
			HomeIndexActivity_.intentBuilder(LoginActivity.this).start();
			finish();
		}else {
			OkHttpRequestFactory.buildRequest(LoginActivity.this, "/mockjsdata/", "school_public/reg_jpush")
				.addHeader("k12av", "1.1")
				.addParams("registration_id", id)
				.addParams("platform", "1")
				.addParams("type", Utils.getPushChannel(PushHelper.getInstance(LoginActivity.this).getPushType()))
				.build().execute(new NormalCallBack() {

				@Override
				public void onAfter() {
					// Drops the waiting indicator once the registration request has ended.
					super.onAfter();
					dismissProgress();
				}

				@Override
				public void onFail(ws_ret ws_ret) {
					// On failure the user stays on the login screen and can tap login again.
					ToastUtils.showMessage(loginButton, "登录失败，请重试");
				}

				@Override
				public void onSuccess(Object data) {
					handleRegisterPush((BaseModel<Object>) data);
				}

				public void handleRegisterPush(BaseModel<Object> res) {
					HomeIndexActivity_.intentBuilder(LoginActivity.this).start();
					finish();
				}
			});
		}
	}

	/**
	 * Stores the profile both in preferences and on the application object.
	 */
	private void savePersonalInfo(PersonalModel info) {
		PreferenceUtils.putObject(LoginActivity.this, "Person_Info", info);
		K12Application.getInstance().setPersonalModel(info);
	}

	/**
	 * Persists the chosen relation and whether it came from a multi-account choice, then starts
	 * fetchSchoolToken, so both the single-relation case and a popup choice continue the chain
	 * from here.
	 */
	private void saveSelectedRelation(RelationModel.ListEntity entity, boolean isMultiUser) {
		PreferenceUtils.putObject(LoginActivity.this, "Relation", entity);
		PreferenceUtils.putBoolean2(LoginActivity.this, "IsMultiUser", isMultiUser);
		K12Application.getInstance().setRelation(entity);
		fetchSchoolToken();
	}

	private void saveRelationList(List<RelationModel.ListEntity> list) {
		PreferenceUtils.putObject(LoginActivity.this, "RelationList", list);
	}

	/**
	 * Stores the username and password fields as sent, not values taken from User, so
	 * restoreSavedLogin replays exactly what succeeded.
	 */
	private void saveUser(User user) {
		PreferenceUtils.putString2(LoginActivity.this, "UserName", username);
		PreferenceUtils.putString2(LoginActivity.this, "PassWord", password);
		PreferenceUtils.putObject(LoginActivity.this, "Login_Info", user);
		K12Application.getInstance().setUser(user);
	}

	/***
	 * 初始化选择账号对话框
	 */
	public void showAccountPopup() {
		View contentView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.pop_login_select_account, null);

		selectAccountList = (RecyclerView) contentView.findViewById(R.id.rlv_select_account);
		exitSelectIcon = (IconTextView) contentView.findViewById(R.id.ivExitSelect);
		selectAccountLayout = (LinearLayout) contentView.findViewById(R.id.llSelectAccount);
		rootLayout2 = (RelativeLayout) contentView.findViewById(R.id.root);
		exitSelectIcon.setOnClickListener(this);
		selectAccountList.setLayoutManager(new LinearLayoutManager(LoginActivity.this, OrientationHelper.VERTICAL, false));
		// Full width minus 30 dp on each side. Height depends on the account count: two give 180
		// dp, three or more give 250 dp, and fewer keep wrap_content.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = Utils.dpToPx(LoginActivity.this, 30);
		layoutParams.rightMargin = Utils.dpToPx(LoginActivity.this, 30);
		if (relationList.size() == 2) {
			layoutParams.height = Utils.dpToPx(LoginActivity.this, 180);
		} else if (relationList.size() >= 3) {
			layoutParams.height = Utils.dpToPx(LoginActivity.this, 250);
		}
		selectAccountLayout.setLayoutParams(layoutParams);

		setupAccountList();
		prepareAnimations();
		// post runs after this method returns, so the scale-up starts once the dialog shown below
		// is on screen.
		rootLayout2.post(new Runnable() {
			@Override
			public void run() {
				showAnimator.start();
			}
		});
		// The dialog is created once and reused; each call swaps in freshly inflated content.
		if (selectDialog == null) {
			selectDialog = new Dialog(LoginActivity.this, R.style.dialog);
		}
		selectDialog.setContentView(contentView);
		selectDialog.show();
		Display display = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = selectDialog.getWindow().getAttributes();
		// Set after show to widen the dialog window to the display's full width.
		lp.width = display.getWidth();
		selectDialog.getWindow().setAttributes(lp);
	}

	/***
	 * 准备显示和消失动画
	 */
	private void prepareAnimations() {
		createShowAnimator();
		createHideAnimator();
	}

	/***
	 * 消失时的动画
	 */
	private void createHideAnimator() {
		// Both animators scale rootLayout2 from 1 to 0, with X and Y running together.
		hideAnimator = new AnimatorSet();
		ObjectAnimator rotationX = ObjectAnimator.ofFloat(rootLayout2, "scaleX", 1, 0);
		ObjectAnimator rotationY = ObjectAnimator.ofFloat(rootLayout2, "scaleY", 1, 0);

		hideAnimator.play(rotationX).with(rotationY);
		// A factor of 2 makes the motion start fast and slow sharply toward the end.
		hideAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
		hideAnimator.setDuration(animDuration);
	}

	private void createShowAnimator() {
		showAnimator = new AnimatorSet();
		// Mirror of the hide animation: X and Y scale together from 0 to 1 over the same duration.
		ObjectAnimator rotationX = ObjectAnimator.ofFloat(rootLayout2, "scaleX", 0, 1);
		ObjectAnimator rotationY = ObjectAnimator.ofFloat(rootLayout2, "scaleY", 0, 1);

		showAnimator.play(rotationX).with(rotationY);
		showAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
		showAnimator.setDuration(animDuration);
	}

	public void setupAccountList() {
		accountAdapter = new NormalAdapter<RelationModel.ListEntity>(relationList,
			R.layout.item_login_select_account_layout) {
			@Override
			protected void onBindItem(BaseViewHolder holder, int position) {
				TextView tvUserName = (TextView) holder.findView(R.id.tvUserName);
				// With a child name, the row shows that name, "的" and the formatted aliases;
				// otherwise it shows the relation's own name.
				if(!TextUtils.isEmpty(relationList.get(position).getChild_list().getName())){
					tvUserName.setText(relationList.get(position).getChild_list().getName() + "的" + Utils.formatRelativeTime(relationList.get(position).getChild_list().getAliases()));
				}else {
					tvUserName.setText(relationList.get(position).getName());
				}
				TextView tvSchoolName = (TextView)holder.findView(R.id.tvSchoolName);
				tvSchoolName.setText(relationList.get(position).getSchool_name());
			}
		};
		selectAccountList.setAdapter(accountAdapter);
		accountAdapter.setOnItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(final int position) {
				// The relation is saved only after the hide animation ends, so the chain resumes
				// once the dialog is gone; a cancelled hide dismisses the dialog without running
				// this callback.
				hidePopup(new AnimationCallback() {
					@Override
					public void onComplete() {
						saveSelectedRelation(relationList.get(position), true);
					}
				});
			}
		});
	}

	@Override
	public void onButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 opens the activation page and index 1 the invite page; any other index does
		// nothing.
		if(index == activeIndex){
			WebViewActivity_.intent(this)
				.extra("url", "http://s.school.example/mobile/mb_active")
				.start();
		}else if(index == inviteIndex){
			WebViewActivity_.intent(this)
				.extra("url", "http://s.school.example/mobile/mb_active/invite")
				.start();
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean b) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the OkHttpTask work keyed to this activity.
		OkHttpTask.getInstance().cancelTask(this);
	}

	@Override
	public void onBackPressed() {
		// While the selector is showing, back closes it with the hide animation instead of leaving
		// the screen.
		if (selectDialog == null) {
			super.onBackPressed();
		} else {
			if (selectDialog.isShowing()) {
				dismissPopup();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.ivExitSelect == v.getId()) {
			// The waiting indicator from login is still up when the selector opens, so closing the
			// selector without a choice must drop it here.
			dismissProgress();
			dismissPopup();
		}
	}

	interface AnimationCallback {
		void onComplete();
	}

	/**
	 * Closes the popup with no follow-up action.
	 */
	public void dismissPopup() {
		hidePopup(null);
	}

	public void hidePopup(final AnimationCallback callback) {
		// Stops a running show animation first, so the two scale animations do not act on
		// rootLayout2 at the same time.
		if (showAnimator != null) {
			showAnimator.cancel();
		}
		if (hideAnimator != null) {
			// A new listener is added on every call: animation end dismisses the dialog and then
			// runs the callback, while cancel only dismisses it.
			hideAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (selectDialog != null) {
						selectDialog.dismiss();
					}

					if (callback != null) {
						callback.onComplete();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					if (selectDialog != null) {
						selectDialog.dismiss();
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			hideAnimator.start();
		} else {
			// Without a prepared hide animation the dialog closes at once and the callback is not
			// run.
			if (selectDialog != null) {
				selectDialog.dismiss();
			}
		}
	}

	/**
	 * Called by loadRelationList once relationList holds two or more entries.
	 */
	public void showAccountSelector() {
		showAccountPopup();
	}
}
