/*
 * Loads avatars and photos into Fresco drawee views, either from remote URLs or from packaged
 * drawables. Remote URLs go through getUrl, which appends a width query parameter scaled by screen
 * density. Avatar methods pick a gender-based drawable through MustacheManager. They use it as the
 * placeholder, or show it directly when the URL is empty or invalid. Picture methods choose
 * between a PictureBean's full picture and its icon, then pass the choice to setCropPicture,
 * setCropRoundPicture or setOriginPicture. Most methods change the view's existing hierarchy
 * (fade, placeholder, failure image, rounding) before setting a URI or controller on it.
 */
package com.norrovel.dating.lib.manager;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PhotoLoader {

    /**
     * Widths in density-independent units; getUrl multiplies them by the screen density before
     * putting them in the request.
     */
    public static final int PX_60 = 60;
    public static final int PX_100 = 100;
    public static final int PX_200 = 200;
    public static final int PX_300 = 300;
    public static final int PX_400 = 400;
    public static final int PX_500 = 500;

    /**
     * Appends the requested width as a "w" query parameter, using "&" if the URL already contains
     * "?" and "?" otherwise. For example, "a.jpg" with px 100 at density 2.0 gives "a.jpg?w=200",
     * and "a.jpg?id=5" gives "a.jpg?id=5&w=200". The cast truncates, so px 100 at density 2.625
     * gives w=262. A null URL returns an empty string rather than null.
     */
    public static String getUrl(String url, int px) {
        if (url == null) {
            return "";
        }
        int density = (int) (px * ScreenUtils.getDensity(App.getInstance()));
        if (url.contains("?")) {
            return url + "&w=" + density;
        } else {
            return url + "?w=" + density;
        }
    }

    /**
     * Checks male, then female, then couple, in that order, so the first matching check wins; a
     * gender string matching none of them gets the failed-avatar drawable.
     */
    public static int getDefaultAvatar(String strGender) {
        int img = R.drawable.main_avartar_failed;
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        if (mMustacheManager.getGender().isMale(strGender)) {
            img = R.drawable.main_avartar_male;
        } else if (mMustacheManager.getGender().isFemale(strGender)) {
            img = R.drawable.main_avartar_female;
        } else if (mMustacheManager.getGender().isCouple(strGender)) {
            img = R.drawable.main_avartar_couple;
        }
        return img;
    }

    public static void setDefaultAvatar(SimpleDraweeView target, String strGender) {
        setDefaultAvatar(target, strGender, true);
    }

    /**
     * Uses the same gender-to-drawable mapping as getDefaultAvatar. When isRound is false the
     * rounding is left as it is, so a view that was made circular earlier stays circular.
     */
    public static void setDefaultAvatar(SimpleDraweeView target, String strGender, boolean isRound) {
        int img = R.drawable.main_avartar_failed;
        MustacheManager mMustacheManager = MustacheManager.getInstance();
        if (mMustacheManager.getGender().isMale(strGender)) {
            img = R.drawable.main_avartar_male;
        } else if (mMustacheManager.getGender().isFemale(strGender)) {
            img = R.drawable.main_avartar_female;
        } else if (mMustacheManager.getGender().isCouple(strGender)) {
            img = R.drawable.main_avartar_couple;
        }
        if (isRound) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(target.getResources());
            GenericDraweeHierarchy hierarchy = target.getHierarchy();
            hierarchy.setRoundingParams(roundingParams);
            target.setHierarchy(hierarchy);
        }
        Uri uri = Uri.parse("res://" + target.getContext().getPackageName() + "/" + img);
        target.setImageURI(uri);
    }

    public static void setImage(SimpleDraweeView target, @DrawableRes int res) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(target.getResources());
        GenericDraweeHierarchy hierarchy = target.getHierarchy();
        hierarchy.setRoundingParams(roundingParams);
        target.setHierarchy(hierarchy);
        Uri uri = Uri.parse("res://" + target.getContext().getPackageName() + "/" + res);
        target.setImageURI(uri);
    }

    public static void setMyAvatar(SimpleDraweeView target) {
        setMyAvatar(target, null, true);
    }

    public static void setMyAvatar(SimpleDraweeView target, boolean isRound) {
        setMyAvatar(target, null, isRound);
    }

    /**
     * The tag is written only when iconID is non-empty, so any earlier tag on the view is kept
     * otherwise. The URL comes from the first picture of the current user's complete profile. With
     * no pictures, a null or empty URL, or a URL that URLUtil rejects, the view gets the gender
     * default avatar instead. A valid URL is requested at PX_100 width.
     */
    public static void setMyAvatar(@NonNull SimpleDraweeView target, String iconID, boolean isRound) {
        if (!TextUtils.isEmpty(iconID)) {
            target.setTag(R.id.pic_tag, iconID);
        }
        String url = null;
        if (App.getUser_2().getComplete_profile_info().getPictures() != null && App.getUser_2().getComplete_profile_info().getPictures().size() >= 1) {
            if (App.getUser_2().getComplete_profile_info().getPictures().get(0).getPicture() != null) {
                url = App.getUser_2().getComplete_profile_info().getPictures().get(0).getPicture();
            }
        }
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)){
            setDefaultAvatar(target, App.getUser_2().getGender(), isRound);
            return;
        }
        GenericDraweeHierarchy gdhBuilder = target.getHierarchy();
        gdhBuilder.setFadeDuration(300);
        gdhBuilder.setPlaceholderImage(getDefaultAvatar(App.getUser_2().getGender()));
        gdhBuilder.setFailureImage(R.drawable.main_avartar_failed);
        // Reuses the rounding the hierarchy already has, so settings made elsewhere survive; a new
        // object is created only when there is none, and it is discarded if isRound is false.
        RoundingParams roundingParams = gdhBuilder.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        if (isRound) {
            roundingParams.setRoundAsCircle(true);
            gdhBuilder.setRoundingParams(roundingParams);
        }
        target.setHierarchy(gdhBuilder);
        target.setImageURI(getUrl(url, PX_100));
    }

    public static void setUserAvatar(@NonNull SimpleDraweeView target,String strGender,String url)
    {
        setUserAvatarWithTag(target,strGender,url,0,true,"");
    }

    public static void setUserAvatar(@NonNull SimpleDraweeView target, String strGender, String url, String userName)
    {
        setUserAvatarWithTag(target,strGender,url,0,true,userName);
    }

    public static void setUserAvatar(SimpleDraweeView target, String strGender, int param, String url)
    {
        setUserAvatarWithTag(target,strGender,url,param,true,"");
    }

    /**
     * The support, LiveSupport and MMCounselor user names are matched without regard to case and
     * checked before the URL, so those accounts always get their fixed drawable, whatever URL is
     * passed. Otherwise an empty or invalid URL falls back to the gender default avatar. A valid
     * URL is loaded through a controller that has tap-to-retry and a FOCUS_CROP scale type.
     */
    public static void setUserAvatarWithTag(@NonNull SimpleDraweeView target, String strGender, String url, int param, boolean isRound, String userName) {
        if (target == null) return;
        if ("support".equalsIgnoreCase(userName)){
            target.setImageResource(R.drawable.support_avatar);
            return;
        }else if("LiveSupport".equalsIgnoreCase(userName)){
            target.setImageResource(R.drawable.livesupport_avatar);
            return;
        }else if("MMCounselor".equalsIgnoreCase(userName)){
            target.setImageResource(R.drawable.mm_counselor_avatar);
            return;
        }else if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            setDefaultAvatar(target, strGender, isRound);
            return;
        }

        // A width below 1 means "use the default": the overloads that pass 0 end up requesting
        // PX_100, which is w=200 at density 2.0.
        if (param < 1) {
            param = PX_100;
        }
        GenericDraweeHierarchy gdhBuilder = target.getHierarchy();
        gdhBuilder.setFadeDuration(300);
        gdhBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        gdhBuilder.setPlaceholderImage(getDefaultAvatar(strGender));
        PipelineDraweeControllerBuilder pdcBuilder = Fresco.newDraweeControllerBuilder();
        // Passing the view's current controller as the old one lets Fresco reuse it instead of
        // allocating a new one for every bind, which matters for list rows that are rebound often.
        DraweeController dc = pdcBuilder
                .setTapToRetryEnabled(true)
                .setOldController(target.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                    }
                })
                .setUri(Uri.parse(getUrl(url, param))).build();

        RoundingParams roundingParams = gdhBuilder.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        if (isRound) {
            roundingParams.setRoundAsCircle(true);
            gdhBuilder.setRoundingParams(roundingParams);
        }
        // The hierarchy is set before the controller, so the new controller attaches to the
        // updated placeholder and rounding.
        target.setHierarchy(gdhBuilder);
        target.setController(dc);
    }

    public static void setUserAvatar(SimpleDraweeView target, String strGender, PictureBean picture) {
        setUserAvatar(target, strGender, picture, 0, true);
    }

    public static void setUserAvatar(SimpleDraweeView target, String strGender, PictureBean picture, boolean isRound) {
        setUserAvatar(target, strGender, picture, 0, isRound);
    }

    /**
     * From 300 px up, prefers the full picture and falls back to the icon. Below that, prefers the
     * icon, and a full-picture fallback is first resized to PX_60. When picture is null, or both
     * fields are empty, the url stays null and the gender default avatar is shown.
     */
    public static void setUserAvatar(SimpleDraweeView target, String strGender, PictureBean picture, int px, boolean isRound) {
        String url = null;
        if (px >= PX_300) {
            if (picture != null && !TextUtils.isEmpty(picture.getPicture())) {
                url = picture.getPicture();
            } else if (picture != null && !TextUtils.isEmpty(picture.getIcon())) {
                url = picture.getIcon();
            }
        } else {
            if (picture != null && !TextUtils.isEmpty(picture.getIcon())) {
                url = picture.getIcon();
            } else if (picture != null && !TextUtils.isEmpty(picture.getPicture())) {
                url = getUrl(picture.getPicture(), PX_60);
            }
        }
        setUserAvatarWithTag(target, strGender, url, px, isRound,"");
    }

    /**
     * Prefers the full picture over the icon whatever px is, and always rounds the result to a
     * circle.
     */
    public static void setBigUserAvatar(SimpleDraweeView target, String strGender, PictureBean picture, int px) {
        String url = null;
        if (picture != null && !TextUtils.isEmpty(picture.getPicture())) {
            url = picture.getPicture();
        } else if (picture != null && !TextUtils.isEmpty(picture.getIcon())) {
            url = picture.getIcon();
        }
        setUserAvatarWithTag(target, strGender, url, px, true,"");
    }

    /**
     * Loads the URL at PX_100 width with no controller listener.
     */
    public static void setCropPictureSmall(SimpleDraweeView target, String url, Drawable defaultDrawable) {
        setCropPicture(target, url, PX_100, null, defaultDrawable);
    }

    /**
     * Prefers the icon over the full picture, since only a 100-width image is needed here.
     */
    public static void setCropPictureSmall(final SimpleDraweeView target, PictureBean pictureBean, Drawable defaultDrawable, String userId) {
        String url = null;
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
            url = pictureBean.getIcon();
        } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
            url = pictureBean.getPicture();
        }
        setCropPicture(target, url, PX_100, null,defaultDrawable);
    }

    /**
     * Loads the URL at PX_400 width; controllerListener may be null, and then the plain
     * setImageURI path is used.
     */
    public static void setCropPictureMedium(SimpleDraweeView target, String url, BaseControllerListener controllerListener, Drawable defaultDrawable) {
        setCropPicture(target, url, PX_400, controllerListener,defaultDrawable);
    }

    /**
     * Prefers the full picture over the icon and loads it at PX_400 width. If both are empty,
     * setCropPicture only sets the background and no listener is attached.
     */
    public static void setCropPictureMediumUntilShow(final SimpleDraweeView target, PictureBean pictureBean, Drawable defaultDrawable){
        String url = null;
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
            url = pictureBean.getPicture();
        } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
            url = pictureBean.getIcon();
        }
        // A final copy is needed because url is reassigned above, and the anonymous listener can
        // only capture final or effectively final locals.
        final String imageUrl = url;
        // on failure, load the same url once more without a listener
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                setCropPictureMedium(target, imageUrl, null, defaultDrawable);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                setCropPictureMedium(target, imageUrl, null, defaultDrawable);
            }
        };
        setCropPicture(target, url, PX_400, controllerListener,defaultDrawable);
    }

    /**
     * Same picture-then-icon choice as the until-show variant, loaded at PX_400 width with no
     * listener.
     */
    public static void setCropPictureMedium(SimpleDraweeView target, PictureBean pictureBean, Drawable defaultDrawable) {
        String url = null;
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
            url = pictureBean.getPicture();
        } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
            url = pictureBean.getIcon();
        }
        setCropPicture(target, url, PX_400, null,defaultDrawable);
    }

    /**
     * Uses the same picture-then-icon choice as setCropPictureMedium, but draws the result with
     * rounded corners instead of a plain rectangle.
     */
    public static void setCropRoundPictureMedium(SimpleDraweeView target, PictureBean pictureBean, Drawable defaultDrawable) {
        String url = null;
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
            url = pictureBean.getPicture();
        } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
            url = pictureBean.getIcon();
        }
        setCropRoundPicture(target, url, PX_400, null,defaultDrawable);
    }

    /**
     * Prefers the full picture over the icon, then loads it without a width parameter.
     */
    public static void setOriginPicture(final SimpleDraweeView target, PictureBean pictureBean, Drawable defaultDrawable) {
        String url = null;
        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
            url = pictureBean.getPicture();
        } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
            url = pictureBean.getIcon();
        }
        setOriginPicture(target, url,defaultDrawable);
    }

    /**
     * Loads the URL unchanged, with no width parameter, so the server's full-size image is
     * requested. A null drawable becomes the transparent color resource. A null or empty URL only
     * sets the view background and leaves the drawee's current image in place.
     */
    public static void setOriginPicture(final SimpleDraweeView target, String imageUrl, Drawable defaultDrawable) {
        if (null == defaultDrawable){
            defaultDrawable = target.getResources().getDrawable(R.color.transparent);
        }
        if (null != imageUrl && !"".equals(imageUrl)) {
            GenericDraweeHierarchy drawableBuilder = target.getHierarchy();
            // Builds a new hierarchy only when the view has none; otherwise the existing one is
            // updated, so its rounding and scale type are kept.
            if (null == drawableBuilder){
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(target.getResources());
                drawableBuilder = builder.setFadeDuration(300)
                        .setPlaceholderImage(defaultDrawable)
                        .setFailureImage(defaultDrawable)
                        .build();
            }else {
                drawableBuilder.setFadeDuration(300);
                drawableBuilder.setPlaceholderImage(defaultDrawable);
                drawableBuilder.setFailureImage(defaultDrawable);
            }
            target.setHierarchy(drawableBuilder);
            target.setImageURI(imageUrl);
        } else {
            target.setBackgroundDrawable(defaultDrawable);
        }
    }

    /**
     * Builds an explicit ImageRequest and a tap-to-retry controller, loading the URL at full size.
     * defaultDrawable is used only as the background for a null or empty URL; load failures show
     * the crack drawable, centered inside the view.
     */
    public static void setOriginPicture(ZoomableDraweeView target, String imageUrl, Drawable defaultDrawable) {
        System.out.println("URL:"+imageUrl);
        if (null == defaultDrawable){
            defaultDrawable = target.getResources().getDrawable(R.color.transparent);
        }
        if (null != imageUrl && !"".equals(imageUrl)) {
            Uri uri = Uri.parse(imageUrl);
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
            PipelineDraweeControllerBuilder dcBuilder = Fresco.newDraweeControllerBuilder();
            PipelineDraweeController controller = (PipelineDraweeController) dcBuilder
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(true)
                    .setOldController(target.getController())
                    .build();
            GenericDraweeHierarchy drawableBuilder = target.getHierarchy();
            // getHierarchy returns the hierarchy the view holds, so the failure image takes effect
            // without calling setHierarchy again.
            drawableBuilder.setFailureImage(R.drawable.image_crack_in_details,ScalingUtils.ScaleType.CENTER_INSIDE);
            target.setController(controller);
        } else {
            target.setBackgroundDrawable(defaultDrawable);
        }
    }

    /**
     * A null drawable becomes the profile head background color. The param Integer is unboxed when
     * passed to getUrl, so it must not be null. An empty URL only sets the view background.
     * Otherwise placeholder and failure both show defaultDrawable with a 300 ms fade. A controller
     * is built only when a listener is given, since setImageURI cannot attach one.
     */
    private static void setCropPicture(final SimpleDraweeView target,String imageUrl,@NonNull Integer param,BaseControllerListener controllerListener,Drawable defaultDrawable){
        if (null == defaultDrawable){
            defaultDrawable = target.getResources().getDrawable(R.color.userprofiel_head_background);
        }
        if (TextUtils.isEmpty(imageUrl)){
            target.setBackgroundDrawable(defaultDrawable);
        }else {
            GenericDraweeHierarchy drawableBuilder = target.getHierarchy();
            drawableBuilder.setFadeDuration(300);
            drawableBuilder.setPlaceholderImage(defaultDrawable);
            drawableBuilder.setFailureImage(defaultDrawable);
            target.setHierarchy(drawableBuilder);
            if (null != controllerListener){
                PipelineDraweeControllerBuilder pdfBuilder= Fresco.newDraweeControllerBuilder();
                DraweeController dc = pdfBuilder.setControllerListener(controllerListener)
                        .setTapToRetryEnabled(true)
                        .setOldController(target.getController())
                        .setUri(Uri.parse(getUrl(imageUrl, param)))
                        .build();
                target.setController(dc);
            }else {
                target.setImageURI(getUrl(imageUrl, param));
            }
        }
    }

    /**
     * Behaves like setCropPicture, but replaces any existing rounding with 10-pixel corner radii
     * instead of reusing the current rounding parameters.
     */
    private static void setCropRoundPicture(final SimpleDraweeView target,String imageUrl,@NonNull Integer param,BaseControllerListener controllerListener,Drawable defaultDrawable){
        if (null == defaultDrawable){
            defaultDrawable = target.getResources().getDrawable(R.color.userprofiel_head_background);
        }
        if (TextUtils.isEmpty(imageUrl)){
            target.setBackgroundDrawable(defaultDrawable);
        }else {
            GenericDraweeHierarchy drawableBuilder = target.getHierarchy();
            drawableBuilder.setFadeDuration(300);
            drawableBuilder.setPlaceholderImage(defaultDrawable);
            drawableBuilder.setFailureImage(defaultDrawable);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(10f);
            drawableBuilder.setRoundingParams(roundingParams);
            target.setHierarchy(drawableBuilder);
            if (null != controllerListener){
                PipelineDraweeControllerBuilder pdfBuilder= Fresco.newDraweeControllerBuilder();
                DraweeController dc = pdfBuilder.setControllerListener(controllerListener)
                        .setTapToRetryEnabled(true)
                        .setOldController(target.getController())
                        .setUri(Uri.parse(getUrl(imageUrl, param)))
                        .build();
                target.setController(dc);
            }else {
                target.setImageURI(getUrl(imageUrl, param));
            }
        }
    }
}
