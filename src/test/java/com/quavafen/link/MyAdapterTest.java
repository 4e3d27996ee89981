/*
 * Checks that resetData, when given the very list the adapter was built with, keeps every item,
 * including one added to that list after construction.
 */
package com.quavafen.link;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MyAdapterTest {

    @Test
    public void resetWithTheListItHoldsKeepsTheItems() {
        ArrayList<String> words = new ArrayList<>(Arrays.asList("甲", "乙"));
        MyAdapter<String> adapter = new MyAdapter<String>(words, 0) {
            @Override
            public void bindView(ViewHolder holder, String obj) {
            }
        };

        // Adding to the list that the adapter already holds makes the argument of resetData and
        // the adapter's own data the same object.
        words.add("丙");
        adapter.resetData(words);

        assertEquals(3, adapter.getCount());
        assertEquals("丙", adapter.getItem(2));
    }
}
