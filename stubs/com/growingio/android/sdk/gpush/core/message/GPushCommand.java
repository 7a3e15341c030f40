// Stand-in for GrowingIO push's command result (com.growingio.android.sdk.gpush.core.message.GPushCommand), e.g. a
// vendor registration with its token.
package com.growingio.android.sdk.gpush.core.message;

import com.growingio.android.sdk.gpush.core.PushChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GPushCommand implements Serializable {

    public static final int COMMAND_REGISTER = 1;
    public static final int COMMAND_UNREGISTER = 2;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -1;

    private int commandType;
    private List<String> commandArguments = new ArrayList<>();
    private int resultCode;
    private PushChannel pushChannel;

    public int getCommandType() {
        return commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public void setCommandArguments(List<String> commandArguments) {
        this.commandArguments = commandArguments == null ? new ArrayList<String>() : new ArrayList<>(commandArguments);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public PushChannel getPushChannel() {
        return pushChannel;
    }

    public void setPushChannel(PushChannel pushChannel) {
        this.pushChannel = pushChannel;
    }
}
