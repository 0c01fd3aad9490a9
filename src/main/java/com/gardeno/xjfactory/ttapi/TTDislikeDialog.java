/*
 * Custom dislike dialog for the bytedance ad SDK that lists an ad's filter words as plain text
 * rows and reports the one the user picks. The constructor flattens nested options into one list.
 * onCreate binds that list to the layout's TTDislikeListView through FilterWordAdapter, and on a
 * tap it dismisses the dialog and passes the tapped item to the callback set with setCallback.
 */
package com.gardeno.xjfactory.ttapi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.gardeno.xjfactory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的不感兴趣选项弹窗
 */
public class TTDislikeDialog extends TTDislikeDialogAbstract {
    /**
     * Holds only leaf options; it is never null, since flattenWords returns a new list even for
     * null input.
     */
    final List<FilterWord> filterWords;

    private DislikeCallback callback;

    public void setCallback(DislikeCallback callback) {
        this.callback = callback;
    }

    public TTDislikeDialog(@NonNull Context context, List<FilterWord> filterWords) {
        super(context);
        //展平内部的二次选择
        this.filterWords = flattenWords(filterWords);
    }

    /**
     * 将FilterWord二次选项展平
     *
     * @param words 原选项
     * @return 展平后的选项
     */
    private List<FilterWord> flattenWords(List<FilterWord> words) {
        // Works depth first, with each word that has second options replaced by its own flattened
        // options. For example, [A, B{B1, B2}, C] becomes [A, B1, B2, C], B itself is dropped, and
        // a null input gives an empty list.
        List<FilterWord> filterWords = new ArrayList<>();

        if (words != null) {
            for (FilterWord filterWord : words) {
                if (filterWord.hasSecondOptions()) {
                    filterWords.addAll(flattenWords(filterWord.getOptions()));
                } else {
                    filterWords.add(filterWord);
                }
            }
        }

        return filterWords;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // These ids must match the list view looked up in onCreate.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // lv_dislike_custom in dlg_dislike_custom must be a TTDislikeListView.
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterWordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs, so TTBannerAd's closeBannerAd
                // runs after the dialog is gone.
                dismiss();

                if (callback != null) {
                    FilterWord filterWord = null;
                    try {
                        // Any failure while reading the item is swallowed, and the callback then
                        // receives null, so a callback must cope with a null word.
                        filterWord = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }

                    callback.onWordSelected(filterWord);
                }
            }
        });
    }

    /**
     * 选项被点击后的回调
     */
    public interface DislikeCallback {
        void onWordSelected(FilterWord filterWord);
    }

    class FilterWordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count is the flattened list, so nested options show up as separate rows.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row gets a new TextView and convertView is not reused. Every row has 40 px
            // padding on each side and the word's name in black, centered.
            FilterWord filterWord = (FilterWord) getItem(position);

            TextView tv = new TextView(getContext());
            tv.setPadding(40, 40, 40, 40);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setText(filterWord.getName());

            return tv;
        }
    }

}
