/*
 * Binds a list of moment posts into a RecyclerView, with an optional header view at the top and an
 * optional loading footer at the bottom. onBindViewHolder turns each ActivityItemBean into the
 * card's text, avatar, pictures, like grid and a preview of the comments, and takes the current
 * user from App.getUser_2() to decide ownership. ItemViewHolder handles taps on the card: like,
 * comment, favorite, report, delete and profile or detail navigation, mostly by calling RestClient
 * or switching to another Activity. Adapter-level flags shape every card and should be set before
 * the list is shown; the flags are isShowAllComments (detail page versus list), isBlock, isAvatar
 * and ifNeedTitle, plus limitCommentCnt. Server results are broadcast through EventUtils events,
 * or are written back into the bean and followed by notifyDataSetChanged.
 */
package com.norrovel.dating.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.R;
import com.norrovel.dating.activity.activity.ActivityDetailsActivity;
import com.norrovel.dating.activity.activity.ActivityLikeListActivity;
import com.norrovel.dating.activity.listener.OnActivityItemOperateListener;
import com.norrovel.dating.activity.utils.WebInterceptLinkUtils;
import com.norrovel.dating.lib.adapter.ReportSpinner2Adapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.activity.ActivityItemBean;
import com.norrovel.dating.lib.bean.activity.MomentCommentBean;
import com.norrovel.dating.lib.bean.activity.MomentLikeBean;
import com.norrovel.dating.lib.bean.activity.UserItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.GalleryDialogFragment;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.ReportOnItemClickListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.DoubltClickUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringFormatUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ClickableGridView;
import com.norrovel.dating.lib.widget.EllipsizeTextView;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.lib.widget.SpinnerPopWindow;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

/**
 * The adapter also listens for the gallery dialog it opens from a single picture tap, so that
 * closing the gallery with a post goes to that post's detail page.
 */
public class ActivityAdapter extends RecyclerView.Adapter implements
		GalleryDialogFragment.OnCommentListener {
	/** 普通样式 */
	public static final int TYPE_NORMAL = 1;
	/** 底部布局 */
	public static final int TYPE_FOOTER = 2;
	/** 顶部布局 */
	public static final int TYPE_HEADER = 3;
	/**
	 * Holds the first image of the post bound most recently. The image load callback in
	 * onBindViewHolder reads this field, so it reflects whichever card was bound last and not the
	 * card that started the load.
	 */
	private PictureBean pictureBean = null;
	/**
	 * Sets how many comments a card previews. At 0 the comment list is hidden entirely (see
	 * hideAllComments). Every constructor starts it at 3.
	 */
	private int limitCommentCnt = 0;
	/**
	 * When true, getItemCount adds one trailing slot and getItemViewType reports the last position
	 * as TYPE_FOOTER.
	 */
	private boolean needFooter = false;
	/**
	 * The footer is inflated once and the same View instance is reused for every footer holder the
	 * RecyclerView asks for.
	 */
	private View mFooterView = null;
	public HashMap<Integer, Object> inputContainer;

	/**
	 * When false, cards drop the username and avatar, show spaceView instead, and pull the title
	 * flush left.
	 */
	public boolean isAvatar = true;
	/**
	 * The bottom button bar ends up hidden whichever way this flag is set.
	 */
	private boolean isShowItemCommentButtom = true;
	public static final int PAGE_TAG_MAIN = 1;
	public static final int PAGE_TAG_SUB = 2;
	private int pageTag = PAGE_TAG_MAIN;
	/**
	 * When true, the title line is shown and the age/region line is hidden. When false, it is the
	 * other way round.
	 */
	private boolean ifNeedTitle = true;

	/**
	 * A blocked state stops like, comment and favorite actions and sends the tap to
	 * mOnclickBlockUserListener instead.
	 */
	private boolean isBlock;

	public void setBlock(boolean isBlock) {
		this.isBlock = isBlock;
	}

	public boolean isBlock() {
		return isBlock;
	}

	/**
	 * Called in place of like/comment/favorite, and when the comment area is tapped, while isBlock
	 * is set.
	 */
	public interface onClickBlockUserListener {
		public void onClickBlockUser();
	}

	/**
	 * Called when a like-grid avatar belongs to the user whose profile this adapter is already
	 * showing (profileID), so the host can react instead of reopening the same profile.
	 */
	public interface onClickCurrentUserListener {
		public void onClickCurrentUser();
	}

	private onClickBlockUserListener mOnclickBlockUserListener;

	public void setOnclickBlockUserListener(
			onClickBlockUserListener onClickBlockUserListener) {
		mOnclickBlockUserListener = onClickBlockUserListener;
	}

	private onClickCurrentUserListener mOnClickCurrentUserListener;

	public void setOnClickCurrentUserListener(
			onClickCurrentUserListener onClickCurrentUserListener) {
		mOnClickCurrentUserListener = onClickCurrentUserListener;
	}

	/**
	 * 设置阅读文章、图片详情页面的tag
	 * 
	 * @param pageTag
	 *            页面标记：PAGE_TAG_MAIN--->list Activity;
	 *            PAGE_TAG_SUB--->details Activity
	 */
	public void setPageTag(int pageTag) {
		this.pageTag = pageTag;
	}

	private View rootView;

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		ItemViewHolder holder;
		// The footer check comes first, so the footer still gets its view when a header is also
		// present. Any type that matches neither branch falls through to a normal card.
		if (needFooter && viewType == TYPE_FOOTER) {
			if (mFooterView == null) {
				mFooterView = LayoutInflater.from(mContext).inflate(
						R.layout.footer_view, parent, false);
			}
			holder = new ItemViewHolder(mFooterView);
		} else if (viewType == TYPE_HEADER && mHeaderView != null) {
			holder = new ItemViewHolder(mHeaderView);
		} else {
			// Each card is inflated with no parent and then given full-width LinearLayout params.
			// The parent's params are not applied, so the width has to be set here.
			rootView = layoutInflater.inflate(layoutID, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rootView.setLayoutParams(lp);
			holder = new ItemViewHolder(rootView);
		}
		return holder;
	}

	public OnActivityItemOperateListener mListener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int itemPosition) {
		int position = itemPosition;
		// Position mapping, worked through with a header, a footer and 5 posts: getItemCount is 7,
		// position 6 is the footer, position 0 is the header, and positions 1 to 5 become list
		// indexes 0 to 4 after the decrement below.
		if (getItemViewType(position) == TYPE_FOOTER) {
			return;
		} else {
			if (mHeaderView != null) {
				if (getItemViewType(position) == TYPE_HEADER)
					return;
				else {
					// Moves the adapter position past the header so that it indexes activityList.
					position--;
				}
			}
			final ItemViewHolder holder = (ItemViewHolder) viewHolder;
			final ActivityItemBean activityBean = activityList.get(position);
			// Only the first post in the data list gets the top spacer.
			if (position == 0) {
				holder.topSpaceView.setVisibility(View.VISIBLE);
			} else {
				holder.topSpaceView.setVisibility(View.GONE);
			}

			if (isShowAllComments) {
				holder.detailsTopSpace.setVisibility(View.VISIBLE);
			} else {
				holder.detailsTopSpace.setVisibility(View.GONE);
			}
			holder.mActivityItemBean = activityBean;
			if (holder.activity == null) {
				holder.activity = (BaseActivity) mContext;
			}

			// Type "58" posts carry a sub-title wrapped in tags at the start of the description.
			// The sub-title goes into subTitle and the rest becomes the body.
			boolean is58Type = "58".equals(activityBean.getActivity_type());

			int subEndIndex = 0;
			String subTitle = "";
			String subContent = "";
			if (is58Type) {
				activityBean.getActivity_desc().indexOf("[i]");
				subEndIndex = activityBean.getActivity_desc().indexOf("[/i]");
				// The description must start with the three-character "[i]" and contain "[/i]".
				// Otherwise subEndIndex is -1 and substring throws. Example: "[i]Ab[/i]Cd" gives
				// subEndIndex 5, sub-title "Ab" and body "Cd" (taken from index 9).
				subTitle = activityBean.getActivity_desc().substring(
						3, subEndIndex);
				subContent = activityBean.getActivity_desc().substring(
						subEndIndex + 4, activityBean.getActivity_desc()
								.length());
			}
			if (isAvatar) {
				holder.tvUserName.setText(activityBean.getUsername());
				holder.tvAgeAndRegion.setText(activityBean.getAge());
			} else {
				holder.tvUserName.setVisibility(View.GONE);
			}
			String age = activityBean.getAge();
			// For the user's own posts, location and gender come from the logged-in profile rather
			// than from the bean, so profile edits show up without refetching the feed.
			if (activityBean.getUsr_id()
					.equals(App.getUser_2().getUsr_id())) {
				String city = "";
				if (App.getUser_2()!= null
						&& App.getUser_2().getComplete_profile_info() != null
						&& App.getUser_2().getComplete_profile_info()
								.getAccount() != null) {
					city = App.getUser_2().getComplete_profile_info()
							.getAccount().getCity();
				}
				// Prefers the short state name and falls back to the full name when the short one
				// is empty.
				String address = StringFormatUtils.getAddressString(App
						.getUser_2().getCountry_name(), TextUtils
						.isEmpty(App.getUser_2().getState_short_name()) ? App
						.getUser_2().getState_name() : App.getUser_2()
						.getState_short_name(), city);

				// Produces "age · address", or "age, gender · address" when a gender code is set.
				// The code is turned into a label through the Mustache gender table, with "" as
				// the default.
				if (TextUtils.isEmpty(App.getUser_2().getGender())) {
					holder.tvAgeAndRegion.setText(age + " · " + address);
				} else {
					String gender = MustacheManager.getInstance().getGender()
							.getData(App.getUser_2().getGender(), "");
					holder.tvAgeAndRegion.setText(age + ", " + gender + " · "
							+ address);
				}
			} else {
				// Any non-zero hide_profile blanks the age/region line for other users' posts.
				if (activityBean.getHide_profile() == 0) {
					String address = StringFormatUtils.getAddressString(
							activityBean.getCountry(),
							activityBean.getState(), activityBean.getCity());

					if (TextUtils.isEmpty(activityBean.getGender())) {
						holder.tvAgeAndRegion.setText(age + " · " + address);
					} else {
						String gender = MustacheManager.getInstance()
								.getGender()
								.getData(activityBean.getGender(), "");
						holder.tvAgeAndRegion.setText(age + ", " + gender
								+ " · " + address);
					}
				} else {
					holder.tvAgeAndRegion.setText("");
				}
			}
			String title = activityBean.getActivity_title();
			if (is58Type) {
				holder.subTitle.setVisibility(View.VISIBLE);
				holder.subTitle.setText(subTitle);
				if (isShowAllComments) {
					holder.subTitle.setMaxLines(Integer.MAX_VALUE);
				}
			} else {
				holder.subTitle.setVisibility(View.GONE);
			}
			// The owner sees a delete control and everyone else sees a report control.
			if (activityBean.getUsr_id().equals(
					App.getUser_2().getUsr_id())) {
				holder.ibReportMoments.setVisibility(View.GONE);
				holder.ibDeleteMoments.setVisibility(View.VISIBLE);
			} else {
				holder.ibReportMoments.setVisibility(View.VISIBLE);
				holder.ibDeleteMoments.setVisibility(View.GONE);
			}
			// On the owner's own posts of types 2, 12, 31 and 46, the delete control is hidden as
			// well, so neither control shows.
			if (activityBean.getUsr_id().equals(
					App.getUser_2().getUsr_id())
					&& (activityBean.getActivity_type().equals(
							"2")
							|| activityBean.getActivity_type().equals(
							"12")
							|| activityBean.getActivity_type().equals(
									"31") || activityBean
							.getActivity_type().equals(
									"46"))) {
				holder.ibDeleteMoments.setVisibility(View.GONE);
			}
			// Without an avatar, the title is set to size 16 and its grandparent LinearLayout
			// loses its left margin. The cast assumes that layout nesting in the item layout.
			if (!isAvatar) {
				holder.tvTitle.setTextSize(16);
				LinearLayout ll = (LinearLayout) holder.tvTitle.getParent()
						.getParent();
				LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) ll
						.getLayoutParams();
				rl.leftMargin = 0;

			}
			// 根据标题是否为上传新照片控制标题显示
			if (title != null && title.contains("new photo")) {
				// Worked example: 3 new images give "Uploaded 3 new photos". 0 or 1 images, or a
				// null list, give the single-photo string.
				if (activityBean.getNew_images() != null
						&& activityBean.getNew_images().size() >= 2) {
					String txt = String.format("Uploaded %d new photos",
							activityBean.getNew_images().size());
					holder.tvTitle.setText(txt);
				} else {

					holder.tvTitle
							.setText(R.string.Upload_a_new_photo_activity_lower);
				}

			} else {
				holder.tvTitle.setText(title);
			}
			// This runs after the title was set above, so a title containing "post" is replaced
			// with the generic "Posted a moment" string.
			if (ifNeedTitle) {
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.tvAgeAndRegion.setVisibility(View.GONE);

				if (title != null && title.contains("post")) {
					holder.tvTitle.setText(R.string.Posted_a_moment);
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						holder.tvTitle.getLayoutParams());
				// Margins are in pixels: 25 above the title and none around the content block.
				lp.setMargins(0, 25, 0, 0);
				holder.tvTitle.setLayoutParams(lp);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						holder.rlContent.getLayoutParams());
				lp2.setMargins(0, 0, 0, 0);
				holder.rlContent.setLayoutParams(lp2);
			} else {
				holder.tvTitle.setVisibility(View.GONE);
				holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
			}

			// A fresh circular hierarchy is built on every bind, so recycled avatar views always
			// draw round.
			RoundingParams params = new RoundingParams();
			params.setRoundAsCircle(true);
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
					mContext.getResources());
			GenericDraweeHierarchy hierarchy = builder.setRoundingParams(
					params).build();
			holder.ivAvatar.setHierarchy(hierarchy);
			if (isAvatar) {
				// The owner's avatar is the first picture of the logged-in profile, or a null bean
				// when there are none. Another user's avatar falls back to an empty PictureBean
				// when the post has no picture. In both cases PhotoLoader gets the gender.
				if (activityBean.getUsr_id().equals(
						App.getUser_2().getUsr_id())) {
					PictureBean bean = null;
					if (App.getUser_2()
							.getComplete_profile_info().getPictures() != null
							&& App.getUser_2().getComplete_profile_info()
							.getPictures().size() > 0) {
						bean = App.getUser_2()
								.getComplete_profile_info().getPictures().get(0);
					}
					PhotoLoader.setUserAvatar(holder.ivAvatar,
							activityBean.getGender(), bean);
				} else {
					if (activityBean.getPicture() != null) {
						PhotoLoader.setUserAvatar(holder.ivAvatar,
								activityBean.getGender(),
								activityBean.getPicture());
					} else {
						PhotoLoader.setUserAvatar(holder.ivAvatar,
								activityBean.getGender(), new PictureBean());
					}

				}
			} else {
				holder.ivAvatar.setVisibility(View.GONE);
				holder.spaceView.setVisibility(View.VISIBLE);
			}
			// cleanDesc collects the plain body text that the link-span step below will render.
			String cleanDesc = "";
			if (is58Type) {
				cleanDesc = subContent;
				holder.tvDesc.setText(subContent);
			} else {
				if (!TextUtils.isEmpty(activityBean.getActivity_desc())
						&& (title == null || !title
								.contains("new photo"))) {
					holder.tvDesc.setVisibility(View.VISIBLE);
					// Strips a single paragraph wrapper. "<p>Hi</p>" splits into "" and "Hi</p>"
					// and yields "Hi". Text with no "<p>", or with more than one, splits into some
					// other number of parts and is shown unchanged.
					String[] strs = activityBean.getActivity_desc().split("<p>");
					// Photo-upload posts (title containing "new photo") never reach this point;
					// their description is hidden.
					if (strs.length == 2) {
						String str = strs[1].replace("</p>", "");
						cleanDesc = str;
						holder.tvDesc.setText(str);
					} else {
						cleanDesc = activityBean.getActivity_desc();
						holder.tvDesc.setText(activityBean.getActivity_desc());
					}

				} else {
					holder.tvDesc.setVisibility(View.GONE);
				}
			}

			String momentsContent = "";
			if (!TextUtils.isEmpty(cleanDesc)) {
				// Carriage returns become newlines before the text is scanned for links.
				momentsContent = cleanDesc.replace("\r",
						"\n");
			}
			// LinkMovementMethod is needed so that the clickable spans produced by
			// WebInterceptLinkUtils respond to taps.
			holder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
			if (!TextUtils.isEmpty(momentsContent)) {
			    SpannableString spannableString = new WebInterceptLinkUtils(mContext, momentsContent).makeSpanText();
				holder.tvDesc.setText(spannableString);
			} else {
				holder.tvDesc.setText(momentsContent);
			}
			if (isShowAllComments) {
				holder.tvDesc.setMaxLines(Integer.MAX_VALUE);
			}
			holder.tvPublishTime
			.setText(activityBean.getTimestamp());
			// Type "2" posts show all their images in a swipeable ViewPager. Every other type
			// shows at most the first image in ivPicture.
			if (activityBean.getActivity_type().equals(
					"2")) {
				List<View> listView = new ArrayList<View>();
				holder.ivPicture.setVisibility(View.GONE);
				if (activityBean.getNew_images() != null) {
					// listPictures is an adapter field overwritten on each bind of a type "2"
					// card. The pager adapter below receives the list for this card.
					listPictures = activityBean.getNew_images();
				} else {
					listPictures = null;
				}
				int length = listPictures == null ? 0 : listPictures.size();
				if (length > 0) {
					holder.vOperateDividerUp.setVisibility(View.GONE);
					holder.vpAlbum.setVisibility(View.VISIBLE);
					for (int i = 0; i < length; i++) {
						final View view = LayoutInflater.from(mContext)
								.inflate(
										R.layout.item_moments_picture_viewpager,
										null);
						final SimpleDraweeView ivPicture = (SimpleDraweeView) view
								.findViewById(R.id.ivPicture);
						PictureBean pictureBean = listPictures.get(i);
						// Each page sets the pager's visibility again, so the last picture decides
						// it. For example, [valid, empty URL] ends with the pager hidden and the
						// upper divider shown.
						if (pictureBean == null
								|| TextUtils.isEmpty(pictureBean.getPicture())) {
							holder.vOperateDividerUp.setVisibility(View.VISIBLE);
							holder.vpAlbum.setVisibility(View.GONE);
						} else {
							holder.vOperateDividerUp.setVisibility(View.GONE);
							holder.vpAlbum.setVisibility(View.VISIBLE);
							PhotoLoader.setCropPictureMedium(ivPicture,
									pictureBean, null);
						}
						listView.add(view);
					}

					BaseActivity activity = (BaseActivity) mContext;
					// The pager adapter needs the hosting BaseActivity's fragment manager, so
					// mContext must be a BaseActivity here.
					MomentsPicturePagerAdapter mMomentsPicturePagerAdapter = new MomentsPicturePagerAdapter(
							mContext, listView, activity
									.getSupportFragmentManager(), listPictures,
							activityBean, isBlock, isShowAllComments);
					// Closing the pager's gallery with a post opens that post's detail page with
					// the keyboard requested open, the same as the adapter's own onDismiss.
					mMomentsPicturePagerAdapter.mOnCommentListener = new GalleryDialogFragment.OnCommentListener() {
								@Override
								public void onDismiss(
										ActivityItemBean activityItemBean) {

									if (activityItemBean != null) {
										Bundle bd = new Bundle(); // 传递新闻列表用户信息和新闻信息
										bd.putSerializable(
												"activity_item_bean",
												activityItemBean);
										bd.putBoolean(
												"open_keyboard",
												true);
										ActivityUtils
												.getInstance()
												.switchActivity(
														mContext,
														ActivityDetailsActivity.class,
														bd);
									}
								}
							};
					holder.vpAlbum
							.setAdapter(mMomentsPicturePagerAdapter);

				} else {
					holder.vOperateDividerUp.setVisibility(View.VISIBLE);
					holder.vpAlbum.setVisibility(View.GONE);
				}

			} else {
				holder.vpAlbum.setVisibility(View.GONE);
				if (activityBean.getNew_images() != null) {
					// Only the first image is used. An empty list leaves pictureBean null.
					pictureBean = (activityBean.getNew_images().size() > 0) ? activityBean
							.getNew_images().get(0)
							: null;
				} else {
					pictureBean = null;
				}

				// URLUtil.isValidUrl rejects empty or malformed strings, so such posts show the
				// upper divider instead of an image.
				if (pictureBean != null
						&& URLUtil.isValidUrl(pictureBean.getPicture())) {
					holder.vOperateDividerUp.setVisibility(View.GONE);
					holder.ivPicture.setVisibility(View.VISIBLE);
					// When the final image arrives, the view is resized from the image's real
					// width and height. Intermediate images are ignored and failures are only
					// logged.
					BaseControllerListener<ImageInfo> imageControllerListener = new BaseControllerListener<ImageInfo>() {
						@Override
						public void onFinalImageSet(String id,
								@Nullable ImageInfo imageInfo,
								@Nullable Animatable animatable) {
							if (imageInfo == null || pictureBean == null) {
								return;
							}
							ViewUtils.adjustMomentAndBlogImageView(mContext,
									imageInfo.getWidth(),
									imageInfo.getHeight(), holder.ivPicture);
						}

						@Override
						public void onIntermediateImageSet(String id,
								@Nullable ImageInfo imageInfo) {

						}

						@Override
						public void onFailure(String id, Throwable throwable) {
							FLog.e(getClass(), throwable, "Error loading %s", id);
						}
					};
					PhotoLoader.setCropPictureMedium(holder.ivPicture,
							pictureBean.getPicture(), imageControllerListener,
							null);
				} else {

					holder.vOperateDividerUp.setVisibility(View.VISIBLE);
					holder.ivPicture.setVisibility(View.GONE);

				}
			}
			// Like state: "1" shows the button selected and disabled. Empty, null, the literal
			// "null" or any other value shows it unselected and enabled. The label is the same in
			// every case.
			if (TextUtils.isEmpty(activityBean.getLiked())
					|| "null".equals(activityBean.getLiked())) {
				holder.btnLike.setSelected(false);
				holder.btnLike.setEnabled(true);
				holder.btnLike.setText(ViewUtils.getString(R.string.Like));
			} else {
				if ("1".equals(activityBean.getLiked())) {
					holder.btnLike.setSelected(true);
					holder.btnLike.setEnabled(false);
					holder.btnLike.setText(ViewUtils.getString(R.string.Like));
				} else {
					holder.btnLike.setSelected(false);
					holder.btnLike.setEnabled(true);
					holder.btnLike.setText(ViewUtils.getString(R.string.Like));
				}
			}
			// This listener separates single taps from double taps on the picture. A double tap
			// likes the post and a single tap opens it.
			DoubltClickUtils.registerDoubleClickListener(holder.ivPicture,
					new DoubltClickUtils.OnDoubleClickListener() {

						@Override
						public void OnSingleClick(View v) {
							if (mListener != null) {
								mListener.onPictureClick(v);
							} else {
								// Without an external listener, a single tap opens the gallery at
								// image 0 and registers this adapter so that onDismiss handles the
								// close.
								if (holder.mActivityItemBean.getNew_images() != null) {
									if (holder.mActivityItemBean.getNew_images()
											.size() > 0) {
										GalleryDialogFragment galleryDialogFragment = GalleryDialogFragment
												.newInstance(
														0,
														holder.mActivityItemBean
																.getNew_images(),
														holder.mActivityItemBean
																.getUsr_id(),
														holder.mActivityItemBean,
														1,
														false, isBlock,
														isShowAllComments);
										galleryDialogFragment
												.setOnCommentListener(ActivityAdapter.this);
										galleryDialogFragment.show(
												((BaseActivity) mContext)
														.getSupportFragmentManager(),
												"");
									}
								}
							}
						}

						@Override
						public void OnDoubleClick(View v) {
							holder.doLike();
						}
					});
			// The holder keeps its own reference to the like list because the grid's click
			// listener reads it later, by position.
			holder.likeList = activityBean.getLike_list();
			if (holder.likeList != null && holder.likeList.size() > 0) {
				holder.lnlLikeList.setVisibility(View.VISIBLE);
				LikeAdapter likeAdapte = new LikeAdapter(mContext,
						holder.likeList);
				holder.gvLike.setAdapter(likeAdapte);
				holder.gvLike
						.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {

							@Override
							public void onTouchBlank(MotionEvent event) {
								openLikeList(activityBean);
							}
						});
				holder.gvLike
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Grid positions 0 to 6 are individual likers, and any later cell
								// opens the full like list screen. The profile opened from a cell
								// is built from the liker's user_item, using a new task flag.
								if (position < 7) {
									MomentLikeBean likeBean = holder.likeList
											.get(position);
									// If the liker is the profile owner this adapter is showing,
									// and that owner is not the logged-in user, the host listener
									// is notified instead of stacking another copy of that
									// profile.
									if (!TextUtils.isEmpty(profileID)
											&& profileID.equals(likeBean
													.getUsr_id())
											&& !profileID.equals(App.getUser_2()
													.getUsr_id())) {
										if (mOnClickCurrentUserListener != null) {
											mOnClickCurrentUserListener
													.onClickCurrentUser();
										}
									} else {
										UserProfileItemBean itemBean = new UserProfileItemBean();
										itemBean.setUsername(likeBean
												.getUser_item().getUsername());
										itemBean.setUsr_id(likeBean
												.getUser_item().getUsr_id());
										itemBean.setPicture(likeBean
												.getUser_item().getPicture());
										itemBean.setGender(likeBean
												.getUser_item().getGender());
										itemBean.setIsGuest(likeBean
												.getUser_item().getIsGuest());
										IntentUtils
												.toUserProfile(mContext,
														itemBean, true,
														Intent.FLAG_ACTIVITY_NEW_TASK);
									}
								} else {
									Bundle bundle = new Bundle();
									bundle.putString("activity_id",
											activityBean.getActivity_id());
									ActivityUtils
											.getInstance()
											.switchActivity(
													mContext,
													ActivityLikeListActivity.class,
													bundle);
								}
							}
						});
				// Plural choice uses the size of the like list, while the number shown is like_cnt
				// from the server. Example: a list of 1 with like_cnt "1" gives "1 like".
				if (activityBean.getLike_list().size() > 1) {
					holder.tvLikesCount.setText(activityBean.getLike_cnt()
							+ " likes");
				} else {
					holder.tvLikesCount.setText(activityBean.getLike_cnt()
							+ " like");
				}

			} else {
				holder.lnlLikeList.setVisibility(View.GONE);
			}
			// This is the bean's own list, so removals below change the data that later binds and
			// the detail page receive.
			final List<MomentCommentBean> commentsList = activityBean.getComment_list();
			if (commentsList != null && commentsList.size() > 0) {
				holder.btnComment.setSelected(false);
				for (Iterator<MomentCommentBean> iterator = commentsList.iterator(); iterator.hasNext();) {
					MomentCommentBean momentCommentBean = iterator.next();
					// The comment button is highlighted if the current user wrote any of the
					// comments.
					if (momentCommentBean.getUser_item().getUsr_id()
							.equals(App.getUser_2().getUsr_id())) {
						holder.btnComment.setSelected(true);
					}
					// 移除已删除的评论
					if (!TextUtils.isEmpty(commentId)) {
						// Drops the comment whose id was passed to setCommentId. Removing it
						// through the iterator is what lets the list shrink while it is being
						// looped over.
						if (momentCommentBean.getId().equals(commentId)) {
							iterator.remove();
						}
					}
				}
				// A limit of 0 (see hideAllComments) hides the comment list while still building
				// its adapter below.
				if (limitCommentCnt == 0) {
					holder.rvComments.setVisibility(View.GONE);
				} else {
					holder.rvComments.setVisibility(View.VISIBLE);
				}
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
						mContext);
				holder.rvComments.setLayoutManager(linearLayoutManager);
				CommentsAdapter adapter;
				// The detail view passes the full comment count, so every comment is shown. The
				// list view passes limitCommentCnt as the number to preview.
				if (isShowAllComments) {
					adapter = new CommentsAdapter(mContext, activityBean,
							commentsList, commentsList.size(), false, false);
				} else {
					adapter = new CommentsAdapter(mContext, activityBean,
							commentsList, limitCommentCnt, false, false);
				}

				holder.rvComments.setAdapter(adapter);
				if (limitCommentCnt > 0) {
					// Example with a limit of 3: 5 comments in the list show "View all N
					// comments", where N is the server's comment_cnt. 3 or fewer hide the link. In
					// detail mode the link is always hidden.
					if (commentsList.size() > limitCommentCnt
							&& !isShowAllComments) {
						holder.viewMoreComments.setVisibility(View.VISIBLE);
						// Opens the detail page scrolled to comments, using the holder's bean so
						// that the latest local changes go along with it.
						holder.viewMoreComments.setText("View all "
								+ activityBean.getComment_cnt() + " comments");
						holder.viewMoreComments
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Bundle bd = new Bundle(); // 传递新闻列表用户信息和新闻信息
										bd.putBoolean(
												"show_comments",
												true);
										bd.putSerializable(
												"activity_item_bean",
												holder.mActivityItemBean);
										ActivityUtils
												.getInstance()
												.switchActivity(
														mContext,
														ActivityDetailsActivity.class,
														bd,
														Intent.FLAG_ACTIVITY_CLEAR_TOP);
									}
								});
					} else {
						holder.viewMoreComments.setVisibility(View.GONE);
					}
				}

			} else {
				holder.btnComment.setSelected(false);
				holder.rvComments.setVisibility(View.GONE);
				holder.viewMoreComments.setVisibility(View.GONE);

			}
			// The detail page can supply its own fresh comment list. It can highlight the comment
			// button and replaces the bean's list, after the comment adapter has already been
			// built from the old list.
			if (detailsCommentsList != null && detailsCommentsList.size() > 0) {
				for (MomentCommentBean momentCommentBean : detailsCommentsList) {
					if (momentCommentBean.getUser_item().getUsr_id()
							.equals(App.getUser_2().getUsr_id())) {
						holder.btnComment.setSelected(true);
					}
				}
				holder.mActivityItemBean.setComment_list(detailsCommentsList);
			}
			// In list mode the description is clipped to 4 lines with ellipsizing. In detail mode
			// it is unlimited and relaid out at once.
			holder.tvDesc.setEllipsize(isShowAllComments ? false : true);
			if (isShowAllComments) {
				holder.tvDesc.setMaxLines(Integer.MAX_VALUE);
				holder.tvMore.setVisibility(View.GONE);
				holder.tvDesc.requestLayout();
			} else {
				holder.tvDesc.setMaxLines(4);
				holder.tvMore.setVisibility(View.GONE);
			}
			if (commentsList == null || commentsList.size() <= 0) {
				if (holder.likeList == null || holder.likeList.size() <= 0) {
					holder.vOperateDividerDown.setVisibility(View.VISIBLE);
				} else {
					holder.vOperateDividerDown.setVisibility(View.VISIBLE);
				}

			} else {
				holder.vOperateDividerDown.setVisibility(View.VISIBLE);
			}
			// The bottom spacer shows whenever likes or comments are visible, so it depends on the
			// visibility set above.
			if (holder.lnlLikeList.getVisibility() == View.VISIBLE
					|| holder.rvComments.getVisibility() == View.VISIBLE) {
				holder.bottom_vs.setVisibility(View.VISIBLE);
			} else {
				holder.bottom_vs.setVisibility(View.GONE);
			}

			// This check is what sets the lower divider: it is hidden only when both the comment
			// and like lists are null or empty. It overrides the earlier assignments.
			if ((activityBean.getComment_list() == null || activityBean
					.getComment_list().size() <= 0)
					&& (activityBean.getLike_list() == null || activityBean
							.getLike_list().size() <= 0)) {
				holder.vOperateDividerDown.setVisibility(View.GONE);
			} else {
				holder.vOperateDividerDown.setVisibility(View.VISIBLE);
			}

			// isFavorited "1" shows the favorited label. Any other value shows the plain favorite
			// label.
			if ("1".equals(activityBean.getIsFavorited())) {
				holder.btnFavorite.setSelected(true);
				holder.btnFavorite.setText(ViewUtils.getString(R.string.Activity_favorited));
			} else {
				holder.btnFavorite.setSelected(false);
				holder.btnFavorite.setText(ViewUtils.getString(R.string.Activity_favorite));
			}

			if (activityBean.getUsr_id().equals(
					App.getUser_2().getUsr_id())) {
				holder.btnFavorite.setVisibility(View.GONE);
			} else {
				holder.btnFavorite.setVisibility(View.GONE);
			}

			// 点赞/评论/收藏按钮栏
			if (isShowItemCommentButtom) {
				holder.rlBottom.setVisibility(View.GONE);
			} else {
				holder.rlBottom.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Opens the screen that lists everyone who liked the post, keyed by activity_id.
	 */
	private void openLikeList(ActivityItemBean activityBean) {
		Bundle bundle = new Bundle();
		bundle.putString("activity_id", activityBean.getActivity_id());
		ActivityUtils.getInstance().switchActivity(mContext,
				ActivityLikeListActivity.class, bundle);
	}

	// 将从服务器得到的comment实体里生成新comment实体的时间逆序排
	private List<MomentCommentBean> changeSortCommentBean(List<MomentCommentBean> comment) {
		// Returns a new list in reverse order, for example [a, b, c] becomes [c, b, a]. An empty
		// list is returned as the same instance.
		if (comment.size() != 0) {
			List<MomentCommentBean> newCommentList = new ArrayList<>();
			for (int i = comment.size() - 1; i >= 0; i--) {
				newCommentList.add(comment.get(i));
			}
			comment = newCommentList;
		}
		return comment;
	}
	/**
	 * Set this before binding. A non-empty list replaces each bound post's comment list (see
	 * onBindViewHolder).
	 */
	public void setDetailsCommentsList(List<MomentCommentBean> detailsCommentsList) {
		this.detailsCommentsList = detailsCommentsList;
	}

	/**
	 * Ids are plain positions, so they are not stable when items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Example: 5 posts with both footer and header give 7. An empty list with neither gives 0.
	 */
	@Override
	public int getItemCount() {
		int begin = activityList.size();
		if (needFooter) {
			begin++;
		}
		if (mHeaderView != null) {
			begin++;
		}
		return begin;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer is checked before the header, so in a list with only a header and a footer,
		// position 0 is the header and position 1 is the footer.
		if (needFooter && position == getItemCount() - 1) {
			return TYPE_FOOTER;
		} else if (mHeaderView != null && position == 0) {
			// 第一个item应该加载Header
			return TYPE_HEADER;
		}
		return TYPE_NORMAL;
	}

	/**
	 * Called by the gallery dialog opened from a single picture tap. A non-null post opens its
	 * detail page with the keyboard requested.
	 */
	@Override
	public void onDismiss(ActivityItemBean activityItemBean) {
		if (activityItemBean != null) {
			Bundle bd = new Bundle(); // 传递新闻列表用户信息和新闻信息
			bd.putSerializable("activity_item_bean", activityItemBean);
			bd.putBoolean("open_keyboard", true);
			ActivityUtils.getInstance().switchActivity(mContext,
					ActivityDetailsActivity.class, bd);
		}
	}

	/**
	 * Call this before binding, or call notifyDataSetChanged afterwards, to hide the comment lists
	 * on every card.
	 */
	public void hideAllComments() {
		limitCommentCnt = 0;
	}

	/**
	 * The next bind removes the comment with this id from the matching post's list.
	 */
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	/**
	 * List-page constructor. isShowAllComments is false and the toolbar is kept for the report
	 * popup. With a null context no field is set, and binding would then fail.
	 */
	public ActivityAdapter(Context context, int layoutID,
			List<ActivityItemBean> mListBean, String profileID,
			int limitCommentCnt, boolean ifNeedTitle, Toolbar toolbar) {
		if (context != null) {
			mContext = context;
			this.profileID = profileID;
			this.layoutID = layoutID;
			activityList = mListBean;
			this.ifNeedTitle = ifNeedTitle;
			this.limitCommentCnt = 3;
			layoutInflater = LayoutInflater.from(context);
			isShowAllComments = false;
			inputContainer = new HashMap<Integer, Object>();
			this.toolbar = toolbar;
		}

	}

	/**
	 * Constructor with no toolbar. The report popup then gets a null toolbar.
	 */
	public ActivityAdapter(Context context, int layoutID,
						   List<ActivityItemBean> mListBean, String profileID,
						   int limitCommentCnt, boolean isShowAllComments, boolean ifNeedTitle) {
		if (context != null) {
			mContext = context;
			this.profileID = profileID;
			this.layoutID = layoutID;
			activityList = mListBean;
			this.ifNeedTitle = ifNeedTitle;
			this.limitCommentCnt = 3;
			layoutInflater = LayoutInflater.from(context);
			this.isShowAllComments = isShowAllComments;
			inputContainer = new HashMap<Integer, Object>();
		}

	}

	/**
	 * Full constructor that also enables the footer slot and sets the bottom-bar flag.
	 */
	public ActivityAdapter(Context context, int layoutID,
			List<ActivityItemBean> mListBean, String profileID,
			int limitCommentCnt, boolean isShowAllComments, boolean needFooter,
			boolean isShowItemCommentButtom, boolean ifNeedTitle, Toolbar toolbar) {
		if (context != null) {
			mContext = context;
			this.profileID = profileID;
			this.layoutID = layoutID;
			activityList = mListBean;
			this.limitCommentCnt = 3;
			this.ifNeedTitle = ifNeedTitle;
			layoutInflater = LayoutInflater.from(context);
			this.isShowAllComments = isShowAllComments;
			this.needFooter = needFooter;
			this.isShowItemCommentButtom = isShowItemCommentButtom;
			inputContainer = new HashMap<Integer, Object>();
			this.toolbar = toolbar;
		}

	}

	/**
	 * Holds one card's views and its bound post. The annotations give the layout id for each field
	 * and for the tap handler.
	 */
	class ItemViewHolder extends RecycleBaseViewHolder {
		@BindViewById(id = "activity_top_space")
		public View topSpaceView;

		@BindViewById(id = "details_top_space")
		public View detailsTopSpace;
		@BindViewById(id = "activity_space")
		public View spaceView;
		/**
		 * item操作区域下方的分隔线
		 */
		@BindViewById(id = "vOperateDividerDown")
		public View vOperateDividerDown;
		/**
		 * item操作区域上方的分隔线
		 */
		@BindViewById(id = "vOperateDividerUp")
		public View vOperateDividerUp;
		@BindViewById(id = "ll_avatar_parent")
		public LinearLayout ll_avatar_parent;

		/**
		 * 用户头像
		 */
		@BindViewById(id = "ivAvatar")
		public SimpleDraweeView ivAvatar;

		@BindViewById(id = "rl_content")
		public RelativeLayout rlContent;
		/**
		 * 用户名
		 */
		@BindViewById(id = "tvUserName")
		public TextView tvUserName;
		/**
		 * 年龄&国家地区
		 */
		@BindViewById(id = "tvAgeAndRegion")
		public TextView tvAgeAndRegion;
		/**
		 * 点赞按钮
		 */
		@BindViewById(id = "btnLike")
		public TextView btnLike;
		/**
		 * 评论按钮
		 */
		@BindViewById(id = "btnComment")
		public TextView btnComment;
		/**
		 * 收藏按钮
		 */
		@BindViewById(id = "btnFavorite")
		public TextView btnFavorite;
		/**
		 * 活动文章标题
		 */
		@BindViewById(id = "tvTitle")
		public TextView tvTitle;
		/**
		 * 58TodayInHistory的subTitle
		 */
		@BindViewById(id = "tv_sub_title")
		public TextView subTitle;
		/**
		 * 点赞人数
		 */
		@BindViewById(id = "tvLikesCount")
		public TextView tvLikesCount;
		/**
		 * 活动文章描述
		 */
		@BindViewById(id = "tvDesc")
		public EllipsizeTextView tvDesc;
		/**
		 * 查看更多
		 */
		@BindViewById(id = "tvMore")
		public TextView tvMore;
		/**
		 * 活动文章发布时间
		 */
		@BindViewById(id = "tvPublishTime")
		public TextView tvPublishTime;
		/**
		 * 点赞列表
		 */
		@BindViewById(id = "lnlLikeList")
		public LinearLayout lnlLikeList;
		@BindViewById(id = "gvLike")
		public ClickableGridView gvLike;
		/**
		 * 评论列表
		 */
		@BindViewById(id = "rvComments")
		public NoScrollRecyclerView rvComments;
		/**
		 * 查看更多评论
		 */
		@BindViewById(id = "view_more_comments")
		public TextView viewMoreComments;

		@BindViewById(id = "ivPicture")
		public SimpleDraweeView ivPicture;

		@BindViewById(id = "bottom_vs")
		public View bottom_vs;
		@BindViewById(id = "ibDeleteMoments")
		public LinearLayout ibDeleteMoments;

		@BindViewById(id = "ibReportMoments")
		public LinearLayout ibReportMoments;

		/**
		 * Set on each bind from the post's like list. The like grid's click listener reads it by
		 * position.
		 */
		List<MomentLikeBean> likeList;
		@BindViewById(id = "comment_view")
		public View mCommentView;
		/**
		 * Filled lazily on the first bind from mContext. It is used when hiding the keyboard after
		 * the report and delete menus.
		 */
		public BaseActivity activity;
		@BindViewById(id = "btnItemSubmit")
		public Button btnSubmit;
		@BindViewById(id = "rl_item_bottom")
		public LinearLayout rlBottom;
		@BindViewById(id = "vpAlbum")
		public ViewPager vpAlbum;

		/**
		 * The post currently bound to this holder. Click handlers read it at tap time, so they
		 * always act on the latest bind.
		 */
		public ActivityItemBean mActivityItemBean;

		public ItemViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * One dispatcher for every tappable id on the card. The card root, tvMore and tvDesc all
		 * open the detail page.
		 */
		@OnClickEvent(ids = { "cvRootView", "btnLike", "btnComment",
				"ll_avatar_parent", "ibReportMoments", "btnItemSubmit",
				"btnFavorite", "tvMore", "tvLikesCount", "comment_view",
				"tvDesc", "ibDeleteMoments" })
		public void onClickEvent(View view) {
			int viewId = view.getId();
			if (viewId == R.id.cvRootView) {
				openDetail();

			} else if (viewId == R.id.btnLike) {
				if (!isBlock) {
					doLike();
				} else {
					if (mOnclickBlockUserListener != null) {
						mOnclickBlockUserListener.onClickBlockUser();
					}
				}

			} else if (viewId == R.id.ll_avatar_parent) {
				// Opens the poster's profile unless the adapter is already showing that poster's
				// profile, and that poster is not the current user.
				if (TextUtils.isEmpty(profileID)
						|| !profileID.equals(mActivityItemBean.getUsr_id())
						|| profileID.equals(App.getUser_2()
								.getUsr_id())) {
					UserProfileItemBean itemBean = new UserProfileItemBean();
					itemBean.setUsername(mActivityItemBean.getUsername());
					itemBean.setUsr_id(mActivityItemBean.getUsr_id());
					itemBean.setGender(mActivityItemBean.getGender());
					IntentUtils.toUserProfile(mContext, itemBean, true,
							Intent.FLAG_ACTIVITY_SINGLE_TOP);
					ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
				}

			} else if (viewId == R.id.btnComment) {
				// Comment taps go to the external listener when one is set. Otherwise they open
				// the detail page with the keyboard requested.
				if (!isBlock) {
					if (mListener != null) {
						mListener.onActivityComment(view);

					} else {
						Bundle bd = new Bundle();
						bd.putSerializable("activity_item_bean",
								mActivityItemBean);
						bd.putBoolean("open_keyboard",
								true);
						ActivityUtils.getInstance().switchActivity(mContext,
								ActivityDetailsActivity.class, bd);
					}
				} else {
					if (mOnclickBlockUserListener != null) {
						mOnclickBlockUserListener.onClickBlockUser();
					}
				}

			} else if (viewId == R.id.ibReportMoments) {
				// The popup is built first so that choosing "report" from the sheet can show it.
				initReportMenu();
				// reportTypeList is an adapter-wide list reused by both menus. The item listener
				// reads it at click time.
				reportTypeList.clear();
				reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));
				ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
					.setCancelableOnTouchMenuOutside(true)
						.setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
					.setNeedTitle(false)
					.addItems(reportTypeList.toArray(new String[0]))
					.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
						@Override
						public void onItemClick(int itemPosition) {
							// Fast repeated taps are ignored, and no report popup opens while
							// Utils.isReportingConcern is set.
							if (!Utils.isFastClick()) {
								String itemText = reportTypeList.get(itemPosition);
								if (itemText.equals(ViewUtils.getString(R.string.profile_menu_report)) && !Utils.isReportingConcern) {
									mReportPopWindow.show();
								}
							}
						}
					});
				actionSheetDialog.showMenu();
				ScreenUtils.hideSoftKeyboardIfShow(activity);
			} else if (viewId == R.id.btnItemSubmit) {

			} else if (viewId == R.id.btnFavorite) {
				if (!isBlock) {
					doFavorite();
				} else {
					if (mOnclickBlockUserListener != null) {
						mOnclickBlockUserListener.onClickBlockUser();
					}
				}

			} else if (viewId == R.id.tvMore) {
				openDetail();
			} else if (viewId == R.id.tvLikesCount) {
				openLikeList(mActivityItemBean);
			} else if (viewId == R.id.comment_view) {
				if (isBlock) {
					if (mOnclickBlockUserListener != null) {
						mOnclickBlockUserListener.onClickBlockUser();
					}

				} else {
					ScreenUtils.showSoftKeyboard(mContext);
				}

			} else if (viewId == R.id.tvDesc) {
				openDetail();

			} else if (viewId == R.id.ibDeleteMoments) {
				// Type "21" posts get a different confirmation message. The choice is made before
				// the sheet opens and captured for the dialog.
				final int tipContent;
				if (mActivityItemBean.getActivity_type().equals(
						"21")) {
					tipContent = R.string.activity_my_luxury_confirm_deletion;
				} else {
					tipContent = R.string.activity_my_activity_confirm_deletion;
				}
				// Fills the shared reportTypeList with the single Delete entry that the action
				// sheet and its click handler use.
				reportTypeList.clear();
				reportTypeList.add(ViewUtils.getString(R.string.Delete));
				ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
						.setCancelableOnTouchMenuOutside(true)
						.setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
						.setNeedTitle(false)
						.addItems(reportTypeList.toArray(new String[0]))
						.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
							@Override
							public void onItemClick(int itemPosition) {
								if (!Utils.isFastClick()) {
									String itemText = reportTypeList.get(itemPosition);
									if (itemText.equals(ViewUtils.getString(R.string.Delete))) {
										// Deleting needs a second confirmation. Only the positive
										// button calls deleteMoments and the negative button does
										// nothing.
										new CustomAlertDialog(mContext)
												.builder()
												.setMsg(tipContent)
												.setPositiveButton(R.string.Delete,
														new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																deleteMoments();
															}
														})
												.setNegativeButton(R.string.Cancel,
														new View.OnClickListener() {
															@Override
															public void onClick(View v) {

															}
														}).show();
									}
								}
							}

						});
				actionSheetDialog.showMenu();
				ScreenUtils.hideSoftKeyboardIfShow(activity);
			}

		}

		/**
		 * CLEAR_TOP reuses an existing detail Activity already in the task. The block state goes
		 * along so the detail page applies it.
		 */
		private void openDetail() {
			Bundle bd = new Bundle(); // 传递新闻列表用户信息和新闻信息
			bd.putSerializable("activity_item_bean", mActivityItemBean);
			bd.putBoolean("user_is_block", isBlock);
			ActivityUtils.getInstance().switchActivity(mContext,
					ActivityDetailsActivity.class, bd,
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		/**
		 * Asks the server to delete the post, with a progress dialog shown for the whole call.
		 * Other screens learn about the deletion only through the posted events.
		 */
		private void deleteMoments() {

			// Delete moments.
			final CustomProgressDialog loadingDialog = ProgressDialogUtil
					.getCustomProgressDialog(mContext);
			// The dialog is shown before the call is queued and cancelled in onFinish.
			loadingDialog.show();
			Call<BaseBean> call = RestClient.deleteMoments(mActivityItemBean
					.getActivity_id());

			call.enqueue(new CustomCallBack<BaseBean>() {
				@Override
				public void onSuccess(Call<BaseBean> call, BaseBean response) {
					// Listeners remove the post by activity id. A second event carries the post's
					// first image so photo screens can update.
					EventUtils.post(new MomentsDeleteEvent(mActivityItemBean
							.getActivity_id()));
					if (mActivityItemBean.getNew_images() != null
							&& mActivityItemBean.getNew_images().size() > 0) {
						EventUtils.post(new PhotoUpdateMomentsEvent(
								mActivityItemBean.getNew_images().get(0)));
					}
					// On the detail page the deleted post has nothing left to show, so the page
					// closes.
					if (mContext instanceof ActivityDetailsActivity) {
						ActivityDetailsActivity activity = (ActivityDetailsActivity) mContext;
						activity.finish();
					}
				}

				@Override
				public void onFailure(Call<BaseBean> call, Throwable t) {
					super.onFailure(call, t);
				}

				@Override
				public void onFinish(Call<BaseBean> call) {
					super.onFinish(call);
					// Closes the progress dialog once the call has finished.
					loadingDialog.cancel();
				}

				// Shows the server's error message when the error bean carries a non-empty one.
				// Otherwise nothing is shown.
				@Override
				public void onError(BaseBean errorBean) {
					if (null != errorBean) {
						if (!TextUtils.isEmpty(errorBean.errmsg)) {
							ToastUtils.textToast(App.getInstance(),
									errorBean.errmsg);
						}
					}

				}
			});

		}

		/**
		 * Likes optimistically: the button turns selected and disabled before the request, and
		 * goes back on failure or error. An already selected button returns at once, which blocks
		 * duplicate likes.
		 */
		public void doLike() {
			if (!btnLike.isSelected()) {
				btnLike.setSelected(true);
				btnLike.setEnabled(false);
				btnLike.setText(ViewUtils.getString(R.string.Like));

				// Posts with the id "temp_id" get only the local state change and send no request.
				if (!mActivityItemBean.getActivity_id().equals("temp_id")) {

					if (mActivityItemBean != null
							&& !TextUtils.isEmpty(mActivityItemBean
							.getActivity_type())) {
						// Like
						HashMap<String, String> eventParams = new HashMap<>();
						// The analytics event logs the activity type under the key "moments_id".
						eventParams.put("moments_id",
								mActivityItemBean.getActivity_type());
						AnalyticsHelper.logEvent("moments_like", eventParams);
					}

					Call<BaseBean> call = RestClient
							.postActivityLike(mActivityItemBean.getActivity_id());

					call.enqueue(new CustomCallBack<BaseBean>() {
						@Override
						public void onSuccess(Call<BaseBean> call,
											  BaseBean response) {

							UserItemBean mUserItemBean = new UserItemBean();
							mUserItemBean.setUsr_id(App.getUser_2()
									.getUsr_id());
							mUserItemBean
									.setGender(App.getUser_2().getGender());

							LinkedList<PictureBean> pictures = App.getUser_2()
									.getComplete_profile_info().getPictures();
							if (pictures == null || pictures.size() == 0) {
								mUserItemBean.setPicture(null);
							} else {
								mUserItemBean.setPicture(pictures.get(0));
							}
							mUserItemBean.setUsername(App.getUser_2()
									.getUsername());
							// Only the detail view increments the count itself, as a decimal
							// string, for example "4" becomes "5". A non-numeric value would make
							// parseInt throw.
							if (isShowAllComments) {
								mActivityItemBean.setLike_cnt(""
										+ (Integer.parseInt(mActivityItemBean
										.getLike_cnt()) + 1));
							}

							// The new like is built from the current user's profile (first
							// picture, or none) and broadcast so that other screens can add it.
							MomentLikeBean likeBean = new MomentLikeBean();
							likeBean.setActivity_id(mActivityItemBean
									.getActivity_id());
							likeBean.setUsr_id(mUserItemBean.getUsr_id());
							likeBean.setUser_item(mUserItemBean);

							EventUtils.post(new ActivityLikeEvent(
									mActivityItemBean, likeBean));
							// The keyboard is hidden only in list mode.
							if (!isShowAllComments) {
								// 收起键盘
								ScreenUtils
										.hideSoftKeyboardIfShow((Activity) mContext);
							}

						}

						@Override
						public void onFailure(Call<BaseBean> call, Throwable t) {
							super.onFailure(call, t);
							// A network failure restores the unliked button so the user can try
							// again.
							btnLike.setSelected(false);
							btnLike.setEnabled(true);
							btnLike.setText(ViewUtils
									.getString(R.string.Like));
						}

						@Override
						public void onFinish(Call<BaseBean> call) {
							super.onFinish(call);

						}

						@Override
						public void onError(BaseBean errorBean) {
							btnLike.setSelected(false);
							btnLike.setEnabled(true);
							btnLike.setText(ViewUtils
									.getString(R.string.Like));
						}
					});
				}
			}

		}

		/**
		 * Toggles the favorite on the poster's user id. A value of "1" removes it and anything
		 * else adds it.
		 */
		private void doFavorite() {
			if (mActivityItemBean.getIsFavorited().equals("1")) {
				Call<BaseBean> call = RestClient
						.removeFavor(mActivityItemBean.getUsr_id());
				call.enqueue(new CustomCallBack<BaseBean>() {
					@Override
					public void onSuccess(Call<BaseBean> call,
										  BaseBean response) {
						// After a successful call the flag is flipped locally and every card is
						// rebound.
						mActivityItemBean.setIsFavorited("0");
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(Call<BaseBean> call, Throwable t) {
						super.onFailure(call, t);
					}

					@Override
					public void onFinish(Call<BaseBean> call) {
						super.onFinish(call);
					}

					@Override
					public void onError(BaseBean errorBean) {

					}
				});
			} else {
				Call<BaseBean> call = RestClient
						.addFavor(mActivityItemBean.getUsr_id());
				call.enqueue(new CustomCallBack<BaseBean>() {
					@Override
					public void onSuccess(Call<BaseBean> call,
										  BaseBean response) {
						ToastUtils.textToast(mContext, R.string.favorite_sent);

						// Adding also shows a confirmation toast. An add error shows a
						// network-failure toast, while a remove error shows nothing.
						mActivityItemBean.setIsFavorited("1");
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(Call<BaseBean> call, Throwable t) {
						super.onFailure(call, t);
					}

					@Override
					public void onFinish(Call<BaseBean> call) {
						super.onFinish(call);
					}

					@Override
					public void onError(BaseBean errorBean) {
						ToastUtils.textToast(mContext,
								R.string.network_failed_title);

					}
				});
			}
		}




		/**
		 * Builds a new report popup every time with the post's user and moment ids. The option
		 * list here comes from the reportOption array and is separate from the adapter's
		 * reportTypeList field.
		 */
		protected void initReportMenu() {
			String username = mActivityItemBean.getUsername();
			String userId =  mActivityItemBean.getUsr_id();
			String momentId = mActivityItemBean.getActivity_id();
			String[] reportArray = ViewUtils.getStringArray(com.norrovel.dating.lib.R.array.reportOption);
			// Arrays.asList gives a fixed-size view of the option array, which the spinner adapter
			// only reads.
			List<String> reportTypeList = Arrays.asList(reportArray);
			ReportSpinner2Adapter mReportSpinnerAdapter = new ReportSpinner2Adapter(mContext, reportTypeList);
			mReportPopWindow = new SpinnerPopWindow(mContext, mReportSpinnerAdapter, false, false, com.norrovel.dating.lib.R.style.popup_dialog);
			mReportPopWindow.setContentWidth(0.80f);
			mReportPopWindow.setItemListener(new ReportOnItemClickListener(mContext, username, userId,
					toolbar, mReportPopWindow, momentId));
			mReportPopWindow.setListViewNoDivide();
		}

	}

	/**
	 * Id of the user whose profile hosts this list, or empty on feeds. It decides whether avatar
	 * and like-grid taps open a profile.
	 */
	private String profileID;
	private int layoutID;

	/**
	 * 首页、用户图册数据集合
	 */
	private List<ActivityItemBean> activityList = new ArrayList<ActivityItemBean>();
	/**
	 * Must be a BaseActivity for the pager and gallery code. It is cast to Activity to hide the
	 * keyboard.
	 */
	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * true means detail mode: full text, all comments, local like-count updates and no "view all"
	 * link.
	 */
	private boolean isShowAllComments;

	// 为RecyclerView写的头布局
	public View mHeaderView = null;
	// 图片集合
	private List<PictureBean> listPictures = new ArrayList<PictureBean>();
	/**
	 * Starts empty, so it has no effect until setDetailsCommentsList supplies a non-empty list.
	 */
	private List<MomentCommentBean> detailsCommentsList = new ArrayList<MomentCommentBean>();
	/**
	 * Id of a comment to remove on the next bind. Null or empty means no removal.
	 */
	private String commentId;

	/**
	 * Rebuilt by initReportMenu on each report tap and shown from the action sheet.
	 */
	protected SpinnerPopWindow mReportPopWindow;
	private Toolbar toolbar;
	protected boolean isReportingConcern = false;

	/**
	 * Reused list of action-sheet labels, cleared before each menu is built.
	 */
	protected List<String> reportTypeList = new ArrayList<String>();

}
