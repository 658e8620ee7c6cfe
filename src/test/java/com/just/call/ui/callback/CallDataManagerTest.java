/*
 * Checks the search over loaded contacts: found() runs a search and joins each result's name,
 * number, match kind and keyword, once loading has finished.
 */
package com.just.call.ui.callback;

import com.just.call.AppTest;
import com.just.call.mvp.model.Contacts;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CallDataManagerTest extends AppTest {

    private static String found(String keyword) {
        CallDataManager m = CallDataManager.getInstance();
        m.search(keyword);
        StringBuilder s = new StringBuilder();
        for (Contacts c : m.searchResults) s.append(c.getName()).append(c.getPhoneNumber()).append(c.getSearchByType()).append(c.getMatchKeywords()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void searchMatchesANameIgnoringCaseOrANumberAndNothingClears() throws Exception {
        waitFor(() -> CallDataManager.getInstance().state == CallDataManager.STATE_LOADED);
        // Name matches ignore case and keep the keyword as typed; 张 hits both numbers of 张三;
        // searching 张 before the empty query shows that blank input empties earlier results.
        assertEquals("Alice15500001111SearchByNameALI", found("ALI"));
        assertEquals("张三13812345678SearchByName张 张三01062345678SearchByName张", found("张"));
        assertEquals("张三01062345678SearchByPhoneNumber0106", found("0106"));
        assertEquals("", found(null));
        found("张");
        assertEquals("", found(""));
        assertEquals("", found("  "));
        assertEquals("", found("王"));
    }
}
