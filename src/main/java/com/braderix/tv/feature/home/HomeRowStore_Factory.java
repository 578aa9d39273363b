/*
 * Builds HomeRowStore objects from the home rows DAO and a Moshi instance; get() resolves both and
 * forwards them to newInstance, which calls the constructor.
 */
package com.braderix.tv.feature.home;

import com.braderix.tv.core.database.dao.HomeRowsDao;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeRowStore_Factory implements Factory<HomeRowStore> {
  private final Provider<HomeRowsDao> daoProvider;

  private final Provider<Moshi> moshiProvider;

  public HomeRowStore_Factory(Provider<HomeRowsDao> daoProvider, Provider<Moshi> moshiProvider) {
    this.daoProvider = daoProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public HomeRowStore get() {
    // The DAO is resolved before Moshi, matching the constructor's parameter order, and each call
    // queries both providers again.
    return newInstance(daoProvider.get(), moshiProvider.get());
  }

  public static HomeRowStore_Factory create(Provider<HomeRowsDao> daoProvider,
      Provider<Moshi> moshiProvider) {
    return new HomeRowStore_Factory(daoProvider, moshiProvider);
  }

  public static HomeRowStore newInstance(HomeRowsDao dao, Moshi moshi) {
    return new HomeRowStore(dao, moshi);
  }
}
