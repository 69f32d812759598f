// Stand-in for RxFingerPrinter (not served by any registry): the fingerprint reader. No fingerprint
// hardware here, so begin() reports what a run sets with setResults or setError; by default it
// fails with HARDWARE_MISSING_ERROR.
package zwh.com.lib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * begin() emits one Boolean per finger placed (true = match) and completes, or fails with an
 * FPerException. addDispose keeps a subscription so dispose() can cancel it.
 */
public class RxFingerPrinter {

    private static List<Boolean> results = new ArrayList<>();
    private static int errorCode = FPerException.HARDWARE_MISSING_ERROR;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public RxFingerPrinter(Activity activity) {
    }

    /** Makes begin() emit these matches, in order, and complete. */
    public static synchronized void setResults(Boolean... matches) {
        results = new ArrayList<>(Arrays.asList(matches));
        errorCode = 0;
    }

    /** Makes begin() fail with an FPerException of this code. */
    public static synchronized void setError(int code) {
        results = new ArrayList<>();
        errorCode = code;
    }

    public Observable<Boolean> begin() {
        synchronized (RxFingerPrinter.class) {
            if (errorCode != 0) {
                return Observable.error(new FPerException(errorCode));
            }
            return Observable.fromIterable(new ArrayList<>(results));
        }
    }

    public void addDispose(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Cancels the subscriptions kept so far; later ones can still be added. */
    public void dispose() {
        disposables.clear();
    }
}
