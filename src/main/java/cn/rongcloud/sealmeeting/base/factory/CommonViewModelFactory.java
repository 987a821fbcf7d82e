/*
 * Builds the app's view models, as a ViewModelProvider factory, and hands each one the data models
 * it needs. create() compares the requested class by identity against a fixed set of view model
 * classes. Each match is given the meeting, control, user or version model, alone or in pairs,
 * taken from the ModelClient singleton. Subclasses of these view models do not match, because the
 * test is == rather than isAssignableFrom.
 */
package cn.rongcloud.sealmeeting.base.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.sealmeeting.net.client.ModelClient;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.activity.detail.DetailViewModel;
import cn.rongcloud.sealmeeting.ui.activity.info.InfoSetViewModel;
import cn.rongcloud.sealmeeting.ui.activity.login.LoginViewModel;
import cn.rongcloud.sealmeeting.ui.activity.main.MainViewModel;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerViewModel;
import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.activity.setting.SettingViewModel;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteViewModel;

public class CommonViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The cast to T is unchecked; it holds because each branch builds exactly the class it
        // matched.
        if(modelClass == CallMeetingViewModel.class){
            return (T) new CallMeetingViewModel(ModelClient.getInstance().getMeetingModel(),
                    ModelClient.getInstance().getControlModel());
        }else if(modelClass == InfoSetViewModel.class){
            return (T) new InfoSetViewModel(ModelClient.getInstance().getUserModel());
        }else if(modelClass == LoginViewModel.class){
            return (T) new LoginViewModel(ModelClient.getInstance().getUserModel());
        }else if(modelClass == MainViewModel.class){
            return (T) new MainViewModel(ModelClient.getInstance().getMeetingModel(),
                    ModelClient.getInstance().getVersionModel());
        }else if(modelClass == OrderMeetingViewModel.class){
            return (T) new OrderMeetingViewModel(ModelClient.getInstance().getMeetingModel());
        }else if(modelClass == SettingViewModel.class){
            return (T) new SettingViewModel(ModelClient.getInstance().getMeetingModel());
        }else if(modelClass == StartMeetingViewModel.class){
            return (T) new StartMeetingViewModel(ModelClient.getInstance().getMeetingModel());
        }else if(modelClass == DetailViewModel.class){
            return (T) new DetailViewModel(ModelClient.getInstance().getMeetingModel());
        }
        else if(modelClass == WhiteViewModel.class){
            return (T) new WhiteViewModel(ModelClient.getInstance().getControlModel());
        }
        else if(modelClass == MemberManagerViewModel.class){
            // MemberManagerViewModel takes the control model first and the meeting model second,
            // the reverse of CallMeetingViewModel's argument order.
            return (T) new MemberManagerViewModel(ModelClient.getInstance().getControlModel(),
                    ModelClient.getInstance().getMeetingModel());
        }
        else{
            // Any class not listed yields null rather than the reflective construction the
            // NewInstanceFactory parent would perform, so each new view model needs its own branch
            // here.
            return null;
        }
    }
}
