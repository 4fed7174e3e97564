package com.calmetra.echild;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.baike.BaikeHSQLDataMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ImageManager;
import com.tormevex.listen.ListenDataMan;
import com.tormevex.listen.ListenForwardHelper;
import com.tormevex.listen.ListenMgr;
import com.tormevex.market.MarketUtils;
import com.tormevex.msg.MsgDataMan;
import com.tormevex.msg.MsgForwardHelper;
import com.tormevex.msg.MsgSQLDataMan;
import com.tormevex.rwordbook.WordBookForwardHelper;
import com.tormevex.rwordbook.WordBookSQLDataMan;
import com.tormevex.settings.ActivityNavigator;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

/**
 * Personal page that shows the user's profile, counts of favourites, downloads and words, and a
 * message badge.
 */
public class SettingListFragment extends Fragment {

	private ImageView photoImage;
	private TextView nickName;// 昵称
	private View msgBtn;
	private TextView msgNum;
	private View myFriendBtn;// 我的粉丝
	private View hisFriendBtn;// 关注我的
	private View goldBtn;// 金币
	private View silverBtn;// 银币
	private TextView myReadText;
	private TextView readText;
	private TextView myBaikeText;
	private TextView titleText;
	private TextView wordbookText;
	private TextView downloadSizeText;
	private TextView friendnum;
	private TextView tofriendnum;
	private TextView goldNum;
	private TextView silvernum;
	private View userProfileBar;
	private TextView talkMsgBtn;
	Animation operatingAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view field is bound here, so methods that touch views must not run before this.
		View view = inflater.inflate(R.layout.nwo, container, false);
		photoImage = (ImageView) view.findViewById(R.id.photoImage);
		nickName = ((TextView) view.findViewById(R.id.settings_nickname_label));
		msgNum = ((TextView) view.findViewById(R.id.msgNum));
		talkMsgBtn = (TextView) view.findViewById(R.id.talkMsgBtn);
		msgBtn = view.findViewById(R.id.msgBtn);
		msgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MsgForwardHelper.toMsgListActivity(getActivity());
			}
		});
		view.findViewById(R.id.woSettingBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		view.findViewById(R.id.settingItemBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toSetting(v);
					}
				});

		view.findViewById(R.id.favorDownloadBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ListenForwardHelper
								.toListenFavorListActivity(getActivity());
					}
				});

		view.findViewById(R.id.downloadBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 16 and the title are passed through to the download list screen as
						// given.
						ListenForwardHelper.toListenDownloadListActivity(
								getActivity(), 16, "我的下载");
					}
				});

		view.findViewById(R.id.favorBaikeBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		view.findViewById(R.id.favorReadBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		view.findViewById(R.id.wordbookBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						WordBookForwardHelper
								.toWordBookActivity(getActivity());
					}
				});

		view.findViewById(R.id.marketBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MarketUtils.openAppMarketPage(getActivity());
					}
				});

		view.findViewById(R.id.feedBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityNavigator
								.openFeedbackToMe(getActivity());
					}
				});

		myReadText = ((TextView) view.findViewById(R.id.myReadText));
		readText = ((TextView) view.findViewById(R.id.readText));
		wordbookText = ((TextView) view.findViewById(R.id.wordbookText));

		downloadSizeText = ((TextView) view.findViewById(R.id.downloadSizeText));

		myBaikeText = ((TextView) view.findViewById(R.id.myBaikeText));

		userProfileBar = view.findViewById(R.id.userProfileBar);

		// 好友
		hisFriendBtn = view.findViewById(R.id.hisFriendBtn);
		// 粉丝
		myFriendBtn = view.findViewById(R.id.myFriendBtn);
		// 金币
		goldBtn = view.findViewById(R.id.goldBtn);
		// 银币
		silverBtn = view.findViewById(R.id.silverBtn);

		myFriendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		hisFriendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserManager.getInstance().getLoginUser();
			}
		});

		silverBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		goldBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		goldNum = ((TextView)view.findViewById(R.id.goldnum));
		silvernum = ((TextView)view.findViewById(R.id.silvernum));
		friendnum = ((TextView)view.findViewById(R.id.friendnum));
		tofriendnum = ((TextView)view.findViewById(R.id.tofriendnum));
		
		// 为旋转准备
		operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.play_rotate);
		operatingAnim.setInterpolator(new LinearInterpolator());
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The user is looked up only when this page becomes visible to the user.
		if (isVisibleToUser) {
			UserManager.getInstance().getLoginUser();
		}
	}

	public void playAnimate() {
		// The avatar spins only while audio is playing. Clearing first makes it restart cleanly
		// instead of stacking a second run. When nothing plays, any spin still running is stopped.
		if (operatingAnim != null && ListenMgr.isPlaying()) {
			photoImage.clearAnimation();
			photoImage.startAnimation(operatingAnim);
		} else if (operatingAnim != null) {
			photoImage.clearAnimation();
		}
	}

	public void toSetting(View view) {
		ForwardHelper.toSettingActivity(getActivity());
	}

	public void toMarket(View view) {
		MarketUtils.openAppMarketPage(getActivity());
	}

	public void toFeedBack(View view) {
		ActivityNavigator.openFeedbackToMe(getActivity());
	}

	
	public void showNewTipMark(int num) {
		// Counts below 1 change nothing, so an old mark stays until hideNewTipMark is called.
		// Counts above 99 are shown as "99+", which keeps the badge short; 150 shows "99+" and 42
		// shows "42".
		if(num >= 1){
			String tip = String.valueOf(num);
			if(num > 99)
				tip = "99+";
			talkMsgBtn.setBackgroundResource(R.drawable.talkmsg_remind);
			talkMsgBtn.setText(tip);
		}
	}
	
	public void hideNewTipMark(){
		talkMsgBtn.setText("");
		talkMsgBtn.setBackgroundResource(R.drawable.talkmsg);
	}
	@Override
	public void onPause() {
		super.onPause();
		// The spin is stopped on pause so it does not keep running while the fragment is off
		// screen.
		if (operatingAnim != null) {
			photoImage.clearAnimation();
		}
	}

	/**
	 * Every label is rebuilt on each resume, so counts changed on other screens show up when the
	 * user returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		playAnimate();

		String countText = String.valueOf(ListenDataMan.getListenDataMan()
				.getFavorSize());
		
		// The count is compared as text, so only an exact zero drops the bracketed number; a count
		// of 5 shows as "我的听力( 5 )".
		if (!"0".equals(countText)) {
			myReadText.setText("我的听力( " + countText + " )");
		} else {
			myReadText.setText("我的听力");
		}

		countText = String.valueOf(ListenDataMan.getListenDataMan()
				.getDownloadListenSize());

		if (!"0".equals(countText)) {
			downloadSizeText.setText("我的下载( " + countText + " )");
		} else {
			downloadSizeText.setText("我的下载");
		}

		countText = String.valueOf(BaikeHSQLDataMan.getDbDataManager()
				.listFavorBaikeSize());

		if (!"0".equals(countText)) {
			myBaikeText.setText("我的每日一句( " + countText + " )");
		} else {
			myBaikeText.setText("我的每日一句");
		}

		readText.setText("我的阅读");

		UserInfo2 user = UserManager.getInstance().getLoginUser();
		if (user != null) {
			String headImgUrl = user.getAvatarUrl();
			String title = user.getNickname();

			// An empty URL or nickname leaves whatever the view already shows.
			if (!TextUtils.isEmpty(headImgUrl)) {
				ImageManager.bindCircleImage(photoImage, headImgUrl, 1000);
			}

			if (!TextUtils.isEmpty(title)) {
				nickName.setText(title);
			}
			refreshMsgStatus();
		} else {
			photoImage.setImageResource(R.drawable.head);
			nickName.setText("你还未登录呢");
			msgBtn.setVisibility(View.GONE);
		}

		int wordSize = WordBookSQLDataMan.getDbDataManager().listWordSize();

		if (wordSize == 0) {
			wordbookText.setText("单词本");
		} else {
			wordbookText.setText("单词本(" + wordSize + ")");
		}
		
		// The profile bar is hidden on every resume, whatever the login state.
		userProfileBar.setVisibility(View.GONE);
	}

	private void refreshUserProfileFromServer(final String openId) {
	}

	/**
	 * The message button is shown only for a logged-in user. Both the local unread count and a
	 * server fetch are keyed by that user's openId.
	 */
	private void refreshMsgStatus() {
		final UserInfo2 user = UserManager.getInstance().getLoginUser();
		if (user != null) {
			msgBtn.setVisibility(View.VISIBLE);
			refreshUnReadedMsgNum(user.getOpenId());
			refreshNewsMsg(user.getOpenId());
			refreshUserProfileFromServer(user.getOpenId());
		} else {
			msgBtn.setVisibility(View.GONE);
		}
	}

	private void refreshNewsMsg(final String openId) {
		// The comma-separated list names the message kinds to fetch in one request.
		MsgDataMan.getDataMan().receiveMsgsFromUI(
				"audio,baike,read,person,followread,friend",
				new HttpModuleHandleListener() {

					@Override
					public void onFail(Object input, String msg) {

					}

					@Override
					public void onComplete(Object input, Object datas) {
						// The unread count is read again only after new messages arrive, because
						// the local count changes only when they are stored. A failure leaves the
						// last count on screen.
						refreshUnReadedMsgNum(openId);
					}
				});
	}

	private void refreshUserProfile(final String openId) {
	}

	private void refreshUnReadedMsgNum(String openId) {
		int unreadNum = MsgSQLDataMan.getDbDataManager().getUnReadedMsgNum(
				openId);

		// Zero or a negative count hides the badge; any count of 1 or more shows it.
		if (unreadNum < 1) {
			msgNum.setVisibility(View.GONE);
		} else {
			msgNum.setVisibility(View.VISIBLE);
		}

		// The text is set even when hidden, so the badge already holds the latest count when it
		// becomes visible again.
		msgNum.setText(String.valueOf(unreadNum));
	}
	
}
