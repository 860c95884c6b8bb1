/*
 * Supplies ExtractPlainText instances to Dagger. get() resolves the TikaBinaryProcessor and
 * Binaries providers immediately. The BootstrapInitializer and LocalBinaryStorageImpl providers
 * are instead wrapped in Dagger Lazy handles and passed unresolved to the ExtractPlainText
 * constructor through newInstance. create and the public constructor only store the four
 * providers.
 */
package com.elbedor.mesh.changelog.highlevel.change;

import com.elbedor.mesh.cli.BootstrapInitializer;
import com.elbedor.mesh.core.binary.impl.TikaBinaryProcessor;
import com.elbedor.mesh.core.data.binary.Binaries;
import com.elbedor.mesh.storage.LocalBinaryStorageImpl;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExtractPlainText_Factory implements Factory<ExtractPlainText> {
  private final Provider<BootstrapInitializer> bootProvider;

  private final Provider<TikaBinaryProcessor> processorProvider;

  private final Provider<LocalBinaryStorageImpl> storageProvider;

  private final Provider<Binaries> binariesProvider;

  public ExtractPlainText_Factory(Provider<BootstrapInitializer> bootProvider,
      Provider<TikaBinaryProcessor> processorProvider,
      Provider<LocalBinaryStorageImpl> storageProvider, Provider<Binaries> binariesProvider) {
    this.bootProvider = bootProvider;
    this.processorProvider = processorProvider;
    this.storageProvider = storageProvider;
    this.binariesProvider = binariesProvider;
  }

  @Override
  public ExtractPlainText get() {
    // DoubleCheck.lazy returns a Lazy that calls the provider on its first get() and then keeps
    // that result. It is synchronized, so concurrent first calls still share one value. Until
    // then, building ExtractPlainText does not query those two providers.
    return newInstance(DoubleCheck.lazy(bootProvider), processorProvider.get(), DoubleCheck.lazy(storageProvider), binariesProvider.get());
  }

  public static ExtractPlainText_Factory create(
      Provider<BootstrapInitializer> bootProvider, Provider<TikaBinaryProcessor> processorProvider,
      Provider<LocalBinaryStorageImpl> storageProvider, Provider<Binaries> binariesProvider) {
    return new ExtractPlainText_Factory(bootProvider, processorProvider, storageProvider, binariesProvider);
  }

  /**
   * Takes the two Lazy handles as they are, so resolving them stays with whoever calls get() on
   * them later.
   */
  public static ExtractPlainText newInstance(Lazy<BootstrapInitializer> boot,
      TikaBinaryProcessor processor, Lazy<LocalBinaryStorageImpl> storage, Binaries binaries) {
    return new ExtractPlainText(boot, processor, storage, binaries);
  }
}
