package host;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's Android, as it treats an app that targets an SDK below 21: a service may be started by an implicit
 * intent (MainActivity starts NettyClientService by its action). Robolectric refuses that on every target.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
			super.validateServiceIntent(service);
		}
	}
}
