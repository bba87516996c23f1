package com.jaldeza.lserialservice;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the board: the board's android.net.EthernetManager (stubs/) is loaded instead of
 * Android's own, which lacks its vendor methods.
 */
public class BoardRunner extends RobolectricTestRunner {
    public BoardRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("android.net.EthernetManager")
                .build();
    }
}
