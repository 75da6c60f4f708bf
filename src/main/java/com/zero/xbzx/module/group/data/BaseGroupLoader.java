/*
 * Pages search results for a BaseGroupListFragment. load runs searchGroups off the main thread and
 * hands the list back to the view on the main thread. Subclasses override searchGroups to do the
 * matching, and release cancels loads still in flight.
 */
package com.zero.xbzx.module.group.data;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.module.group.ui.BaseGroupListFragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the sessions a search screen shows, a page at a time, from the stored sessions; which ones
 * match is the subclass's searchGroups. This one finds none.
 */
public class BaseGroupLoader implements BaseDataBinder<BaseGroupListFragment, Object> {
    /** A page's size. */
    public static final int PAGE_SIZE = 20;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** The sessions matching the text, updated before lastTime (0: the newest), at most count. */
    public List<AoGroup> searchGroups(String searchContent, long lastTime, int count) {
        return new ArrayList<>();
    }

    /** Loads the page after lastTime (0: the first) for the view's search text, and shows it. */
    public void load(BaseGroupListFragment view, long lastTime) {
        // The search text is read on the calling thread before the work moves to io, so the query
        // uses the text as of this call.
        String text = view.getSearchText();
        // A failed search shows an empty page instead of an error. A lastTime of 0 or less marks
        // the first page, which makes the view replace its list rather than extend it.
        disposables.add(Observable.fromCallable(() -> searchGroups(text, lastTime, PAGE_SIZE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groups -> view.showGroups(groups, lastTime <= 0), t -> view.showGroups(new ArrayList<>(), lastTime <= 0)));
    }

    @Override
    public void release() {
        disposables.clear();
    }
}
