/*
 * Previews a chat image whose file path arrives in the "path" intent extra, then returns a path to
 * the launching screen. initUI keeps the original path in oriPath and starts an asynchronous Luban
 * compression. When compression succeeds, path is switched to the compressed file and showImage
 * decodes, scales and rotates it into the ImageView. The send menu item returns RESULT_OK with
 * either oriPath or path, depending on the checkbox, together with the checkbox state. If
 * compression fails, nothing is displayed and path still equals oriPath.
 */
package com.norrovel.dating.message.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.norrovel.dating.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import java.io.File;
import java.io.IOException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/*
 * 聊天图片预览
 */
@BindLayoutById(layoutId = "activity_image_preview")
public class ImagePreviewActivity extends ToolbarActivity {

    /**
     * Path of the file being previewed and offered for sending; it starts as the original and is
     * replaced by the compressed file once Luban succeeds.
     */
    private String path;
    /**
     * Untouched original path; its file size is shown on the checkbox and it is returned when the
     * checkbox is ticked.
     */
    private String oriPath;
    private CheckBox isOri;
    /**
     * Shown while compression runs and dismissed on success or error.
     */
    private ProgressDialog dialog;

    @Override
    protected void initUI() {
        path = getIntent().getStringExtra("path");
        oriPath = path;
        isOri = (CheckBox) findViewById(R.id.isOri);
        final File mFile = new File(path);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading");
        // A missing file ends the preview with a toast, and no compression is started.
        if (!mFile.exists()) {
            ToastUtils.textToast(R.string.pictures_not_find);
            finish();
        } else {
            // 压缩图片
            // 压缩级别初始化为3
            Luban.get(this).load(mFile)
                    .putGear(Luban.THIRD_GEAR)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            dialog.show();
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Later steps read the compressed copy from path, while oriPath keeps
                            // pointing at the original for the send choice.
                            path = file.getPath();
                            showImage();
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only the dialog is closed; showImage is never called, so
                            // no image appears and path stays the original.
                            dialog.dismiss();
                        }
                    }).launch();
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.imageview_title);
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // 设置立即改变图标的颜色
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tints the navigation icon while it is pressed and restores the theme colour on
                // release.
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the toolbar's own navigation
                // click still happens.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_imageview, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rtn = false;
        switch (item.getItemId()) {
            // 结束预览界面，将图片路径发送给来源界面
            case R.id.action_send:
                Intent intent = new Intent();
                // A ticked checkbox returns the original file; otherwise the compressed copy is
                // returned, which is still the original if compression has not finished or has
                // failed.
                intent.putExtra("path", isOri.isChecked() ? oriPath : path);
                // Lets the caller tell which of the two files it received.
                intent.putExtra("isOri", isOri.isChecked());
                setResult(RESULT_OK, intent);
                // 关闭当前界面
                finish();
                rtn = true;
                break;
            default:
                // 提交父类
                rtn = super.onOptionsItemSelected(item);
        }
        return rtn;
    }


    /**
     * 显示预览图片
     */
    private void showImage() {
        // 是否为默认图片(初始状态下)
        if (!path.equals("")) {
            // Decodes only when the compressed file exists and is non-empty; otherwise the else
            // branch closes the preview.
            File file = new File(path);
            // 图片文件是否存在
            if (file.exists() && file.length() > 0) {
                // 显示图片文件的文件大小
                isOri.setText(getString(R.string.chat_image_preview_ori) + "(" + getFileSize(new File(oriPath).length()) + ")");
                // 获取图片大小
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Set inJustDecodeBounds to true, so we don't allocate memory for the actual bitmap, just bounds
                options.inJustDecodeBounds = true;
                // The result will be null.
                BitmapFactory.decodeFile(path, options);
                // The resulting width and height of bmp will be set
                // 原始图片尺寸
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                // The target fits the screen along the longer side and keeps the aspect ratio: a
                // 4000x3000 photo on a 1080-wide screen gives 1080x810, while portrait or square
                // images take the full screen height instead.
                int reqWidth;
                int reqHeight;
                // 判断横向还是竖向的图片 以宽或高的最大能显示为准，另一项按原图比例进行缩放，显示优先显示宽带满屏
                if (outWidth > outHeight) {
                    reqWidth = getWindowManager().getDefaultDisplay().getWidth();
                    reqHeight = reqWidth * outHeight / outWidth;
                } else {
                    reqHeight = getWindowManager().getDefaultDisplay().getHeight();
                    reqWidth = outWidth * reqHeight / outHeight;
                }
                // Picks the largest power of two that keeps the decoded bitmap at least the target
                // size: for 4000x3000 against 1080x810 the halves are 2000x1500, 2000>1080 and
                // 1500>810 raise it to 2, then 1000 is not greater than 1080, so decoding yields
                // 2000x1500.
                int inSampleSize = 1;
                if (outHeight > reqHeight || outWidth > reqWidth) {
                    final int halfHeight = outHeight / 2;
                    final int halfWidth = outWidth / 2;
                    // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                    // height and width larger than the requested height and width.
                    while ((halfHeight / inSampleSize) > reqHeight
                            && (halfWidth / inSampleSize) > reqWidth) {
                        inSampleSize *= 2;
                    }
                }
                try {
                    options.inSampleSize = inSampleSize;
                    options.inJustDecodeBounds = false;
                    // These scale factors take the subsampled bitmap to the exact target, for
                    // example 1080/2000 = 0.54 and 810/1500 = 0.54.
                    float sx = (float) reqWidth / (outWidth / inSampleSize);
                    float sy = (float) reqHeight / (outHeight / inSampleSize);
                    Matrix m = new Matrix();
                    m.postScale(sx, sy);// 长和宽放大缩小的比例
                    Bitmap bmp = BitmapFactory.decodeFile(path, options);//重新decode
                    // Step 3, compensate for orientation 透视旋转图片
                    ExifInterface exif = new ExifInterface(path);
                    // Orientation is read from the file at path; only 90 and 180 degrees add a
                    // rotation, and any other value leaves a scale-only matrix.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            // Rotated 90 CW
                            m.postRotate(90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            // Rotated 180
                            m.postRotate(180);
                            break;
                    }
                    ImageView imageView = (ImageView) findViewById(R.id.image);
                    // One createBitmap call applies both the scaling and the rotation, with
                    // filtering turned on for smoother resizing.
                    imageView.setImageBitmap(Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true));
                } catch (IOException e) {
                    // IOException from reading EXIF data only shows a toast and leaves the view
                    // empty.
                    ToastUtils.textToast(R.string.chat_image_preview_load_err);
                }
            } else {
                // A missing or zero-length compressed file closes the preview.
                finish();
            }
        }
    }

    /**
     * 显示文件大小
     *
     * @param fileSize 文件长度
     * @return 文件大小字符串
     */
    private String getFileSize(long fileSize) {
        // Uses truncating 1024-based division: 1536 gives "1K" and 5,500,000 gives 5371 KB, which
        // becomes "5M".
        StringBuilder sb = new StringBuilder();

        if (fileSize < 1024) {
            sb.append(fileSize).append("B");
        } else if (fileSize < 1024 * 1024) {
            // KB
            sb.append(fileSize / 1024).append("K");
        } else {
            // MB
            sb.append(fileSize / 1024 / 1024).append("M");
        }

        return sb.toString();
    }
}
