package server;

import com.lanvozo.qbb.Device;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

/**
 * Runs the app under Robolectric against the stand-in server, which starts once per JVM on a free
 * port before any application is created, and to which the app's one server setting points. The
 * server's classes stay outside Robolectric's sandbox, so a test and the server share its state.
 * So does RSA, the front end of the native pkisdk library: a process loads a native library once,
 * while each Robolectric configuration has a sandbox of its own.
 */
public class StandInRunner extends RobolectricTestRunner {

    private static StandInServer server;

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("qbb.server", server.address());
        }
        return server;
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Device.Lifecycle.class;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                .doNotAcquireClass("com.branerio.cloudsign.utils.RSA")
                .doNotAcquireClass("com.branerio.cloudsign.utils.RSA$WrongPasswordException")
                .build();
    }
}
