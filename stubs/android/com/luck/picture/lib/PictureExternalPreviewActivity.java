// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the external image preview, plain views built in code.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;
import java.util.Locale;

/**
 * One page per image in a ViewPager, opened at the request's position, with "n/total" at the top and the
 * request's mask text (colour, size in sp) over each image. Images load through the image engine, else BitmapFactory.
 */
public class PictureExternalPreviewActivity extends Activity {
    private int requestId;
    private PictureSelectionModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getIntExtra(PictureSelectionModel.EXTRA_REQUEST_ID, -1);
        model = PictureSelectionModel.get(requestId);
        if (model == null || model.previewList.isEmpty()) {
            finish();
            return;
        }
        List<LocalMedia> list = model.previewList;
        ImageEngine engine = model.engine();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = buildPage(list.get(position), engine);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, list.size()));
            }
        });
        int position = Math.max(0, Math.min(model.previewPosition, list.size() - 1));
        pager.setCurrentItem(position);
        title.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, list.size()));
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
    }

    private View buildPage(LocalMedia item, ImageEngine engine) {
        FrameLayout page = new FrameLayout(this);
        // Each page is a plain ImageView that cannot be pinch-zoomed, unlike PictureSelector's own
        // preview, which shows images in a zoomable photo view.
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String path = shownPath(item);
        if (engine == null) {
            image.setImageBitmap(PictureSelectorActivity.decodeSampled(path, getResources().getDisplayMetrics().widthPixels));
        } else if (PictureMimeType.isGif(item.getMimeType())) {
            engine.loadAsGifImage(this, path, image);
        } else {
            engine.loadImage(this, path, image);
        }
        if (model.maskText != null && !model.maskText.isEmpty()) {
            TextView mask = new TextView(this);
            mask.setText(model.maskText);
            mask.setTextColor(model.maskColor);
            mask.setTextSize(TypedValue.COMPLEX_UNIT_SP, model.maskSize);
            mask.setGravity(Gravity.CENTER);
            page.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return page;
    }

    /** The compressed copy if there is one, else the cropped copy, else the original. */
    private static String shownPath(LocalMedia item) {
        if (item.isCompressed()) {
            return item.getCompressPath();
        }
        return item.isCut() ? item.getCutPath() : item.getPath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (model != null && isFinishing()) {
            PictureSelectionModel.remove(requestId);
        }
    }
}
