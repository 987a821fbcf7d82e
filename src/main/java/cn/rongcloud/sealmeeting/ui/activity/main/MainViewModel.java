/*
 * View model behind the main screen: it turns the LiveData results of MeetingModel and
 * VersionModel into MutableLiveData that the activity observes, and it keeps the history paging
 * offset. Each request method observes the model's LiveData forever and copies the payload of
 * every result into its own field with postValue, so results can arrive on any thread and are
 * delivered on the main thread. resetList turns a flat page of meetings into date title rows
 * followed by their meetings, newest key first.
 */
package cn.rongcloud.sealmeeting.ui.activity.main;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.sealmeeting.bean.repo.AppVersionRepo;
import cn.rongcloud.sealmeeting.bean.repo.ConfigurationRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryCountRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingInfoRepo;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeeting.net.model.VersionModel;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class MainViewModel extends ViewModel {
    private MeetingModel meetingModel;
    private VersionModel versionModel;
    /**
     * Offset of the next history page. The activity sets it to 0 on refresh and adds size on each
     * load.
     */
    private int from = 0;
    /**
     * Page size. It has no setter, so every request asks for 10 records.
     */
    private int size = 10;
    private MutableLiveData<List<MeetingHistoryRepo>> mainHistoryLiveData;
    private MutableLiveData<MeetingInfoRepo> meetingInfoLiveData;
    private MutableLiveData<ConfigurationRepo> mainConfigurationLiveData;
    private MutableLiveData<AppVersionRepo> versionRepoMutableLiveData;

    /**
     * History and configuration LiveData are created eagerly. Meeting-info and version LiveData
     * are created lazily by their getters or setters.
     */
    public MainViewModel(MeetingModel meetingModel, VersionModel versionModel) {
        this.meetingModel = meetingModel;
        this.versionModel = versionModel;
        mainHistoryLiveData = new MutableLiveData<>();
        mainConfigurationLiveData = new MutableLiveData<>();
    }

    public void getHistory() {
        // observeForever is never removed, so each call leaves one more observer attached. A
        // refused request (no sign-in) has no data and posts an empty page.
        meetingModel.getHistory(from, size).observeForever(new Observer<NetResult<MeetingHistoryCountRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingHistoryCountRepo> result) {
                // A result without a body becomes null, and the activity's observer treats null as
                // an empty page.
                List<MeetingHistoryRepo> repoList = result.getData() == null ? null : result.getData().getData();
                setMainHistoryLiveData(repoList);
            }
        });
    }

    public void requestMeetingInfo(String number) {
        meetingModel.meetingInfo(number).observeForever(new Observer<NetResult<MeetingInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingInfoRepo> result) {
                // A null payload is posted as null too, and the activity's meeting-info observer
                // ignores it.
                setMeetingInfoLiveData(result.getData());
            }
        });
    }

    public void getConfiguration() {
        meetingModel.getConfiguration().observeForever(new Observer<NetResult<ConfigurationRepo>>() {
            @Override
            public void onChanged(NetResult<ConfigurationRepo> result) {
                setMainConfigurationLiveData(result.getData());
            }
        });
    }

    public void checkVersion(){
        versionModel.checkVersion().observeForever(new Observer<NetResult<AppVersionRepo>>() {
            @Override
            public void onChanged(NetResult<AppVersionRepo> result) {
                setAppVersionLiveData(result.getData());
            }
        });
    }

    /**
     * The getter and the setter both create the LiveData on first use, so observers and the posted
     * result end up on the same instance whichever runs first.
     */
    public MutableLiveData<AppVersionRepo> getAppVersionLiveData() {
        if(versionRepoMutableLiveData == null){
            versionRepoMutableLiveData = new MutableLiveData<>();
        }
        return versionRepoMutableLiveData;
    }

    public void setAppVersionLiveData(AppVersionRepo appVersionRepo) {
        if(versionRepoMutableLiveData == null){
            versionRepoMutableLiveData = new MutableLiveData<>();
        }

        versionRepoMutableLiveData.postValue(appVersionRepo);
    }

    public MutableLiveData<ConfigurationRepo> getConfigurationLiveData() {
        return mainConfigurationLiveData;
    }

    public void setMainConfigurationLiveData(ConfigurationRepo appVersionRepo) {
        mainConfigurationLiveData.postValue(appVersionRepo);
    }


    public MutableLiveData<List<MeetingHistoryRepo>> getMainHistoryLiveData() {
        return mainHistoryLiveData;
    }

    /**
     * postValue merges posts that arrive before the main thread runs, so observers see only the
     * latest of them.
     */
    public void setMainHistoryLiveData(List<MeetingHistoryRepo> repoList) {
        mainHistoryLiveData.postValue(repoList);
    }

    /**
     * Lazily created like the version LiveData. Keeping one instance lets the activity remove and
     * reattach observers on it.
     */
    public MutableLiveData<MeetingInfoRepo> getMeetingInfoLiveData() {
        if(meetingInfoLiveData == null){
            meetingInfoLiveData = new MutableLiveData<>();
        }
        return meetingInfoLiveData;
    }

    public void setMeetingInfoLiveData(MeetingInfoRepo meetingInfoLiveData) {
        if(this.meetingInfoLiveData == null){
            this.meetingInfoLiveData = new MutableLiveData<>();
        }
        this.meetingInfoLiveData.postValue(meetingInfoLiveData);
    }



    /**
     * Example: meetings M1 and M2 with key K1 and M3 with key K2, where K2 sorts after K1, give
     * title K2, M3, title K1, M1, M2. That is five rows.
     */
    public List<MeetingHistoryRepo> resetList(List<MeetingHistoryRepo> repoList) {
        /**
         * 1.按日期顺序排序
         * 2.同一日期合并在一起
         */
        TreeMap<String, List<MeetingHistoryRepo>> repoMap = new TreeMap<>(new Comparator<String>() {
            // The comparator negates String.compareTo, so keys are ordered by descending string
            // order, not by parsed date.
            @Override
            public int compare(String o1, String o2) {
                //对key进行降序
                return -o1.compareTo(o2);
            }
        });
        // Meetings keep their input order inside each date group, because they are appended to a
        // LinkedList.
        for (MeetingHistoryRepo repo : repoList) {
            String formatTime = repo.getFormatTime();
            List<MeetingHistoryRepo> repoList3 = null;
            if (!repoMap.containsKey(formatTime)) {
                repoList3 = new LinkedList<>();
            } else {
                repoList3 = repoMap.get(formatTime);
                if (repoList3 == null) {
                    repoList3 = new LinkedList<>();
                }
            }
            repoList3.add(repo);
            repoMap.put(formatTime, repoList3);
        }

        // The returned list is new. The input list is not changed, but each meeting's item type is
        // set in place.
        LinkedList<MeetingHistoryRepo> repoList3 = new LinkedList<>();
        Set<String> strings = repoMap.keySet();
        for (String time : strings) {
            MeetingHistoryRepo meetingHistoryRepo = new MeetingHistoryRepo();
            // The title row is a fresh record whose only data is the start time parsed from the
            // key with the pattern yyyy年MM月dd日, plus the title item type.
            meetingHistoryRepo.setStartDt(TimeUtil.getTimeStringToMillis(time, "yyyy年MM月dd日"));
            meetingHistoryRepo.setItemType(MeetingHistoryRepo.ItemType.ITEM_TITLE.getItemType());
            repoList3.add(meetingHistoryRepo);
            List<MeetingHistoryRepo> meetingHistoryRepoList4 = repoMap.get(time);
            if (meetingHistoryRepoList4 == null || meetingHistoryRepoList4.isEmpty()) {
                continue;
            }
            for (MeetingHistoryRepo repo : meetingHistoryRepoList4) {
                // Marks every meeting as a detail row so the adapter can tell it apart from a
                // title row.
                repo.setItemType(MeetingHistoryRepo.ItemType.ITEM_DETAIL.getItemType());
                repoList3.add(repo);
            }
        }
        return repoList3;
    }


    public int getFrom() {
        return from;
    }

    /**
     * Only the activity changes the offset, and it does so just before calling getHistory, which
     * reads it when the request is built.
     */
    public void setFrom(int from) {
        this.from = from;
    }

    public int getSize() {
        return size;
    }
}
