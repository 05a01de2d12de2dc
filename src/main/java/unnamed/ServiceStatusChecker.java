package unnamed;

import android.content.ComponentName;

import com.solneto.k9.android.base.AutoService;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Sends the service status check broadcast through the 'am' command,
 * addressed to the given component when one is provided.
 * 
 */
public final class ServiceStatusChecker implements Runnable {

	final ComponentName component;

	public ServiceStatusChecker(ComponentName serviceInfo) {
		this.component = serviceInfo;
	}

	@Override
	final public void run() {
		try {
			String[] arr;
			if (component == null) {
				arr = new String[] { "am", "broadcast", "-a", "com.solneto.k9.android.CheckServiceStatus" };
			}
			else {
				arr = new String[] { "am", "broadcast", "-a", "com.solneto.k9.android.CheckServiceStatus", "-n",
						component.flattenToString() };
			}
			Process p = Runtime.getRuntime().exec(arr);
			p.waitFor();

		}
		catch (IOException e) {
			AutoService.getLogger().log(Level.WARNING, "Exception sending broadcast", e);
		}
		catch (InterruptedException e) {
			AutoService.getLogger().log(Level.WARNING, "Exception sending broadcast", e);
		}
	}
	
}
