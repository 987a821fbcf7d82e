// Stand-in for the IM contact-card module (io.rong.contactcard, not served): the app's source of the
// people that can be sent as cards.
package io.rong.contactcard;

import java.util.List;

import io.rong.imlib.model.UserInfo;

public interface IContactCardInfoProvider {
    interface IContactCardInfoCallback {
        void getContactCardInfoCallback(List<? extends UserInfo> list);
    }

    void getContactAllInfoProvider(IContactCardInfoCallback callback);

    void getContactAppointedInfoProvider(String userId, String name, String portraitUri, IContactCardInfoCallback callback);
}
