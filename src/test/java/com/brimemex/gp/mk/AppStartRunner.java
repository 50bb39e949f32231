/*
 * A Robolectric runner whose tests get an AndroidTestEnvironment with content provider
 * installation switched on. It does this by binding a custom environment spec into the runner's
 * injector.
 */
package com.brimemex.gp.mk;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.inject.Injector;

import javax.inject.Named;

/**
 * Starts the app as Android does: the manifest's providers of the main process are created before
 * Application.onCreate. Robolectric has the step (AndroidTestEnvironment.setInstallContentProviders)
 * but leaves it off.
 */
public class AppStartRunner extends RobolectricTestRunner {
    /**
     * Built once and shared by every test class that runs with this runner; the binding makes the
     * sandbox build WithProviders in place of the default environment.
     */
    private static final Injector INJECTOR = defaultInjector()
            .bind(AndroidSandbox.TestEnvironmentSpec.class, new AndroidSandbox.TestEnvironmentSpec(WithProviders.class))
            .build();

    public AppStartRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
    }

    public static class WithProviders extends AndroidTestEnvironment {
        public WithProviders(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                             ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
            // The flag is set in the constructor, so it is already on before the environment is
            // used to set up a test's application.
            setInstallContentProviders(true);
        }
    }
}
