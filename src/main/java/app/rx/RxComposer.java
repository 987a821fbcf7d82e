package app.rx;

import io.reactivex.w0.b;
import io.reactivex.z;

/**
* Summary：RxJava 线程管理类.<br>
*/
public class RxComposer {

    protected <T> z<T> applySchedulers(z<T> observable) {
        return observable.L5(b.d())
                .p7(b.d())
                .d4(io.reactivex.q0.d.a.c());
    }

}
