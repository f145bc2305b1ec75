package com.garvetix.applibs.net;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.garvetix.applibs.net.livedata.LiveDataManner;

/**
 * The keyed LiveData lookup of {@link BaseViewModel}. In Java so that Kotlin callers can use both forms that the
 * pages use: get("key") with the value type left open (posting or observing any type), and get&lt;T&gt;("key").
 */
public abstract class LiveDataViewModel extends AndroidViewModel {

    public LiveDataViewModel(@NonNull Application application) {
        super(application);
    }

    @NonNull
    public abstract LiveDataManner getLiveData();

    @SuppressWarnings("rawtypes")
    public MutableLiveData get(String key) {
        return getLiveData().get(key);
    }

    public <T> MutableLiveData<T> get(CharSequence key) {
        return getLiveData().get(key.toString());
    }
}
