/*
 * Lets a tutor pick subjects or grades from up to three groups of tags. showMode must be called
 * first: it sets the title, shows the confirm label for the mode and finds the three tag layouts.
 * bindNode then reads up to three children of the root, gathers every already-selected label into
 * mSelectedNodes and binds each group's labels to its layout. One tap rule applies to all groups:
 * at most three selections, at least one kept. In subject mode, deselecting a value listed in
 * mSelectedValues needs confirmation in a deletion dialog. getSelectedValues returns the label
 * values of the current selection.
 */
package com.zero.xbzx.module.security;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseSimpleView;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TutorSubjectSelectFragment extends BaseSimpleView {
    private TagFlowLayout mLevelOneLayout;
    private TagFlowLayout mLevelTwoLayout;
    private TagFlowLayout mLevelThreeLayout;
    /**
     * One set is shared by all three tag layouts, so the limits of three and of one count
     * selections across groups together.
     */
    public Set<UserLabelTreeNode> mSelectedNodes = Collections.synchronizedSet(new HashSet<UserLabelTreeNode>());
    /**
     * Must be assigned from outside before a selected tag is tapped in subject mode, because the
     * tap rule calls contains on it.
     */
    public ArrayList<String> mSelectedValues;
    private TextView mSubjectLabel;
    private TextView mGradeLabel;
    private boolean mIsSubject;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_setting_teacher_subject;
    }

    /**
     * Both labels are toggled, though showMode leaves only one of them visible.
     */
    private void setConfirmEnabled(final boolean isEnable) {
        mGradeLabel.setEnabled(isEnable);
        mSubjectLabel.setEnabled(isEnable);
    }

    private void bindTagLayout(TagFlowLayout levelLayout, final List<UserLabelTreeNode> labels) {
        TagAdapter<UserLabelTreeNode> adapter = new TagAdapter<UserLabelTreeNode>(labels) {

            @Override
            public View getView(FlowLayout parent, int position, UserLabelTreeNode node) {
                Context context = TutorSubjectSelectFragment.this.getContext();
                // Every group inflates against mLevelOneLayout with attach set to false, so that
                // layout serves only as the parent for the new view's layout params.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.flow_layout_item_grade, mLevelOneLayout, false);
                String labelName = node.getLabelName();
                // A non-zero selected flag on the node chooses the selected text, background and
                // white color.
                if (node.getSelected() != 0) {
                    tv.setText(context.getString(R.string.uc_tag_selected, labelName));
                    tv.setBackgroundResource(R.drawable.uc_tag_selected_bg);
                    tv.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    tv.setText(context.getString(R.string.uc_tag_normal, labelName));
                    tv.setBackgroundResource(R.drawable.uc_tag_normal_bg);
                    tv.setTextColor(context.getResources().getColor(R.color.tv_color_3f));
                }
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Later choices read the node's own selected flag, not the layout's checked state.
                final UserLabelTreeNode node = getItem(position);
                if (node.getSelected() != 0) {
                    // Deselecting the only remaining selection shows a notice and returns with
                    // nothing changed.
                    if (mSelectedNodes.size() == 1) {
                        final CommDialog dialog = new CommDialog(TutorSubjectSelectFragment.this.getContext());
                        dialog.setContentTitle("提示")
                                .setMessage("你需要至少保留一个科目")
                                .hideClose()
                                .setPositiveButton("知道了", v -> dialog.dismiss());
                        dialog.show();
                        return;
                    } else {
                        // In subject mode a value found in mSelectedValues is removed only when
                        // the dialog's delete button is tapped, through removeSelected. Cancel
                        // leaves everything as it was.
                        if (mIsSubject && mSelectedValues.contains(node.getLabelValue())) {
                            final CommDialog dialog = new CommDialog(TutorSubjectSelectFragment.this.getContext());
                            dialog.setContentTitle("删除科目提示")
                                    .setMessage("删除科目会把该科目的测试结果信息全部删除，如再次添加该科目需要重新测试")
                                    .hideClose()
                                    .setPositiveButton("删除", v -> removeSelected(node, dialog, v))
                                    .setCancleButton("取消", v -> dialog.dismiss())
                                    .show();
                            return;
                        } else {
                            node.setSelected(0);
                            mSelectedNodes.remove(node);
                        }
                    }
                } else {
                    // With three already chosen, tapping an unselected tag only shows a toast.
                    if (mSelectedNodes.size() >= 3) {
                        ToastUtils.show("最多只能选三科哦~");
                        return;
                    }
                    node.setSelected(1);
                    mSelectedNodes.add(node);
                }
                // The confirm labels stay enabled while at least one selection remains.
                // notifyDataChanged redraws the tags with their new selected flags.
                setConfirmEnabled(mSelectedNodes.isEmpty() != true);
                notifyDataChanged();
            }

            // Also removes the value from mSelectedValues, so if the tag is selected and
            // deselected again later, no deletion dialog appears.
            private void removeSelected(UserLabelTreeNode node, CommDialog dialog, View v) {
                node.setSelected(0);
                mSelectedValues.remove(node.getLabelValue());
                mSelectedNodes.remove(node);
                setConfirmEnabled(mSelectedNodes.isEmpty() != true);
                notifyDataChanged();
                dialog.dismiss();
            }
        };
        levelLayout.setAdapter(adapter);
    }

    public String[] getSelectedValues() {
        // The order follows the hash set's iteration, not tap order or layout order.
        List<String> result = new ArrayList<>();
        for (UserLabelTreeNode node : mSelectedNodes) {
            result.add(node.getLabelValue());
        }
        return result.toArray(new String[result.size()]);
    }

    public void showMode(boolean isSubject) {
        mGradeLabel = (TextView) this.findView(R.id.btn_setting_user_info_next);
        mSubjectLabel = (TextView) this.findView(R.id.tv_auxiliary_tool_bottom);
        TextView tvTitle = (TextView) this.findView(R.id.tv_title);
        mIsSubject = isSubject;
        if (isSubject) {
            findView(R.id.tv_tips_text_one).setVisibility(View.VISIBLE);
            tvTitle.setText("我的辅导科目");
            mSubjectLabel.setVisibility(View.VISIBLE);
            mGradeLabel.setVisibility(View.GONE);
        } else {
            tvTitle.setText("选择辅导年级");
            mSubjectLabel.setVisibility(View.GONE);
            mGradeLabel.setVisibility(View.VISIBLE);
        }

        mLevelOneLayout = (TagFlowLayout) this.findView(R.id.tag_small_class_layout);
        mLevelTwoLayout = (TagFlowLayout) this.findView(R.id.tag_middle_class_layout);
        mLevelThreeLayout = (TagFlowLayout) this.findView(R.id.tag_high_class_layout);
    }

    public void bindNode(UserLabelTreeNode root) {
        // Clearing first keeps earlier selections from carrying over. A null or empty child list
        // returns with the layouts still bound to whatever they held before.
        mSelectedNodes.clear();
        List<UserLabelTreeNode> childNodes = root.getChildren();
        if (PhoneUtils.isListEmpty(childNodes)) {
            return;
        }
        // Child 0 goes to layout one, child 1 to layout two and child 2 to layout three; any later
        // children are ignored. A group whose label list is empty or null is still bound to its
        // layout.
        if (childNodes.size() > 0) {
            List<UserLabelTreeNode> labels = childNodes.get(0).getChildren();
            if (!PhoneUtils.isListEmpty(labels)) {
                for (UserLabelTreeNode label : labels) {
                    if (label.getSelected() != 0) {
                        mSelectedNodes.add(label);
                    }
                }
            }
            bindTagLayout(mLevelOneLayout, labels);
        }
        if (childNodes.size() > 1) {
            List<UserLabelTreeNode> labels = childNodes.get(1).getChildren();
            if (!PhoneUtils.isListEmpty(labels)) {
                for (UserLabelTreeNode label : labels) {
                    if (label.getSelected() != 0) {
                        mSelectedNodes.add(label);
                    }
                }
            }
            bindTagLayout(mLevelTwoLayout, labels);
        }
        if (childNodes.size() > 2) {
            List<UserLabelTreeNode> labels = childNodes.get(2).getChildren();
            if (!PhoneUtils.isListEmpty(labels)) {
                for (UserLabelTreeNode label : labels) {
                    if (label.getSelected() != 0) {
                        mSelectedNodes.add(label);
                    }
                }
            }
            bindTagLayout(mLevelThreeLayout, labels);
        }
    }
}
