/*
 * Holds the client's feature configuration as plain getters and setters, with JSON key names given
 * by Gson @SerializedName annotations on the nested Features class. A new ConfigInfo starts with
 * expire -1, a version set to the current time in milliseconds as text, and a Features object
 * whose constructor fills almost every section with preset defaults. Callers read each section
 * through the Features getters. A few of these substitute a default when the stored section is
 * null: some store that default, and others return a fresh object on each call. Setters replace a
 * section wholesale, with no checks.
 */
package cn.rongcloud.rce.lib.config;

import cn.rongcloud.rce.lib.config.model.BuglyInfo;
import cn.rongcloud.rce.lib.config.model.Call;
import cn.rongcloud.rce.lib.config.model.ConversationSetting;
import cn.rongcloud.rce.lib.config.model.Device;
import cn.rongcloud.rce.lib.config.model.EAB;
import cn.rongcloud.rce.lib.config.model.Emoticon;
import cn.rongcloud.rce.lib.config.model.FileTransferHelper;
import cn.rongcloud.rce.lib.config.model.Friend;
import cn.rongcloud.rce.lib.config.model.Group;
import cn.rongcloud.rce.lib.config.model.LDAPLogin;
import cn.rongcloud.rce.lib.config.model.Location;
import cn.rongcloud.rce.lib.config.model.LockAccount;
import cn.rongcloud.rce.lib.config.model.MediaServer;
import cn.rongcloud.rce.lib.config.model.Moment;
import cn.rongcloud.rce.lib.config.model.Monitor;
import cn.rongcloud.rce.lib.config.model.Organization;
import cn.rongcloud.rce.lib.config.model.Password;
import cn.rongcloud.rce.lib.config.model.Pin;
import cn.rongcloud.rce.lib.config.model.Privacy;
import cn.rongcloud.rce.lib.config.model.Push;
import cn.rongcloud.rce.lib.config.model.QrCode;
import cn.rongcloud.rce.lib.config.model.Rcsr;
import cn.rongcloud.rce.lib.config.model.RedPacket;
import cn.rongcloud.rce.lib.config.model.Registration;
import cn.rongcloud.rce.lib.config.model.RemoteControl;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.config.model.RtcInfo;
import cn.rongcloud.rce.lib.config.model.ScreenshotWatermark;
import cn.rongcloud.rce.lib.config.model.Security;
import cn.rongcloud.rce.lib.config.model.Sms;
import cn.rongcloud.rce.lib.config.model.SystemInit;
import cn.rongcloud.rce.lib.config.model.VoIP;
import cn.rongcloud.rce.lib.config.model.VoiceInput;
import cn.rongcloud.rce.lib.config.model.WaterMark;
import cn.rongcloud.rce.lib.config.model.WhiteBoard;
import cn.rongcloud.rce.lib.config.model.Work;

import com.google.gson.annotations.SerializedName;

public class ConfigInfo {

    /**
     * Boxed Long that starts at -1, so it can also become null through setExpire.
     */
    private Long expire = Long.valueOf(-1);
    private Features features;
    /**
     * The constructor fills this with the millisecond count as decimal text, so configs built at
     * different moments differ in version until setVersion overwrites it.
     */
    private String version;

    public ConfigInfo() {
        this.version = String.valueOf(System.currentTimeMillis());
        features = new Features();
    }

    public Long getExpire() {
        return this.expire;
    }

    public Features getFeatures() {
        return this.features;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Accepts null, which replaces the -1 default; getExpire then returns null.
     */
    public void setExpire(Long expire) {
        this.expire = expire;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public class Features {

        private Call call;
        /**
         * Annotated fields read shortened or snake_case keys instead of their field names; for
         * example bugly comes from apm, rongIMInfo from im, mediaServer from media and
         * fileTransferHelper from file.
         */
        @SerializedName(value = "conversation_setting")
        private ConversationSetting conversationSetting;
        private Device device;
        /**
         * eab, bugly, rongIMInfo and mediaServer get their value at declaration rather than in the
         * constructor. Field initialisers run before the constructor body, so all four are
         * non-null on a fresh Features.
         */
        private EAB eab = new EAB();
        private Emoticon emoticon;
        @SerializedName(value = "file")
        private FileTransferHelper fileTransferHelper;
        private Group group;
        private Friend friend;
        @SerializedName(value = "apm")
        private BuglyInfo bugly = new BuglyInfo();
        private Location location;
        @SerializedName(value = "lockaccount")
        private LockAccount lockAccount;
        @SerializedName(value = "ldap_login")
        private LDAPLogin ldapLogin;
        @SerializedName(value = "im")
        private RongIMInfo rongIMInfo = new RongIMInfo();
        @SerializedName(value = "media")
        private MediaServer mediaServer = new MediaServer();
        @SerializedName(value = "moments")
        private Moment moment;
        /**
         * password and whiteBoard are never given a default, so getPassword and getWhiteBoard
         * return null until they are set.
         */
        @SerializedName(value = "password")
        private Password password;
        private Pin pin;
        private Privacy privacy;
        private Push push;
        @SerializedName(value = "qrcode")
        private QrCode qrCode;
        @SerializedName(value = "red_packet")
        private RedPacket redPacket;
        private Rcsr rcsr;
        private Registration registration;
        @SerializedName(value = "remote_control")
        private RemoteControl remoteControl;
        private RtcInfo rtc;
        @SerializedName(value = "screenshot_watermark")
        private ScreenshotWatermark screenshotWatermark;
        private Security security;
        private Sms sms;
        private Monitor monitor;
        @SerializedName(value = "system")
        private SystemInit systemInit;
        @SerializedName(value = "voice_input")
        private VoiceInput voiceInput;
        private VoIP voip;
        @SerializedName(value = "watermark")
        private WaterMark waterMark;
        @SerializedName(value = "whiteboard")
        private WhiteBoard whiteBoard;
        private Work work;
        private Organization organization;

        /**
         * Presets the defaults. Emoticon, friend, location, organization, pin, red packet, voice
         * input and work get setEnable(true), while registration gets setEnable(false). Call, voip
         * and privacy have their specific flags turned on. Sections such as group, qrCode, device,
         * security and rtc are created with their own constructor defaults and no setter calls.
         */
        public Features() {
            this.call = new Call();
            call.setStaffEnable(true);
            call.setVisitorEnable(true);
            this.emoticon = new Emoticon();
            emoticon.setEnable(true);
            this.friend = new Friend();
            friend.setEnable(true);
            this.location = new Location();
            location.setEnable(true);
            this.organization = new Organization();
            organization.setEnable(true);
            this.pin = new Pin();
            pin.setEnable(true);
            // Moment is built with true here, but getMoment falls back to Moment(false) when the
            // field is null, so a fresh Features and a nulled one behave differently.
            this.moment = new Moment(true);
            this.redPacket = new RedPacket();
            redPacket.setEnable(true);
            this.registration = new Registration();
            registration.setEnable(false);
            this.voiceInput = new VoiceInput();
            voiceInput.setEnable(true);
            this.privacy = new Privacy();
            // Matches the fallback in getPrivacy, which also sets displayMobile to true.
            privacy.setDisplayMobile(true);
            this.voip = new VoIP();
            voip.setEnable(true);
            voip.setAudioEnable(true);
            voip.setVideoEnable(true);
            this.work = new Work();
            work.setEnable(true);
            this.group = new Group();
            this.fileTransferHelper = new FileTransferHelper();
            // Sms is built with false here, while getSms falls back to Sms(true) when the field is
            // null, so nulling sms flips the value callers see.
            this.sms = new Sms(false);
            this.waterMark = new WaterMark(false);
            // Push(true) and RemoteControl(true) here. getPush falls back to false when its field
            // is null, while getRemoteControl falls back to true, the same as this default.
            this.push = new Push(true);
            this.qrCode = new QrCode();
            this.device = new Device();
            this.remoteControl = new RemoteControl(true);
            this.lockAccount = new LockAccount();
            this.security = new Security();
            this.rtc = new RtcInfo();
            this.ldapLogin = new LDAPLogin();
            this.rcsr = new Rcsr();
            this.monitor = new Monitor();
            this.screenshotWatermark = new ScreenshotWatermark();
            this.systemInit = new SystemInit();
            this.conversationSetting = new ConversationSetting();
        }

        public BuglyInfo getBugly() {
            return this.bugly;
        }

        public Call getCall() {
            return this.call;
        }

        public ConversationSetting getConversationSetting() {
            return conversationSetting;
        }

        public Device getDevice() {
            return this.device;
        }

        public EAB getEab() {
            return this.eab;
        }

        public Emoticon getEmoticon() {
            return this.emoticon;
        }

        public FileTransferHelper getFileTransferHelper() {
            return this.fileTransferHelper;
        }

        public Friend getFriend() {
            return this.friend;
        }

        public Group getGroup() {
            return this.group;
        }

        public LDAPLogin getLdapLogin() {
            return ldapLogin;
        }

        public Location getLocation() {
            return this.location;
        }

        public LockAccount getLockAccount() {
            return this.lockAccount;
        }

        public MediaServer getMediaServer() {
            return this.mediaServer;
        }

        public Moment getMoment() {
            // 兼容用的逻辑，获取不到 moment 配置时使用默认配置
            if(this.moment == null) {
                // The fallback is stored in the field, so later calls return this same object and
                // changes made to it persist.
                this.moment = new Moment(false);
            }
            return this.moment;
        }

        public Monitor getMonitor() {
            return this.monitor;
        }

        public Organization getOrganization() {
            return this.organization;
        }

        public Password getPassword() {
            return this.password;
        }

        public Pin getPin() {
            return this.pin;
        }

        public Privacy getPrivacy() {
            // Lazily restores the constructor's default, with displayMobile true, and stores it,
            // so changes made through the returned object persist.
            if(this.privacy == null) {
                this.privacy = new Privacy();
                this.privacy.setDisplayMobile(true);
            }
            return this.privacy;
        }

        public Push getPush() {
            // When push is null, a new Push(false) is returned on every call and never stored, so
            // changes made to that object are lost; a non-null push is returned as it is.
            return push==null? new Push(false) : push;
        }

        public QrCode getQrCode() {
            return this.qrCode;
        }

        public Rcsr getRcsr() {
            return this.rcsr;
        }

        public RedPacket getRedPacket() {
            return this.redPacket;
        }

        public Registration getRegistration() {
            return this.registration;
        }

        public RemoteControl getRemoteControl() {
            // Same pattern as getPush, except the unstored fallback is built with true, which
            // matches the constructor default.
            return remoteControl==null? new RemoteControl(true) : remoteControl;
        }

        public RongIMInfo getRongIMInfo() {
            return this.rongIMInfo;
        }

        public RtcInfo getRtc() {
            return this.rtc;
        }

        public ScreenshotWatermark getScreenshotWatermark() {
            return screenshotWatermark;
        }

        public Security getSecurity() {
            return this.security;
        }

        public Sms getSms() {
            // The unstored fallback is Sms(true), the opposite of the constructor's Sms(false);
            // each call while sms is null yields a new object.
            return sms==null? new Sms(true) : sms;
        }

        public SystemInit getSystemInit() {
            return systemInit;
        }

        public VoiceInput getVoiceInput() {
            return this.voiceInput;
        }

        public VoIP getVoip() {
            return this.voip;
        }

        public WaterMark getWaterMark() {
            // The unstored fallback is WaterMark(false), the same as the constructor default; each
            // call while waterMark is null yields a new object.
            return waterMark==null? new WaterMark(false) : waterMark;
        }

        public WhiteBoard getWhiteBoard() {
            return this.whiteBoard;
        }

        public Work getWork() {
            return this.work;
        }

        /**
         * Setters store the argument as given. Passing null makes the matching getter return null,
         * except for moment, privacy, push, remoteControl, sms and waterMark, whose getters
         * substitute a default.
         */
        public void setBugly(BuglyInfo bugly) {
            this.bugly = bugly;
        }

        public void setCall(Call call) {
            this.call = call;
        }

        public void setConversationSetting(ConversationSetting conversationSetting) {
            this.conversationSetting = conversationSetting;
        }

        public void setDevice(Device device) {
            this.device = device;
        }

        public void setEab(EAB eab) {
            this.eab = eab;
        }

        public void setEmoticon(Emoticon emoticon) {
            this.emoticon = emoticon;
        }

        public void setFileTransferHelper(FileTransferHelper fileTransferHelper) {
            this.fileTransferHelper = fileTransferHelper;
        }

        public void setFriend(Friend friend) {
            this.friend = friend;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public void setLdapLogin(LDAPLogin ldapLogin) {
            this.ldapLogin = ldapLogin;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public void setLockAccount(LockAccount lockAccount) {
            this.lockAccount = lockAccount;
        }

        public void setMediaServer(MediaServer mediaServer) {
            this.mediaServer = mediaServer;
        }

        public void setMoment(Moment moment) {
            this.moment = moment;
        }

        public void setMonitor(Monitor monitor) {
            this.monitor = monitor;
        }

        public void setOrganization(Organization organization) {
            this.organization = organization;
        }

        public void setPassword(Password password) {
            this.password = password;
        }

        public void setPin(Pin pin) {
            this.pin = pin;
        }

        public void setPrivacy(Privacy privacy) {
            this.privacy = privacy;
        }

        public void setPush(Push push) {
            this.push = push;
        }

        public void setQrCode(QrCode qrCode) {
            this.qrCode = qrCode;
        }

        public void setRcsr(Rcsr rcsr) {
            this.rcsr = rcsr;
        }

        public void setRedPacket(RedPacket redPacket) {
            this.redPacket = redPacket;
        }

        public void setRegistration(Registration registration) {
            this.registration = registration;
        }

        public void setRemoteControl(RemoteControl remoteControl) {
            this.remoteControl = remoteControl;
        }

        public void setRongIMInfo(RongIMInfo rongIMInfo) {
            this.rongIMInfo = rongIMInfo;
        }

        public void setRtc(RtcInfo rtc) {
            this.rtc = rtc;
        }

        public void setScreenshotWatermark(ScreenshotWatermark screenshotWatermark) {
            this.screenshotWatermark = screenshotWatermark;
        }

        public void setSecurity(Security security) {
            this.security = security;
        }

        public void setSms(Sms sms) {
            this.sms = sms;
        }

        public void setSystemInit(SystemInit systemInit) {
            this.systemInit = systemInit;
        }

        public void setVoiceInput(VoiceInput voiceInput) {
            this.voiceInput = voiceInput;
        }

        public void setVoip(VoIP voip) {
            this.voip = voip;
        }

        public void setWaterMark(WaterMark waterMark) {
            this.waterMark = waterMark;
        }

        public void setWhiteBoard(WhiteBoard whiteBoard) {
            this.whiteBoard = whiteBoard;
        }

        public void setWork(Work work) {
            this.work = work;
        }
    }
}
