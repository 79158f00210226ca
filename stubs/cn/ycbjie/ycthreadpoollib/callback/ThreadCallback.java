package cn.ycbjie.ycthreadpoollib.callback;

/**
 * Stands in for YCThreadPoolLib's ThreadCallback: told about each task the pool runs, on the
 * pool thread, under the name given with PoolThread.setName (or the pool thread's own name).
 */
public interface ThreadCallback {

    /** The task threw; it has ended. */
    void onError(String threadName, Throwable t);

    /** The task returned normally. */
    void onCompleted(String threadName);

    /** The task is about to run. */
    void onStart(String threadName);
}
