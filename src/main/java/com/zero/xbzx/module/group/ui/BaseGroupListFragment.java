/*
 * Base view for searching sessions. setCallbacks builds the list and wires the search field and
 * the scroll listener, and showGroups renders each page the loader returns; the subclass only
 * supplies the adapter. setCallbacks must run before showGroups, which uses the adapter it
 * creates. lastPageFull links paging: a full page arms the next-page request, and firing that
 * request disarms it until another page arrives.
 */
package com.zero.xbzx.module.group.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.mvp.view.ViewDelegate;

import java.util.List;

/**
 * A search screen over sessions (layout view_group_search): the search input with its cancel, and
 * the list of the sessions found, in the subclass's adapter. Typing searches again; reaching the
 * end of the list asks for the next page.
 */
public abstract class BaseGroupListFragment extends ViewDelegate {
    private BaseAdapter<AoGroup, RecyclerView.ViewHolder> listAdapter;
    private Runnable onSearch;
    private Runnable onMore;
    /**
     * True when the last page had at least PAGE_SIZE items, meaning more may follow.
     */
    private boolean lastPageFull;

    @Override
    protected int getLayoutId() {
        return R.layout.view_group_search;
    }

    /** The list's adapter (made once). */
    protected abstract BaseAdapter<AoGroup, RecyclerView.ViewHolder> createAdapter();

    /** What typing (a new search) and reaching the list's end (the next page) do. */
    public void setCallbacks(Runnable onSearch, Runnable onMore) {
        this.onSearch = onSearch;
        this.onMore = onMore;
        // The adapter and both listeners are created here, so each further call to setCallbacks
        // builds another adapter and adds another pair of listeners.
        listAdapter = createAdapter();
        RecyclerView list = findView(R.id.search_result_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(listAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only on a downward scroll that reaches the bottom while a full page is
                // armed. Clearing lastPageFull first keeps later scroll events from requesting the
                // same page again. For example, a 20-item page arms it, while a 7-item page leaves
                // it off and paging stops.
                if (dy > 0 && lastPageFull && !recyclerView.canScrollVertically(1) && BaseGroupListFragment.this.onMore != null) {
                    lastPageFull = false;
                    BaseGroupListFragment.this.onMore.run();
                }
            }
        });
        EditText input = findView(R.id.search_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change starts a new search, including clearing the field.
                if (BaseGroupListFragment.this.onSearch != null) {
                    BaseGroupListFragment.this.onSearch.run();
                }
            }
        });
    }

    public String getSearchText() {
        EditText input = findView(R.id.search_input);
        // The text is trimmed, so input of only spaces counts as empty and shows no results.
        return input == null || input.getText() == null ? "" : input.getText().toString().trim();
    }

    /** Shows what a search found: a first page replaces the list, a later one is added to it. */
    public void showGroups(List<AoGroup> groups, boolean firstPage) {
        // Whether results are shown depends on the field's text now, not on the text the search
        // ran with.
        boolean searching = !TextUtils.isEmpty(getSearchText());
        if (firstPage) {
            // A first page with an empty field clears the list, and a later page is dropped if the
            // field has been emptied in the meantime.
            listAdapter.setDataList(searching ? groups : null);
        } else if (searching) {
            listAdapter.addDataList(groups);
        }
        lastPageFull = groups != null && groups.size() >= com.zero.xbzx.module.group.data.BaseGroupLoader.PAGE_SIZE;
        // The empty hint shows only for a non-empty search that left the list with no items.
        findView(R.id.search_empty).setVisibility(searching && listAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
