package com.tormelin.reader.bookstore;

import static org.junit.Assert.assertEquals;

import com.tormelin.beandata.bookstore.Response141;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rows a store page is made of: card edges, title rows and books, by list style. */
@RunWith(RobolectricTestRunner.class)
public class StoreDataHelperTest {

    private static Response141.BookListViewDto list(String style, int books) {
        Response141.BookListViewDto list = new Response141.BookListViewDto();
        list.header = new Response141.BookListHeaderInfoDto();
        list.header.style = style;
        list.books = new ArrayList<>();
        for (int i = 0; i < books; i++) {
            list.books.add(new Response141.BookInfoViewDto());
        }
        return list;
    }

    @Test
    public void rowsFollowTheListStyles() {
        StoreDataHelper helper = new StoreDataHelper();
        helper.response = new Response141();
        helper.response.bookList = new ArrayList<>();
        helper.response.bookList.add(list("A1", 2));
        helper.response.bookList.add(list("A6", 3));
        helper.response.bookList.add(list("Z9", 1));
        List<Integer> types = new ArrayList<>();
        for (StoreBean bean : helper.buildStoreBeans()) {
            types.add(bean.getViewType());
        }
        // A1: first-list top edge, title, a row per book; A6: card edges round one row of covers;
        // an unknown style gives no rows.
        assertEquals(List.of(StoreViewType.viewTypeRightAngleHeader, StoreViewType.viewTypeStoreTitle,
                StoreViewType.viewTypeA1, StoreViewType.viewTypeA1, StoreViewType.viewTypeCommonHeader,
                StoreViewType.viewTypeA6, StoreViewType.viewTypeCommonFoot), types);
    }
}
