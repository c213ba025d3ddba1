/*
 * Part of the Robolectric host (stubs/), which stands in for the phone: runs the app's tests and its
 * start against the order-server stand-in, which it starts once. The app's own httpclient takes the
 * place of the old org.apache.http classes that android-all holds.
 */
package nl.welnonix.cortina.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class CortinaRunner extends RobolectricTestRunner {
    public CortinaRunner(Class<?> testClass) throws Exception {
        super(testClass);
        OrderServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquireClass(OrderServer.class.getName())
                .build();
    }
}
