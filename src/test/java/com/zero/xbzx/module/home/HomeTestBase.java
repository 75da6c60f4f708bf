/*
 * Shared setup for the main screen's tab tests. openTab builds a tab fragment by its class name,
 * logs in only when the account does not exist yet, and adds the fragment to a plain
 * FragmentActivity kept in host. count, item and started then read host's lists and the activities
 * they start.
 */
package com.zero.xbzx.module.home;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppTestBase;

import org.robolectric.Robolectric;

/** A logged-in teacher and the main screen's tabs. */
public abstract class HomeTestBase extends AppTestBase {
    /**
     * The account phone number; the login, teacher() and openTab's check all key on it.
     */
    protected static final String PHONE = "13700001111";
    /**
     * Set anew by each openTab; count and item look views up in it.
     */
    protected FragmentActivity host;

    /** Logs in (unless done), then shows the tab in a plain activity, visible, as the main screen's pager does. */
    protected Fragment openTab(String fragmentClass) {
        Fragment tab;
        try {
            tab = (Fragment) Class.forName(fragmentClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Any failure to build the fragment fails the test.
            throw new AssertionError(e);
        }
        // A test that logged in first keeps its session, because a login is only made when the
        // account is missing.
        if (server.accounts.account(PHONE) == null) {
            logIn(PHONE);
        }
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before the fragment is added, so the tab loads as if the pager had made it the
        // visible page.
        tab.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    protected int count(int recyclerId) {
        RecyclerView list = host.findViewById(recyclerId);
        // Reports 0 while the list has no adapter, so settle predicates can poll before the tab
        // sets the list up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected View item(int recyclerId, int position) {
        RecyclerView list = host.findViewById(recyclerId);
        // Waits until the row at that position is bound, because findViewHolderForAdapterPosition
        // returns null until then.
        settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected String teacher() {
        return server.accounts.account(PHONE).username;
    }

    protected String started() {
        return nextStarted().getComponent().getClassName();
    }

    protected static String extra(Intent intent, String key) {
        return String.valueOf(intent.getExtras().get(key));
    }
}
