/*
 * Bottom dialog that lets the user type a new nickname and hands it to a listener.
 * createContentView inflates the layout and caches the text box and both buttons. onLayoutReady
 * then wires the buttons, so it depends on those fields being set first. Confirm checks the text
 * before passing it on through ChangeNickName, while cancel simply closes.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BottomTopBaseCustomDialog;
import com.u17.utils.StringUtil;

/**
 * 修改昵称窗口
 */

public class ChangeNickNameDialog extends BottomTopBaseCustomDialog<ChangeNickNameDialog> {

    private EditText nickNameEditText;
    private Button cancelButton;
    private Button confirmButton;

    public interface ChangeNickName{
        void onNickNameChanged(String nickName);
    }

    /**
     * Receives the accepted nickname; when it is null, confirm closes the dialog without checking
     * or reporting the text.
     */
    private ChangeNickName nickNameListener;

    public ChangeNickNameDialog(Context context) {
        super(context, 1);
    }

    @Override
    public View createContentView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_nickname, parent, false);
        nickNameEditText = (EditText) view.findViewById(R.id.dialog_change_nickname_editText);
        cancelButton = (Button) view.findViewById(R.id.dialog_change_nickname_cancel);
        confirmButton = (Button) view.findViewById(R.id.dialog_change_nickname_confirm);
        return view;
    }

    @Override
    public void onLayoutReady() {
        //取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确定
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nickNameListener != null){
                    String name = nickNameEditText.getText().toString();
                    // checkNickname returns the literal string "true" for an acceptable name and
                    // otherwise a message to show; on failure the toast shows that message and the
                    // early return keeps the dialog open so the user can correct the text.
                    String result = StringUtil.checkNickname(name);
                    if(!result.equals("true")){
                        Toast.makeText(context,result,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    nickNameListener.onNickNameChanged(name);
                }
                dismiss();
            }
        });
    }

    public void setNickNameListener(ChangeNickName nickNameListener) {
        this.nickNameListener = nickNameListener;
    }
}
