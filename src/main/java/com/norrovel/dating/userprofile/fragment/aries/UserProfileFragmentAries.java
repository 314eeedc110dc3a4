/*
 * Shows one user's profile: it reads the profile and item beans from its arguments, puts an
 * AlbumFragmentAries in the lnlAlbum container, and fills the name, a region line and the about
 * sections. Coded values such as gender, relationship status, living-with and looking-for become
 * text through MustacheManager lookups. Sections with empty text are hidden rather than left
 * blank. The online badge and the mutual-like row appear only when their flag is "1".
 */
package com.norrovel.dating.userprofile.fragment.aries;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class UserProfileFragmentAries extends BaseFragment {

	@BindViewById(id = "user_profile_album_viewPager")
	private ViewPager albumViewPager;

	/**
	 * tv of user name
	 */
	@BindViewById(id = "tvUserName")
	private TextView tvUserName;
	@BindViewById(id = "tvUserRegion")
	private TextView tvUserRegion;
	@BindViewById(id = "tvHeadline")
	private TextView tvHeadline;
	@BindViewById(id = "tvAboutMe")
	private TextView tvAboutMe;
	@BindViewById(id = "tvLivingWith")
	private TextView tvLivingWith;
	@BindViewById(id = "tvAboutMyMatch")
	private TextView tvAboutMyMatch;
	@BindViewById(id = "tvFirstDateIdeas")
	private TextView tvFirstDateIdeas;
	@BindViewById(id = "tvHobbies")
	private TextView tvHobbies;
	@BindViewById(id = "tvLookingFor")
	private TextView tvLookingFor;
	@BindViewById(id = "tvOnline")
	private TextView tvOnline;

	@BindViewById(id = "lnlHeadLine")
	private LinearLayout lnlHeadLine;
	@BindViewById(id = "lnlAboutMe")
	private LinearLayout lnlAboutMe;
	@BindViewById(id = "lnlAboutMyMatch")
	private LinearLayout lnlAboutMyMatch;
	@BindViewById(id = "lnlFirstDate")
	private LinearLayout lnlFirstDate;
	@BindViewById(id = "lnlHobbies")
	private LinearLayout lnlHobbies;
	@BindViewById(id = "lnlLivingWith")
	private LinearLayout lnlLivingWith;

	@BindViewById(id = "ll_each_other")
	private LinearLayout ll_each_other;


	/**
	 * This shared lookup instance serves the relationship-status and living-with lookups; the
	 * other lookups call MustacheManager.getInstance() directly.
	 */
	private MustacheManager mMustacheManager = MustacheManager.getInstance();

	/**
	 * Android uses the no-argument constructor to re-create the fragment, and the beans then come
	 * back from the saved arguments.
	 */
	public UserProfileFragmentAries() {
	}

	@SuppressLint("ValidFragment")
	public UserProfileFragmentAries(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("user_profile", userProfileBean);
		bundle.putSerializable("user_profile_item", userProfileItemBean);
		setArguments(bundle);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_profile_aries, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		// The living-with row is hidden when the profile_living_with resource flag is false, but
		// its text is still filled below.
		if (!mResources.getBoolean(R.bool.profile_living_with)) {
			lnlLivingWith.setVisibility(View.GONE);
		}
		UserProfileBean userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
		UserProfileItemBean userProfileItemBean = (UserProfileItemBean) getArguments().getSerializable("user_profile_item");
		// Nothing is filled unless both beans are present. getAbout() and getStatus() are then
		// used without null checks, so both must be set.
		if (userProfileBean != null && userProfileItemBean != null) {
			AlbumFragmentAries albumFragmentAries = AlbumFragmentAries.getInstance(userProfileBean, userProfileItemBean);
			// commitAllowingStateLoss lets the child commit go through even after state has been
			// saved; the transaction may then be lost on restore.
			getChildFragmentManager().beginTransaction().replace(R.id.lnlAlbum, albumFragmentAries).commitAllowingStateLoss();
			String username = userProfileItemBean.getUsername();
			tvUserName.setText(username);
			showUserRegion(userProfileBean, userProfileItemBean);
			final UserProfileAboutBean aboutBean = userProfileBean.getAbout();
			if (!TextUtils.isEmpty(aboutBean.getHeadline())) {
				tvHeadline.setText(aboutBean.getHeadline());
			} else {
				lnlHeadLine.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(aboutBean.getAbout_me())) {
				tvAboutMe.setText(aboutBean.getAbout_me());
			} else {
				lnlAboutMe.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(aboutBean.getDisability())) {
				// The disability code must parse as an int. The lookup gets ";" as its separator
				// and browse_default_living_with_value as its default text.
				String tempLivingWith = mMustacheManager.getDisability().getMustacheDataAll(Integer.parseInt(aboutBean.getDisability()), ";", mContext.getResources().getString(R.string.browse_default_living_with_value));
				tvLivingWith.setText(tempLivingWith);
			} else {
				tvLivingWith.setText(mResources.getString(R.string.Please_ask_me));
			}
			if (!TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
				tvAboutMyMatch.setText(aboutBean.getAbout_my_match());
			} else {
				lnlAboutMyMatch.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(aboutBean.getFirstidea())) {
				tvFirstDateIdeas.setText(aboutBean.getFirstidea());
			} else {
				lnlFirstDate.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(aboutBean.getMy_hobby())) {
				tvHobbies.setText(aboutBean.getMy_hobby());
			} else {
				lnlHobbies.setVisibility(View.GONE);
			}

			// This line is shown only when gender, minimum age and maximum age are all non-empty,
			// and each must parse as an int. Equal ages print once: 25 and 25 give "25", while 25
			// and 35 give "25-35". An empty looking-for lookup ends the line with Please_ask_me
			// instead of " for " plus the value.
			if (!TextUtils.isEmpty(aboutBean.getMatch_gender()) && !TextUtils.isEmpty(aboutBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {

				String lookingForData = MustacheManager.getInstance().getLookingFor().getData(aboutBean.getLooking_for(), 1);

				int min_age = Integer.parseInt(aboutBean.getMatch_age_min());
				int max_age = Integer.parseInt(aboutBean.getMatch_age_max());
				String ags = min_age == max_age ? (min_age + "") : (min_age + "-" + max_age);
				tvLookingFor.setText(getSeekingValue(Integer.parseInt(aboutBean.getMatch_gender()))
						+ ", " + (getString(R.string.label_ages) + " ") + ags + ", "
						+ (TextUtils.isEmpty(lookingForData) ? getResources().getString(R.string.Please_ask_me) : " for " + lookingForData));
			}
			// A null online flag leaves the badge at its layout default; "1" shows it and any
			// other value hides it.
			if (userProfileItemBean.getOnline() != null) {
				tvOnline.setVisibility(userProfileItemBean.getOnline().equals("1") ? View.VISIBLE : View.GONE);
			}

			// Calling equals on the literal keeps a null mutual-like value on the hidden branch.
			if ("1".equals(userProfileBean.getStatus().getMutually_like())) {
				ll_each_other.setVisibility(View.VISIBLE);
			} else {
				ll_each_other.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Builds "age, gender, status | city, state, country" and skips empty parts. With age 30, no
	 * status, city C, no state and country K, it gives "30, G  | C, K", where G is the gender
	 * text. A status of "-" or an empty status adds a space instead. The city is shown even
	 * without a country, but the state only when a country is present.
	 */
	private void showUserRegion(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
		StringBuffer buffer = new StringBuffer();
		if (!TextUtils.isEmpty(userProfileItemBean.getAge())) {
			buffer.append(userProfileItemBean.getAge() + ", ");
		}
		buffer.append(MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender()));
		final UserProfileAboutBean aboutBean = userProfileBean.getAbout();
		String relationshipStatus = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");
		if (!TextUtils.isEmpty(relationshipStatus)) {
			if (!(relationshipStatus.equals("-"))) {
				buffer.append(", " + relationshipStatus);
			} else {
				buffer.append(" ");
			}

		} else {
			buffer.append(" ");
		}
		buffer.append(" | ");
		if (!TextUtils.isEmpty(userProfileItemBean.getCity())) {
			buffer.append(userProfileItemBean.getCity());
		}
		if (!TextUtils.isEmpty(userProfileItemBean.getCountry())) {
			if (!TextUtils.isEmpty(userProfileItemBean.getState())) {
				if (!TextUtils.isEmpty(userProfileItemBean.getCity())) {
					buffer.append(", ");
				}
				buffer.append(userProfileItemBean.getState());
			}
			if (!TextUtils.isEmpty(userProfileItemBean.getState()) || !TextUtils.isEmpty(userProfileItemBean.getCity())) {
				buffer.append(", ");
			}
			buffer.append(userProfileItemBean.getCountry());
		}
		tvUserRegion.setText(buffer);
	}

	/**
	 * Positive codes go through the match-gender lookup, 0 gives the No_Preference string, and a
	 * negative code returns an empty string.
	 */
	private String getSeekingValue(int total) {
		String seeking_for_temp = "";
		if (total > 0) {
			seeking_for_temp = MustacheManager.getInstance().getMatchGender().getData(total + "", 1);
		} else if (total == 0) {
			seeking_for_temp = getActivity().getResources().getString(R.string.No_Preference);
		}
		return seeking_for_temp;
	}
}
