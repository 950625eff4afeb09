// Stand-in for app.fetch.DataFetcher, Glide's DataFetcher renamed into this package by the bundled image library.
package app.fetch;

import com.appsflyer.glide.h_2;
import com.appsflyer.glide.load.m_2;

public interface DataFetcher<T> {
    void loadData(h_2 priority, DataCallback<? super T> callback);

    void cleanup();

    void cancel();

    m_2 getDataSource();

    Class<T> getDataClass();

    interface DataCallback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }
}
