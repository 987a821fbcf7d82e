// Stand-in for the IM UI kit (io.rong.imkit, not served): the input bar's state, shared between the conversation screen and its input bar.
package io.rong.imkit.conversation.extension;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RongExtensionViewModel extends ViewModel {
    private final MutableLiveData<InputMode> inputModeLiveData = new MutableLiveData<>(InputMode.TextInput);
    private final MutableLiveData<Boolean> extensionBoardState = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> softInputKeyBoard = new MutableLiveData<>(false);

    public MutableLiveData<InputMode> getInputModeLiveData() {
        return inputModeLiveData;
    }

    public MutableLiveData<Boolean> getExtensionBoardState() {
        return extensionBoardState;
    }

    public MutableLiveData<Boolean> getSoftInputKeyBoard() {
        return softInputKeyBoard;
    }

    public void collapseExtensionBoard() {
        extensionBoardState.setValue(false);
        inputModeLiveData.setValue(InputMode.NormalMode);
    }

    public void setSoftInputKeyBoard(boolean show) {
        softInputKeyBoard.setValue(show);
    }
}
