/*
 * Checks XiaoxueDataMan's book reads against the server started before each test, and the
 * DianDuDao favourites. Books.book and Books.call wrap the data manager's listener-based calls so
 * each test can compare results directly with the server's fixed data. Cache and preference writes
 * are not complete when the read returns, so the tests poll with waitFor before reading them back.
 */
package com.tormevex.diandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmetra.echild.TestSupport;
import com.calmetra.echild.cache.DianDuDao;
import com.calmetra.echild.data.Course;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The book answers of the stand-in server as XiaoxueDataMan reads them, and the favourites DAO. */
@RunWith(RobolectricTestRunner.class)
public class DianduDataTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void theEncryptedBookAnswerIsDecodedWithPagesAndLinesAndCached() {
        DianDu book = Books.book("101");
        assertEquals("英语一年级上册（人教版）", book.getTitle());
        assertEquals(3, book.getPages().size());
        // The second line (index 1) of the first page, whose Chinese text and first audio URL are
        // checked.
        DianDuLine line = book.getPages().get(0).getLines().get(1);
        assertEquals("嗨！我叫萨拉。", line.toCnTextStr());
        assertEquals("http://files.example/files/dd/10112.mp3", line.toMp3Url().get(0));
        // The book is written to the cache after the answer arrives, so this polls before reading
        // the cache.
        TestSupport.waitFor(() -> XiaoxueDataMan.getDataMan().loadCacheDianduById("101") != null);
        assertEquals(3, XiaoxueDataMan.getDataMan().loadCacheDianduById("101").getPages().size());
        // an unknown book gives no book
        assertEquals("null", Books.call(l -> XiaoxueDataMan.getDataMan().listDianDuById("999", l)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theIndexListsEveryBookWithoutPagesAndIsSaved() {
        List<DianDu> books = (List<DianDu>) Books.call(l -> XiaoxueDataMan.getDataMan().listDianDuIndex(l));
        assertEquals(3, books.size());
        assertEquals("外研版", books.get(1).getPublisher());
        // Index entries carry publisher and grade but no page content, so getPages() is null.
        assertNull(books.get(0).getPages());
        // The index is saved as text under this preference key; the check only needs a publisher
        // name to appear in it.
        TestSupport.waitFor(() -> XiaoxueDataMan.getPref("xuexiao_index_diandu", "").contains("外研版"));
    }

    @Test
    public void aFavouriteBookIsAddedOnceWithItsUnitNamesAndRemoved() {
        DianDu book = Books.book("201");
        DianDuDao dao = DianDuDao.getInstance();
        dao.addFavorite(book);
        // The second add of the same book must not make a second entry: the list below has exactly
        // one favourite.
        dao.addFavorite(book);
        assertTrue(dao.isDianduFavorite(201));
        List<Course> favorites = dao.getFavorites();
        assertEquals(1, favorites.size());
        DianDu saved = (DianDu) favorites.get(0);
        // The saved favourite keeps the unit names but not the pages, which the next assertion
        // checks are null.
        assertEquals("[Unit 1 My family, Unit 2 Animals]", saved.getUnitNames().toString());
        assertNull(saved.getPages());
        dao.removeFavorite(book);
        assertFalse(dao.isDianduFavorite(201));
        assertEquals(0, dao.getFavorites().size());
    }
}
