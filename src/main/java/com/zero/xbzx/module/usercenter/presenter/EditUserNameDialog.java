/*
 * Bottom-anchored dialog for editing either the nickname or the signature, chosen by the
 * nicknameMode flag. The constructor inflates the layout and sizes the window; onCreate then finds
 * the views, sets the length limit (10 for nickname, 15 for signature), and installs the input
 * filters, the counter watcher and the editor-action handler before filling in the starting text.
 * Confirming hands non-empty text to OnConfirmListener and dismisses the dialog; cancelling only
 * dismisses it.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zero.xbzx.R;
import com.zero.xbzx.common.utils.ToastUtils;

// 修改用户昵称和签名编辑对话框
public class EditUserNameDialog extends Dialog implements View.OnClickListener {
    /**
     * May be null; onClick checks it before calling and dismisses either way.
     */
    private final OnConfirmListener listener;
    private Context context;
    private EditText inputEdit;
    private TextView countText;
    private TextView okButton;
    private final boolean nicknameMode;
    /**
     * Must be non-null, because onCreate calls replace on it.
     */
    private String initialText;

    /**
     * The content view is set here, so the findViewById calls in onCreate can already reach the
     * inflated views.
     */
    EditUserNameDialog(@NonNull Context context, OnConfirmListener listener, boolean nicknameMode, String content) {
        super(context, R.style.DialogMenu);
        this.listener = listener;
        this.context = context;
        this.nicknameMode = nicknameMode;
        this.initialText = content;
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_update_user_name, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // Pins the dialog to the bottom edge, and the width change below stretches it across
            // the full screen.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_text_cancel) {// 取消
            this.dismiss();
        } else if (id == R.id.tv_text_ok) {// 确定
            // Empty input returns early, so the dialog stays open and the listener is not called.
            if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                return;
            }

            if (listener != null) {
                listener.onConfirm(inputEdit.getText().toString());
            }

            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inputEdit = (EditText) this.findViewById(R.id.edit_input_content);
        countText = (TextView) this.findViewById(R.id.tv_text_count);
        okButton = (TextView) this.findViewById(R.id.tv_text_ok);
        TextView title = (TextView) this.findViewById(R.id.tv_edit_title);
        // Starts at the signature limit of 15, and nickname mode lowers it to 10.
        int maxLength = 15;
        if (!nicknameMode) {
            title.setText("设置签名");
            inputEdit.setHint("请输入你的个性签名");
            countText.setText("剩余15个字");
            inputEdit.setMaxEms(25);
        } else {
            maxLength = 10;
        }
        View cancelButton = this.findViewById(R.id.tv_text_cancel);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Alpha runs from 0 to 255, so 100 shows a dimmed OK button; it rises to 200 once there is
        // text.
        okButton.getBackground().setAlpha(100);
        // Drops a source only when it is exactly one space character, which blocks typed spaces
        // one at a time.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (source.equals(" ")) {
                return "";
            }
            return null;
        };
        // The LengthFilter cuts input off at maxLength.
        inputEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(maxLength)});
        final int finalMaxLength = maxLength;
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // Example in nickname mode: after 3 characters the counter is formatted with 10 -
                // 3 = 7, and emptying the field shows 10 again.
                int count_limit = EditUserNameDialog.this.nicknameMode ? 10 : 15;
                if (length > 0) {
                    okButton.getBackground().setAlpha(200);
                    if (length > finalMaxLength) {
                        ToastUtils.show("输入文字不能超过" + count_limit + "字");
                    } else {
                        countText.setText(context.getString(R.string.text_editing_count_down, count_limit - length));
                    }
                } else if (length == 0) {
                    countText.setText(context.getString(R.string.text_editing_count_down, count_limit));
                    okButton.getBackground().setAlpha(100);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is consumed so the default handling of that action does not run; all
                // other actions return false and keep it.
                if (actionId == EditorInfo.IME_NULL) {
                    return true;
                }
                return false;
            }
        });

        // Strips spaces and newlines and then truncates, so a 12-character nickname keeps its
        // first 10 characters.
        String content = initialText.replace(" ", "").replace("\n", "");
        if (content.length() > finalMaxLength) {
            content = content.substring(0, finalMaxLength);
        }
        // The watcher is already attached at this point, so setting the text also updates the
        // counter and the OK button alpha.
        inputEdit.setText(content);
        // Puts the cursor after the last character.
        inputEdit.setSelection(content.length());
    }

    public interface OnConfirmListener {
        void onConfirm(String content);
    }
}
