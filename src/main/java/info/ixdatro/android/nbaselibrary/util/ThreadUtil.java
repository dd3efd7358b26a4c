/*
 * Every method is driven by two shared statics: an unbounded cached pool for background work, and
 * a Handler on the main looper for results. The worker runs inThread and then posts inMain, so
 * inMain runs only after inThread returns and can see what it produced.
 */
package info.ixdatro.android.nbaselibrary.util;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a worker thread and hands the result to the main thread.
 */
public class ThreadUtil {

    /**
     * A cached pool creates threads as they are needed, with no upper limit on how many tasks run
     * at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface ThreadRunnableMain {
        void inMain();
    }

    public interface ThreadRunnableVoid {
        void inThread();

        void inMain();
    }

    public interface ThreadRunnableList<T> {
        List<T> inThread();

        void inMain(List<T> list);
    }

    /**
     * Always posts, even when the caller is already on the main thread, so inMain runs on a later
     * turn of the loop rather than straight away.
     */
    public static void newThreadMain(final ThreadRunnableMain runnable) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                runnable.inMain();
            }
        });
    }

    public static void newThreadWithMain(final ThreadRunnableVoid runnable) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If inThread throws, the post below is never reached and inMain is never called.
                runnable.inThread();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.inMain();
                    }
                });
            }
        });
    }

    public static <T> void newThreadWithMainList(final ThreadRunnableList<T> runnable) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<T> list = runnable.inThread();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.inMain(list);
                    }
                });
            }
        });
    }
}
