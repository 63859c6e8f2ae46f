package com.torrerio.servers;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for tests against the replacement servers here: OnlineServer is loaded once per JVM (it holds
 * ports 80 and 443), and the Apache HTTP client comes whole from its served jar rather than mixed
 * with the few legacy org.apache.http classes inside android-all.
 */
public class OnlineServerRunner extends RobolectricTestRunner {

	public OnlineServerRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// the class entry also keeps this configuration apart from the default one: Robolectric reuses
		// sandboxes whose configurations compare equal, and package entries take no part in that
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquireClass(OnlineServer.class)
				.doNotAcquirePackage("com.torrerio.servers.").doNotAcquirePackage("org.apache.http.").build();
	}
}
