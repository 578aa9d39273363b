/*
 * Supplies the app's build info to the dependency graph through the phone app-info module's
 * singleton instance. A single stateless factory is shared, and it is returned by every create()
 * call.
 */
package com.braderix.mobile.di;

import com.braderix.tv.core.util.AppBuildInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PhoneAppInfoModule_ProvideAppBuildInfoFactory implements Factory<AppBuildInfo> {
  @Override
  public AppBuildInfo get() {
    return provideAppBuildInfo();
  }

  public static PhoneAppInfoModule_ProvideAppBuildInfoFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppBuildInfo provideAppBuildInfo() {
    // checkNotNullFromProvides throws if the module returns null, so a missing build info fails
    // here and never reaches the classes that receive it.
    return Preconditions.checkNotNullFromProvides(PhoneAppInfoModule.INSTANCE.provideAppBuildInfo());
  }

  private static final class InstanceHolder {
    private static final PhoneAppInfoModule_ProvideAppBuildInfoFactory INSTANCE = new PhoneAppInfoModule_ProvideAppBuildInfoFactory();
  }
}
