/*
 * Robolectric tests of the error log reporter. init runs Airbridge.init with error log collection
 * on or off and takes the Reporter from Koin. flush runs report, joins its job, then reads and
 * clears what was logged under Sender's tag. The tests expect only error lines to be uploaded,
 * each just once, and nothing while collection is off or after close.
 */
package co.ab180.airbridge.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.AirbridgeConfig;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {

    private static Reporter init(boolean collect) {
        Airbridge.init(RuntimeEnvironment.getApplication(),
                new AirbridgeConfig.Builder("app", "token").setErrorLogCollectionEnabled(collect).build());
        return KoinJavaComponent.get(Reporter.class);
    }

    /** Runs report(), waits for it, and returns the lines flushed since the last call. */
    private static String flush(Reporter reporter) throws InterruptedException {
        Job job = reporter.report();
        // join is a suspend function, so runBlocking waits for the report job to finish before the
        // logs are read.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> job.join(c));
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Sender.TAG)) {
            out.append(item.msg).append('\n');
        }
        // Clearing means the next flush sees only lines logged after this one.
        ShadowLog.clear();
        return out.toString();
    }

    @Test
    public void errorLogReachesSenderAndReportFlushesIt() throws InterruptedException {
        Reporter reporter = init(true);
        Logger.e("boom");
        Logger.w("careful");

        // The warning is left out, and the empty second flush shows that a reported line is not
        // sent twice.
        assertEquals("upload for app: E/AirbridgeLogger: boom\n", flush(reporter));
        assertEquals("", flush(reporter));
    }

    @Test
    public void nothingPassesWhileCollectionIsOffOrAfterClose() throws InterruptedException {
        Reporter off = init(false);
        Logger.e("off");
        assertEquals("", flush(off));

        Reporter closed = init(true);
        closed.close();
        Logger.e("late");
        assertEquals("", flush(closed));
        // After close, report must hand back a job that is already cancelled.
        assertTrue(closed.report().isCancelled());
    }
}
