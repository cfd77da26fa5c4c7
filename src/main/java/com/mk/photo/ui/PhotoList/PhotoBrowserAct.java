/*
 * Full-screen pager over every photo, in the order PhotoHandler returns them, that reports each
 * page change over the app's socket. The start page is the "position" extra, which PhotoListAct
 * sets from the tapped grid cell. The first page shown sends "first,<id>"; later changes send
 * "right," or "left," by comparing with the previous index, and destroying the activity sends
 * "close". Tapping a photo fades the top title bar in or out, and any scroll-state change hides
 * it.
 */
package com.mk.photo.ui.PhotoList;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easyandroidanimations.library.FadeInAnimation;
import com.easyandroidanimations.library.FadeOutAnimation;
import com.mk.photo.App.PhotoApp;
import com.mk.photo.R;
import com.mk.photo.model.Photo;
import com.mk.photo.model.PhotoHandler;
import com.mk.photo.ui.Base.PhotoActionBarAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.sample.HackyViewPager;

public class PhotoBrowserAct extends PhotoActionBarAct implements ViewPager.OnPageChangeListener {
    /**
     * Inflates one zoomable PhotoView page per photo on demand and removes it when the pager drops
     * it. The page view itself is the key object, which isViewFromObject compares.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<Photo> images ;
        private LayoutInflater inflater;
        DisplayImageOptions options;
        public ImagePagerAdapter(ArrayList<Photo> images) {
            this.images = images;
            inflater = getLayoutInflater();
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .resetViewBeforeLoading(false)
                    .showImageOnLoading(R.drawable.photo_list_default_loading)
                    .showImageOnFail(R.drawable.photo_list_default_loading)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Each tap flips the title bar according to isHiddenHeader, which the show and
                    // hide helpers keep up to date.
                    if( isHiddenHeader ) {
                        showActionBar();
                    } else {
                        hideActionBar();
                    }
                }
            });
            ImageLoader.getInstance().displayImage("file://"+images.get(position).mFilePathStr, imageView, options);
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No adapter state is saved, and restoreState ignores whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    HackyViewPager mHackyViewPager;

    @Override
    public int getContentViewResid() {
        return R.layout.activity_photo_browser_layout;
    }


    private View mTopTitleView;
    private ArrayList<Photo> mDatas;
    /**
     * Index of the last selected page. It starts at 0 and is compared with the next position to
     * choose between "right," and "left,".
     */
    private int mIndex;
    /**
     * Set once the "first," message has been sent, from either onPageSelected or onCreate, so that
     * message goes out only once per activity.
     */
    private boolean isFirst;
    @Override
    public void onCreate() {
        // The back button and title here come from the content layout because setActionBar is
        // empty; the base onClick finishes the activity on this button's id.
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("图片预览");
        mTopTitleView = findViewById(R.id.top_title_layout);
        mDatas = PhotoHandler.getInstance().getAllPhotosByOrderTime(this);
        mHackyViewPager = (HackyViewPager)findViewById(R.id.viewpage);
        mHackyViewPager.setAdapter(new ImagePagerAdapter(mDatas));
        mHackyViewPager.setOnPageChangeListener(this);
        int position = getIntent().getIntExtra("position", 0);
        mHackyViewPager.setCurrentItem(position);
        // For a position other than 0, setCurrentItem has already sent "first," through
        // onPageSelected; onPageSelected takes the "right,"/"left," branch after this.
        if (!isFirst) {
            isFirst = true;
            ((PhotoApp)getApplication()).sendSocketMsg("first," + this.getMsgId(position));
        }
    }
    @Override
    protected void setActionBar() {

    }
    @Override
    public void onPageScrollStateChanged(int state) {
        // Every drag, settle or idle transition hides the title bar.
        hideActionBar();
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    private void hideActionBar() {
        // The flag keeps the fade-out from running again when several scroll states arrive in a
        // row.
        if( !isHiddenHeader) {
            isHiddenHeader = true;
            new FadeOutAnimation(mTopTitleView)
                    .animate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        PhotoApp aApp = ((PhotoApp)getApplication());
        if( !isFirst ) {
            isFirst = true;
            aApp.sendSocketMsg("first," + this.getMsgId(position));

        } else {
            // Example: moving from page 3 to 4 sends "right," plus the id of photo 4, and moving
            // from 3 to 2 sends "left," plus the id of photo 2.
            aApp.sendSocketMsg((position > mIndex ? "right," : "left,") + this.getMsgId(position));
        }
        mIndex = position;
    }

    private String getMsgId(int position) {
        // The message id is the literal "/android" followed by the photo's mId.
        return "/android" + mDatas.get(position).mId;
    }

    @Override
    public void onDestroy() {
        ((PhotoApp)this.getApplication()).sendSocketMsg("close");
        super.onDestroy();
    }

    private boolean isHiddenHeader;
    /**
     * Unlike hideActionBar this has no guard; the tap listener calls it only while the bar is
     * hidden.
     */
    private void showActionBar() {
        isHiddenHeader = false;
        new FadeInAnimation(mTopTitleView)
                .animate();
    }

}
