/*
 * Shows one kind of interaction notice, chosen by the "valueType" argument, in a list built inside
 * onCreateView. The view, an inline adapter over the notices field, and one server request are set
 * up together. The reply replaces the notices, refreshes the adapter and toggles the empty view.
 * Rows read fields from raw JsonObjects through text, so missing keys show as blanks instead of
 * failing.
 */
package com.zero.xbzx.module.messagecenter.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.hyzx.teacher.R;
import com.zero.xbzx.api.activity.activityapi.TeacherActivityApi;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** One kind of interaction notice ("valueType" 1 likes, 2 comments): who, on what, when. */
public class InteractInformFragment extends Fragment {
    /**
     * Shared by the adapter and the reply callback; only the main-thread callback changes it.
     */
    private final List<JsonObject> notices = new ArrayList<>();
    private Disposable loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interact_inform, container, false);
        RecyclerView list = view.findViewById(R.id.interact_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_interact_notice, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                JsonObject notice = notices.get(position);
                // Views are looked up on every bind instead of being cached; a missing createTime
                // formats 0 instead.
                View item = holder.itemView;
                ((TextView) item.findViewById(R.id.interact_item_name)).setText(text(notice, "nickname"));
                ((TextView) item.findViewById(R.id.interact_item_content)).setText(text(notice, "content"));
                ((TextView) item.findViewById(R.id.interact_item_time)).setText(
                        DateUtils.formatTime(notice.has("createTime") ? notice.get("createTime").getAsLong() : 0));
                ImageLoader.loadImage(text(notice, "avatar"), item.findViewById(R.id.interact_item_avatar),
                        R.drawable.groups_avatar_default);
            }

            @Override
            public int getItemCount() {
                return notices.size();
            }
        };
        list.setAdapter(adapter);
        // requireArguments throws if the fragment has no arguments; without the key, the type is
        // 1.
        int type = requireArguments().getInt("valueType", 1);
        loading = RetrofitHelper.create(TeacherActivityApi.class).interactNotices(type, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A failed code or a null result keeps the earlier notices.
                    if (response.getCode() == ResultCode.Success && response.getResult() != null) {
                        notices.clear();
                        notices.addAll(response.getResult());
                        adapter.notifyDataSetChanged();
                    }
                    // Shown whenever the list ends up empty, including after a successful empty
                    // reply; a network error shows it too and leaves the list as it was.
                    view.findViewById(R.id.interact_empty).setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
                }, t -> view.findViewById(R.id.interact_empty).setVisibility(View.VISIBLE));
        return view;
    }

    private static String text(JsonObject notice, String key) {
        // Missing keys and JSON nulls give "", so rows never receive null text.
        return notice.has(key) && !notice.get(key).isJsonNull() ? notice.get(key).getAsString() : "";
    }

    @Override
    public void onDestroyView() {
        if (loading != null) {
            // Disposed here so a late reply never touches the destroyed view hierarchy.
            loading.dispose();
        }
        super.onDestroyView();
    }
}
