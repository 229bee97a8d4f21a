/*
 * Shows a full-screen, swipeable gallery of image URLs passed in through the launching Intent,
 * opening at a given index with a "current/total" counter. initViewPager reads the list and start
 * index, builds the adapter and attaches the page listener. It needs viewPager and indexText
 * already assigned, which the subclass does once the layout is set. Each page is a zoomable
 * PhotoView filled by Glide, and tapping a photo closes the activity. The activity registers with
 * the default EventBus on create and unregisters on the back key, finish or destroy, whichever
 * comes first.
 */
package com.oblanor.minions.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblanor.minions.R;
import com.oblanor.minions.analytics.model.TaggedSlot;
import com.oblanor.minions.util.Logger;
import com.oblanor.minions.widget.CustomViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pager for browsing a list of images.
 */
public class ImageViewPagerAct extends BaseActivity  implements ViewPager.OnPageChangeListener{

    private static final String TAG = Logger.debugEnabled ? "ImageViewPagerAct" : ImageViewPagerAct.class.getSimpleName();
    /**
     * Filled from the Intent extra; getCount and the counter text both read it, so it must be
     * non-null once the adapter is attached.
     */
    private ArrayList<String> imageUrls;

    CustomViewPager viewPager;
    TextView indexText;
    private PhotoPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps the same subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected void initContent() {

    }

    @Override
    protected void initViews() {
    }

    /**
     * With a missing or empty list the activity finishes before any adapter is created, so the
     * pager stays empty.
     */
    void initViewPager(){
        Intent intent = getIntent();
        if(imageUrls == null){
            imageUrls = new ArrayList<>();
        }
        imageUrls = intent.getStringArrayListExtra("INTENT_PARAM_IMG_BIG_VIEWPAGER");
        if(imageUrls == null ||imageUrls.size()<=0) {
            finish();
            return;
        }
        int potision = intent.getIntExtra("INTENT_PARAM_IMG_BIG_VIEWPAGER_POTISION", 0);
        // The stored index is zero-based and the counter is one-based, so index 2 with 5 URLs
        // shows "3/5".
        indexText.setText((potision + 1) + "/" + imageUrls.size());
        adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(potision);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the counter in step with swipes, using the same one-based form as initViewPager.
        indexText.setText((position + 1) + "/" + imageUrls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    class PhotoPagerAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets its own PhotoView, which is both the added child and the returned
            // key; isViewFromObject matches by identity and destroyItem removes that same view.
            PhotoView photoView = new PhotoView(ImageViewPagerAct.this);
            // A minimum scale of 1 keeps the fitted size as the smallest zoom level.
            photoView.setMinimumScale(1);
            String url = imageUrls.get(position);
            Glide.with(ImageViewPagerAct.this).load(url).placeholder(R.mipmap.plugin_camera_no_pictures).dontAnimate().fitCenter().into(photoView);

            // A tap on the photo ends the whole viewer, not just the current page.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
    /**
     * Called from the left icon's click handler bound in ImageViewPagerAct_.
     */
    void closeActivity(){
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        // References are dropped after super.onDestroy; the list is cleared before being released.
        if(adapter !=null)
        {
            adapter = null;
            viewPager = null;
        }
        if(imageUrls!=null)
        {
            imageUrls.clear();
            imageUrls = null;
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key unregisters here; super.onKeyDown then applies the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(EventBus.getDefault().isRegistered(this))
            {
                EventBus.getDefault().unregister(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void finish() {
        super.finish();
        // finish, onKeyDown and onDestroy each guard with isRegistered, so only the first of them
        // to run actually unregisters.
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        System.gc();
    }

    /**
     * Receives TaggedSlot events on the main thread while registered and ignores them.
     */
    public void onEventMainThread(TaggedSlot event){

    }

}
