/*
 * Tests the photo list, browser, help and feedback screens against two generated photos, faked
 * wifi and running servers. setUp starts the servers before each test and tearDown stops them.
 * This lets Phone.pc attach a WebSocket client that records what the screens send: shutdown when
 * the list ends, and the first page, page moves and close while browsing.
 */
package com.mk.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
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
        // a.jpg (id 1) is dated DATES[0] and b.jpg (id 2) the later DATES[1], so each photo gets
        // its own date group.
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
        // The grid's adapter is a wrapper that mixes header rows in with the cells; the wrapped
        // adapter exposes the grouping by date.
        StickyGridHeadersBaseAdapterWrapper aCells = (StickyGridHeadersBaseAdapterWrapper) aGrid.getAdapter();
        StickyGridHeadersBaseAdapter aHeaders = aCells.getWrappedAdapter();
        assertEquals(2, aHeaders.getNumHeaders());
        for (int i = 0; i < 2; i++) {
            assertEquals(1, aHeaders.getCountForHeader(i));
            View aHeader = aHeaders.getHeaderView(i, null, aGrid);
            // Header 0 shows DATES[1], the later date, so the newest group comes first.
            assertEquals(Phone.DATES[1 - i], ((TextView) aHeader.findViewById(R.id.header_text)).getText().toString());
        }

        int aCell = 0;
        // Walks the wrapper's positions, skipping entries that are not a Photo, until it reaches
        // photo id 1. Its grid position depends on how many header rows come before it, so it is
        // searched for, not hard-coded.
        while (!(aCells.getItem(aCell) instanceof Photo) || !((Photo) aCells.getItem(aCell)).mId.equals("1")) {
            aCell++;
        }
        aGrid.performItemClick(null, aCell, 0);
        // Photo 1 is the older one, so in newest-first order it sits at index 1, which reaches the
        // browser as the position extra.
        assertEquals(1, shadowOf(aList).getNextStartedActivity().getIntExtra("position", -1));

        // On the list, item_r opens the help screen.
        aList.findViewById(R.id.item_r).performClick();
        Phone.next(aList, HelpAct.class);
    }

    @Test
    public void finishingListSendsShutdownAndStopsServer() throws Exception {
        // Attached before the list exists, so the client is already connected when the list sends
        // shutdown.
        Phone.Client aPc = Phone.pc();
        PhotoListAct aList = Robolectric.buildActivity(PhotoListAct.class).setup().get();
        aList.finish();
        assertEquals("shutdown", aPc.next());
        // Finishing alone must close port 55556; the check runs before tearDown's stopServers,
        // which would otherwise hide it.
        assertFalse(Phone.listening(55556, false));
    }

    @Test
    public void browserSendsPagesAndTogglesTitleBar() throws Exception {
        Phone.Client aPc = Phone.pc();
        ActivityController<PhotoBrowserAct> aController = Robolectric.buildActivity(PhotoBrowserAct.class,
                new Intent().putExtra("position", 1)).setup();
        PhotoBrowserAct aBrowser = aController.get();
        // Opening at position 1 (photo 1, the older one) announces it as first with its path
        // /android1.
        assertEquals("first,/android1", aPc.next());

        View aTitleBar = aBrowser.findViewById(R.id.top_title_layout);
        PhotoView aPhoto = aBrowser.findViewById(R.id.viewpage).findViewById(R.id.image);
        // Each tap toggles the title bar. FadeInAnimation runs for 500 ms, so idling for 1 s lets
        // the fade end before visibility and alpha are checked.
        aPhoto.getOnPhotoTapListener().onPhotoTap(aPhoto, 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, aTitleBar.getVisibility());
        aPhoto.getOnPhotoTapListener().onPhotoTap(aPhoto, 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, aTitleBar.getVisibility());
        assertEquals(1f, aTitleBar.getAlpha(), 0.01f);

        ViewPager aPager = aBrowser.findViewById(R.id.viewpage);
        // Page 0 is /android2 (newest first), so going to 0 sends left,/android2 and going back to
        // 1 sends right,/android1, in that order.
        aPager.setCurrentItem(0);
        aPager.setCurrentItem(1);
        aBrowser.findViewById(R.id.back_btn).performClick();
        assertTrue(aBrowser.isFinishing());
        // The rest of the lifecycle runs the browser's teardown, which must send close after both
        // moves.
        aController.pause().stop().destroy();
        assertEquals("left,/android2", aPc.next());
        assertEquals("right,/android1", aPc.next());
        assertEquals("close", aPc.next());
    }

    @Test
    public void helpOpensFeedback() {
        HelpAct aHelp = Robolectric.buildActivity(HelpAct.class).setup().get();
        // The help screen loads a fixed page into its WebView at creation.
        assertEquals("http://photo-site.example/help.html",
                shadowOf((WebView) aHelp.findViewById(R.id.help_web)).getLastLoadedUrl());
        aHelp.findViewById(R.id.item_r).performClick();
        FeedbackAct aFeedback = Phone.next(aHelp, FeedbackAct.class);
        assertEquals("http://photo-site.example/feedback.html",
                shadowOf((WebView) aFeedback.findViewById(R.id.help_web)).getLastLoadedUrl());
        // The feedback screen starts nothing further when it is created.
        assertNull(shadowOf(aFeedback).getNextStartedActivity());
    }
}
