/*
 * Checks WordsAdapter inside a real RecyclerView. Two books parsed by Gson are bound and laid out,
 * then the tests check the row texts, the words_sub colour chosen by payType, list replacement
 * through setList, and the click callback's argument.
 */
package com.example.qsd.edictionary.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.WordsBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WordsAdapterTest {
    /**
     * Fields are built for each test instance in order, so the initializer block below finds list
     * and adapter ready.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecyclerView list = new RecyclerView(activity);
    /**
     * Single quotes and unquoted names parse because Gson.fromJson reads leniently.
     */
    private final WordsAdapter adapter = new WordsAdapter(activity, books(
            "[{class_name:'人教版',grade_name:'三年级',orders:12,total_lessons:8,payType:0,imgurl:'http://127.0.0.1:1/a.jpg'},"
                    + "{class_name:'外研版',grade_name:'四年级',orders:5,total_lessons:6,payType:1,imgurl:'http://127.0.0.1:1/b.jpg'}]"));

    {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Attaching the list to the activity gives it a window, so that measure and layout create
        // child rows.
        activity.setContentView(list);
    }

    private static List<WordsBean.VersionListBean> books(String json) {
        return new Gson().fromJson(json, new TypeToken<List<WordsBean.VersionListBean>>() {
        }.getType());
    }

    private View row(int position) {
        // Each call measures and lays out at 480×800, so the rows reflect current adapter data.
        // getChildAt counts on-screen children, which match adapter positions only while every row
        // fits and nothing is scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void bindsEachBookAndSetListShowsTheNewOnes() {
        View first = row(0);
        assertEquals("人教版", text(first, R.id.words_title).getText().toString());
        assertEquals("三年级", text(first, R.id.words_name).getText().toString());
        // orders 12 is expected as "12人学习" and total_lessons 8 as "共8单元词汇".
        assertEquals("12人学习", text(first, R.id.orders).getText().toString());
        assertEquals("共8单元词汇", text(first, R.id.full_price).getText().toString());
        // payType 0 gives colorPrimary, and payType 1 in the next row gives text_words_issub.
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), text(first, R.id.words_sub).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.text_words_issub), text(row(1), R.id.words_sub).getCurrentTextColor());

        adapter.setList(books("[{class_name:'牛津版',grade_name:'五年级',orders:1,total_lessons:2,payType:0,imgurl:'http://127.0.0.1:1/c.jpg'}]"));
        assertEquals("牛津版", text(row(0), R.id.words_title).getText().toString());
        // A single child after setList shows the old rows were replaced, which needs the adapter
        // to notify the list.
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void clickHandsTheRowPositionAsText() {
        final String[] clicked = new String[1];
        adapter.setOnItemClickListener(new WordsAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                clicked[0] = data;
            }
        });
        row(1).performClick();
        // The listener receives the row position as a String, "1" for the second row, not the book
        // itself.
        assertEquals("1", clicked[0]);
    }
}
