/*
 * Builds form-parameter maps for apartment and room operations and hands each one to a single
 * HttpClient, which sends it and reports back through the ResultCallback given at construction. No
 * method returns a result; the caller matches each reply to its call by the requestID it passed
 * in. Almost every call posts with selector 5 to one handler path and differs only in its
 * Requestflag value. getRoomAppointmentStatus is the exception: it goes to another handler with
 * selector 0. Free-text fields pass through DesUtils.encrypt first, and the methods that encrypt
 * catch and log any exception instead of rethrowing it.
 */
package app.office.request;

import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApartmentRequest {
    /**
     * Created once in the constructor and shared by every method, so all requests from one
     * instance report to the same callback.
     */
    private HttpClient client;

    public ApartmentRequest(ResultCallback mCallback) {

        this.client = new HttpClient(mCallback);
    }

    //==============================================================================================
    //上传记事
    public void submitRoomNotice(int requestID, String staffId, String remark, String img1, String img1Name, String img2, String img2Name, String img3, String img3Name) {
        // Sends a note with up to three images, each as a value plus name pair. Only the note text
        // is encrypted; the image names and data go as given. If encryption or posting throws, the
        // exception is only logged and the caller is not told.
        try {
            Map<String, String> params = new HashMap<>();
            // The staffId argument travels under the key aid.
            params.put("aid", staffId);
            params.put("notices", DesUtils.encrypt(remark, 1));
            params.put("img1name", img1Name);
            params.put("img1", img1);

            params.put("img2name", img2Name);
            params.put("img2", img2);

            params.put("img3name", img3Name);
            params.put("img3", img3);

            client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=roombx");
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }

    //==============================================================================================
    //预定房间
    public void bookRoom(int requestID, String token, String roomId) {
        Map<String, String> params = new HashMap<>();
        // Only the room id is sent, under hid. This uses the same ydroom flag as
        // bookRoomWithPhotos but carries no phone, remark or files.
        params.put("hid", roomId);
        client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=ydroom");
    }

    public void bookRoomWithPhotos(int requestID, String token, String hid, String phone, String remark, List<FileBean> filePathList) {
        Map<String, String> params = new HashMap<>();
        params.put("hid", hid);
        params.put("pnumber", phone);
        params.put("pname", remark);
        // Uses upload rather than post so that the FileBean list travels with the fields. The last
        // argument is 2000 here, against 2000*10 in FileRequest.uploadZxlFile.
        client.upload(requestID, params, filePathList, 5, "gy/apartment.ashx?Requestflag=ydroom", 2000);
    }

    //==============================================================================================
    // 搜索房间
    public void searchRooms(int requestID, String token, String areaId, String floorDesc) {
        Map<String, String> params = new HashMap<>();
        // areaId goes under louqu, the same key that listBuildingNumbers sends, and floorDesc goes
        // under louhao.
        params.put("louqu", areaId);
        params.put("louhao", floorDesc);
        client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=findroom");
    }

    //==============================================================================================
    // 获取指定楼区楼号
    public void listBuildingNumbers(int requestID, String token, String buildingId) {
        Map<String, String> params = new HashMap<>();
        params.put("louqu", buildingId);
        client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=getlouhao");
    }

    //==============================================================================================
    // 获取我的房间详情
    public void getMyRoomInfo(int requestID, String token, String roomId) {
        Map<String, String> params = new HashMap<>();
        // getMyRoomInfo and getMyRoom build an identical fnumber map and differ only in their flag
        // (myroominfo versus myroom).
        params.put("fnumber", roomId);
        client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=myroominfo");
    }

    //==============================================================================================
    // 获取我的房间
    public void getMyRoom(int requestID, String token, String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("fnumber", roomId);
        client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=myroom");
    }

    //==============================================================================================
    //获取房间详情
    public void getRoomInfo(int requestID, String token, String roomId) {
        Map<String, String> params = new HashMap<>();
        // Here the room id is keyed hid, as in bookRoom. releaseRoom, returnRoom and
        // getRoomMonitorInfo key it rid, and getRoomAppointmentStatus keys it fjhao.
        params.put("hid", roomId);
        client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=getroominfo");
    }

    //==============================================================================================
    //获取房间列表
    public void listRooms(int requestId, String token) {
        HashMap<String, String> params = new HashMap<>();
        // An empty map is posted, so the Requestflag alone selects what comes back.
        client.post(requestId, params, 5, "gy/apartment.ashx?Requestflag=getroom");
    }

    //==============================================================================================
    //获取我的预约记录
    public void listMyReservations(int requestID) {
        HashMap<String, String> params = new HashMap<>();
        // Shares the empty-map form with listReservationSchedule; the two differ only in flag,
        // nqxzyyjl here and nqxzyylc there.
        client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=nqxzyyjl");
    }

    //==============================================================================================
    //获取房间监控信息
    public void getRoomMonitorInfo(int requestID, String token, String roomId, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", roomId);
        // page is forwarded as the caller's string, with no parsing or bounds check.
        params.put("page", page);
        client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=getjkinfo");
    }

    //==============================================================================================
    // “我的预约”列表
    public void listReservationSchedule(int requestID) {
        HashMap<String, String> params = new HashMap<>();

        client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=nqxzyylc");
    }

    //==============================================================================================
    //获取房间的预约状态
    public void getRoomAppointmentStatus(int requestID, String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("fjhao", roomId);

        // This is the only call in the class that uses selector 0 and the other handler path.
        client.post(requestID, params, 0, "mobileoffic.ashx?Requestflag=nqgyxzyzks");
    }

    //==============================================================================================
    //设置记事
    public void setNotice(int requestID, String notice){
        try {
            Map<String, String> params = new HashMap<>();
            // Unlike submitRoomNotice, no staff or room field is sent, only the encrypted text. An
            // encryption failure skips the post.
            params.put("notices", DesUtils.encrypt(notice, 1));

            client.post(requestID,params,5,"gy/apartment.ashx?Requestflag=setnotice");
        }catch (Exception ex){
            LogUtils.error(ex.toString());
        }
    }

    //==============================================================================================
    //退掉房间
    public void releaseRoom(int requestID, String staffId, String roomId) {
        Map<String, String> params = new HashMap<>();
        // releaseRoom and returnRoom build the same single-field map and differ only in flag,
        // tdroom versus ytroom. The staffId argument is not placed in the map.
        params.put("rid", roomId);

        client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=tdroom");
    }

    //==============================================================================================
    //入住，预约成功的调动此方法
    public void returnRoom(int requestID, String staffId, String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", roomId);

        client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=ytroom");
    }

    //==============================================================================================
    //房间预约申请
    public void createReservation(int requestID, String roomId, String floorId, String fromDate, String toDate) {
        Map<String, String> params = new HashMap<>();
        // Room, floor and the two dates are forwarded as strings exactly as given; no date parsing
        // or ordering check happens here.
        params.put("yzfangjian", roomId);
        params.put("yylouceng", floorId);
        params.put("yybtime", fromDate);
        params.put("yyetime", toDate);
        client.post(requestID, params, 5, "gy/apartment.ashx?Requestflag=nqxzyy");
    }
}
