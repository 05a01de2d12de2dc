package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solneto.k9.android.base.AutoActivity;

/**
 * ServiceConnection extension specific to the {@link AutoActivity} framework.
 *
 * We don't actually 'do' anything with this connection, we just want to track
 * connected state via {@link AutoActivity#connected}.
 *
 */
public final class AutoServiceConnection implements ServiceConnection {

    final AutoActivity activity;

    public AutoServiceConnection(AutoActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        TraceLog.logEntry(this, "onServiceConnected", new Object[]{"className:" + className, "service:" + service});
        /* Track connected state. */
        activity.connected = true;
        TraceLog.logExit(this, "onServiceConnected");
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        TraceLog.logEntry(this, "onServiceDisconnected", "arg0=" + arg0);
        /* Track disconnected state. */
        activity.connected = false;
        TraceLog.logExit(this, "onServiceDisconnected");
    }
}
