/*
 * Moves an Observable's work onto the IO scheduler and delivers its results on the Android main
 * thread.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
* Summary：RxJava 线程管理类.<br>
*/
public class RxComposer {

    /**
     * Unsubscription also runs on IO, off the main thread.
     */
    protected <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
