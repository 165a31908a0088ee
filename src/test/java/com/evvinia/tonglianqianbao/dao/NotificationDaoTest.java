/*
 * Exercises NotificationDao on the application's database. Messages are stored per phone and paged
 * newest first by their ts text. They are filtered by type mt, where -1 takes every type. Read
 * status is changed per phone and type, details are filled in by id, and rows are deleted per
 * phone. Items are built from JSON through NotificationItem, and the ids helper turns a page into
 * a list for comparing.
 */
package com.evvinia.tonglianqianbao.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bocsoft.ofa.utils.json.JsonParams;
import com.evvinia.tonglianqianbao.adapter.bean.NotificationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationDaoTest {
    private final NotificationDao dao = new NotificationDao(RuntimeEnvironment.getApplication());

    /**
     * Builds an item with the given id, mt and ts; dt is fixed at 1 and the content is "text "
     * plus the id, which the content assert relies on.
     */
    static NotificationItem item(String id, int mt, String ts) throws Exception {
        return new NotificationItem(new JsonParams("{\"id\":\"" + id + "\",\"mt\":" + mt
                + ",\"dt\":1,\"ms\":\"text " + id + "\",\"ts\":\"" + ts + "\"}"));
    }

    @Test
    public void pagesNewestFirstPerPhoneAndType() throws Exception {
        for (int i = 1; i <= 5; i++) {
            dao.insert("p1", item("m" + i, 3, "2024-01-0" + i));
        }
        dao.insert("p1", item("x", 4, "2024-02-01"));
        dao.insert("p2", item("y", 3, "2024-03-01"));
        dao.insert("p1", new NotificationItem(new JsonParams("{\"id\":\"z\",\"dt\":1}")));  // no mt: dropped

        // The third argument is a page number, not a row offset: with pages of 2, page 0 holds m5
        // and m4, and page 2 holds m1 alone, the last of the five type-3 rows.
        assertEquals(Arrays.asList("m5", "m4"), ids(dao.queryPage("p1", 3, 0, 2)));
        assertEquals(Arrays.asList("m1"), ids(dao.queryPage("p1", 3, 2, 2)));
        // With type -1 every p1 type is listed: x, whose ts sorts after all the m rows, comes
        // first, while p2's y and the dropped z are absent.
        assertEquals(Arrays.asList("x", "m5", "m4", "m3", "m2", "m1"), ids(dao.queryPage("p1", -1, 0, 10)));
        assertEquals("text m5", dao.queryPage("p1", 3, 0, 1).get(0).getContent());
    }

    @Test
    public void unreadByTypeMarkReadFillDetailAndDelete() throws Exception {
        dao.insert("p1", item("a", 2, "1"));
        dao.insert("p1", item("b", 5, "2"));
        dao.insert("p1", item("c", 5, "3"));
        dao.insert("p2", item("d", 6, "4"));
        // All three p1 rows count as status 1 after insert; queryTypes lists each type with that
        // status once, and p2's type 6 is left out.
        assertEquals(Arrays.asList(2, 5), dao.queryTypes("p1", 1));
        assertEquals(3, dao.queryUnreadIds("p1", 1).size());

        // Sets status 2 on every p1 row of type 5, so type 5 moves from the status-1 list to the
        // status-2 one, leaving one unread id.
        dao.updateStatus("p1", 5, 2);
        assertEquals(Arrays.asList(2), dao.queryTypes("p1", 1));
        assertEquals(Arrays.asList(5), dao.queryTypes("p1", 2));
        assertEquals(1, dao.queryUnreadIds("p1", 1).size());

        // updateContent is keyed by id alone, with no phone, and replaces both the content and the
        // url.
        dao.updateContent("a", "full text", "http://img/a.png");
        NotificationItem a = dao.queryPage("p1", 2, 0, 1).get(0);
        assertEquals("full text", a.getContent());
        assertEquals("http://img/a.png", a.getUrl());

        dao.deleteByIds("p1", Arrays.asList("a", "c", "d"));  // d is p2's: kept
        assertEquals(Arrays.asList("b"), ids(dao.queryPage("p1", -1, 0, 10)));
        assertEquals(1, dao.queryPage("p2", -1, 0, 10).size());
        // An empty phone matches no row, so no unread ids come back.
        assertTrue(dao.queryUnreadIds("", 1).isEmpty());
    }

    @Test
    public void keepsAMessageWithoutMerchantName() throws Exception {
        NotificationItem item = item("n", 3, "1");
        // A null merchant name must not make insert drop the row.
        item.setMerchantName(null);
        dao.insert("p1", item);
        assertEquals(Arrays.asList("n"), ids(dao.queryPage("p1", 3, 0, 10)));
    }

    /**
     * Keeps the order the DAO returned, so the list asserts check ordering as well as membership.
     */
    static List<String> ids(List<NotificationItem> items) {
        String[] out = new String[items.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = items.get(i).getId();
        }
        return Arrays.asList(out);
    }
}
