// Stand-in for RxPermissions (not on Maven Central): asks the activity through a headless fragment and emits each result.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks at call time and emits the already granted permissions first; RxPermissions asks on
     * subscription and emits the results in the order requested.
     */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> granted = new ArrayList<>();
        List<String> ask = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) granted.add(new Permission(p, true, false));
            else ask.add(p);
        }
        Observable<Permission> result = Observable.fromIterable(granted);
        if (ask.isEmpty()) return result;
        RequestFragment f = new RequestFragment();
        activity.getSupportFragmentManager().beginTransaction().add(f, "RxPermissions").commitNow();
        f.requestPermissions(ask.toArray(new String[0]), 42);
        return result.concatWith(f.subject);
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Permission> subject = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            for (int i = 0; i < names.length; i++) {
                boolean ok = results[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(names[i], ok, !ok && shouldShowRequestPermissionRationale(names[i])));
            }
            subject.onComplete();
            requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
