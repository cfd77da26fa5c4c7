package com.mk.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mk.photo.App.PhotoApp;
import com.mk.photo.model.Photo;
import com.mk.photo.ui.PhotoList.PhotoBrowserAct;
import com.mk.photo.ui.PhotoList.PhotoListAct;
import com.mk.photo.ui.Qa.FeedbackAct;
import com.mk.photo.ui.Qa.HelpAct;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {
    @Before
    public void setUp() throws Exception {
        Phone.twoPhotos();
        Phone.wifi(true);
        PhotoApp.getApp().startServer();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopServers();
    }

    @Test
    public void listShowsNewestDateFirstAndOpensBrowserAndHelp() throws Exception {
        PhotoListAct aList = Robolectric.buildActivity(PhotoListAct.class).setup().get();
        GridView aGrid = aList.findViewById(R.id.asset_grid);
        StickyGridHeadersBaseAdapterWrapper aCells = (StickyGridHeadersBaseAdapterWrapper) aGrid.getAdapter();
        StickyGridHeadersBaseAdapter aHeaders = aCells.getWrappedAdapter();
        assertEquals(2, aHeaders.getNumHeaders());
        for (int i = 0; i < 2; i++) {
            assertEquals(1, aHeaders.getCountForHeader(i));
            View aHeader = aHeaders.getHeaderView(i, null, aGrid);
            assertEquals(Phone.DATES[1 - i], ((TextView) aHeader.findViewById(R.id.header_text)).getText().toString());
        }

        int aCell = 0;
        while (!(aCells.getItem(aCell) instanceof Photo) || !((Photo) aCells.getItem(aCell)).mId.equals("1")) {
            aCell++;
        }
        aGrid.performItemClick(null, aCell, 0);
        assertEquals(1, shadowOf(aList).getNextStartedActivity().getIntExtra("position", -1));

        aList.findViewById(R.id.item_r).performClick();
        Phone.next(aList, HelpAct.class);
    }

    @Test
    public void finishingListSendsShutdownAndStopsServer() throws Exception {
        Phone.Client aPc = new Phone.Client("ws://127.0.0.1:55557");
        PhotoListAct aList = Robolectric.buildActivity(PhotoListAct.class).setup().get();
        aList.finish();
        assertEquals("shutdown", aPc.next());
        assertFalse(Phone.listening(55556, false));
    }

    @Test
    public void browserSendsPagesAndTogglesTitleBar() throws Exception {
        Phone.Client aPc = new Phone.Client("ws://127.0.0.1:55557");
        ActivityController<PhotoBrowserAct> aController = Robolectric.buildActivity(PhotoBrowserAct.class,
                new android.content.Intent().putExtra("position", 1)).setup();
        PhotoBrowserAct aBrowser = aController.get();
        assertEquals("first,/android1", aPc.next());

        View aTitleBar = aBrowser.findViewById(R.id.top_title_layout);
        PhotoView aPhoto = aBrowser.findViewById(R.id.viewpage).findViewById(R.id.image);
        aPhoto.getOnPhotoTapListener().onPhotoTap(aPhoto, 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, aTitleBar.getVisibility());
        aPhoto.getOnPhotoTapListener().onPhotoTap(aPhoto, 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, aTitleBar.getVisibility());
        assertEquals(1f, aTitleBar.getAlpha(), 0.01f);

        android.support.v4.view.ViewPager aPager = aBrowser.findViewById(R.id.viewpage);
        aPager.setCurrentItem(0);
        aPager.setCurrentItem(1);
        aBrowser.findViewById(R.id.back_btn).performClick();
        assertTrue(aBrowser.isFinishing());
        aController.pause().stop().destroy();
        String aMessage;
        StringBuilder aMessages = new StringBuilder();
        while ((aMessage = aPc.next()) != null && aMessages.append(aMessage).append(' ') != null
                && !aMessage.equals("close")) {
        }
        assertEquals("first,/android1 left,/android2 right,/android1 close ", aMessages.toString());
    }

    @Test
    public void helpOpensFeedback() {
        HelpAct aHelp = Robolectric.buildActivity(HelpAct.class).setup().get();
        assertEquals("http://photo-site.example/help.html",
                shadowOf((android.webkit.WebView) aHelp.findViewById(R.id.help_web)).getLastLoadedUrl());
        aHelp.findViewById(R.id.item_r).performClick();
        FeedbackAct aFeedback = Phone.next(aHelp, FeedbackAct.class);
        assertEquals("http://photo-site.example/feedback.html",
                shadowOf((android.webkit.WebView) aFeedback.findViewById(R.id.help_web)).getLastLoadedUrl());
        assertNull(shadowOf(aFeedback).getNextStartedActivity());
    }
}
